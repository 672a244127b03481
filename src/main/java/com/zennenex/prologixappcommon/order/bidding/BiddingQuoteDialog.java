/*
 * Presents a numeric keypad dialog for entering one bid value and sends that value as a chat
 * message. The ChatType chooses whether the value is a fare quote, a waiting charge or a
 * load/unload time. newInstance loads the current value from the VehicleBiddingPack into a text
 * buffer and keeps a snapshot of it for cancel. Every key press edits the buffer, and showValue
 * then redraws the label and writes the parsed value straight back into the bidding pack, so the
 * pack changes as the user types. Confirming pushes a BID message under the chat reference, saves
 * the shared current query to the jobVehicle node and dismisses once that write completes.
 */
package com.zennenex.prologixappcommon.order.bidding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.chat.ChatMessage;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.chat.MediaType;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;

public class BiddingQuoteDialog extends DialogFragment implements View.OnClickListener {

    private DatabaseReference chatReference;
    private FirebaseUser user;
    private String quoteValue;
    /**
     * Value at the moment the dialog opened, restored by the cancel button so the pack ends as it
     * began.
     */
    private String oldQuoteValue;
    private VehicleBiddingPack biddingPack;
    private Long jobId;
    private ChatType chatType;
    private String recipientId;
    private TextView quoteText;

