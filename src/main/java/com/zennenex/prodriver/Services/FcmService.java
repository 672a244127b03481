/*
 * Handles Firebase Cloud Messaging callbacks. It stores each refreshed registration token in the
 * default shared preferences under "TOKEN". For data messages whose "action" names
 * FcmDataType.QUERY, it opens JobInvokeActivity and passes the message's "queryId" along.
 */
package com.zennenex.prodriver.Services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zennenex.prodriver.Activities.JobInvokeActivity;
import com.zennenex.prologixappcommon.common.firebase.FcmDataType;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;

public class FcmService extends FirebaseMessagingService {

    private String TAG = FcmService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token");

        // save new token into shared preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString("TOKEN", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FcmService", "onMessageReceived: " + remoteMessage.getData());

        // a push without an action, or with one this app does not know, is not for it
        String action = remoteMessage.getData().get("action");
        // FcmDataType.valueOf throws IllegalArgumentException for a name it does not know, so this
        // check must run before the conversion on the next line.
        if (action == null || Arrays.stream(FcmDataType.values()).noneMatch(type -> type.name().equals(action)))
            return;
        FcmDataType dataType = FcmDataType.valueOf(remoteMessage.getData().get("action"));
        switch (dataType)  {

            case QUERY:
                Intent intent = new Intent(this, JobInvokeActivity.class);
                intent.putExtra("queryId", remoteMessage.getData().get("queryId"));
                // The context here is a Service, not an Activity, so startActivity needs NEW_TASK
                // to launch the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Other known action types are accepted but do nothing.
            default:
                break;
        }
    }
}
