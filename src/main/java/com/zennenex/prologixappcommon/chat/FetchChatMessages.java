/*
 * Mirrors the messages of one chat, identified by job, driver and chat type, from Firebase
 * Realtime Database into the local chat store and raises alerts for new ones. getChatMessages
 * picks the database query when it is first needed and attaches a child listener. Each added
 * message not yet stored locally is saved and its registered handler is signalled. Then, while
 * setChatVisibility marks the chat as visible, notifications are reset and a throttled ringtone
 * plays; otherwise a notification may be shown. Changed and removed children update or delete the
 * local copy.
 */
package com.zennenex.prologixappcommon.chat;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Message;

import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.Collections;

public class FetchChatMessages {
    private Query chatReference;
    ChatNotification chatNotification;
    String currentUserId;
    ChatType chatType;
    /**
     * Stays null until setChatVisibility is called, and null is treated as not visible.
     */
    Boolean chatVisible;
    String driverId;
    private Boolean isBidding;
    Ringtone ringtone;
    /**
     * Time in milliseconds of the last ringtone play, used to allow at most one play per second.
     */
    Long lastVibrate = null;
    VehicleQuery job;

    public FetchChatMessages(Context context, String currentUserId, VehicleQuery job, String driverId, ChatType chatType, Class chatClass, Boolean isDriver, Boolean isBidding){
        chatNotification = new ChatNotification(context, chatClass, isDriver, job, driverId, isBidding);
        this.currentUserId = currentUserId;
        this.job = job;
        this.driverId = driverId;
        this.chatType = chatType;
        this.isBidding = isBidding;
        if(ringtone == null){
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
    }

    /**
     * With no messages stored locally for this chat, the whole history is read; otherwise only the
     * last 25 children are read, and any of those already stored are skipped on arrival.
     */
    public void initChatReference(){
        // getInstance() is called only when chatDatabase is null, before the count query below
        // reads it.
        if(DataHolderCommon.chatDatabase == null)
            DataHolderCommon.getInstance();
        int numberOfMessages =  DataHolderCommon.chatDatabase.chatDaoAccess().
                getChatMessagesCount(job.getQueryId(), driverId, chatType);
        if(numberOfMessages == 0){
            chatReference = FirebaseDatabase.getInstance()
                    .getReference(isBidding? "bidChats":"advertiseChats")
                    .child(String.valueOf(job.getQueryId()))
                    .child(driverId)
                    .child(chatType.toString());
        }else{
            chatReference = FirebaseDatabase.getInstance()
                    .getReference(isBidding? "bidChats":"advertiseChats")
                    .child(String.valueOf(job.getQueryId()))
                    .child(driverId)
                    .child(chatType.toString())
                    .limitToLast(25);
        }
    }

    public void getChatMessages(){
        // Runs on a background thread because the local count query in initChatReference runs
        // first.
        AsyncTask.execute(() -> {
            if(chatReference == null)
                initChatReference();
            chatReference.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                    ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                    if(chatMessage != null){
                        // The key, driver and job are stamped onto the message so the local row
                        // belongs to this chat and can be matched by id later.
                        chatMessage.setId(dataSnapshot.getKey());
                        chatMessage.setDriverId(driverId);
                        chatMessage.setJobId(job.getQueryId());
                        // Firebase delivers listener callbacks on the main thread, so the local
                        // store is used inside a background task.
                        AsyncTask.execute(() -> {
                            // Only messages not yet stored go further, so stored messages that
                            // arrive again raise no alerts.
                            if(!DataHolderCommon.chatDatabase.chatDaoAccess().isExistChatMessage(chatMessage.getId())) {
                                DataHolderCommon.chatDatabase.chatDaoAccess().addChatMessage(chatMessage);
                                // Sends an empty Message to the handler registered for this job
                                // and chat type, when one resolves.
                                Optional.resolve(() -> DataHolderCommon.chatHandlers.get(job.getQueryId()).get(chatType))
                                .ifPresent(handler -> handler.sendMessage(Message.obtain()));
                                if(chatVisible == null)
                                    chatVisible = false;
                                if(chatVisible){
                                    chatNotification.reset();
                                }else {
                                    // The user's own messages and messages already marked read
                                    // never raise a notification.
                                    if(!chatMessage.getFrom().equals(currentUserId)  && !chatMessage.getReadStatus())
                                        chatNotification.showNotification(chatMessage);
                                }

                                if(chatVisible){
                                    // Example: messages at 0, 400 and 1500 ms play the ringtone at
                                    // 0 and 1500 only.
                                    if(lastVibrate == null || System.currentTimeMillis()- lastVibrate > 1000){
                                        ringtone.play();
                                        lastVibrate = System.currentTimeMillis();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                    ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                    if(chatMessage != null){
                        chatMessage.setId(dataSnapshot.getKey());
                        chatMessage.setDriverId(driverId);
                        chatMessage.setJobId(job.getQueryId());
                        AsyncTask.execute(() -> {
                            DataHolderCommon.chatDatabase.chatDaoAccess().updateChatMessage(Collections.singletonList(chatMessage));
                        });
                    }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                    if(chatMessage != null){
                        // Only the id is stamped before deletion; the driver and job are not set
                        // here.
                        chatMessage.setId(dataSnapshot.getKey());
                        AsyncTask.execute(() -> {
                            DataHolderCommon.chatDatabase.chatDaoAccess().deleteChatMessage(chatMessage);
                        });
                    }
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        });
    }

    public void resetNotification(){
        chatNotification.reset();
    }

    /**
     * Read by the listener on background threads: true resets notifications and enables the
     * ringtone, while false or null lets notifications show.
     */
    public void setChatVisibility(Boolean show){
        chatVisible = show;
    }
}
