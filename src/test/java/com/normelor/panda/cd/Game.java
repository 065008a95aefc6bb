package com.normelor.panda.cd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: launches the game as the host does and waits for the app's asynchronous answers.
 */
public class Game {

    public static ActivityController<panda> launch() {
        return Robolectric.buildActivity(panda.class).create().start().resume();
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) {
        // counted, as this package's clock is Robolectric's, which stands still here
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
