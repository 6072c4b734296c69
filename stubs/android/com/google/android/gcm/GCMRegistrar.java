/*
 * Stand-in for Google Cloud Messaging's registrar (the service can't be reached here): register
 * only logs, as no GCM server can answer; whether this device is registered on the app's server
 * is kept in SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

    private static final String PREFS = "GCMRegistrar";

    public static void register(Context context, String... senderIds) {
        Log.i("GCMRegistrar", "no GCM service here: registration not sent");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("onServer", flag).commit();
    }
}
