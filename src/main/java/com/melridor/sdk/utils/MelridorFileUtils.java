package com.melridor.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MelridorFileUtils {

    /**
     * The application's meta-data value of key from the manifest, or null.
     */
    public static String getMainChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes content to the app-private file name.
     */
    public static void writeFile(Context context, String name, String content) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The content of the app-private file name, or null when it is missing.
     */
    public static String readFile(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            return new String(data, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
