/*
 * Gson target for the order answer: status, message and created order id.
 */
package com.melridor.sdk.bean;

/**
 * Answer of Order/Create
 */
public class MelridorPayInfoResponseMelridor {
    public int status;
    public String msg;
    public Data data;

    public static class Data {
        public String orderId;
    }
}
