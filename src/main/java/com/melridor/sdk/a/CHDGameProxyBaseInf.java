/*
 * Declares the operations a game calls on the SDK proxy: login and account switching, payment,
 * activity lifecycle, configuration, role creation, the user center, the hover button and a cpCall
 * report. CHDGameProxy implements it, and the methods not in its own body come from
 * CHDGameProxyCommon.
 */
package com.melridor.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;

public interface CHDGameProxyBaseInf {
    void login(final Activity activity, final Bundle loginBundle, final MelridorLoginCallBackListener listener);

    void cdSwichAccount(Activity activity);

    void melridorPay(final MelriDorPayDetails details);

    /**
     * CHDGameProxy's version initializes NoxSDKPlatform, which requires CHDGameProxy.init to have
     * stored the Application first.
     */
    void melridorOnCreate(final Activity activity);

    void melridorResume(final Activity activity);

    void melridorDestroy(Activity activity);

    void melridorPause(Activity activity);

    void activationGame(Context context, boolean is_first_login);

    /**
     * CHDGameProxy.init calls this on the shared instance after OkGo is set up.
     */
    void initCHDConfig(final CHDGameConfig gameInitConfig);

    void creatGameRole(MelriDorGameRoleDetails melriDorGameRoleDetails);

    void showUserCenter(Context context);


    /**
     * 显示悬浮按钮
     *
     * @param listener MelridorLoginCallBackListener
     */
    void showHoverButton(Context context, boolean flag, MelridorLoginCallBackListener listener);

    /***
     * 在指定位置显示悬浮按钮
     *
     * @param listener MelridorLoginCallBackListener
     */
    void showHoverButton(Context context, boolean flag, int position, MelridorLoginCallBackListener listener);


    /**
     * @param userId  用户Id
     * @param CPType CPType
     */
    void cpCall(String userId, int CPType);
}
