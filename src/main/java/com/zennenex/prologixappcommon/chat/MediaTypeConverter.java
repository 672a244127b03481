/*
 * Room type converters that map a MediaType to its constant name and back, passing null through
 * unchanged.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.TypeConverter;

public class MediaTypeConverter {

    @TypeConverter
    public static MediaType toMediaType(String mediaTypeAsString) {
        // Renaming a constant makes previously stored values fail here with
        // IllegalArgumentException.
        return mediaTypeAsString == null ? null : MediaType.valueOf(mediaTypeAsString);
    }

    @TypeConverter
    public static String toString(MediaType mediaType) {
        return mediaType == null ? null : String.valueOf(mediaType);
    }
}
