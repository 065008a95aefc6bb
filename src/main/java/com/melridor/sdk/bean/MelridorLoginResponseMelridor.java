/*
 * Gson target for the login answer: status, message and user data with sign key.
 */
package com.melridor.sdk.bean;

/**
 * Answer of OtherUser/GetLoginInfo
 */
public class MelridorLoginResponseMelridor {
    public int status;
    public String msg;
    public Data data;

    public static class Data {
        public String uid;
        public String username;
        public String signkey;
    }
}
