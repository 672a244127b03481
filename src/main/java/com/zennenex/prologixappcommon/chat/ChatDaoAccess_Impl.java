/*
 * Stores chat messages in the CHAT_MESSAGE table through Room. Each write runs a statement
 * prepared once per DAO inside its own transaction; each read binds its parameters to a pooled
 * query, maps rows back to ChatMessage and releases cursor and statement in finally.
 * __bindChatMessage and __entityCursorConverter_ChatMessage are the two halves of one mapping, by
 * column position for writes and by column name for reads, so a field added to one needs the
 * other. Lookups go by message id or by the job, chat partner and chat type triple.
 */
package com.zennenex.prologixappcommon.chat;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDaoAccess_Impl implements ChatDaoAccess {
  private final RoomDatabase __db;

  // Insert, delete and update statements are compiled once per DAO instance and reused by each
  // call.
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  private final EntityDeletionOrUpdateAdapter<ChatMessage> __deletionAdapterOfChatMessage;

  private final EntityDeletionOrUpdateAdapter<ChatMessage> __updateAdapterOfChatMessage;

  public ChatDaoAccess_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 follow this column order, which __bindChatMessage fills; OR ABORT
        // makes a constraint violation, such as a duplicate key, throw and undo the statement.
        return "INSERT OR ABORT INTO `CHAT_MESSAGE` (`id`,`jobId`,`chatBetweenId`,`from`,`to`,`text`,`timestamp`,`readStatus`,`chatType`,`mediaType`,`mediaSource`,`userRole`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        __bindChatMessage(stmt, value);
      }
    };
    this.__deletionAdapterOfChatMessage = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a message whose id matches no row deletes nothing.
        return "DELETE FROM `CHAT_MESSAGE` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        __bindString(stmt, 1, value.getId());
      }
    };
    this.__updateAdapterOfChatMessage = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        // Twelve SET placeholders plus the WHERE id as placeholder 13; both ids come from the same
        // getId(), so an update cannot change a row's id.
        return "UPDATE OR ABORT `CHAT_MESSAGE` SET `id` = ?,`jobId` = ?,`chatBetweenId` = ?,`from` = ?,`to` = ?,`text` = ?,`timestamp` = ?,`readStatus` = ?,`chatType` = ?,`mediaType` = ?,`mediaSource` = ?,`userRole` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        __bindChatMessage(stmt, value);
        __bindString(stmt, 13, value.getId());
      }
    };
  }

  // Null values are bound as SQL NULL explicitly instead of being passed to bindString or
  // bindLong.
  private static void __bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void __bindLong(SupportSQLiteProgram stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  // Fills placeholders 1 to 12 in the insert's column order; column 3, chatBetweenId, is taken
  // from the driverId property.
  private static void __bindChatMessage(SupportSQLiteStatement stmt, ChatMessage value) {
    __bindString(stmt, 1, value.getId());
    __bindLong(stmt, 2, value.getJobId());
    __bindString(stmt, 3, value.getDriverId());
    __bindString(stmt, 4, value.getFrom());
    __bindString(stmt, 5, value.getTo());
    __bindString(stmt, 6, value.getText());
    __bindLong(stmt, 7, value.getDate());
    // Nullable Boolean stored as an integer: true → 1, false → 0, null → NULL.
    __bindLong(stmt, 8, value.getReadStatus() == null ? null : value.getReadStatus() ? 1L : 0L);
    // Enums are stored as the strings their converters produce.
    __bindString(stmt, 9, ChatTypeConverter.toString(value.getChatType()));
    __bindString(stmt, 10, MediaTypeConverter.toString(value.getMediaType()));
    __bindString(stmt, 11, value.getMediaSource());
    __bindString(stmt, 12, UserRoleConverter.toString(value.getUserRole()));
  }

  private static ChatMessage __entityCursorConverter_ChatMessage(Cursor _cursor) {
    final ChatMessage _entity = new ChatMessage();
    // Columns are found by name, so SELECT * rows map whatever the table's column order; a missing
    // column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
    final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatBetweenId");
    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
    final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
    final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "readStatus");
    final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
    final int _cursorIndexOfMediaSource = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSource");
    final int _cursorIndexOfUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "userRole");
    _entity.setId(_cursor.getString(_cursorIndexOfId));
    _entity.setJobId(_cursor.isNull(_cursorIndexOfJobId) ? null : _cursor.getLong(_cursorIndexOfJobId));
    _entity.setDriverId(_cursor.getString(_cursorIndexOfDriverId));
    _entity.setFrom(_cursor.getString(_cursorIndexOfFrom));
    _entity.setTo(_cursor.getString(_cursorIndexOfTo));
    _entity.setText(_cursor.getString(_cursorIndexOfText));
    _entity.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
    // Any non-zero integer reads back as true, NULL as null.
    _entity.setReadStatus(_cursor.isNull(_cursorIndexOfReadStatus) ? null : _cursor.getInt(_cursorIndexOfReadStatus) != 0);
    _entity.setChatType(ChatTypeConverter.toChatType(_cursor.getString(_cursorIndexOfChatType)));
    _entity.setMediaType(MediaTypeConverter.toMediaType(_cursor.getString(_cursorIndexOfMediaType)));
    _entity.setMediaSource(_cursor.getString(_cursorIndexOfMediaSource));
    _entity.setUserRole(UserRoleConverter.toUserRole(_cursor.getString(_cursorIndexOfUserRole)));
    return _entity;
  }

  // Binds the WHERE shared by the two per-chat queries in the order jobId, chatBetweenId,
  // chatType. A null jobId binds NULL, and since jobId = NULL never matches in SQL, such a query
  // finds no rows.
  private static RoomSQLiteQuery __acquireByChat(String _sql, Long jobId, String chatBetweenId, ChatType chatType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    __bindLong(_statement, 1, jobId);
    __bindString(_statement, 2, chatBetweenId);
    __bindString(_statement, 3, ChatTypeConverter.toString(chatType));
    return _statement;
  }

  @Override
  public void addChatMessage(final ChatMessage chatMessage) {
    // Room rejects a blocking call inside a suspending transaction; if the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessage.insert(chatMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatMessage(final ChatMessage chatMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the message's id and deletes the matching row.
      __deletionAdapterOfChatMessage.handle(chatMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChatMessage(final List<ChatMessage> chatMessageList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every message in the list is updated by id inside one transaction, so a failure partway
      // leaves none of them applied.
      __updateAdapterOfChatMessage.handleMultiple(chatMessageList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatMessage> getAllChatMessages(final Long jobId, final String chatBetweenId, final ChatType chatType) {
    // Newest first, by timestamp descending.
    final RoomSQLiteQuery _statement = __acquireByChat("SELECT * FROM CHAT_MESSAGE WHERE jobId = ? AND chatBetweenId = ? AND chatType = ? ORDER BY timestamp DESC", jobId, chatBetweenId, chatType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No match gives an empty list, not null.
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ChatMessage(_cursor));
      }
      return _result;
    } finally {
      // Closing the cursor and returning the statement to Room's pool run even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getChatMessagesCount(final Long jobId, final String chatBetweenId, final ChatType chatType) {
    final RoomSQLiteQuery _statement = __acquireByChat("SELECT count(id) FROM CHAT_MESSAGE WHERE jobId = ? AND chatBetweenId = ? AND chatType = ?", jobId, chatBetweenId, chatType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        // count() gives one row, holding 0 when nothing matches.
        _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMessage getChatMessage(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CHAT_MESSAGE WHERE id = ?", 1);
    __bindString(_statement, 1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ChatMessage _result;
      // Only the first row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ChatMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Boolean isExistChatMessage(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT id FROM CHAT_MESSAGE WHERE id = ?)", 1);
    __bindString(_statement, 1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Boolean _result;
      if(_cursor.moveToFirst()) {
        // EXISTS yields 0 or 1, read as false or true.
        _result = _cursor.isNull(0) ? null : _cursor.getInt(0) != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
