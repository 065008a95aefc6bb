/*
 * String keys for the login activity's intent extras and the account-login type value.
 */
package com.melridor.sdk.a;

public class Constants {
    /**
     * Intent extra keys of MelridorLoginActivity
     */
    public static final String LOGIN_TYPE = "login_type";
    public static final String MELRIDOR_USERINFO = "melridor_userinfo";

    /**
     * 账号登陆
     */
    public static final String USER_ACCOUNT_LOGIN = "user_account_login";
}
