/*
 * Implements the SDK proxy's common calls. Role creation and game-info reporting each put their
 * fields in a key-sorted map, add a signature from MelridorParamsUtils.getSign, and post the map
 * with OkGo. A success passes the HTTP code and body to MelridorUtils.update, and a failure shows
 * a toast with the code. Activation sends a type 1 report and then opens the splash screen.
 * initCHDConfig sets the static app id, game id and sign key that getSign needs, so it must run
 * before any signed request, and the lifecycle calls forward to the NoxSDKPlatform singleton.
 */
package com.melridor.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bignox.sdk.NoxSDKPlatform;
import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.ui.MelridorSplashActivity;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

class CHDGameProxyCommon implements CHDGameProxyBaseInf, CHDGameSet {

    private String user;

    /**
     * Stores the listener in a static field of MelridorGameSdkBaseActivity, where SDK screens can
     * reach it; the context and show flag are not read.
     */
    public void showHoverButton(Context context, boolean show, MelridorLoginCallBackListener mMelridorLoginCallBackListener) {
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = mMelridorLoginCallBackListener;
    }

    public void showHoverButton(Context context, boolean show, int radio, MelridorLoginCallBackListener listener) {
    }

    @Override
    public void login(Activity activity, Bundle extras, MelridorLoginCallBackListener listener) {

    }

    public void creatGameRole(MelriDorGameRoleDetails melriDorGameRoleDetails) {
        // The TreeMap sorts keys by natural String order, and getSign joins values in that order.
        // Uppercase sorts before lowercase, so "RoleName" ('R' is 82) comes before "roleId" ('r'
        // is 114).
        Map<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // cd_uid is set only in MelriDorSDKApplication.onCreate, so this needs that Application to
        // have been created; with no saved user id the uid is an empty string.
        params.put("uid", MelriDorSDKApplication.cd_uid.getString("userid",""));
        // Appending "" turns the role id into a String whatever its type.
        params.put("roleId", melriDorGameRoleDetails.getRoleid() + "");
        params.put("RoleName", melriDorGameRoleDetails.getRoleName());
        params.put("roleLevel", melriDorGameRoleDetails.getRoleLevel());
        params.put("zoneId", melriDorGameRoleDetails.getZoneId());
        params.put("zoneName", melriDorGameRoleDetails.getZoneName());
        // getSign also puts appid, gid, channel, version, cid and imei into this same map, so they
        // are sent too. The sign entry is added only after hashing, so it is not part of the
        // signed string.
        params.put("sign", MelridorParamsUtils.getSign(params));
        // The tag is the create-role code, so OkGo can match or cancel this request by that value.
        OkGo.<String>post(MelridorApp.URL_GAME_CREATE)
                .tag(MelridorApp.CODE_GAME_CREATE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ALog.e(response.body() + "");
                        MelridorUtils.update(response.code(), response.body() + "");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ALog.e(response.code() + "");
                        MelridorMyToast.show(CHDGameProxy.application, "错误代码: " + response.code());
                    }
                });
    }

    public void cpCall(String userId, int type) {
        Map<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        ALog.e("type:::" + type);
        params.put("uid", MelriDorSDKApplication.cd_uid.getString("userid",""));
        params.put("type", String.valueOf(type));
        // The same signed post as creatGameRole, with only uid and type as payload before getSign
        // adds the shared fields.
        params.put("sign", MelridorParamsUtils.getSign(params));
        OkGo.<String>post(MelridorApp.URL_GAME_INFO)
                .tag(MelridorApp.CODE_GAME_INFO)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ALog.e(response.body() + "");
                        MelridorUtils.update(response.code(), response.body() + "");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ALog.e(response.code() + "");
                        MelridorMyToast.show(CHDGameProxy.application, "错误代码: " + response.code());
                    }
                });
    }

    public void activationGame(Context mContext, boolean bool) {
        // The report is asynchronous, so the splash opens without waiting for the server's reply.
        cpCall("", 1);
        mContext.startActivity(new Intent(mContext, MelridorSplashActivity.class));
    }

    @Override
    public void showUserCenter(Context context) {

    }

    @Override
    public void initCHDConfig(CHDGameConfig config) {
        // A null config value falls back to a default: empty app id and sign key, and game id "1".
        // An empty app id or sign key makes getSign skip signing and return an empty sign.
        MelridorApp.CHDAPPID = config.getAppId() == null ? "" : config.getAppId();
        MelridorApp.CHDGID = config.getgId() == null ? "1" : config.getgId();
        MelridorApp.APPSIGN = config.getAppSign() == null ? "" : config.getAppSign();
    }

    @Override
    public void melridorPay(MelriDorPayDetails details) {

    }


    @Override
    public void setScreebDirection(Activity activity, boolean isVertical) {

    }

    public boolean isLogin() {
        // A null file read counts as empty, so any non-empty stored user info means logged in; its
        // content is not parsed.
        String userInfo = MelridorFileUtils.readFile(CHDGameProxy.application, MelridorApp.USERINFO) == null ? "" : MelridorFileUtils.readFile(CHDGameProxy.application, MelridorApp.USERINFO);
        if (TextUtils.isEmpty(userInfo)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void melridorResume(Activity activity) {
        // Resume, pause and destroy forward straight to NoxSDKPlatform, while create and account
        // switch do nothing here.
        NoxSDKPlatform.getInstance().noxResume();
    }

    @Override
    public void melridorDestroy(Activity activity) {
        NoxSDKPlatform.getInstance().noxDestroy();
    }

    @Override
    public void melridorPause(Activity activity) {
        NoxSDKPlatform.getInstance().noxPause();
    }

    @Override
    public void melridorOnCreate(Activity activity) {

    }

    @Override
    public void cdSwichAccount(Activity mActivity) {

    }
}
