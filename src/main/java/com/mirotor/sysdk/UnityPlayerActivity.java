/*
 * Hosts the UnityPlayer as the activity's content view and connects it to the game SDK for init,
 * login, payment, role reporting and exit. onCreate builds the player, stores the activity in the
 * static thisObj, then registers one SDK listener; that listener turns login, logout and payment
 * results into UnitySendMessage calls on the "Global" object. The public methods, whose logs mark
 * them as called from Unity, fill SDK parameter objects from string arguments and hand them to the
 * SDK singleton. Lifecycle callbacks go to the SDK and, where the player needs them, to the
 * UnityPlayer, and input events are injected into the player.
 */
package com.mirotor.sysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ssy185.sdk.PayParams;
import com.ssy185.sdk.SuperSYExitListener;
import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.ssy185.sdk.UserExtraData;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    /**
     * Set in onCreate to the most recently created instance; ExitGame's dialog uses it both as the
     * dialog context and as the activity it finishes.
     */
    protected static Activity thisObj;
    protected UnityPlayer mUnityPlayer;

    /**
     * Sent back to Unity as the last '|' field of the login-success message.
     */
    private static final String ChannelID = "8527";

    /**
     * Called once per onCreate; every callback logs its result, and only login success, logout and
     * payment results reach Unity.
     */
    private static void initSdk(Activity activity) {

        SuperSYSDK.getInstance().init(activity, new SuperSYInitListener() {
            @Override
            public void onInitResult(int code, String result) {
                Log.d("SuperSYSDK", "init result.code:" + code + ";msg:" + result);
                switch (code) {
                    case 1: // init success
                        Log.d("SYSDK_LOG", "onInitResult CODE_INIT_SUCCESS");
                        break;
                    case 2: // init fail
                        Log.e("SYSDK_LOG", "onInitResult CODE_INIT_FAIL");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPayResult(int code, String result) {
                Log.d("SuperSYSDK", "pay result. code:" + code + ";msg:" + result);
                // Codes 11 and 34 both send SYSDK_PurchaseFailed, 10 sends success and 33 sends
                // cancel; any other code is only logged, so Unity gets no message.
                switch (code) {
                    case 10: // pay success
                        Log.d("SYSDK_LOG", "CODE_PAY_SUCCESS");
                        UnityPlayer.UnitySendMessage("Global", "SYSDK_PurchaseSuccess", "");
                        break;
                    case 11: // pay fail
                        Log.d("SYSDK_LOG", "CODE_PAY_FAIL");
                        UnityPlayer.UnitySendMessage("Global", "SYSDK_PurchaseFailed", "");
                        break;
                    case 33: // pay cancel
                        Log.d("SYSDK_LOG", "CODE_PAY_CANCEL");
                        UnityPlayer.UnitySendMessage("Global", "SYSDK_PurchaseCancel", "");
                        break;
                    case 34: // pay unknown
                        Log.d("SYSDK_LOG", "CODE_PAY_UNKNOWN");
                        UnityPlayer.UnitySendMessage("Global", "SYSDK_PurchaseFailed", "");
                        break;
                }
            }

            @Override
            public void onLoginResult(int code, String userId, String userName) {
                switch (code) {
                    case 4: // login success
                        Log.d("SYSDK_LOG", "onLoginResult CODE_LOGIN_SUCCESS");
                        Log.d("userID", userId);
                        // With userId "u1" and userName "abc" this sends "u1|user_name|abc|8527",
                        // so Unity must split on '|' and skip the literal "user_name" field.
                        UnityPlayer.UnitySendMessage("Global", "SYSDK_LoginEvent", userId + "|user_name|" + userName + "|" + ChannelID);

                        //------登录成功，用户ID只有在登录成功后才能获得-----//
                        break;
                    // Failure is only logged; Unity receives no message for it.
                    case 5: // login fail
                        Log.e("SYSDK_LOG", "onLoginResult CODE_LOGIN_FAIL");
                        break;
                }
            }

            @Override
            public void onLogout() {
                Log.d("SYSDK_LOG", "onLogout");
                // The payload is empty, so Unity learns only that a logout happened.
                UnityPlayer.UnitySendMessage("Global", "SYSDK_LogoutEvent", "");
            }

            @Override
            public void onSwitchAccount(String userName, String sessionId) {
                Log.d("SYSDK_LOG", "onSwitchAccount");
            }

        });

    }

    /**
     * The SDK decides when onGameExit runs; only then is the confirmation dialog built, on thisObj
     * rather than on this.
     */
    public void ExitGame(){
        SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {
            @Override
            public void onGameExit() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
                builder.setTitle("退出确认");
                builder.setMessage("现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // This button has no action of its own, so pressing it just closes the dialog and
                // the game keeps running.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The activity is finished first and then System.exit(0) ends the whole
                        // process.
                        thisObj.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }
    
    /**
     * Results of this call come back through onLoginResult on the listener passed to init in
     * initSdk.
     */
    public void Login(){
        Log.d("SYSDK_LOG", "Unity Call Login");
    	SuperSYSDK.getInstance().login(this);
    }

    public void LoginSync(){
        Log.d("SYSDK_LOG", "Unity Call LoginSync");
        // Makes the same SDK login call as Login, so both entry points behave alike.
        Login();
    }
    
    public void Logout(){
        Log.d("SYSDK_LOG", "Unity Call Logout");
        SuperSYSDK.getInstance().logout();
    }

    /**
     * RecentGameBalance and roleLevel must be integer strings, or Integer.parseInt throws
     * NumberFormatException and pay is never called.
     */
    public void PurchaseGoods(String serverId, String serverName, String roleName, String roleId, String roleLevel, String vip, String RecentGameBalance, String reserved1, String reserved2, int count, int RMBInYuan, String productId, String CPInfo, String productName){
        Log.d("SYSDK", "Unity Call PurchaseGoods");
        Log.d("SYSDK ServerID", serverId);
        Log.d("SYSDK ServerName", serverName);
        Log.d("SYSDK RoleName", roleName);
        Log.d("SYSDK RoleID", roleId);
        Log.d("SYSDK RecentGameBalance", RecentGameBalance);
        Log.d("SYSDK count", count+"");
        Log.d("SYSDK RMBInYuan", RMBInYuan+"");
        Log.d("SYSDK GoodsID", productId);
        Log.d("SYSDK CPInfo", CPInfo);
        Log.d("SYSDK goodsName", productName);

        PayParams payParams = new PayParams();

        payParams.setBuyNum(1);
        // A balance such as "12.5" throws here, before any SDK call is made.
        payParams.setCoinNum(Integer.parseInt(RecentGameBalance));
        payParams.setPrice(RMBInYuan);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        // The product name also serves as the description because no separate description is
        // passed in.
        payParams.setProductDesc(productName);
        payParams.setRoleId(roleId);
        payParams.setRoleLevel(Integer.parseInt(roleLevel));
        payParams.setRoleName(roleName);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setVip(vip);
        // CPInfo is handed to the SDK unchanged as the payment extension.
        payParams.setExtension(CPInfo);
        SuperSYSDK.getInstance().pay(this, payParams);
    }

    // A role's creation time (seconds) is when it was first reported here; it is kept across starts.
    private long roleCreateTime(String serverId, String roleId) {
        // getPreferences uses a file private to this activity class, so the stored times survive
        // restarts of the app.
        SharedPreferences roles = getPreferences(MODE_PRIVATE);
        String key = serverId + "/" + roleId;
        if (!roles.contains(key)) {
            // Only the first report of a role stores a time; a first call at 1700000000123 ms
            // stores 1700000000, and later calls return that same value.
            roles.edit().putLong(key, System.currentTimeMillis()/1000).apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the value just
        // written and the default 0 is not returned.
        return roles.getLong(key, 0);
    }

    /*****************************
     *
     * @param serverId   String
     * @param serverName String
     * @param roleName   String
     * @param roleId     String
     * @param roleLevel  String
     * @param vip        String
     * @param moneyNum   String
     * @param reserved1  String
     * @param reserved2  String
     * @param firstLogIn boolean
     *****************************/
    public void UploadEnterGame(final String serverId, final String serverName, final String roleName, final String roleId, final String roleLevel, final String vip, final String moneyNum, final String reserved1, final String reserved2, final boolean firstLogIn)
    {
        // The role-creation lookup below also records the role if this is the first time it is
        // reported.
        UserExtraData userExtraData = new UserExtraData();
        //设置进游戏
        userExtraData.setDataType(3);
        //游戏币数量
        userExtraData.setMoneyNum(Integer.parseInt(moneyNum));
        //角色建立时间（秒）
        userExtraData.setRoleCreateTime(roleCreateTime(serverId, roleId));
        //角色ID，角色名
        userExtraData.setRoleID(roleId);
        userExtraData.setRoleName(roleName);
        userExtraData.setRoleLevel(roleLevel);
        //角色等级提升时间（秒）
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        // serverId and moneyNum must parse as integers, or this throws before anything is submitted.
        userExtraData.setServerID(Integer.parseInt(serverId));
        userExtraData.setServerName(serverName);
        userExtraData.setVip(vip);
        SuperSYSDK.getInstance().submitExtraData(userExtraData);
    }

    /*****************************
     *
     * @param serverId   String
     * @param serverName String
     * @param roleName   String
     * @param roleId     String
     * @param roleLevel  String
     * @param vip        String
     * @param moneyNum   String
     * @param reserved1  String
     * @param reserved2  String
     * @param firstLogIn boolean
     *****************************/
    public void UploadRoleInfo(String serverId, String serverName, String roleName, String roleId, String roleLevel, String vip, String moneyNum, String reserved1, String reserved2, boolean firstLogIn)
    {
        UserExtraData userExtraData = new UserExtraData();
        //设置角色
        int dataType=2;
        // firstLogIn true sends type 2 and false sends type 4, the values the comments above mark
        // as role creation and level-up.
        if(!firstLogIn) {
            //设置升级
            dataType=4;
        }
        userExtraData.setDataType(dataType);
        //游戏币数量
        userExtraData.setMoneyNum(Integer.parseInt(moneyNum));
        //角色建立时间（秒）
        userExtraData.setRoleCreateTime(roleCreateTime(serverId, roleId));
        //角色ID，角色名
        userExtraData.setRoleID(roleId);
        userExtraData.setRoleName(roleName);
        userExtraData.setRoleLevel(roleLevel);
        //角色等级提升时间（秒）
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        // A non-integer serverId throws here, after the creation time may already have been stored
        // but before anything is submitted.
        userExtraData.setServerID(Integer.parseInt(serverId));
        userExtraData.setServerName(serverName);
        userExtraData.setVip(vip);
        SuperSYSDK.getInstance().submitExtraData(userExtraData);
    }

    /**
     * Only ACTION_MULTIPLE events go straight to Unity; other key events take the normal dispatch
     * path into the onKeyDown and onKeyUp overrides below.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) { return keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(keyEvent) : super.dispatchKeyEvent(keyEvent); }
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The SDK sees each result before the framework's default handling runs.
        SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
    public void onBackPressed() {
        SuperSYSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
    public void onConfigurationChanged(Configuration config) {
        SuperSYSDK.getInstance().onConfigurationChanged(config);
        super.onConfigurationChanged(config);
        // Unity is told last, after both the SDK and the framework have seen the new
        // configuration.
        mUnityPlayer.configurationChanged(config);
    }
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The player must exist before setContentView and before any other callback, since those
        // callbacks use mUnityPlayer.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Assigned before initSdk so that an exit dialog raised by the SDK has an activity to use.
        thisObj = this;

        initSdk(this);

    }
    protected void onDestroy ()
    {
        SuperSYSDK.getInstance().onDestroy();
        // The SDK is shut down before the player quits and before the framework's onDestroy.
        mUnityPlayer.quit();
        super.onDestroy();
    }
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return mUnityPlayer.injectEvent(motionEvent);
    }
    /**
     * Every key press goes to Unity and Unity's return value is reported as the handled flag.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return mUnityPlayer.injectEvent(keyEvent);
    }
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return mUnityPlayer.injectEvent(keyEvent);
    }
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
    }
    protected void onPause() {
        // The SDK pauses first and the player last, the reverse of onResume, where the player
        // resumes last.
        SuperSYSDK.getInstance().onPause();
        super.onPause();
        mUnityPlayer.pause();
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public void onRestart() {
        SuperSYSDK.getInstance().onRestart();
        super.onRestart();
    }
    protected void onResume() {
        SuperSYSDK.getInstance().onResume();
        super.onResume();
        mUnityPlayer.resume();
    }
    public void onStart() {
        SuperSYSDK.getInstance().onStart();
        super.onStart();
    }
    public void onStop() {
        SuperSYSDK.getInstance().onStop();
        super.onStop();
    }
    public boolean onTouchEvent(MotionEvent motionEvent) { return mUnityPlayer.injectEvent(motionEvent); }
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level triggers lowMemory; lower trim levels are passed to the
        // framework alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity gets the focus change so it can react when the window gains or loses focus.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

}
