/*
 * Kinds of chat message content, stored by constant name through MediaTypeConverter.
 */
package com.zennenex.prologixappcommon.chat;

public enum MediaType {
    BID,
    TEXT,
    PHOTO,
    VIDEO,
    AUDIO,
    CONTACT;
}
