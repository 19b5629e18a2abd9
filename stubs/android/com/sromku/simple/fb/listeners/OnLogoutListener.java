package com.sromku.simple.fb.listeners;

/**
 * Stand-in for the Simple Facebook library's logout listener (see SimpleFacebook).
 */
public interface OnLogoutListener {
    void onLogout();

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
