// Stand-in for the sign-in and billing SDK; not the SDK. Sign-in signs in the account that the system
// properties sysdk.userId and sysdk.userName name, and fails when they are not set. Billing always
// answers unpaid (code 11). Each call is logged under the tag "SuperSYSDK.stub"; results are reported
// at once, on the calling thread.
package com.ssy185.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Arrays;

public class SuperSYSDK {
    private static final String TAG = "SuperSYSDK.stub";
    private static final SuperSYSDK instance = new SuperSYSDK();
    private SuperSYInitListener listener;

    public static SuperSYSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SuperSYInitListener listener) {
        Log.d(TAG, "init");
        this.listener = listener;
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        String userId = System.getProperty("sysdk.userId");
        String userName = System.getProperty("sysdk.userName");
        Log.d(TAG, "login " + userId);
        if (userId == null || userName == null) {
            listener.onLoginResult(5, null, null);
        } else {
            listener.onLoginResult(4, userId, userName);
        }
    }

    public void logout() {
        Log.d(TAG, "logout");
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        Log.d(TAG, "pay " + params);
        listener.onPayResult(11, "unpaid");
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData " + data);
    }

    public void exitSDK(SuperSYExitListener exitListener) {
        Log.d(TAG, "exitSDK");
        exitListener.onGameExit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration config) {
        Log.d(TAG, "onConfigurationChanged " + config);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }
}
