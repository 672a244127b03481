/*
 * Room's implementation of ChatDatabase: it creates, checks and opens the CHAT_MESSAGE table, sets
 * up table-change tracking and hands out one lazily built DAO. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates the schema on first open and drops it on destructive
 * migration. On each open the delegate compares the live table with the expected columns, and a
 * mismatch makes opening fail with both descriptions. The identity hash stored in
 * room_master_table is checked against the one passed to RoomOpenHelper, so a schema change made
 * without a version change is caught.
 */
package com.zennenex.prologixappcommon.chat;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDatabase_Impl extends ChatDatabase {
  // volatile so the double-checked locking in chatDaoAccess publishes a fully built DAO to other
  // threads.
  private volatile ChatDaoAccess _chatDaoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching version = 1 on @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types follow the entity fields: Long and Boolean become INTEGER, Strings and the
        // converted enums TEXT; only the primary key id is NOT NULL, and chatBetweenId and
        // timestamp come from @ColumnInfo on driverId and date.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT_MESSAGE` (`id` TEXT NOT NULL, `jobId` INTEGER, `chatBetweenId` TEXT, `from` TEXT, `to` TEXT, `text` TEXT, `timestamp` INTEGER, `readStatus` INTEGER, `chatType` TEXT, `mediaType` TEXT, `mediaSource` TEXT, `userRole` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row stores the identity hash that Room compares on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b00ca8c29b1dfb7a82c5ceaa03836e6c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped and registered callbacks are told
        // before it is created again.
        _db.execSQL("DROP TABLE IF EXISTS `CHAT_MESSAGE`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and change tracking started before the user onOpen callbacks
        // run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // The schema has no FTS tables, so this step of Room's migration sequence finds nothing to
        // drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: 12 columns, none with a default, only id non-null and at primary-key
        // position 1; it is compared with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsCHATMESSAGE = new HashMap<String, TableInfo.Column>(12);
        _columnsCHATMESSAGE.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("jobId", new TableInfo.Column("jobId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("chatBetweenId", new TableInfo.Column("chatBetweenId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("readStatus", new TableInfo.Column("readStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("chatType", new TableInfo.Column("chatType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("mediaSource", new TableInfo.Column("mediaSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATMESSAGE.put("userRole", new TableInfo.Column("userRole", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCHATMESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCHATMESSAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCHATMESSAGE = new TableInfo("CHAT_MESSAGE", _columnsCHATMESSAGE, _foreignKeysCHATMESSAGE, _indicesCHATMESSAGE);
        final TableInfo _existingCHATMESSAGE = TableInfo.read(_db, "CHAT_MESSAGE");
        // Any difference, such as a missing column or a changed type, fails validation with the
        // expected and the found text.
        if (! _infoCHATMESSAGE.equals(_existingCHATMESSAGE)) {
          return new RoomOpenHelper.ValidationResult(false, "CHAT_MESSAGE(com.zennenex.prologixappcommon.chat.ChatMessage).\n"
                  + " Expected:\n" + _infoCHATMESSAGE + "\n"
                  + " Found:\n" + _existingCHATMESSAGE);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b00ca8c29b1dfb7a82c5ceaa03836e6c", "000d828eadbbf02e2f5818606c099511");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration chooses the SQLite implementation; a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only CHAT_MESSAGE is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CHAT_MESSAGE");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and the VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CHAT_MESSAGE`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends because SQLite cannot VACUUM
      // inside a transaction; the inTransaction check skips it while a caller still holds an outer
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatDaoAccess chatDaoAccess() {
    // Fast path without locking once the DAO is built.
    if (_chatDaoAccess != null) {
      return _chatDaoAccess;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads cannot both build a DAO.
        if(_chatDaoAccess == null) {
          _chatDaoAccess = new ChatDaoAccess_Impl(this);
        }
        return _chatDaoAccess;
      }
    }
  }
}
