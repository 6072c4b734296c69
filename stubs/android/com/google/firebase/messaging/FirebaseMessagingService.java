/*
 * Stand-in for Firebase's messaging service (Google's push service can't be reached here): a plain
 * android.app.Service whose onMessageReceived is handed the push; nothing delivers one on its own.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
