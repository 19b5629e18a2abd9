package com.sromku.simple.fb.listeners;

import java.util.List;

/**
 * Stand-in for the Simple Facebook library's invite listener (see SimpleFacebook).
 */
public interface OnInviteListener {
    void onComplete(List<String> invitedFriends, String requestId);

    void onCancel();

    void onFail(String reason);

    void onException(Throwable throwable);
}
