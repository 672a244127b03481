/*
 * Room type converters that store a ChatType as its constant name and read it back, keeping null
 * as null.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.TypeConverter;

public class ChatTypeConverter {

    @TypeConverter
    public static ChatType toChatType(String chatTypeAsString) {
        // A stored string matching no constant makes valueOf throw IllegalArgumentException.
        return chatTypeAsString == null ? null : ChatType.valueOf(chatTypeAsString);
    }

    @TypeConverter
    public static String toString(ChatType chatType) {
        return chatType == null ? null : String.valueOf(chatType);
    }
}
