/*
 * Builds and posts Android notifications for incoming chat messages of one job and one driver,
 * grouped per chat type. The constructor finds the job's customer and the driver with the given
 * id, prepares one shared builder with a reply action, and loads the current country if it is
 * unset. showNotification fills that builder for each message, counts messages and collects their
 * texts per chat type, and posts the result at once or after a background photo download. reset
 * clears the counts and texts so the next notification starts again from one.
 */
package com.zennenex.prologixappcommon.chat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChatNotification {

    /**
     * One builder is reused for every message, so a field set for one message stays on it until a
     * later call sets it again.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    private NotificationCompat.Action replyAction;
    private NotificationManagerCompat notificationManager;
    /**
     * Texts of the text messages received since the last reset, kept per chat type so the inbox
     * style can list all of them.
     */
    private Hashtable<ChatType, List<String>> chatMessageTexts;
    private Customer customer;
    private Driver driver;
    private Long jobId;
    private Boolean isDriver;
    private Boolean isBidding;
    private int notificationId;
    private Class chatClass;
    /**
     * Starts at -1 and is incremented once per bidding pack up to the match, so it ends as the
     * zero-based index of the matching pack, e.g. 2 when the third pack matches.
     */
    private int driverPosition = -1;
    /**
     * Messages counted per chat type since the last reset; both the number badge and the summary
     * text show this count.
     */
    private Map<ChatType,Integer> notificationCount;
    /**
     * Key under which the typed reply is stored; DirectReplyActivity reads the same literal.
     */
    private static final String KEY_TEXT_REPLY = "key_text_reply";

    public ChatNotification(Context context, Class chatClass, Boolean isDriver, VehicleQuery vehicleQuery, String driverId, Boolean isBidding){
        notificationCount = new HashMap<>();
        chatMessageTexts = new Hashtable<>();
        this.context = context;
        this.isDriver = isDriver;
        this.isBidding = isBidding;
        this.chatClass = chatClass;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        notificationCount.clear();

        notificationManager = NotificationManagerCompat.from(context);

        customer = vehicleQuery.getCustomer();

        // Stops at the first pack whose current driver has the given id; driver is set only when
        // such a pack is found.
        for(VehicleBiddingPack vehicleBiddingPack: vehicleQuery.getVehicleBiddingList()){
            driverPosition++;
            if(vehicleBiddingPack.getVehicle().getCurrentDriver().getDriverId().equals(driverId)){
                driver = vehicleBiddingPack.getVehicle().getCurrentDriver();
                break;
            }
        }

        jobId = vehicleQuery.getQueryId();

        String replyLabel = context.getString(R.string.enter_reply_text);

        //Initialise RemoteInput
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();


        // Built with no intent; showNotification assigns actionIntent for each message, so the
        // reply carries that message's extras.
        replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_edit_black_18dp,
                context.getString(R.string.reply_caps), null)
                .addRemoteInput(remoteInput)
                .build();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        notificationBuilder =
                new NotificationCompat.Builder(context);
        notificationBuilder.setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .addAction(replyAction)
                .setVibrate(new long[]{250, 250, 250, 250})
                .setSound(alarmSound)
                .setLights(Color.rgb(156, 39, 176),
                        2000, 500)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Parsed from the JSON saved under "currentCountry" in the default preferences, and only
        // while the shared field is unset; BID notifications read its currency code.
        if(DataHolderCommon.currentCountry == null)
            DataHolderCommon.currentCountry = new Gson().fromJson(sharedPref.getString("currentCountry", ""),
                    Country.class);
    }

    /**
     * Synchronized because it changes the shared builder, counts and text lists, and
     * FetchChatMessages calls it from background tasks.
     */
    public synchronized void showNotification(ChatMessage chatMessage){
        Intent resultIntent = new Intent(context, chatClass);
        resultIntent.putExtra("driverPosition", driverPosition);
        resultIntent.putExtra("queryId", jobId);
        // tabSelect tells the chat screen which tab to open: 0 for fare quote, 1 for waiting
        // charge, 2 for load/unload time; any other chat type adds no tab extra.
        switch (chatMessage.getChatType()){
            case FARE_QUOTE:
                resultIntent.putExtra("tabSelect", 0);
                break;
            case WAITING_CHARGE:
                resultIntent.putExtra("tabSelect", 1);
                break;
            case LOAD_UNLOAD_TIME:
                resultIntent.putExtra("tabSelect", 2);
                break;
        }

        // Summing the three hash codes gives messages with the same media type, chat type and
        // sender the same id, so each new one replaces the earlier notification instead of adding
        // another.
        notificationId = chatMessage.getMediaType().hashCode() + chatMessage.getChatType().hashCode() + chatMessage.getFrom().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);

        // The first message of a type starts the count at 0, so the increment below gives 1; the
        // fifth message of that type gives 5.
        if(!notificationCount.containsKey(chatMessage.getChatType()))
            notificationCount.put(chatMessage.getChatType(), 0);
        notificationCount.put(chatMessage.getChatType(), notificationCount.get(chatMessage.getChatType()) + 1);

        Intent replyIntent = new Intent(context, DirectReplyActivity.class);
        replyIntent.putExtra("NOTIFICATION_ID", notificationId);
        replyIntent.putExtra("chatMessage", new Gson().toJson(chatMessage));
        replyIntent.putExtra("isBidding", isBidding);
        // Uses the same request code as the content intent but targets a different activity, so
        // the two pending intents stay separate.
        PendingIntent replyPendingIntent = PendingIntent.getActivity(context, notificationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        replyAction.actionIntent = replyPendingIntent;

        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();

        notificationBuilder.setNumber(notificationCount.get(chatMessage.getChatType()))
                .setGroup("CARGOMATE")
                .setGroupSummary(true);

        switch (chatMessage.getMediaType()) {
            case TEXT:
                notificationBuilder.setSmallIcon(R.drawable.speech_bubble)
                        .setContentTitle(context.getString(R.string.new_message_from) + " " + (isDriver? customer.getName():driver.getName()))
                        .setContentText(chatMessage.getText());
                inboxStyle.setBigContentTitle(context.getString(R.string.you_new_messages))
                        .setSummaryText(String.valueOf(notificationCount.get(chatMessage.getChatType())) + context.getString(R.string.space_new_messages) );

                if(!chatMessageTexts.containsKey(chatMessage.getChatType()))
                    chatMessageTexts.put(chatMessage.getChatType(), new ArrayList<String>());
                chatMessageTexts.get(chatMessage.getChatType()).add(chatMessage.getText());

                // A new InboxStyle is made for each message, so every stored text of this chat
                // type is added to it again on each call.
                for(String text: chatMessageTexts.get(chatMessage.getChatType())){
                    // Texts of up to 49 characters are shown whole; a text of 50 or more
                    // characters is cut to its first 50 plus "...", e.g. a 60-character text
                    // becomes 53 characters.
                    if(text.length() < 50)
                        inboxStyle.addLine(text);
                    else
                        inboxStyle.addLine(text.substring(0, 50) + "...");
                }

                notificationBuilder.setStyle(inboxStyle);
                break;
            case BID:
                notificationBuilder.setSmallIcon(R.drawable.link)
                        .setContentTitle(context.getString(R.string.new_bid) + ": " + chatMessage.getChatType().getName());
                // Without a loaded country a BID notification gets only its title, even for
                // load/unload time, which shows no currency.
                if(DataHolderCommon.currentCountry != null){
                    switch (chatMessage.getChatType()){
                        case FARE_QUOTE:
                            notificationBuilder.setContentText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + chatMessage.getText());
                            break;
                        case WAITING_CHARGE:
                            notificationBuilder.setContentText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + chatMessage.getText() + "/" +
                                    context.getString(R.string.min_text));
                            break;
                        case LOAD_UNLOAD_TIME:
                            notificationBuilder.setContentText(chatMessage.getText() + " " + context.getString(R.string.min_text));
                            break;
                    }
                }
                break;
        }

        String photoUrl = null;

        // Drivers see the customer's image and customers see the driver's photo, matching the name
        // chosen for text-message titles.
        if(isDriver){
            photoUrl =customer.getImageUrl();
        }else{
            photoUrl = driver.getPhotoURL();
        }

        // With a photo URL, the notification is posted only after the download ends; without one,
        // it is posted at once.
        if(photoUrl != null){
            fetchLargePhoto(photoUrl);
        }else{
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Called while the chat is visible, so later notifications count and list only messages that
     * arrive after this call.
     */
    public void reset(){
        notificationCount.clear();
        chatMessageTexts.clear();
    }

    /**
     * Downloads the image on AsyncTask's background thread and posts the notification from
     * onPostExecute on the main thread.
     */
    private void fetchLargePhoto(String photoUrl){
        AsyncTask<String, Void, Bitmap> loadImage = new AsyncTask<String, Void, Bitmap>(){

            @Override
            protected Bitmap doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    return BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // If the download failed, the bitmap is null and the notification is still posted,
                // just without a large icon.
                notificationBuilder.setLargeIcon(bitmap);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        };
        loadImage.execute(photoUrl);
    }
}
