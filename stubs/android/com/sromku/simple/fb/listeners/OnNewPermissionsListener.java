package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

/**
 * Stand-in for the Simple Facebook library's new-permissions listener (see SimpleFacebook).
 */
public interface OnNewPermissionsListener {
    void onSuccess(String accessToken);

    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
