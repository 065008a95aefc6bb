package com.melridor.sdk.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melridor.sdk.a.CHDGameProxy;

public class MelridorUtils {

    /**
     * The answer to a report: a 200 answer whose status is not 0 toasts its msg.
     */
    public static void update(int code, String body) {
        if (code == 200) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.get("status").getAsInt() != 0) {
                MelridorMyToast.show(CHDGameProxy.application, json.get("msg").getAsString());
            }
        }
    }
}
