// Stand-in for the sign-in and billing SDK's exit listener; not the SDK.
package com.ssy185.sdk;

public interface SuperSYExitListener {
    void onGameExit();
}
