/*
 * Room data-access interface for the CHAT_MESSAGE table, in which the list and count queries
 * filter messages by job id, chatBetweenId and chat type, while single rows are fetched or checked
 * by their string id.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChatDaoAccess {

    /**
     * Newest messages come first because the rows are sorted by timestamp in descending order.
     */
    @Query("SELECT * FROM CHAT_MESSAGE WHERE jobId = :jobId AND chatBetweenId = :chatBetweenId AND chatType = :chatType ORDER BY timestamp DESC")
    List<ChatMessage> getAllChatMessages(Long jobId, String chatBetweenId, ChatType chatType);

    @Insert
    void addChatMessage(ChatMessage chatMessage);

    @Query("SELECT count(id) FROM CHAT_MESSAGE WHERE jobId = :jobId AND chatBetweenId = :chatBetweenId AND chatType = :chatType")
    Integer getChatMessagesCount(Long jobId, String chatBetweenId, ChatType chatType);

    @Query("SELECT * FROM CHAT_MESSAGE WHERE id = :id")
    ChatMessage getChatMessage(String id);

    @Update
    void updateChatMessage(List<ChatMessage> chatMessageList);

    /**
     * Gives true or false through SQL EXISTS, so no message row is loaded.
     */
    @Query ("SELECT EXISTS (SELECT id FROM CHAT_MESSAGE WHERE id = :id)")
    Boolean isExistChatMessage(String id);

    @Delete
    void deleteChatMessage(ChatMessage chatMessage);


}
