/*
 * Checks the reminder service lopservice, its boot receiver and the game-server setting under
 * Robolectric. Tests store a uid and notice URL in the default SharedPreferences, move the default
 * time zone so that the current hour is 10 or 18, then call tick, which drives one check on the
 * service's handler and returns the texts of every notification posted so far. The server rule
 * answers the notice request and records what was sent. tearDown restores the time zone and
 * destroys the service, so no test inherits either from another.
 */
package com.normelor.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normelor.panda.cd.Game;
import com.normelor.panda.cd.panda;
import com.normelor.panda.java.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Captured when the test instance is built, before atHour changes the process-wide default, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built lazily by the first tick and reused by later ticks of the same test, so what one tick
     * leaves in the service is seen by the next.
     */
    private ServiceController<lopservice> service;

    @After
    public void tearDown() {
        // TimeZone.setDefault is JVM-wide, so leaving the shifted zone in place would move the
        // hour for every later test.
        TimeZone.setDefault(zone);
        // Stays null in tests that never tick.
        if (service != null) {
            service.destroy();
        }
    }

    /** Moves the default time zone so that it is now hour o'clock there. */
    private static void atHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, in whole hours: at 07 UTC,
        // atHour(18) gives +11 h, 39,600,000 ms; at 20 UTC, atHour(10) gives -10 h.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600 * 1000, "T"));
    }

    private void storeServer(String uid, String gameServer) {
        // commit writes synchronously, so the service's first read already sees both keys, the
        // same keys the setting test reads back.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("panda_service_uid", uid).putString("panda_service_gameserver", gameServer).commit();
    }

    /** The texts of the notifications posted so far. */
    private List<String> tick() throws InterruptedException {
        if (service == null) {
            service = Robolectric.buildService(lopservice.class).create();
        }
        // Message 1 is what these tests treat as one hourly check of the service.
        service.get().handler.sendEmptyMessage(1);
        CountDownLatch done = new CountDownLatch(1);
        // Posted after message 1 on the same handler, so the latch opens only once that message
        // has been handled.
        service.get().handler.post(done::countDown);
        // the test holds the main thread, where Android would refuse the hour-18 request
        assertTrue("tick ran", done.await(5, TimeUnit.SECONDS));
        List<String> texts = new ArrayList<>();
        // Reads every notification posted in this test, not only this tick's, which is why one new
        // post after an earlier one yields two texts.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns a missing text into the string null instead of failing.
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void gameServerSettingKeepsTheStoredValueForNullOrEmpty() {
        panda game = Game.launch().get();
        game.setServiceParam("u1", "http://s1");
        utils.gameserverNotice("http://s2");
        // An empty uid and a null server must leave the stored u1 in place, and the empty notice
        // below must leave s2.
        game.setServiceParam("", null);
        utils.gameserverNotice("");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("u1", prefs.getString("panda_service_uid", null));
        assertEquals("http://s2", prefs.getString("panda_service_gameserver", null));
    }

    @Test
    public void hour10RemindsUnlessTheGameWasPlayedThen() throws Exception {
        // The URL points at the server rule's port, so the hour-18 request reaches it.
        storeServer("u1", "http://127.0.0.1:" + server.port() + "/notice");
        atHour(10);
        // Marks the game as played, so the first tick at hour 10 posts nothing and only the next
        // one reminds.
        lopservice.playerStartgame();
        assertEquals(Collections.emptyList(), tick());
        assertEquals(Collections.singletonList("体力已经恢复满，准备格斗！"), tick());
        // The first notification's title must be the app name and its content intent must open the
        // panda activity.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(com.normelor.panda.cd.R.string.app_name),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(panda.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Counts the accumulated list: the earlier reminder plus one more from this tick.
        assertEquals(2, tick().size());
    }

    @Test
    public void hour18PostsTheGameServersAnswerUnlessItIsTooShort() throws Exception {
        storeServer("u1", "http://127.0.0.1:" + server.port() + "/notice");
        atHour(18);
        // The server answers the notice request with this text, which must appear as the
        // notification's text.
        server.notice = "今晚八点攻城战";
        assertEquals(Collections.singletonList("今晚八点攻城战"), tick());
        // The request carries the stored uid, the device id from get_panda_imei and the channel
        // field.
        StandInServer.Request request = server.last("/notice");
        assertEquals("u1", request.form.get("uid"));
        assertEquals(panda.get_panda_imei(app), request.form.get("imei"));
        assertEquals(panda._cchannle, request.form.get("cchannle"));

        // A one-character answer is too short to post, so the count stays at the earlier one.
        server.notice = "1";
        assertEquals(1, tick().size());
    }

    @Test
    public void withoutServerOnlyHour10Reminds() throws Exception {
        // No server is stored: hour 18 posts nothing and, as the last check shows, sends no
        // request either.
        atHour(18);
        assertEquals(Collections.emptyList(), tick());
        atHour(10);
        // At hour 10 a reminder still appears, with a text other than the one in the played-game
        // test.
        assertEquals(Collections.singletonList("怪物都打到门口，不能等了"), tick());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void destroyStopsTheHourlyTimer() {
        ServiceController<lopservice> destroyed = Robolectric.buildService(lopservice.class).create().destroy();
        // Reads the private field by its name timer, so renaming that field breaks this test.
        Timer timer = ReflectionHelpers.getField(destroyed.get(), "timer");
        // java.util.Timer throws IllegalStateException on schedule once cancelled, which shows
        // that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void bootReceiverStartsTheServiceUnlessItRuns() {
        // With no running service listed, the boot broadcast starts one by its action name.
        new lopserviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.normelor.panda.lopservice", shadowOf(app).getNextStartedService().getAction());

        // Lists a running service under the same class name, which the receiver must treat as
        // already running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, "com.normelor.panda.lopservice");
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        new lopserviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // So the second broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
