/*
 * Keeps a BiddingChatService bound in the background. Each start loads the default preferences and
 * binds to that service; on connection the binder is stored, pointed at CustomerChatActivity for
 * chats, and asked to load bidding jobs for the saved user id unless already started. onBind hands
 * out that stored binder, which is cleared on disconnect.
 */
package com.zennenex.prodriver.bidding;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prologixappcommon.chat.BiddingChatService;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

public class PersistBiddingService extends Service implements ServiceConnection {

    private SharedPreferences sharedPreferences;

    private BiddingChatService.ChatServiceInterface chatServiceInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Loaded before binding because onServiceConnected reads currentUserId from these
        // preferences when the connection arrives.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        getApplicationContext().bindService(new Intent(this, BiddingChatService.class),
                this, BIND_AUTO_CREATE);

        // START_STICKY has the system recreate the service after it is killed, which runs this
        // method again and rebinds.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return chatServiceInterface;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (BiddingChatService.class.getName().equals(name.getClassName())) {

            chatServiceInterface = (BiddingChatService.ChatServiceInterface) service;
            chatServiceInterface.setChatClass(CustomerChatActivity.class);
            if (DataHolderCommon.currentUserId == null) {
                // An id that was never saved comes back as an empty string, and that value is
                // still passed to getBiddingJobs below.
                DataHolderCommon.currentUserId =
                        sharedPreferences.getString("currentUserId", "");
            }
            if (!chatServiceInterface.isStarted()) {
                chatServiceInterface.getBiddingJobs(DataHolderCommon.currentUserId, true);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (BiddingChatService.class.getName().equals(name.getClassName())) {
            chatServiceInterface = null;
        }
    }
}
