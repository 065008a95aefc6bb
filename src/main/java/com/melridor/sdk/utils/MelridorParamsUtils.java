/*
 * Builds request signatures. getSign adds common fields (app id, game id, channel, version, cid
 * and a device identifier) to the caller's map, joins its values, appends the sign key and returns
 * the lowercase hex MD5 of the result. It signs only when the app id and sign key are set;
 * otherwise it shows a toast and returns an empty string. getMac reads the wlan0 hardware address
 * as the last-resort device identifier.
 */
package com.melridor.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

public class MelridorParamsUtils {

    public static String getSign(Map<String, String> params) {
        String signstr = "";
        String sign = "";
        if (!TextUtils.isEmpty(MelridorApp.CHDAPPID) && !TextUtils.isEmpty(MelridorApp.APPSIGN)) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) CHDGameProxy.application.getSystemService(Context.TELEPHONY_SERVICE);
            String tmSerial = mTelephonyMgr.getSimSerialNumber();
            String deviceId = mTelephonyMgr.getDeviceId();
            String localMac = getMac();
            String channel = MelridorApp.CHDCHANNEL == null ? "" : MelridorApp.CHDCHANNEL;
            // These puts change the caller's map, so the added fields are both signed and sent
            // with the request.
            params.put("appid", MelridorApp.CHDAPPID == null ? "" : MelridorApp.CHDAPPID);
            params.put("gid", MelridorApp.CHDGID == null ? "" : MelridorApp.CHDGID);
            params.put("channel", channel);
            params.put("version", MelridorApp.VERSION);
            params.put("cid", MelridorApp.CID);
            // The imei fallback order is device id, then SIM serial, then wlan0 MAC, then an empty
            // string.
            String imei = deviceId != null ? deviceId : (tmSerial == null ? (localMac == null ? "" : localMac) : tmSerial);
            params.put("imei", imei);
            // Values joined with "|" in key order, followed by the app sign
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // With values "a" and "b" in key order and sign key "k", the signed string is
                // "a|b|k". A null value would appear as "null".
                signstr = signstr + entry.getValue() + "|";
            }
            signstr = signstr + MelridorApp.APPSIGN;
            sign = getMD5(signstr);
        } else {
            MelridorMyToast.show(CHDGameProxy.application, "请先初始化数据....");
        }
        return sign;
    }


    static String getMac() {
        String mac = null;
        try {
            // Reads the address file through a shell cat and keeps only the first line, trimmed.
            // It returns null if nothing is read or an IOException occurs.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
            input.close();
            process.destroy();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }


    public static String getMD5(String input) {
        String res = "";
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(input)) {
            return res;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] b = md5.digest(input.getBytes());
            for (byte bb : b) {
                // "& 0xFF" maps the signed byte to 0..255, and a single hex digit is padded, so
                // byte 0x0A gives "0a". Each of the 16 bytes gives two characters, 32 lowercase
                // characters in all.
                String s = Integer.toHexString(bb & 0xFF);
                if (s.length() == 1)
                    s = "0" + s;
                res = res + s;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Joins each byte's decimal value with no separator, so {1, -2} gives "1-2".
     */
    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(b[i]);
        }
        return sb.toString();
    }


}
