/*
 * A plain bean mapped two ways: Room stores it as a row, turning the three enum types into text
 * through the listed converters, and Firebase reads and writes it through its public getters and
 * setters. Field and column names differ for two fields, so SQL must use chatBetweenId for
 * driverId and timestamp for date.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.firebase.database.Exclude;

// A chat message as kept in Firebase and cached in the CHAT_MESSAGE table.
// id, driverId and jobId come from where the message sits in Firebase, so they are not written to it.
@Entity(tableName = "CHAT_MESSAGE")
@TypeConverters({ChatTypeConverter.class, MediaTypeConverter.class, UserRoleConverter.class})
public class ChatMessage {
    // The NOT NULL primary key means each message needs an id before it is stored, and two
    // messages with the same id target the same row.
    @PrimaryKey
    @NonNull
    private String id;
    private Long jobId;
    // SQL sees this field as chatBetweenId.
    @ColumnInfo(name = "chatBetweenId")
    private String driverId;
    private String from;
    private String to;
    private String text;
    // SQL sees this field as timestamp, while Firebase maps it as date through getDate.
    @ColumnInfo(name = "timestamp")
    private Long date;
    // Stored as INTEGER and null when unset.
    private Boolean readStatus;
    private ChatType chatType;
    private MediaType mediaType;
    private String mediaSource;
    private UserRole userRole;

    // The no-argument constructor lets Room and Firebase build an instance and then fill it
    // through the setters.
    public ChatMessage() {
    }

    // The @Exclude sits on the getter only; the setter stays public, so code can fill the id in
    // after reading.
    @Exclude
    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    @Exclude
    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    @Exclude
    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Boolean readStatus) {
        this.readStatus = readStatus;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    public void setUserRole(UserRole userRole) {
        this.userRole = userRole;
    }
}
