// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served; a server): the service that gets
// new tokens and pushes; a push is delivered by whoever calls onMessageReceived (a run or a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
