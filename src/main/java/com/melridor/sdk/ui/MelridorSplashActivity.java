package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melridor.sdk.utils.MelridorResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MelridorSplashActivity extends MelridorGameSdkBaseActivity {

    boolean flag;
    private TimerTask task = new TimerTask() {
        public void run() {
            MelridorSplashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(MelridorSplashActivity.this, "melridor_activity_splash"));
        new Timer().schedule(task, 1700);
    }

}
