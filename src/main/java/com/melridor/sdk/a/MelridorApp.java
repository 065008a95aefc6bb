/*
 * Holds the SDK's shared constants: endpoint paths appended to one base URL, integer codes used as
 * OkGo request tags, keys for stored user data, and registration-type values.
 * MelridorParamsUtils.getSign reads the mutable statics CID, CHDCHANNEL, CHDGID, CHDAPPID and
 * APPSIGN when signing. initCHDConfig overwrites the app id, game id and sign key, so anything
 * read before that call sees the defaults here.
 */
package com.melridor.sdk.a;

public class MelridorApp {

    /**
     * URL
     */
    public static final String URL = "https://g.sdkserver.example/";


    /**
     * 用户信息
     */
    public static final String USERINFO = "chudongkey";


    /**
     * 用户名
     */
    public static final String USERNAME = "username ";


    /**
     * 用户付费判定
     */
    public static final String USERPAY = "userpay ";

    /**
     * 是否为正式账号
     */
    public static final String USERSTATUS = "isaccount ";


    /**
     * 是否绑定手机号
     */
    public static final String USERISTEL = "istel ";


    /**
     * 网络请求标识
     */
    public static final int CODE_LOGIN = 201;
    /**
     * The 200s cover account status, password and phone-binding requests. The 100s cover
     * registration and login, the 300s cover game reports and payment, and 401 covers third-party
     * login. USERNAME, USERPAY, USERSTATUS and USERISTEL above end with a space, which is part of
     * each key.
     */
    public static final int CODE_LOGIN_USER_STATUS = 202;
    public static final int CODE_FIND_PWD_CODE = 203;   //SDK页面修改密码找回密码 验证码
    public static final int CODE_FIND_PWD_SUBMIT = 204;  //SDK页面修改密码找回密码 提交
    public static final int CODE_CHENGE_PWD = 205;  //SDK页面修改密码找回密码 修改密码
    public static final int CODE_BOUND_PHONE_SEND_CODE = 206;
    public static final int CODE_BOUND_PHONE = 207;
    public static final int CODE_UNBOUND_PHONE_SEND_CODE = 208;
    public static final int CODE_UNBOUND_PHONE = 209;
    public static final int CODE_USER_STATUS = 210;


    /**
     * 游戏角色创建
     */
    public static final int CODE_GAME_CREATE = 302;

    /**
     * 游戏信息
     */
    public static final int CODE_GAME_INFO = 301;

    /**
     * 第三方登陆信息
     */
    public static final int CODE_SDK_LOGIN = 401;

    /**
     * 注册发送验证码
     */
    public static final int CODE_SEND_CODE_REGISTER = 103;

    /**
     * 账号注册与登陆
     */
    public static final int CODE_REGISTER = 101;
    public static final int CODE_PHONE_CODE_REGISTER = 104;
    public static final int CODE_FAST_LOGIN = 102;

    /**
     * 游戏付费
     */
    public static final int CODE_GAME_PAY = 303;

    /**
     * 接口地址
     */
    public static final String URL_FAST_LOGIN = URL + "User/fastmobile";  //SDK页面手机快速登陆
    /**
     * Paths are appended to URL exactly as written, mixed case included, so changing URL moves
     * every endpoint.
     */
    public static final String URL_REGISTER = URL + "user/register";  //SDK页面注册
    public static final String URL_SEND_CODE_REGISTER = URL + "user/sendCode";  //SDK页面发送验证码

    public static final String URL_PHONE_CODE_REGISTER = URL + "user/CheckCode";  //SDK页面校验验证码


    public static final String URL_LOGIN = URL + "User/login";  //SDK页面登陆 账号
    public static final String URL_LOGIN_USER_STATUS = URL + "User/checkStatus";  //SDK页面登陆 账号
    public static final String URL_FIND_PWD_CODE = URL + "user/repass";  //SDK页面修改密码找回密码 验证码
    public static final String URL_FIND_PWD_SUBMIT = URL + "user/yzcode";  //SDK页面修改密码找回密码 验证码
    public static final String URL_CHENGE_PWD = URL + "Userinfo/repass";  //SDK页面修改密码

    /**
     * cpCall posts to Game/Info with the CODE_GAME_INFO tag, and creatGameRole posts to Game/Role
     * with the CODE_GAME_CREATE tag.
     */
    public static final String URL_GAME_INFO = URL + "Game/Info";   //CP游戏登陆帐号

    public static final String URL_GAME_CREATE = URL + "Game/Role";   //CP游戏创建
    public static final String URL_GAME_PAY = URL + "Order/Create";   //CP游戏付费
    public static final String URL_BOUND_PHONE_SEND_CODE = URL + "Userinfo/sendCode";   //绑定手机发送验证码
    public static final String URL_BOUND_PHONE = URL + "Userinfo/bindtel";   //绑定手机

    public static final String URL_UNBOUND_PHONE_SEND_CODE = URL + "Userinfo/unbindCode";   //解绑手机发送验证码
    public static final String URL_UNBOUND_PHONE = URL + "Userinfo/unbind";   //解绑手机

    public static final String URL_USER_STATUS = URL + "Userinfo/OfficialAccount";   //正式账号状态
    public static final String URL_SDK_LOGIN = URL + "OtherUser/GetLoginInfo";   //SDK页面第三方登陆 验证账号

    /**
     * cp 标识
     */
    public static String CID = "16";


    /**
     * 渠道
     */
    public static String CHDCHANNEL = "";


    /**
     * 游戏ID
     */
    public static String CHDGID = "100";


    /**
     * AppId
     */
    public static String CHDAPPID = "";


    /**
     * 签名密钥
     */
    public static String APPSIGN = "";


    /**
     * 版本号
     */
    public static final String VERSION = "1.0.0.0";


    /**
     * 注册方式
     */
    public static final String REGISTERTYPE1 = "1";//手机快速登陆
    /**
     * Registration types are compared as strings, so "10" and "1" are separate values.
     */
    public static final String REGISTERTYPE10 = "10";//手机验证码登陆
    public static final String REGISTERTYPE2 = "2";//账号登陆
    public static final String REGISTERTYPE3 = "3";//第三方登陆


}
