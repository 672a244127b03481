/*
 * Defines, creates and checks the SQLite schema behind UnitDatabase. The schema has four tables of
 * length, weight and general units plus payload types, and a shared data access object reads them.
 * createOpenHelper builds a RoomOpenHelper delegate whose callbacks create, drop and validate
 * those tables, then builds the platform open helper from the given configuration.
 * createInvalidationTracker watches the same tables for change notifications, and clearAllTables
 * empties them in one transaction. The four table names are repeated in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding or
 * renaming a table means changing all five together.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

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

@SuppressWarnings("unchecked")
public final class UnitDatabase_Impl extends UnitDatabase {
  /**
   * Stays null until the first unitDaoAccess call; volatile lets the unlocked read there see a
   * fully built instance made by another thread.
   */
  private volatile UnitDaoAccess _unitDaoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version RoomOpenHelper compares with the stored one to
    // decide on migration; the first hash string passed after the delegate is the same one written
    // into room_master_table below, and a stored hash that differs on open signals a schema
    // mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table keys on one INTEGER id and leaves every other column nullable, which is
        // exactly what onValidateSchema expects, so adding NOT NULL here without matching it there
        // makes validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Length` (`lengthId` INTEGER NOT NULL, `length_isMetric` INTEGER, `lengthMultiple` REAL, `length_shortName` TEXT, `length_fullName` TEXT, PRIMARY KEY(`lengthId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Weight` (`weightId` INTEGER NOT NULL, `weight_isMetric` INTEGER, `weightMultiple` REAL, `weight_shortName` TEXT, `weight_fullName` TEXT, PRIMARY KEY(`weightId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UOM` (`uomId` INTEGER NOT NULL, `UOMName` TEXT, `shortName` TEXT, `description` TEXT, `factor` REAL, PRIMARY KEY(`uomId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PayloadType` (`typeId` INTEGER NOT NULL, `typeParentId` INTEGER, `name` TEXT, `image` TEXT, PRIMARY KEY(`typeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 plus INSERT OR REPLACE keeps a single identity row, overwriting any
        // earlier hash instead of adding a second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '33834f3f903d17169281d1d40332ac59')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Length`");
        _db.execSQL("DROP TABLE IF EXISTS `Weight`");
        _db.execSQL("DROP TABLE IF EXISTS `UOM`");
        _db.execSQL("DROP TABLE IF EXISTS `PayloadType`");
        // After the drops, every registered callback hears of the destructive migration;
        // mCallbacks is null when none were registered.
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
        // Stores the connection and starts change tracking on it before user callbacks run, so
        // those callbacks see a database that is already set up.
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
        // Removes any full-text-search sync triggers before migrations change tables;
        // onPostMigrate adds nothing back afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked by building its expected TableInfo and comparing it with what
        // TableInfo.read finds; the first mismatch returns a failure holding both descriptions,
        // and later tables go unchecked. Column arguments are name, type, not-null flag and
        // primary key position (1 for the id, 0 for the rest), with no default value.
        final HashMap<String, TableInfo.Column> _columnsLength = new HashMap<String, TableInfo.Column>(5);
        _columnsLength.put("lengthId", new TableInfo.Column("lengthId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLength.put("length_isMetric", new TableInfo.Column("length_isMetric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLength.put("lengthMultiple", new TableInfo.Column("lengthMultiple", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLength.put("length_shortName", new TableInfo.Column("length_shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLength.put("length_fullName", new TableInfo.Column("length_fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an index created on this table some other
        // way also makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLength = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLength = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLength = new TableInfo("Length", _columnsLength, _foreignKeysLength, _indicesLength);
        final TableInfo _existingLength = TableInfo.read(_db, "Length");
        if (! _infoLength.equals(_existingLength)) {
          return new RoomOpenHelper.ValidationResult(false, "Length(com.zennenex.prologixappcommon.vehicle.unit.Length).\n"
                  + " Expected:\n" + _infoLength + "\n"
                  + " Found:\n" + _existingLength);
        }
        // Weight repeats the Length check column for column under its own prefix.
        final HashMap<String, TableInfo.Column> _columnsWeight = new HashMap<String, TableInfo.Column>(5);
        _columnsWeight.put("weightId", new TableInfo.Column("weightId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("weight_isMetric", new TableInfo.Column("weight_isMetric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("weightMultiple", new TableInfo.Column("weightMultiple", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("weight_shortName", new TableInfo.Column("weight_shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("weight_fullName", new TableInfo.Column("weight_fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeight = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeight = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeight = new TableInfo("Weight", _columnsWeight, _foreignKeysWeight, _indicesWeight);
        final TableInfo _existingWeight = TableInfo.read(_db, "Weight");
        if (! _infoWeight.equals(_existingWeight)) {
          return new RoomOpenHelper.ValidationResult(false, "Weight(com.zennenex.prologixappcommon.vehicle.unit.Weight).\n"
                  + " Expected:\n" + _infoWeight + "\n"
                  + " Found:\n" + _existingWeight);
        }
        // UOM uses unprefixed column names, so its shortName column differs from the length_ and
        // weight_ variants.
        final HashMap<String, TableInfo.Column> _columnsUOM = new HashMap<String, TableInfo.Column>(5);
        _columnsUOM.put("uomId", new TableInfo.Column("uomId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUOM.put("UOMName", new TableInfo.Column("UOMName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUOM.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUOM.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUOM.put("factor", new TableInfo.Column("factor", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUOM = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUOM = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUOM = new TableInfo("UOM", _columnsUOM, _foreignKeysUOM, _indicesUOM);
        final TableInfo _existingUOM = TableInfo.read(_db, "UOM");
        if (! _infoUOM.equals(_existingUOM)) {
          return new RoomOpenHelper.ValidationResult(false, "UOM(com.zennenex.prologixappcommon.vehicle.unit.UOM).\n"
                  + " Expected:\n" + _infoUOM + "\n"
                  + " Found:\n" + _existingUOM);
        }
        // PayloadType has four columns, so its map is sized 4, and typeParentId is a plain
        // nullable INTEGER with no foreign key.
        final HashMap<String, TableInfo.Column> _columnsPayloadType = new HashMap<String, TableInfo.Column>(4);
        _columnsPayloadType.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayloadType.put("typeParentId", new TableInfo.Column("typeParentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayloadType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayloadType.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayloadType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayloadType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayloadType = new TableInfo("PayloadType", _columnsPayloadType, _foreignKeysPayloadType, _indicesPayloadType);
        final TableInfo _existingPayloadType = TableInfo.read(_db, "PayloadType");
        if (! _infoPayloadType.equals(_existingPayloadType)) {
          return new RoomOpenHelper.ValidationResult(false, "PayloadType(com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType).\n"
                  + " Expected:\n" + _infoPayloadType + "\n"
                  + " Found:\n" + _existingPayloadType);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "33834f3f903d17169281d1d40332ac59", "abfa7964d3834d18e5e3d3eee374159b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory decides which SupportSQLiteOpenHelper is built; the callback
    // ties its create and upgrade events to the delegate above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty and only the four listed
    // tables produce change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Length","Weight","UOM","PayloadType");
  }

  @Override
  public void clearAllTables() {
    // The method deletes rows and may vacuum, both blocking work, so it refuses to run on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together; an exception before setTransactionSuccessful leaves
      // every table unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Length`");
      _db.execSQL("DELETE FROM `Weight`");
      _db.execSQL("DELETE FROM `UOM`");
      _db.execSQL("DELETE FROM `PayloadType`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, then forces a full write-ahead-log
      // checkpoint; the cursor is closed at once because only the checkpoint's side effect
      // matters.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open after this one ends.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UnitDaoAccess unitDaoAccess() {
    // Fast path without locking once the instance exists.
    if (_unitDaoAccess != null) {
      return _unitDaoAccess;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two threads racing past the first check still create only
        // one UnitDaoAccess_Impl.
        if(_unitDaoAccess == null) {
          _unitDaoAccess = new UnitDaoAccess_Impl(this);
        }
        return _unitDaoAccess;
      }
    }
  }
}
