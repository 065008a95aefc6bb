/*
 * Looks up resource ids by type and name in the app's own package through Resources.getIdentifier.
 */
package com.melridor.sdk.utils;

import android.content.Context;

/**
 * Resource ids by name, from the app's own resources.
 */
public class MelridorResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    private static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when nothing matches, so an unknown name gives 0 rather than an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
