/*
 * Checks login, purchase, role report and exit through the game's utils entry points under
 * Robolectric. Outcomes are chosen by the platform class's static fields, which setUp resets
 * before launching a fresh game activity. Results are read from the game-side calls logged under
 * the tag game, the SDK's log tag, toasts and the requests the server rule recorded. Asynchronous
 * steps are waited for with Game.await, while steps that stay on the main looper need only an
 * idle.
 */
package com.normelor.panda.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.lzy.okgo.OkGo;
import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelriDorSDKApplication;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorUtils;
import com.normelor.panda.java.utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAndPaymentTest {
    @Rule
    public final StandInServer server = new StandInServer();

    private panda game;

    @Before
    public void setUp() {
        // Platform user whose id the login sends as appuser; the game later sees it with a cd
        // prefix, as cdnox42.
        NoxSDKPlatform.user = new KSUserEntity("nox42", "Panda");
        // Non-zero purchase and exit statuses by default; tests that need a paid purchase or an
        // immediate exit set them to 0.
        NoxSDKPlatform.consumeStatus = 1503;
        NoxSDKPlatform.exitStatus = 4102;
        // Null until a purchase reaches the platform, so a test can tell whether one did.
        NoxSDKPlatform.consumeEntity = null;
        // as in a new process, where nothing has set the SDK's listeners yet
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = null;
        game = Game.launch().get();
    }

    /** What the game's native side was handed, one call per line. */
    private static String gameCalls() {
        // One line per call in log order, so tests can compare the exact sequence of calls.
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.append(item.msg).append('\n');
        }
        return calls.toString();
    }

    private static String lastSdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MelridorSDK");
        // Empty rather than an exception when nothing was logged, so await conditions can poll it
        // before the first entry.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private static void login() {
        utils.doLogin(0);
        // Waits for the game's gamelogin call, the last step of a successful login.
        Game.await(() -> gameCalls().contains("gamelogin"));
    }

    @Test
    public void loginHandsTheServersUserToTheGame() {
        // Nobody is logged in before this test's first login.
        assertFalse(CHDGameProxy.instance().isLogin());
        login();
        assertTrue(CHDGameProxy.instance().isLogin());
        StandInServer.Request request = server.last("/OtherUser/GetLoginInfo");
        // Sent over a secure connection, with a 32-character sign.
        assertTrue(request.secure);
        assertEquals("nox42", request.form.get("appuser"));
        assertEquals(32, request.form.get("sign").length());
        // The sign key the login stored in the app-private file chudongkey; the gamelogin line
        // carries it after the user id and ends with two spaces.
        String signkey = MelridorFileUtils.readFile(game, "chudongkey");
        assertEquals("gamelogin cdnox42 " + signkey + "  \n", gameCalls());
        // The user id is also kept in the cd_uid preferences and in utils.sdkUid.
        assertEquals("cdnox42", MelriDorSDKApplication.cd_uid.getString("userid", ""));
        assertEquals("cdnox42", utils.sdkUid);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // Waits for type 5 in particular, because the launch report goes to the same path with
        // another type.
        Game.await(() -> server.last("/Game/Info").form.get("type").equals("5"));
        assertEquals("cdnox42", server.last("/Game/Info").form.get("uid"));
    }

    @Test
    public void loginRefusedCancelledOrOffline() {
        // An empty user id makes the server refuse: a toast, no stored user id, and the game told
        // to go back to login.
        NoxSDKPlatform.user = new KSUserEntity("", "Panda");
        utils.doLogin(0);
        Game.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MelriDorSDKApplication.cd_uid.getString("userid", ""));
        Game.await(() -> gameCalls().equals("gotologin\n"));

        NoxSDKPlatform.user = new KSUserEntity("nox42", "Panda");
        // offline: no connection is kept and nothing listens at the proxy's port
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        System.setProperty("https.proxyPort", "1");
        // The failed connection adds only a second gotologin.
        utils.doLogin(0);
        Game.await(() -> gameCalls().equals("gotologin\ngotologin\n"));

        // With no user and status 1116 an idle of the main looper is enough for the third
        // gotologin.
        NoxSDKPlatform.user = null;
        NoxSDKPlatform.loginStatus = 1116;
        utils.doLogin(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gotologin\ngotologin\ngotologin\n", gameCalls());

        // Status 1001 gives a toast instead of another game call.
        NoxSDKPlatform.loginStatus = 1001;
        utils.doLogin(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查您的网络连接状态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsReportedToTheGameTwice() {
        login();
        // Status 0 makes the platform report the purchase as paid.
        NoxSDKPlatform.consumeStatus = 0;
        // Buys goods p7 for 60; the order form must carry amount 60, count 1, zone 888 and pay
        // type 10.
        utils.doBuy("p7", 60);
        Game.await(() -> gameCalls().contains("paydone"));
        StandInServer.Request order = server.last("/Order/Create");
        assertTrue(order.secure);
        assertEquals("晶石6", order.form.get("productName"));
        assertEquals("60", order.form.get("amount"));
        assertEquals("1", order.form.get("num"));
        assertEquals("888", order.form.get("zone"));
        assertEquals("10", order.form.get("paytype"));
        assertEquals(32, order.form.get("sign").length());
        // The order sends the stored sign key as the cookie named user.
        assertEquals(MelridorFileUtils.readFile(game, "chudongkey"), order.cookies.get("user"));
        String callBackInfo = order.form.get("callBackInfo");
        // callBackInfo begins with the goods id and a dash and comes back unchanged in paydone.
        assertTrue(callBackInfo.startsWith("p7-"));
        assertEquals("晶石6", NoxSDKPlatform.consumeEntity.getGoodsTitle());
        // The platform is handed the order id from the server's answer, the product name and the
        // amount as coins.
        assertEquals("order1", NoxSDKPlatform.consumeEntity.getGoodsOrderId());
        assertEquals(60, NoxSDKPlatform.consumeEntity.getOrderCoin());
        assertTrue(gameCalls().endsWith("paydone 0 " + callBackInfo + "\n"));

        // Advancing the main looper's clock by five seconds delivers a second, identical paydone.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(gameCalls().endsWith("paydone 0 " + callBackInfo + "\npaydone 0 " + callBackInfo + "\n"));
    }

    @Test
    public void purchaseUnpaidCancelledOrWithoutLogin() {
        // Without login the order request still goes out, with an empty user cookie, but the
        // platform is never asked to charge.
        utils.doBuy("p1", 10);
        Game.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.last("/Order/Create").cookies.get("user"));
        assertNull(NoxSDKPlatform.consumeEntity);
        Game.await(() -> lastSdkLog().equals("支付请求失败的回调了...."));

        login();
        // Logged in but with the default non-zero status the purchase fails; status 1509 logs a
        // cancel instead; neither reaches the game.
        utils.doBuy("p2", 10);
        Game.await(() -> lastSdkLog().equals("支付请求失败的回调了...."));
        NoxSDKPlatform.consumeStatus = 1509;
        utils.doBuy("p3", 10);
        Game.await(() -> lastSdkLog().equals("取消了这次请求...."));
        assertFalse(gameCalls().contains("paydone"));
    }

    @Test
    public void roleReportSendsTheRoleOfTheLoggedInUser() {
        login();
        // The role report must use the user id as uid and RoleName, role id 1, the given level and
        // zone 888.
        utils.roleUpgrade("12");
        Game.await(() -> server.last("/Game/Role") != null);
        StandInServer.Request role = server.last("/Game/Role");
        assertEquals("cdnox42", role.form.get("uid"));
        assertEquals("1", role.form.get("roleId"));
        assertEquals("cdnox42", role.form.get("RoleName"));
        assertEquals("12", role.form.get("roleLevel"));
        assertEquals("888", role.form.get("zoneId"));
        assertEquals("壮志凌云", role.form.get("zoneName"));
        assertEquals(32, role.form.get("sign").length());

        // Feeds update a 200 answer with status 7 to show that its msg reaches a toast.
        MelridorUtils.update(200, "{\"status\":7,\"msg\":\"区服维护\"}");
        assertEquals("区服维护", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitEndsTheGameAtOnce() {
        // Exit status 0 finishes the activity and kills the process without a dialog.
        NoxSDKPlatform.exitStatus = 0;
        utils.exit_confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitDialogCancelGoesOnAndConfirmEndsTheGame() {
        // With the default status a dialog asks first; its remind text is the exit string
        // resource.
        utils.exit_confirm();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView remind = dialog.findViewById(R.id.melridor_tv_remind);
        assertEquals(game.getString(R.string.melriDor_exit_game_string), remind.getText().toString());
        // Cancel only dismisses: the activity stays and the process lives.
        dialog.findViewById(R.id.melridor_bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        utils.exit_confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // This button confirms the exit, with the same result as status 0.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.melridor_bt_user_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
