/*
 * Checks what starting the app and launching the game activity do: the application's static SDK
 * settings, the activation report, the crash handler, the keep-screen-on flag, platform setup, the
 * started service and splash, the device-id fallback, lifecycle forwarding and request signing.
 * Device ids come from Robolectric's telephony shadow through setDeviceId, and requests are read
 * from the server rule.
 */
package com.normelor.panda.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bignox.sdk.NoxSDKPlatform;
import com.melridor.sdk.a.MelriDorSDKApplication;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.ui.MelridorSplashActivity;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.normelor.panda.java.ErrorHandler;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Fifteen digits; tests that set it expect it back in reports and signs.
     */
    static final String IMEI = "860000000000001";

    /**
     * Without this call no device id is set, and the game falls back to a stored UUID.
     */
    static void setDeviceId(String imei) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(imei);
    }

    @Test
    public void appStartConfiguresTheSdkFromTheApplication() {
        assertEquals("YOUR_APP_ID", MelridorApp.CHDAPPID);
        assertEquals("YOUR_GAME_ID", MelridorApp.CHDGID);
        assertEquals("YOUR_APP_SIGN", MelridorApp.APPSIGN);
        assertEquals("YOUR_CHANNEL", MelridorApp.CHDCHANNEL);
        // The cd_uid preferences exist once the application has started, before any activity.
        assertNotNull(MelriDorSDKApplication.cd_uid);
    }

    @Test
    public void gameLaunchReportsActivationShowsTheSplashAndInitialisesThePlatform() throws Exception {
        setDeviceId(IMEI);
        panda game = Game.launch().get();
        // The activation report is sent asynchronously after launch, so the test waits for it.
        Game.await(() -> server.last("/Game/Info") != null);
        StandInServer.Request report = server.last("/Game/Info");
        assertEquals("g.sdkserver.example", report.host);
        assertTrue(report.secure);
        // Type 1 marks the launch report; login later sends type 5 to the same path.
        assertEquals("1", report.form.get("type"));
        assertEquals(IMEI, report.form.get("imei"));
        assertEquals(32, report.form.get("sign").length());
        assertEquals(IMEI, panda._imei);
        // Launching installs the game's ErrorHandler as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorHandler);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The platform is set up with its own app id, apart from the SDK's.
        assertEquals("YOUR_YESHEN_APPID", NoxSDKPlatform.appEntity.getAppId());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService and getNextStartedActivity read separate records, so the service
        // start and the splash intent are checked independently.
        assertEquals("com.normelor.panda.lopservice", app.getNextStartedService().getAction());
        Intent splashIntent = app.getNextStartedActivity();
        assertEquals(MelridorSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        long start = new Date().getTime();
        // The splash is built from the recorded intent, as the system would start it.
        MelridorSplashActivity splash = Robolectric.buildActivity(MelridorSplashActivity.class, splashIntent).create().get();
        assertTrue(shadowOf(splash).getContentView() instanceof FrameLayout);
        assertFalse(splash.isFinishing());
        // Game.await sleeps between polls, so real time passes and the splash can finish on its
        // own.
        Game.await(splash::isFinishing);
        // The splash must stay up for at least 1700 ms of wall-clock time.
        assertTrue(new Date().getTime() - start >= 1700);
    }

    @Test
    public void withoutDeviceIdTheGameKeepsOneStoredUuid() {
        // No device id is set: a 36-character UUID string, the same on a second call and kept
        // under panda_uuid.
        String first = panda.get_panda_imei(RuntimeEnvironment.getApplication());
        assertEquals(36, first.length());
        assertEquals(first, panda.get_panda_imei(RuntimeEnvironment.getApplication()));
        assertEquals(first, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("panda_uuid", null));
    }

    @Test
    public void activityLifeReachesThePlatform() {
        // Runs the whole lifecycle; the platform logs each forwarded call under its tag, and only
        // the last three are checked since earlier entries may come first.
        Game.launch().pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NoxSDKPlatform")) {
            calls.append(item.msg).append(',');
        }
        assertTrue(calls.toString(), calls.toString().endsWith("noxResume,noxPause,noxDestroy,"));
    }

    @Test
    public void getSignSignsTheValuesInKeyOrderWithTheSignKeyOnlyAfterInit() {
        setDeviceId(IMEI);
        // A TreeMap keeps its keys sorted, the order the sign follows.
        Map<String, String> params = new TreeMap<>();
        params.put("appuser", "u1");
        // MD5 of "YOUR_APP_ID|u1|YOUR_CHANNEL|16|YOUR_GAME_ID|860000000000001|1.0.0.0|YOUR_APP_SIGN"
        assertEquals("3f4c35b72e57bde4e98e50acebad67a6", MelridorParamsUtils.getSign(params));
        assertEquals("1.0.0.0", params.get("version"));

        // With an empty app id getSign returns an empty string, adds nothing to the map and shows
        // a toast.
        MelridorApp.CHDAPPID = "";
        Map<String, String> before = new TreeMap<>();
        assertEquals("", MelridorParamsUtils.getSign(before));
        assertTrue(before.isEmpty());
        assertEquals("请先初始化数据....", ShadowToast.getTextOfLatestToast());
    }
}
