/*
 * Turns the text typed into a chat notification's reply field into a new message addressed back to
 * the sender. It pushes that message to the database path FetchChatMessages listens on, then
 * cancels the notification and finishes at once.
 */
package com.zennenex.prologixappcommon.chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.util.Calendar;

// Opened by a chat notification's reply action: sends the typed reply into that chat, as ChatHolderFragment sends one
public class DirectReplyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatMessage received = new Gson().fromJson(getIntent().getStringExtra("chatMessage"), ChatMessage.class);
        // The key matches the one ChatNotification gives its RemoteInput.
        String reply = RemoteInput.getResultsFromIntent(getIntent()).getCharSequence("key_text_reply").toString();
        // An empty reply writes nothing, but the notification is still cancelled below.
        if (!reply.equals("")) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setFrom(FirebaseAuth.getInstance().getCurrentUser().getUid());
            chatMessage.setTo(received.getFrom());
            chatMessage.setText(reply);
            chatMessage.setDate(Calendar.getInstance().getTimeInMillis());
            chatMessage.setChatType(received.getChatType());
            chatMessage.setReadStatus(false);
            chatMessage.setMediaType(MediaType.TEXT);
            // The reply takes the role opposite to the received message's role.
            chatMessage.setUserRole(received.getUserRole() == UserRole.CUSTOMER ? UserRole.DRIVER : UserRole.CUSTOMER);
            // A missing isBidding extra defaults to bid chats; the path below is job id, then
            // driver id, then chat type.
            FirebaseDatabase.getInstance().getReference(getIntent().getBooleanExtra("isBidding", true) ? "bidChats" : "advertiseChats").child(String.valueOf(received.getJobId()))
                    .child(received.getDriverId()).child(received.getChatType().toString()).push().setValue(chatMessage);
        }
        NotificationManagerCompat.from(this).cancel(getIntent().getIntExtra("NOTIFICATION_ID", 0));
        finish();
    }
}
