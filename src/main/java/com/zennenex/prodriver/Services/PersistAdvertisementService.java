/*
 * Background service that keeps AdvertisementChatService running by binding to it, then configures
 * it and starts fetching bidding jobs once bound. onStartCommand has to run first, because it
 * loads the preferences that onServiceConnected reads before it binds. The binder received is
 * stored and also returned to clients that bind to this service.
 */
package com.zennenex.prodriver.Services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prologixappcommon.chat.AdvertisementChatService;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

public class PersistAdvertisementService extends Service implements ServiceConnection {

    private AdvertisementChatService.ChatServiceInterface chatServiceInterface;
    private SharedPreferences sharedPreferences;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each start request binds again; BIND_AUTO_CREATE creates the chat service if it is not
        // already running.
        getApplicationContext().bindService(new Intent(this, AdvertisementChatService.class), this, Context.BIND_AUTO_CREATE);
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // this method again and rebinds.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null until the chat service has connected, so clients that bind earlier receive no
        // binder.
        return chatServiceInterface;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        if(AdvertisementChatService.class.getName().equals(componentName.getClassName())){

            chatServiceInterface = (AdvertisementChatService.ChatServiceInterface) iBinder;
            chatServiceInterface.setChatClass(CustomerChatActivity.class);

            if(DataHolderCommon.currentUserId == null){
                // When no id is stored, this falls back to an empty string, which is then passed
                // on as the user id.
                DataHolderCommon.currentUserId = sharedPreferences.getString("currentUserId", "");
            }

            // then we can start advertisement
            if(!chatServiceInterface.isStarted()) {
                chatServiceInterface.getBiddingJobs(DataHolderCommon.currentUserId, true);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if(AdvertisementChatService.class.getName().equals(componentName.getClassName())){
            chatServiceInterface = null;
        }
    }
}
