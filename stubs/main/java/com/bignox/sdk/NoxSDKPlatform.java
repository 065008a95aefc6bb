package com.bignox.sdk;

import android.content.Context;
import android.util.Log;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

/**
 * Stand-in for the platform SDK (sign-in and billing): no account, no payment and no page of its
 * own. Each call answers its listener at once with what a run set beforehand in the public static
 * fields. Payment answers unpaid unless a run sets it otherwise.
 */
public class NoxSDKPlatform {
    private static final String TAG = "NoxSDKPlatform";

    /** 0, or 1001: no network. */
    public static int initStatus = 0;
    /** The signed-in user: login answers 0 with it; without one it answers loginStatus. */
    public static KSUserEntity user;
    /** 1116: cancelled, 1001: no network. */
    public static int loginStatus = 1116;
    /** 1503: unpaid, 0: paid, 1509: cancelled. */
    public static int consumeStatus = 1503;
    /** 4102: the game shows its own exit dialog, 0: exit at once. */
    public static int exitStatus = 4102;
    /** What init and the last noxConsume were given. */
    public static KSAppEntity appEntity;
    public static KSConsumeEntity consumeEntity;

    private static final NoxSDKPlatform instance = new NoxSDKPlatform();
    private OnLogoutListener logoutListener;

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    public static void init(KSAppEntity entity, Context context, OnInitListener listener) {
        Log.i(TAG, "init " + entity.getAppId());
        appEntity = entity;
        listener.finish(new NoxEvent<>(initStatus, "init", entity));
    }

    public void noxLogin(OnLoginListener listener) {
        Log.i(TAG, "noxLogin");
        if (user != null) {
            listener.finish(new NoxEvent<>(0, "login", user));
        } else {
            listener.finish(new NoxEvent<KSUserEntity>(loginStatus, "login " + loginStatus, null));
        }
    }

    public void noxLogout(OnLogoutListener listener) {
        Log.i(TAG, "noxLogout");
        NoxEvent<KSUserEntity> event = new NoxEvent<>(0, "logout", user);
        listener.finish(event);
        if (logoutListener != null && logoutListener != listener) {
            logoutListener.finish(event);
        }
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void noxConsume(KSConsumeEntity entity, OnConsumeListener listener) {
        Log.i(TAG, "noxConsume " + entity.getGoodsOrderId());
        consumeEntity = entity;
        listener.finish(new NoxEvent<>(consumeStatus, "consume " + consumeStatus, entity));
    }

    public void noxExit(OnExitListener listener) {
        Log.i(TAG, "noxExit");
        listener.finish(new NoxEvent<>(exitStatus, "exit " + exitStatus, appEntity));
    }

    public void noxResume() {
        Log.i(TAG, "noxResume");
    }

    public void noxPause() {
        Log.i(TAG, "noxPause");
    }

    public void noxDestroy() {
        Log.i(TAG, "noxDestroy");
    }
}
