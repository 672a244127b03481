/*
 * Holds the four child views of a text or image chat row: message text, time, round avatar and
 * read tick. They are looked up once by id, so ChatRecyclerAdapter can fill them on every bind
 * without searching again. Both the chat_me_layout and chat_other_layout rows use it, so each
 * layout needs these ids; findViewById leaves a field null if its id is missing.
 */
package com.zennenex.prodriver.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.CircularNetworkImageView;

public class ChatRecyclerViewHolder extends RecyclerView.ViewHolder {
    private TextView chatText;
    private TextView chatDate;
    private CircularNetworkImageView userImage;
    private ImageView readStatus;

    public ChatRecyclerViewHolder(View view){
        super(view);
        chatText = view.findViewById(R.id.chat_text);
        chatDate = view.findViewById(R.id.chat_date);
        userImage = view.findViewById(R.id.user_image);
        readStatus = view.findViewById(R.id.chat_read_status);
    }

    public TextView getChatText() {
        return chatText;
    }

    public TextView getChatDate() {
        return chatDate;
    }

    public CircularNetworkImageView getUserImage(){
        return userImage;
    }

    public ImageView getReadStatus() {
        return readStatus;
    }
}