    /**
     * chatType and biddingPack are assigned before setValue runs, because setValue reads both of
     * them to fill the buffer.
     */
    public static BiddingQuoteDialog newInstance(VehicleBiddingPack biddingPack, ChatType chatType,
                                                 String recipientId, FirebaseUser user, DatabaseReference chatReference, Long jobId) {
        BiddingQuoteDialog quoteDialog = new BiddingQuoteDialog();
        quoteDialog.user = user;
        quoteDialog.chatReference = chatReference;
        quoteDialog.biddingPack = biddingPack;
        quoteDialog.jobId = jobId;
        quoteDialog.recipientId = recipientId;
        quoteDialog.chatType = chatType;
        quoteDialog.setValue();
        quoteDialog.oldQuoteValue = quoteDialog.quoteValue;
        return quoteDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View quoteView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_bidding_quote, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout typeLayout = quoteView.findViewById(R.id.bidding_type_layout);
        typeLayout.setBackgroundColor(getResources().getColor(chatType.getColor()));
        ImageView typeIcon = quoteView.findViewById(R.id.bidding_type_icon);
        typeIcon.setImageResource(chatType.getIcon());
        TextView typeText = quoteView.findViewById(R.id.bidding_type_text);
        typeText.setText(chatType.getName());
        quoteText = quoteView.findViewById(R.id.bidding_type_value);
        // A missing value becomes an empty buffer, so the keypad's += appends start from nothing
        // instead of producing text that begins with null.
        if (quoteValue == null) {
            quoteValue = "";
        }
        showValue();

        quoteView.findViewById(R.id.bidding_quote_okay_button).setOnClickListener(this);
        quoteView.findViewById(R.id.bidding_quote_cancel_button).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_0).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_1).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_2).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_3).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_4).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_5).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_6).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_7).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_8).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_9).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_dot).setOnClickListener(this);
        quoteView.findViewById(R.id.number_pad_back).setOnClickListener(this);
        // Any way of closing the dialog other than the two buttons skips onClick, so the pack
        // keeps the last typed value.
        builder.setCancelable(true).setView(quoteView);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bidding_quote_okay_button) {
            // An empty buffer is ignored, so no blank bid is sent and the dialog stays open.
            if (quoteValue != null && quoteValue.isEmpty()) {
                return;
            }
            if (quoteValue != null) {
                ChatMessage message = new ChatMessage();
                message.setFrom(user.getUid());
                message.setTo(recipientId);
                message.setText(quoteValue);
                message.setDate(Calendar.getInstance().getTimeInMillis());
                message.setReadStatus(false);
                message.setChatType(chatType);
                message.setMediaType(MediaType.BID);
                message.setMediaSource(chatType.toString());
                // Each bid is appended under a new push key in the child named after the chat
                // type, so earlier bids of that type remain.
                chatReference.child(chatType.toString()).push().setValue(message);
                // Writes the whole shared current query to jobVehicle/<jobId>. Dismissal waits for
                // this write, not for the chat push above.
                FirebaseDatabase.getInstance().getReference("jobVehicle").child(String.valueOf(jobId))
                        .setValue(DataHolderCommon.currentQuery).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        dismiss();
                    }
                });
            }
        } else if (viewId == R.id.bidding_quote_cancel_button) {
            // Restores the opening value. An empty snapshot becomes null, which showValue treats
            // like empty for the pack, setting the field to null, but it then leaves the label
            // text untouched.
            quoteValue = oldQuoteValue;
            if (quoteValue != null && quoteValue.isEmpty()) {
                quoteValue = null;
            }
            showValue();
            dismiss();
        } else if (viewId == R.id.number_pad_0) {
            quoteValue += "0";
        } else if (viewId == R.id.number_pad_1) {
            quoteValue += "1";
        } else if (viewId == R.id.number_pad_2) {
            quoteValue += "2";
        } else if (viewId == R.id.number_pad_3) {
            quoteValue += "3";
        } else if (viewId == R.id.number_pad_4) {
            quoteValue += "4";
        } else if (viewId == R.id.number_pad_5) {
            quoteValue += "5";
        } else if (viewId == R.id.number_pad_6) {
            quoteValue += "6";
        } else if (viewId == R.id.number_pad_7) {
            quoteValue += "7";
        } else if (viewId == R.id.number_pad_8) {
            quoteValue += "8";
        } else if (viewId == R.id.number_pad_9) {
            quoteValue += "9";
        } else if (viewId == R.id.number_pad_dot) {
            // A second point is refused. Load/unload time accepts no point at all, because
            // showValue parses it with Long.valueOf. A point on an empty buffer becomes 0., so
            // pressing point and then 5 gives 0.5.
            if (quoteValue.contains(".") || chatType.equals(ChatType.LOAD_UNLOAD_TIME))
                Toast.makeText(getContext(), getString(R.string.decimal_point_error), Toast.LENGTH_SHORT).show();
            else
                quoteValue += quoteValue.isEmpty() ? "0." : ".";
        } else if (viewId == R.id.number_pad_back) {
            // Removes the last character, so 12.5 becomes 12. On an empty buffer only a toast is
            // shown.
            if (!quoteValue.isEmpty())
                quoteValue = quoteValue.substring(0, quoteValue.length() - 1);
            else
                Toast.makeText(getContext(), getString(R.string.quote_value_empty), Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so each edit shows up in the label and in the bidding pack at
        // once.
        showValue();
    }

    private void showValue() {
        // ChatType values other than these three match no case, so neither the label nor the pack
        // changes.
        switch (chatType) {
            case FARE_QUOTE:
                if (quoteValue != null)
                    quoteText.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + quoteValue);
                if (quoteValue != null && !quoteValue.isEmpty()) {
                    // Float.valueOf accepts a trailing point, so 12. stores 12.0, and setValue
                    // later shows it as 12.0.
                    biddingPack.setFareQuote(Float.valueOf(quoteValue));
                } else {
                    biddingPack.setFareQuote(null);
                }
                break;
            case WAITING_CHARGE:
                if (quoteValue != null)
                    quoteText.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + quoteValue + "/" + getString(R.string.min_text));
                if (quoteValue != null && !quoteValue.isEmpty()) {
                    biddingPack.setWaitingCharge(Float.valueOf(quoteValue));
                } else {
                    biddingPack.setWaitingCharge(null);
                }
                break;
            case LOAD_UNLOAD_TIME:
                if (quoteValue != null)
                    quoteText.setText(quoteValue + " " + getString(R.string.min_text));
                if (quoteValue != null && !quoteValue.isEmpty()) {
                    // Only digits reach the buffer for this type, since the point key is blocked,
                    // so Long.valueOf always receives an integer string.
                    biddingPack.setLoadUnloadTime(Long.valueOf(quoteValue));
                } else {
                    biddingPack.setLoadUnloadTime(null);
                }
                break;
        }
    }

    /**
     * Turns the pack's current value for the active type into its toString form, or null when the
     * pack has no value for it.
     */
    private void setValue() {
        switch (chatType) {
            case FARE_QUOTE:
                quoteValue = biddingPack.getFareQuote() != null ? biddingPack.getFareQuote().toString() : null;
                break;
            case WAITING_CHARGE:
                quoteValue = biddingPack.getWaitingCharge() != null ? biddingPack.getWaitingCharge().toString() : null;
                break;
            case LOAD_UNLOAD_TIME:
                quoteValue = biddingPack.getLoadUnloadTime() != null ? biddingPack.getLoadUnloadTime().toString() : null;
                break;
        }
    }
}
