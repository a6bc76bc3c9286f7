// Stand-in for the sign-in and billing SDK's listener of its results; not the SDK.
package com.ssy185.sdk;

public interface SuperSYInitListener {
    void onInitResult(int code, String result);

    void onPayResult(int code, String result);

    void onLoginResult(int code, String userId, String userName);

    void onLogout();

    void onSwitchAccount(String userName, String sessionId);
}
