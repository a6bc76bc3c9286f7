/*
 * Drives UnityPlayerActivity under Robolectric and checks its behaviour only through what the
 * stubs log: SDK calls under "SuperSYSDK.stub", and player calls and game messages under
 * "UnityPlayer". start() builds a fresh activity for every test, and setup() runs create, start
 * and resume, so the SDK init and the first lifecycle calls are already logged when a test body
 * begins. The stub SDK treats the system properties sysdk.userId and sysdk.userName as the
 * signed-in account. They are JVM-wide, so signOut clears them after each test. The logged and
 * sent helpers read the log back, filtered by tag and message prefix, in the order the calls
 * happened.
 */
package com.mirotor.sysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Must equal the TAG in the stub SuperSYSDK; a mismatch makes every logged(SDK, …) read return
     * an empty list.
     */
    private static final String SDK = "SuperSYSDK.stub";
    /**
     * Must equal the TAG in the stub UnityPlayer, which also logs every UnitySendMessage under it.
     */
    private static final String PLAYER = "UnityPlayer";

    private Intent launch;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The first test asserts this launch intent names UnityPlayerActivity, so the test depends
        // on the manifest declaring the activity as the package's launcher.
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void signOut() {
        // Also called in the middle of the login test, so a later login there finds no account and
        // fails.
        System.clearProperty("sysdk.userId");
        System.clearProperty("sysdk.userName");
    }

    /** The messages logged under the tag that start with the prefix, the prefix cut off. */
    private static List<String> logged(String tag, String prefix) {
        // Keeps log order. With prefix "" every message is returned unchanged; with prefix "pay ",
        // the message "pay buyNum=1;…" becomes "buyNum=1;…".
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length())).collect(Collectors.toList());
    }

    /** What the game was sent, as "gameObject method message". */
    private static List<String> sent() {
        // The stub logs "UnitySendMessage obj method message", so an empty message leaves a
        // trailing space, as in "Global SYSDK_LogoutEvent ".
        return logged(PLAYER, "UnitySendMessage ");
    }

    @Test
    public void androidStartsTheActivityWithTheUnityPlayerAsContentAndInitialisesTheSdk() {
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        Window window = activity.getWindow();
        assertSame(activity.mUnityPlayer, ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(PixelFormat.RGBX_8888, window.getAttributes().format);
        assertTrue(activity.mUnityPlayer.hasFocus());
        // An exact list, so setup must produce init before onStart and onResume, and no other SDK
        // message.
        assertEquals(List.of("init", "onStart", "onResume"), logged(SDK, ""));
        assertTrue(logged("SYSDK_LOG", "").contains("onInitResult CODE_INIT_SUCCESS"));
    }

    @Test
    public void loginAndLoginSyncSendTheAccountToTheGameAndAFailedLoginSendsNothing() {
        // The stub login reports code 4 with these values when both are set, and code 5 with nulls
        // when either is missing.
        System.setProperty("sysdk.userId", "42");
        System.setProperty("sysdk.userName", "bob");
        activity.Login();
        activity.LoginSync();
        signOut();
        activity.Login();
        // Only two messages: the third Login runs after signOut, fails with code 5, and sends the
        // game nothing.
        assertEquals(List.of("Global SYSDK_LoginEvent 42|user_name|bob|8527", "Global SYSDK_LoginEvent 42|user_name|bob|8527"), sent());
        assertTrue(logged("SYSDK_LOG", "").contains("onLoginResult CODE_LOGIN_FAIL"));
    }

    @Test
    public void logoutTellsTheGame() {
        activity.Logout();
        assertEquals(List.of("Global SYSDK_LogoutEvent "), sent());
    }

    @Test
    public void purchaseHandsTheOrderToTheSdkAndTheUnpaidAnswerToTheGame() {
        activity.PurchaseGoods("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", 3, 6, "p1", "cp", "Gems");
        // The expected order has buyNum=1 although 3 is passed, and productDesc repeats the
        // product name. The strings "30" and "500" arrive as the ints roleLevel and coinNum.
        assertEquals(List.of("buyNum=1;coinNum=500;price=6;productId=p1;productName=Gems;productDesc=Gems;roleId=r1"
                + ";roleLevel=30;roleName=bob;serverId=7;serverName=S7;vip=vip2;extension=cp"), logged(SDK, "pay "));
        // The stub always answers pay with code 11, which the activity turns into PurchaseFailed.
        assertEquals(List.of("Global SYSDK_PurchaseFailed "), sent());
    }

    @Test
    public void payResultCodesMapToTheGamesPurchaseEvents() {
        // The stub has no getter, so this reads the listener by reflection. Because SuperSYSDK is
        // a singleton, this is the listener from the latest init, that of the activity built in
        // start().
        SuperSYInitListener listener = ReflectionHelpers.getField(SuperSYSDK.getInstance(), "listener");
        for (int code : new int[] {10, 11, 33, 34, 12}) {
            listener.onPayResult(code, "");
        }
        // Traced: 10 gives Success, 11 Failed, 33 Cancel, 34 Failed, and 12 sends nothing, which
        // is why five codes yield four messages.
        assertEquals(List.of("Global SYSDK_PurchaseSuccess ", "Global SYSDK_PurchaseFailed ", "Global SYSDK_PurchaseCancel ",
                "Global SYSDK_PurchaseFailed "), sent());
    }

    @Test
    public void nonIntegerArgumentsThrowBeforeTheSdkIsReached() {
        // "5.5" as the coin number, "max" as the level and "s7" as the server id each fail integer
        // parsing. The empty pay and submitExtraData logs that follow prove nothing reached the
        // SDK first.
        assertThrows(NumberFormatException.class,
                () -> activity.PurchaseGoods("7", "S7", "bob", "r1", "30", "vip2", "5.5", "", "", 1, 6, "p1", "cp", "Gems"));
        assertThrows(NumberFormatException.class,
                () -> activity.PurchaseGoods("7", "S7", "bob", "r1", "max", "vip2", "500", "", "", 1, 6, "p1", "cp", "Gems"));
        assertThrows(NumberFormatException.class,
                () -> activity.UploadEnterGame("s7", "S7", "bob", "r1", "30", "vip2", "500", "", "", true));
        assertEquals(List.of(), logged(SDK, "pay "));
        assertEquals(List.of(), logged(SDK, "submitExtraData "));
    }

    /**
     * The times are matched with \d+ because they come from the clock. Field order follows the
     * stub UserExtraData.toString: roleLevel stays the string "30", while serverID is parsed to 7.
     */
    private static final String ROLE = "moneyNum=500;roleCreateTime=\\d+;roleID=r1;roleName=bob;roleLevel=30"
            + ";roleLevelUpTime=\\d+;serverID=7;serverName=S7;vip=vip2";

    @Test
    public void enteringTheGameSubmitsDataType3() {
        activity.UploadEnterGame("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", false);
        // matches needs the whole joined string to fit, so exactly one report must have been
        // submitted.
        assertTrue(String.join("\n", logged(SDK, "submitExtraData ")).matches("dataType=3;" + ROLE));
    }

    @Test
    public void aRolesCreationTimeStaysOnLaterReportsAfterARestart() throws InterruptedException {
        activity.UploadRoleInfo("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", true);
        // Over a second, so a creation time taken anew, even in whole seconds, would differ from
        // the first.
        Thread.sleep(1100);
        // A second activity instance stands in for a restart. The creation time must outlive the
        // first instance, and this activity's init now owns the SDK singleton's listener.
        Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get()
                .UploadEnterGame("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", false);
        List<String> times = logged(SDK, "submitExtraData ").stream()
                .map(data -> data.replaceAll(".*roleCreateTime=(\\d+);.*", "$1")).collect(Collectors.toList());
        // Entry 0 is the role report from the first activity; entry 1 is the enter-game report
        // from the second.
        assertEquals(times.get(0), times.get(1));
    }

    @Test
    public void roleInfoSubmitsDataType2OnFirstLoginElse4() {
        activity.UploadRoleInfo("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", true);
        activity.UploadRoleInfo("7", "S7", "bob", "r1", "30", "vip2", "500", "", "", false);
        // The last argument true gives dataType 2 and false gives 4, reported in call order.
        assertTrue(String.join("\n", logged(SDK, "submitExtraData ")).matches("dataType=2;" + ROLE + "\ndataType=4;" + ROLE));
    }

    @Test
    public void exitShowsTheConfirmDialogAndItsPositiveButtonKeepsTheGame() {
        activity.ExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("现在还早，要不要再玩一会？", shadowOf(dialog).getMessage().toString());
        assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The positive button keeps the player in the game: the dialog closes and the activity is
        // not finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the click posted, so the dialog's state is settled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Shows the exit went through the stub's exitSDK, which calls its exit listener at once.
        assertTrue(logged(SDK, "").contains("exitSDK"));
    }

    @Test
    public void lifecycleReachesTheSdkAndThenThePlayer() {
        // Drops what setup() logged in start(), so only the calls below are compared.
        ShadowLog.clear();
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> calls = ShadowLog.getLogs().stream().filter(log -> log.tag.equals(SDK) || log.tag.equals(PLAYER))
                .map(log -> log.msg).collect(Collectors.toList());
        // Each step reaches the SDK before the player: onPause then pause, onResume then resume,
        // onDestroy then quit. onRestart and onStart have no player call.
        assertEquals(List.of("onPause", "pause", "onStop", "onRestart", "onStart", "onResume", "resume", "onPause", "pause",
                "onStop", "onDestroy", "quit"), calls);
    }

    @Test
    public void configurationResultsBackAndNewIntentsReachTheSdkOrTheActivity() {
        // A copy, so the activity's own configuration object is not changed. Flipping the
        // orientation guarantees a real difference.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Robolectric recreates the activity unless it declares that it handles the change, so the
        // same instance here means the activity handled it itself.
        assertSame(activity, controller.get());
        assertEquals(1, logged(SDK, "onConfigurationChanged ").size());
        assertEquals(1, logged(PLAYER, "configurationChanged ").size());

        Intent request = new Intent("pick");
        Intent result = new Intent("picked");
        activity.startActivityForResult(request, 7);
        // -1 is Activity.RESULT_OK; the SDK must receive request code, result code and data
        // unchanged.
        shadowOf(activity).receiveResult(request, -1, result);
        assertEquals(List.of("7 -1 " + result), logged(SDK, "onActivityResult "));

        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(List.of("3 [android.permission.CAMERA] [0]"), logged(SDK, "onRequestPermissionResult "));

        Intent next = new Intent("next");
        controller.newIntent(next);
        // The activity must store the new intent, so getIntent returns it afterwards.
        assertSame(next, activity.getIntent());

        activity.onBackPressed();
        assertTrue(logged(SDK, "").contains("onBackPressed"));
    }

    @Test
    public void keysTouchAndGenericMotionReachThePlayer() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(up));
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(activity.dispatchTouchEvent(touch));
        assertTrue(activity.dispatchGenericMotionEvent(hover));
        // Every event reaches injectEvent unchanged and in order, and each dispatch returns the
        // stub player's true.
        assertEquals(List.of("" + down, "" + up, "" + multiple, "" + touch, "" + hover), logged(PLAYER, "injectEvent "));
    }

    @Test
    public void lowMemoryTrimLevel15AndWindowFocusReachThePlayer() {
        activity.onLowMemory();
        // 15 is TRIM_MEMORY_RUNNING_CRITICAL and 20 is TRIM_MEMORY_UI_HIDDEN.
        activity.onTrimMemory(15);
        activity.onTrimMemory(20);
        controller.windowFocusChanged(false);
        // Two calls: one from onLowMemory and one from level 15; level 20 reaches no lowMemory.
        assertEquals(2, logged(PLAYER, "lowMemory").size());
        assertEquals(List.of("false"), logged(PLAYER, "windowFocusChanged "));
    }
}
