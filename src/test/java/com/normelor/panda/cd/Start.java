package com.normelor.panda.cd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app with Robolectric as its host: the application from the manifest, then the
 * launcher activity, and prints what the app did. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void start() {
        Game.launch();
        Game.await(() -> server.last("/Game/Info") != null);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("requests: " + server.requests);
        System.out.println("started activity: " + shadowOf(app).getNextStartedActivity());
        System.out.println("started service: " + shadowOf(app).getNextStartedService());
        System.out.println("toasts: " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
    }
}
