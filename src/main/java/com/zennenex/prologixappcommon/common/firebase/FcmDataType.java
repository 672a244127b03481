/*
 * Enumerates three data kinds: queries, nominees and chat messages.
 */
package com.zennenex.prologixappcommon.common.firebase;

public enum FcmDataType {
    QUERY, NOMINEE, CHAT
}
