/*
 * Shows the splash layout and closes itself after 1.7 seconds with a one-shot Timer task. The task
 * finishes the activity and then cancels the timer, which ends the timer's thread.
 */
package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melridor.sdk.utils.MelridorResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MelridorSplashActivity extends MelridorGameSdkBaseActivity {

    boolean flag;
    private final Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        public void run() {
            MelridorSplashActivity.this.finish();
            timer.cancel();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(MelridorSplashActivity.this, "melridor_activity_splash"));
        // The delay is in milliseconds, and finish() runs on the timer's thread.
        timer.schedule(task, 1700);
    }

}
