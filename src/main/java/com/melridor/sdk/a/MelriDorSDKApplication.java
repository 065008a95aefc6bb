/*
 * Opens a private SharedPreferences file when the application is created and keeps it in a static
 * field, from which requests read the stored user id.
 */
package com.melridor.sdk.a;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MelriDorSDKApplication extends Application {
    public static SharedPreferences cd_uid;

    @Override
    public void onCreate() {
        super.onCreate();
        cd_uid = getApplicationContext().getSharedPreferences("userId", Context.MODE_PRIVATE);
    }
}
