/*
 * Room database with the single CHAT_MESSAGE table, reached through chatDaoAccess.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {ChatMessage.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {
    public abstract ChatDaoAccess chatDaoAccess();
}
