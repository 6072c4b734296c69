/*
 * Stand-in for Firebase's instance id (Google's push service can't be reached here). It has only
 * what the app calls: getInstance().getToken() gives this install a token that stays the same,
 * kept in SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences sp = ActivityThread.currentApplication()
                .getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        if (token.equals("")) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
