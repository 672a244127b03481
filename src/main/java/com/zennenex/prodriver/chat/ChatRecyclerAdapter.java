/*
 * Shows a chat conversation in a RecyclerView and keeps each message's read receipt in step with a
 * Firebase Realtime Database node. getItemViewType maps each message to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row's text,
 * time, avatar and read tick. When an unread message from the other party is bound, readStatus is
 * written true under chatReference/chatType/messageId. When one of the user's own unread messages
 * is bound, a listener is attached to that same node, and a removal action is stored per holder so
 * a recycled row stops listening to its old message. The message list is kept by reference, so
 * item count and positions follow whatever the caller puts in it.
 */
package com.zennenex.prodriver.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.chat.ChatMessage;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.customer.Customer;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding rows.
     * ME and OTHER differ by whether the sender id equals the signed-in user's uid, and bids use
     * one type whatever the sender.
     */
    private final static int TYPE_ME_TEXT = 0;
    private final static int TYPE_OTHER_TEXT = 1;
    private final static int TYPE_ME_IMAGE = 2;
    private final static int TYPE_OTHER_IMAGE = 3;
    private final static int TYPE_BID = 4;

    /**
     * Stored as given, not copied; the caller adds messages and notifies the adapter.
     */
    private List<ChatMessage> chatMessages;
    private Context context;

    private FirebaseUser currentUser;
    private Customer customer;
    /**
     * Parent node of the read receipts, each stored at
     * chatReference/<chatType>/<messageId>/readStatus.
     */
    private DatabaseReference chatReference;
    /**
     * Its toString() names the child node that holds this conversation's messages.
     */
    private ChatType chatType;
    // the read receipt listener of the message that each row shows, removed when the row is bound again
    private Map<RecyclerView.ViewHolder, Runnable> readStatusRemovals = new HashMap<>();

    /**
     * Only stores its arguments; all database reads and writes happen later, during binding.
     */
    public ChatRecyclerAdapter(Context context, List<ChatMessage> chatMessages, FirebaseUser user, Customer customer,
                               DatabaseReference chatReference, ChatType chatType) {
        this.context = context;
        this.chatMessages = chatMessages;
        this.currentUser = user;
        this.customer = customer;

        this.chatReference = chatReference;
        this.chatType = chatType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Text and image messages from the same side share one layout and a
        // ChatRecyclerViewHolder; bid rows get a ChatBidViewHolder.
        switch (viewType){
            case TYPE_BID:{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bid_layout, parent, false);
                return new ChatBidViewHolder(v);
            }
            case TYPE_OTHER_IMAGE:
            case TYPE_OTHER_TEXT:{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_other_layout, parent, false);
                return new ChatRecyclerViewHolder(v);
            }
            case TYPE_ME_IMAGE:
            case TYPE_ME_TEXT:{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_me_layout, parent, false);
                return new ChatRecyclerViewHolder(v);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the same message, so it matches the holder that was created for this
        // position.
        final int itemViewType = getItemViewType(position);
        // Runs the removal left by this holder's previous message before binding a new one.
        // Without it, a recycled row could keep listening to an old message, and that message's
        // readStatus change would flip this row's tick.
        Runnable readStatusRemoval = readStatusRemovals.remove(holder);
        if (readStatusRemoval != null)
            readStatusRemoval.run();
        switch (itemViewType){
            case TYPE_ME_IMAGE:
            case TYPE_OTHER_IMAGE:
            case TYPE_ME_TEXT:
            case TYPE_OTHER_TEXT:{
                if(holder instanceof ChatRecyclerViewHolder) {
                    ChatMessage chatMessage = chatMessages.get(position);
                    final ChatRecyclerViewHolder chatHolder = (ChatRecyclerViewHolder) holder;

                    chatHolder.getChatText().setText(chatMessage.getText());
                    // The message time is shown through StringManipulation.getFormattedTime.
                    chatHolder.getChatDate().setText(StringManipulation.getFormattedTime(chatMessage.getDate()));

                    // The user's own photo is used only when they sent the message and have a
                    // photo; otherwise the customer's image is used if there is one. For example,
                    // an own message with no profile photo shows the customer's image. If neither
                    // image applies, the recycled view keeps its previous image.
                    if (currentUser.getPhotoUrl() != null && currentUser.getUid().equals(chatMessage.getFrom())) {
                        chatHolder.getUserImage().setImageUrl(currentUser.getPhotoUrl().toString(), DataHolder.getInstance().getImageLoader());
                    } else if (customer.getImageUrl() != null) {
                        chatHolder.getUserImage().setImageUrl(customer.getImageUrl(), DataHolder.getInstance().getImageLoader());
                    }

                    // Incoming message: the tick is hidden, because receipts are shown only on the
                    // user's own messages.
                    if (!chatMessage.getFrom().equals(currentUser.getUid())) {
                        chatHolder.getReadStatus().setVisibility(View.GONE);
                        // The first bind of an unread incoming message marks it read both in the
                        // database and in the local object, so later binds of the same message
                        // skip the write.
                        if (!chatMessage.getReadStatus()) {
                            // Each such bind starts a new thread for the write and the local flag
                            // change.
                            new Thread(() -> {
                                chatReference.child(chatType.toString()).child(chatMessage.getId())
                                        .child("readStatus").setValue(true);
                                chatMessage.setReadStatus(true);
                            }).start();
                        }
                    } else {
                        // An own message already known to be read shows the tick at once, with no
                        // listener.
                        if (chatMessage.getReadStatus()) {
                            chatHolder.getReadStatus().setVisibility(View.VISIBLE);
                        } else {
                            chatHolder.getReadStatus().setVisibility(View.GONE);
                            // An own unread message starts with the tick hidden and listens for
                            // its readStatus node to become true.
                            ValueEventListener readStatusListener = chatReference.child(chatType.toString()).child(chatMessage.getId())
                                    .child("readStatus").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // A missing node (null) or false keeps the tick hidden; the
                                    // listener stays attached until true arrives.
                                    if (dataSnapshot.getValue() != null && (Boolean) dataSnapshot.getValue()) {
                                        chatHolder.getReadStatus().setVisibility(View.VISIBLE);
                                        chatMessage.setReadStatus(true);
                                        // Once the message is read, the listener removes itself
                                        // and sets the local flag, so a later bind takes the
                                        // already-read branch without listening.
                                        chatReference.child(chatType.toString()).child(chatMessage.getId())
                                                .child("readStatus").removeEventListener(this);
                                    } else {
                                        chatHolder.getReadStatus().setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                            // The lambda captures this message's id, so the next bind of this
                            // holder detaches the right listener even after the row shows another
                            // message.
                            readStatusRemovals.put(holder, () -> chatReference.child(chatType.toString()).child(chatMessage.getId())
                                    .child("readStatus").removeEventListener(readStatusListener));
                        }
                    }
                }
                break;
            }
            case TYPE_BID:{
                if(holder instanceof ChatBidViewHolder){
                    ChatMessage chatMessage = chatMessages.get(position);
                    final ChatBidViewHolder bidHolder = (ChatBidViewHolder)holder;
                    // Bid messages keep a ChatType name in mediaSource. valueOf throws
                    // IllegalArgumentException for any other string, and ChatType values not
                    // listed here leave the text and icon as they were.
                    switch (ChatType.valueOf(chatMessage.getMediaSource())){
                        case FARE_QUOTE:{
                            // For example, currency code USD and text "250" give "USD 250".
                            bidHolder.getBidText().setText(DataHolderCommon.currentCountry.getCurrencyCode()+" "+chatMessage.getText());
                            bidHolder.getBidIcon().setImageResource(ChatType.FARE_QUOTE.getIcon());
                            break;
                        }
                        case WAITING_CHARGE:{
                            // For example, "USD 5" followed by "/" and the min_text string.
                            bidHolder.getBidText().setText(DataHolderCommon.currentCountry.getCurrencyCode()+" "+chatMessage.getText()+"/"+context.getString(R.string.min_text));
                            bidHolder.getBidIcon().setImageResource(ChatType.WAITING_CHARGE.getIcon());
                            break;
                        }
                        case LOAD_UNLOAD_TIME:{
                            // A load or unload time has no currency, only the number and the
                            // min_text string.
                            bidHolder.getBidText().setText(chatMessage.getText()+" "+context.getString(R.string.min_text));
                            bidHolder.getBidIcon().setImageResource(ChatType.LOAD_UNLOAD_TIME.getIcon());
                            break;
                        }
                    }
                    // From here on, the avatar and receipt handling matches the text rows above,
                    // but acts on the bid holder's views.
                    bidHolder.getBidDate().setText(StringManipulation.getFormattedTime(chatMessage.getDate()));

                    if (currentUser.getPhotoUrl() != null && currentUser.getUid().equals(chatMessage.getFrom())) {
                        bidHolder.getUserImage().setImageUrl(currentUser.getPhotoUrl().toString(), DataHolder.getInstance().getImageLoader());
                    } else if (customer.getImageUrl() != null) {
                        bidHolder.getUserImage().setImageUrl(customer.getImageUrl(), DataHolder.getInstance().getImageLoader());
                    }

                    if (!chatMessage.getFrom().equals(currentUser.getUid())) {
                        bidHolder.getReadStatus().setVisibility(View.GONE);
                        if (!chatMessage.getReadStatus()) {
                            new Thread(() -> {
                                chatReference.child(chatType.toString()).child(chatMessage.getId())
                                        .child("readStatus").setValue(true);
                                chatMessage.setReadStatus(true);
                            }).start();
                        }
                    } else {
                        if (chatMessage.getReadStatus()) {
                            bidHolder.getReadStatus().setVisibility(View.VISIBLE);
                        } else {
                            bidHolder.getReadStatus().setVisibility(View.GONE);
                            ValueEventListener readStatusListener = chatReference.child(chatType.toString()).child(chatMessage.getId())
                                    .child("readStatus").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null && (Boolean) dataSnapshot.getValue()) {
                                        bidHolder.getReadStatus().setVisibility(View.VISIBLE);
                                        chatMessage.setReadStatus(true);
                                        chatReference.child(chatType.toString()).child(chatMessage.getId())
                                                .child("readStatus").removeEventListener(this);
                                    } else {
                                        bidHolder.getReadStatus().setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                            readStatusRemovals.put(holder, () -> chatReference.child(chatType.toString()).child(chatMessage.getId())
                                    .child("readStatus").removeEventListener(readStatusListener));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The sender decides between the ME and OTHER types for text and photo; BID maps to the
        // same type for both.
        if(chatMessages.get(position).getFrom().equals(currentUser.getUid())){
            switch (chatMessages.get(position).getMediaType()){
                case BID:{
                    return TYPE_BID;
                }
                case TEXT:{
                    return TYPE_ME_TEXT;
                }
                case PHOTO:{
                    return TYPE_ME_IMAGE;
                }
            }
        } else {
            switch (chatMessages.get(position).getMediaType()){
                case BID:{
                    return TYPE_BID;
                }
                case TEXT:{
                    return TYPE_OTHER_TEXT;
                }
                case PHOTO:{
                    return TYPE_OTHER_IMAGE;
                }
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so messages the caller adds are counted once it
        // notifies the adapter.
        return this.chatMessages.size();
    }
}
