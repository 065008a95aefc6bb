/*
 * Bridges the game's login, payment and exit calls to NoxSDKPlatform and to a backend reached
 * through OkGo, and reports results through static listeners held on MelridorGameSdkBaseActivity.
 * The static init must run first: it stores the Application, sets up OkGo and hands the config to
 * the shared instance. melridorOnCreate then initializes NoxSDKPlatform with channel values read
 * through that Application. A login runs noxLogin, then onLoginListener, then otherUserLogin,
 * which writes the server's signkey to the USERINFO file. melridorPay later reads that file back
 * as the user cookie, creates an order on the server and passes its id to noxConsume in yeShenPay.
 */
package com.melridor.sdk.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.bean.MelridorLoginResponseMelridor;
import com.melridor.sdk.bean.MelridorPayInfoResponseMelridor;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorJsonCallback;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.ui.MelridorLoginActivity;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class CHDGameProxy extends CHDGameProxyCommon implements
        CHDGameProxyBaseInf {
    private static CHDGameProxy instance = null;
    /**
     * Set by init and used for toasts, channel lookups and file access, so init must run before
     * melridorOnCreate or any request callback.
     */
    public static Application application;

    MelridorLoginActivity melridorLoginActivity;
    /**
     * Device line number from init with every "+86" removed, or null when TelephonyManager reports
     * none.
     */
    public static String tel;
    public static boolean flag;

    /**
     * Creates the shared proxy on the first call and returns that same object on every later call.
     */
    public static CHDGameProxy instance() {
        if (null == instance) {
            instance = new CHDGameProxy();
        }
        return instance;
    }

    //登录
    public void login(final Activity activity, Bundle loginBundle, MelridorLoginCallBackListener listener) {
        // Stored statically because the asynchronous onLoginListener and otherUserLogin callbacks
        // get no listener argument; each login replaces the previous listener.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = listener;
        // The result arrives in onLoginListener, which continues the flow.
        NoxSDKPlatform.getInstance().noxLogin(onLoginListener);
    }

    public void melridorOnCreate(final Activity activity) {
        // Runs the shared lifecycle handling in CHDGameProxyCommon before NoxSDKPlatform is set
        // up.
        super.melridorOnCreate(activity);
        KSAppEntity appEntity = new KSAppEntity();
        // App id, key and name are channel values looked up through the stored application, so
        // init must already have run.
        String appId = MelridorFileUtils.getMainChannel(application, "CD_YESHEN_APPID");
        String appKey = MelridorFileUtils.getMainChannel(application, "CD_YESHEN_APPKEY");
        String appName = MelridorFileUtils.getMainChannel(application, "CD_YESHEN_GNAME");
        appEntity.setAppId(appId);
        appEntity.setAppKey(appKey);
        appEntity.setAppName(appName);
        NoxSDKPlatform.init(appEntity, activity, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> noxEvent) {
                // Only status 1001 is acted on, with a network-check toast; other init results are
                // ignored.
                switch (noxEvent.getStatus()) {
                    case 1001:
                        MelridorMyToast.show(application, "请检查您的网络连接状态");
                        break;
                }
            }
        });
        // Both calls pass onLogoutListener, which forwards loginCancel only when a login listener
        // has been stored.
        NoxSDKPlatform.getInstance().noxLogout(onLogoutListener);
        NoxSDKPlatform.getInstance().registerLogoutListener(onLogoutListener);
    }

    public static void init(Application application, CHDGameConfig gameInitConfig) {
        CHDGameProxy.application = application;
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null, and the check below then leaves tel as null.
        tel = telephonyManager.getLine1Number();
        MelridorApp.CHDCHANNEL = MelridorFileUtils.getMainChannel(CHDGameProxy.application, "CD_CHANNEL");
        if (tel != null) {
            // replace strips every occurrence, not only a leading one; for example "+86123"
            // becomes "123".
            tel = tel.replace("+86", "");
        }
        // OkGo must be configured before any request in this class is made.
        okgoInit();

        ALog.e(gameInitConfig.getAppId() + "appsign::" + gameInitConfig.getAppSign() + "gis:::" + gameInitConfig.getgId());
        // Calling instance() here creates the shared proxy if needed, and initCHDConfig then
        // applies the game config to it.
        CHDGameProxy.instance().initCHDConfig(gameInitConfig);
    }

    /**
     * Exchanges the platform uid for this backend's account. On status 0 it saves the uid, calls
     * cpCall with type 5, stores the signkey for later payments and reports loginSucced; otherwise
     * it shows the server message and reports loginCancel.
     */
    final void otherUserLogin(final MelridorUserInfo melridorUserInfo) {
        // Plain, case-sensitive ascending String order, so the signed parameters are always sorted
        // by key.
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

        };
        final TreeMap<String, String> map = new TreeMap<>(comparator);
        // A null uid is sent as an empty string rather than left out.
        String appuser = melridorUserInfo.uid == null ? "" : melridorUserInfo.uid;
        ALog.e("appuser::::" + appuser);
        map.put("appuser", appuser);
        // The signature is computed before "sign" is added, so it never covers itself.
        String sign = MelridorParamsUtils.getSign(map);
        map.put("sign", sign);
        // The tag files this request under CODE_SDK_LOGIN, which OkGo can use to cancel requests
        // by tag.
        OkGo.<MelridorLoginResponseMelridor>post("https://api.gamehub.example/OtherUser/GetLoginInfo")
                .tag(MelridorApp.CODE_SDK_LOGIN)
                .params(map)
                .execute(new MelridorJsonCallback<MelridorLoginResponseMelridor>() {
                    @Override
                    public void onSuccess(MelridorLoginResponseMelridor melridorLoginResponseMelridor, Call call, Response response) {
                        if (melridorLoginResponseMelridor.status == 0) {
                            // Response fields are copied into a fresh user object that shadows the
                            // method parameter.
                            MelridorUserInfo melridorUserInfo = new MelridorUserInfo();
                            melridorUserInfo.uid = melridorLoginResponseMelridor.data.uid;
                            melridorUserInfo.username = melridorLoginResponseMelridor.data.username;
                            melridorUserInfo.signkey = melridorLoginResponseMelridor.data.signkey;
                            // commit() writes the uid to the cd_uid preferences synchronously, and
                            // the next line reads it back from there.
                            MelriDorSDKApplication.cd_uid.edit().putString("userid", melridorLoginResponseMelridor.data.uid).commit();
                            CHDGameProxy.this.cpCall(MelriDorSDKApplication.cd_uid.getString("userid", ""), 5);
                            // melridorPay later reads this signkey back and sends it as the user
                            // cookie.
                            MelridorFileUtils.writeFile(application, MelridorApp.USERINFO, melridorLoginResponseMelridor.data.signkey);
                            MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginSucced(melridorUserInfo);
                        } else {
                            MelridorMyToast.show(application, melridorLoginResponseMelridor.msg);
                            MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                        // A failed request ends the login with loginCancel.
                        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                    }
                });
    }


    //切换账号
    public void cdSwichAccount(Activity activity) {
        // Switching account only reports loginCancel to the stored login listener; NoxSDKPlatform
        // is not called.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
    }


    /**
     * Checks a session by sending keyValue as the user cookie. The reply leads to loginSucced on
     * 0, the upgrade dialog on 6002, or a toast plus loginCancel on -1; any other status triggers
     * no callback.
     */
    private void gainLoggingStatus(String keyValue, final Activity activity, final MelridorLoginCallBackListener listener) {
        Comparator<String> comparator = new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
        final TreeMap<String, String> map = new TreeMap<>(comparator);
        // The cookie has to be in the store before the post, because the cookie jar attaches it
        // when the request is sent.
        creatCookie(keyValue);
        // Only "sign" is posted as a form field; the key travels in the cookie instead.
        String sign = MelridorParamsUtils.getSign(map);
        map.put("sign", sign);
        OkGo.<MelridorUserInfo>post("https://api.gamehub.example/User/checkStatus")
                .tag(MelridorApp.CODE_LOGIN_USER_STATUS)
                .params(map)
                .execute(new MelridorJsonCallback<MelridorUserInfo>() {
                    @Override
                    public void onSuccess(final MelridorUserInfo melridorUserInfo, Call call, okhttp3.Response response) {
                        if (melridorUserInfo.status == 0) {
                            MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginSucced(melridorUserInfo);
                        } else if (melridorUserInfo.status == 6002) {
                            // 游客账号升级
                            showAlertDialog(melridorUserInfo, activity, listener);
                        } else if (melridorUserInfo.status == -1) {
                            MelridorMyToast.show(application, "code = " + melridorUserInfo.status + ", error. ");
                            MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                    }
                });
    }

    /**
     * Shows an upgrade prompt. Upgrade opens MelridorLoginActivity in account-login mode with the
     * user info, and cancel reports loginCancel to the passed listener; both buttons dismiss the
     * dialog.
     */
    final void showAlertDialog(final MelridorUserInfo melridorUserInfo, final Activity activity, final MelridorLoginCallBackListener listener) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).
                inflate(MelridorResourceUtils.getLayoutId(activity, "melridor_alert_remind_user_upgrade"), null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back presses and outside taps cannot close the dialog, so one of its buttons has to be
        // pressed.
        dialog.setCancelable(false);
        dialog.show();

        // The content is replaced after show(), because AlertDialog installs its own window
        // content when first shown and would overwrite an earlier setContentView.
        dialog.getWindow().setContentView(relativeLayout);
        TextView textView = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_remind"));
        textView.setText(MelridorResourceUtils.getStringId(activity, "melridor_remind_upgrade"));
        Button user_upgrade = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_user_upgrade"));
        user_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MelridorLoginActivity.class);
                // LOGIN_TYPE is stored as a String extra, so the receiving activity must read it
                // with getStringExtra.
                intent.putExtra(Constants.LOGIN_TYPE, Constants.USER_ACCOUNT_LOGIN.toString());
                intent.putExtra(Constants.MELRIDOR_USERINFO, melridorUserInfo);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        Button cancel_upgrade = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_cancel"));
        cancel_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loginCancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores a "user" cookie holding keyValue in OkGo's cookie store, with its domain set to the
     * API host. The builder leaves the path at "/" and sets no expiry, so the cookie matches every
     * request to that host, including order creation.
     */
    private void creatCookie(String keyValue) {

        // Only this URL's host matters here: it sets the cookie domain and the key under which the
        // store saves the cookie.
        HttpUrl url = HttpUrl.parse("https://api.gamehub.example/User/checkStatus");
        Cookie cookie = new Cookie.Builder()
                .name("user")
                .value(keyValue)
                .domain(url.host())
                .build();
        OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(url, cookie);
    }

    /**
     * Creates a server order, then pays it through NoxSDKPlatform in yeShenPay. A failure at the
     * order step goes to payError with the server message or the exception text.
     */
    public void melridorPay(final MelriDorPayDetails details) {
        // Both listeners are stored statically, replacing any from earlier calls, because the
        // order and platform callbacks read them from there.
        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener = details.getMelridorPayCallbackListener();
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = details.getCallBackListener();
        Comparator<String> comparator = new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
        // Keys sort as amount, callBackInfo, num, paytype, productId, productName, zone; productId
        // comes before productName because 'I' precedes 'N'.
        TreeMap<String, String> treeMap = new TreeMap<>(comparator);
        treeMap.put("productName", details.getProductName() == null ? "" : details.getProductName());
        // Numbers are sent as decimal text; for example, num 2 becomes "2".
        treeMap.put("num", details.getNum() + "");
        treeMap.put("amount", details.getAmount() + "");
        treeMap.put("productId", details.getGoodsId() == null ? "" : details.getGoodsId());
        treeMap.put("zone", details.getZone());
        treeMap.put("callBackInfo", details.getCallBackInfo());
        // paytype is fixed at "10" for every order created here.
        treeMap.put("paytype", "10");
        String sign = MelridorParamsUtils.getSign(treeMap);
        treeMap.put("sign", sign);
        // A missing USERINFO file gives an empty cookie value; after a login, the file holds the
        // signkey written by otherUserLogin.
        String data = MelridorFileUtils.readFile(details.getActivity(), MelridorApp.USERINFO) == null ? "" : MelridorFileUtils.readFile(details.getActivity(), MelridorApp.USERINFO);
        creatCookie(data);
        OkGo.<MelridorPayInfoResponseMelridor>post("https://api.gamehub.example/Order/Create")
                .tag(MelridorApp.CODE_GAME_PAY)
                .params(treeMap)
                .execute(new MelridorJsonCallback<MelridorPayInfoResponseMelridor>() {
                    @Override
                    public void onSuccess(final MelridorPayInfoResponseMelridor melridorOrderResponseMelridor, Call call, okhttp3.Response response) {
                        // Only status 0 goes on to payment, using the orderId the server returned.
                        if (melridorOrderResponseMelridor.status == 0) {
                            ALog.e("创建订单成功:" + melridorOrderResponseMelridor.data.orderId);
                            CHDGameProxy.this.yeShenPay(details, melridorOrderResponseMelridor.data.orderId);
                        } else {
                            MelridorMyToast.show(application, melridorOrderResponseMelridor.msg);
                            MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(melridorOrderResponseMelridor.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(e.toString());
                    }
                });
    }

    /**
     * Pays the server order through noxConsume with the product name, order id and amount.
     * Statuses 0, 1503 and 1509 map to paySucced, payError with the platform message, and
     * payCancel; any other status produces no callback.
     */
    final void yeShenPay(MelriDorPayDetails details, String orderid) {
        final KSConsumeEntity ksConsumeEntity = new KSConsumeEntity();
        ksConsumeEntity.setGoodsTitle(details.getProductName());
        ksConsumeEntity.setGoodsOrderId(orderid);
        ksConsumeEntity.setOrderCoin(details.getAmount());
        NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity, new OnConsumeListener() {
            @Override
            public void finish(NoxEvent<KSConsumeEntity> noxEvent) {
                switch (noxEvent.getStatus()) {
                    case 0:
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.paySucced();
                        // 支付成功
                        break;
                    case 1503:
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(noxEvent.getMessage());
                        // 支付失败
                        break;
                    case 1509:
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payCancel();
                        //支付取消
                        break;
                }
            }
        });

    }

    /**
     * Sets up OkGo on the stored Application with INFO logging, no response cache, three retries
     * and a persistent cookie store.
     */
    private static void okgoInit() {
        OkGo.init(application);
        // If one setting throws, the stack trace is printed and the settings after it in the chain
        // are not applied.
        try {
            OkGo.getInstance().debug("OkGo", Level.INFO, true)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setRetryCount(3)
                    .setCookieStore(new PersistentCookieStore());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks NoxSDKPlatform to exit: status 0 calls exitGame directly, 4102 shows the confirmation
     * dialog below, and other statuses do nothing.
     */
    public void melridorExitGame(final Activity activity, final MelridorLoginCallBackListener listener) {
        NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> noxEvent) {
                switch (noxEvent.getStatus()) {
                    case 0:
                        listener.exitGame();
                        break;
                    case 4102:
                        showAlertDialog(activity, listener);
                        break;
                }
            }
        });
    }

    /**
     * Shows an exit confirmation that cannot be cancelled and reuses the upgrade dialog's button
     * ids. Confirm calls exitGame and then dismisses; cancel only dismisses, so the game keeps
     * running.
     */
    final void showAlertDialog(final Activity activity, final MelridorLoginCallBackListener listener) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).
                inflate(MelridorResourceUtils.getLayoutId(activity, "melridor_alert_exit_game"), null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setContentView(relativeLayout);
        TextView textView = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_remind"));
        textView.setText(MelridorResourceUtils.getStringId(activity, "melriDor_exit_game_string"));
        Button confirm = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_user_upgrade"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread calls exitGame at once,
                // before the dismiss below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.exitGame();
                    }
                });
                dialog.dismiss();
            }
        });
        Button cancel = relativeLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Field initializers run during construction, so both listeners exist before melridorOnCreate
     * or login pass them to NoxSDKPlatform. This one reports loginCancel on logout, and does
     * nothing when no login has stored a listener.
     */
    private OnLogoutListener onLogoutListener = new OnLogoutListener() {
        @Override
        public void finish(NoxEvent<KSUserEntity> noxEvent) {
            if (null != MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener) {
                MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
            }
        }
    };
    /**
     * Handles noxLogin results: 0 copies the uid and nickname into a MelridorUserInfo and
     * continues with otherUserLogin, 1001 shows a toast, and 1116 reports loginCancel. Any other
     * status produces no callback.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void finish(NoxEvent<KSUserEntity> noxEvent) {
            ALog.e("这个就是登录放回的登录status::" + noxEvent.getStatus());
            switch (noxEvent.getStatus()) {
                case 0:
                    // 登录成功
                    KSUserEntity entity = noxEvent.getObject();
                    MelridorUserInfo melridorUserInfo = new MelridorUserInfo();
                    melridorUserInfo.uid = entity.getUid();
                    melridorUserInfo.username = entity.getNickName();
                    otherUserLogin(melridorUserInfo);
                    break;
                case 1001:
                    MelridorMyToast.show(application, "请检查您的网络连接状态");
                    break;
                case 1116:
                    //登录取消
                    MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                    break;
            }
        }
    };
}
