/*
 * Checks, under Robolectric, the game's Java-side calls that reach the device, the network and the
 * bug server. Each test runs on a game activity launched before it, while the StandInServer rule
 * records every HTTP request, so a test can read back the form the app posted. The crash report
 * test looks up the last request by its path. The QR test decodes the returned pixels with ZXing
 * to see what was encoded. The device and network tests read Robolectric's shadows of the
 * vibrator, the started activities, the log and the connectivity manager after each call.
 */
package com.normelor.panda.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normelor.panda.cd.Game;
import com.normelor.panda.cd.panda;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * The rule points the JVM's proxy properties at its servers before each test, so the report
     * posted below lands in server.requests.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private panda game;

    @Before
    public void setUp() {
        // The launched panda activity is what ErrorHandler.errorsubmmit takes as its first
        // argument.
        game = Game.launch().get();
    }

    @Test
    public void crashReportReachesTheBugServer() throws Exception {
        ErrorHandler.errorsubmmit(game, "java.lang.IllegalStateException: boom");
        StandInServer.Request report = server.last("/bugreport/bugreport");
        assertEquals("bugreport.example:8080", report.host);
        // The form carries from=1, the device id, and a text that opens with a bracketed header of
        // OS release, brand, model, client tag and today's date, then a newline and the given
        // message.
        assertEquals("1", report.form.get("from"));
        assertEquals(panda._imei, report.form.get("imei"));
        String text = report.form.get("bugreport");
        assertTrue(text, text.startsWith("[Version: " + Build.VERSION.RELEASE + ", Brand: " + Build.BRAND
                + ", Device: " + Build.MODEL + ", Client:0051001v1, Happen:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(text, text.endsWith("]\njava.lang.IllegalStateException: boom"));
        // A second, direct post of a plain string must also report success.
        assertTrue(ErrorHandler.report_post("again"));
    }

    @Test
    public void qrCodeIsBlackWhereTheCodeOfTextAndTimeIsSet() throws Exception {
        // The encoded text must end in tm= and a millisecond time, which before and the time after
        // decoding bound.
        long before = new Date().getTime();
        // 200 by 200 pixels, row by row.
        int[] pixels = utils.QRCode("uid=7");
        assertEquals(200 * 200, pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            assertTrue(pixels[i] == 0xFF000000 || pixels[i] == 0);
            // Each 0 pixel becomes opaque white because RGBLuminanceSource ignores alpha, so 0
            // would read as black and nothing would decode.
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText();
        assertTrue(text, text.startsWith("uid=7&tm="));
        long time = Long.parseLong(text.substring("uid=7&tm=".length()));
        assertTrue(time >= before && time <= new Date().getTime());
    }

    @Test
    public void deviceCallsOfTheGame() {
        assertEquals("C0051001100120170725", utils.getchVersion());
        assertEquals(panda._imei, utils.getImei());
        // The network type here is whatever the default shadow connectivity manager gives.
        assertEquals(Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + utils.getNetworkType(), utils.getBrand());
        // The round trip must keep non-ASCII text, a space and an ampersand unchanged.
        assertEquals("熊猫 a&b", utils.urldecode(utils.urlencode("熊猫 a&b")));
        utils.starVibrate();
        // 720 is the duration in milliseconds that the shadow vibrator recorded for starVibrate.
        assertEquals(720, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // The folder must also have been created, not just named.
        String path = utils.getexternalPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/happypanda", path);
        assertTrue(new File(path).isDirectory());

        // The test does not create this file, because Uri.fromFile only needs the path.
        utils.newVerInstall("/sdcard/panda.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/panda.apk")), install.getData());

        utils.startwebnet("http://game.example/news");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://game.example/news", web.getDataString());
        // From here, Robolectric throws when no activity resolves an intent. The second
        // startwebnet must catch that and log "open web exception" under its tag rather than fail.
        shadowOf(app).checkActivities(true);
        utils.startwebnet("http://game.example/news");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("panda_andriod");
        assertEquals("open web exception", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void networkTypeIsWifiMobileOrNone() {
        ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // With wifi active, the type is 0.
        net.setActiveNetworkInfo(wifi);
        assertEquals(0, utils.getNetworkType());
        // Wifi is marked disconnected, not only made inactive, before mobile becomes the active
        // network, which gives 1.
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, State.DISCONNECTED));
        net.setActiveNetworkInfo(mobile);
        assertEquals(1, utils.getNetworkType());
        // No active network gives -1.
        net.setActiveNetworkInfo(null);
        assertEquals(-1, utils.getNetworkType());
    }
}
