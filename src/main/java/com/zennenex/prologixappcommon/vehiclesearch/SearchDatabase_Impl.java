/*
 * Concrete Room database for the vehicle search tables. It creates, drops and validates the three
 * tables when the database is opened. An invalidation tracker watches those tables so observable
 * queries refresh after writes. The class also offers a bulk clear and hands out one lazily built
 * DAO. Room's open helper calls the delegate's hooks in its own order, and each hook forwards to
 * any registered callbacks.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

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
public final class SearchDatabase_Impl extends SearchDatabase {
  // Volatile so a DAO published under the lock in searchDaoAccess is seen fully built by threads
  // reading it without the lock.
  private volatile SearchDaoAccess _searchDaoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries version 11, and the two hash strings passed below let the open helper
    // detect a schema that no longer matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only rowId is NOT NULL and auto-incremented; every other column accepts null, and the
        // validation below expects exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleKeyPack` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookingOption` TEXT, `vehicleId` INTEGER, `typeId` INTEGER, `configId` INTEGER, `capacityId` INTEGER, `isInsured` INTEGER, `fixedRate` INTEGER, `distance` REAL, `lastUpdated` INTEGER, `currentLocation` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleTripTypeKeyPack` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicleId` INTEGER, `tripTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehiclePayloadTypeKeyPack` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicleId` INTEGER, `payloadTypeId` INTEGER)");
        // room_master_table keeps one row at id 42 holding the identity hash; it is checked
        // against the first hash string on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da9c1e3273c329478511c6d76f5ca2ac')");
      }

      // Drops all three tables, then tells each registered callback that a destructive migration
      // happened so it can react to the data loss.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VehicleKeyPack`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleTripTypeKeyPack`");
        _db.execSQL("DROP TABLE IF EXISTS `VehiclePayloadTypeKeyPack`");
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
        // mDatabase is set before the invalidation tracker is initialised, so the tracker and the
        // open callbacks run against this handle.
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
        // Removes full-text-search sync triggers before migration steps run so they cannot
        // interfere with table changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds on
      // disk, in the order key packs, trip types, payload types. The first mismatch returns a
      // failure carrying both shapes; only when all three match is a success returned.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVehicleKeyPack = new HashMap<String, TableInfo.Column>(11);
        // notNull true with primary key position 1 marks rowId as the single-column key; the other
        // columns use 0, meaning not part of the key.
        _columnsVehicleKeyPack.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("bookingOption", new TableInfo.Column("bookingOption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("typeId", new TableInfo.Column("typeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("configId", new TableInfo.Column("configId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("capacityId", new TableInfo.Column("capacityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("isInsured", new TableInfo.Column("isInsured", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("fixedRate", new TableInfo.Column("fixedRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleKeyPack.put("currentLocation", new TableInfo.Column("currentLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleKeyPack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleKeyPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleKeyPack = new TableInfo("VehicleKeyPack", _columnsVehicleKeyPack, _foreignKeysVehicleKeyPack, _indicesVehicleKeyPack);
        final TableInfo _existingVehicleKeyPack = TableInfo.read(_db, "VehicleKeyPack");
        if (! _infoVehicleKeyPack.equals(_existingVehicleKeyPack)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleKeyPack(com.zennenex.prologixappcommon.vehicle.VehicleKeyPack).\n"
                  + " Expected:\n" + _infoVehicleKeyPack + "\n"
                  + " Found:\n" + _existingVehicleKeyPack);
        }
        final HashMap<String, TableInfo.Column> _columnsVehicleTripTypeKeyPack = new HashMap<String, TableInfo.Column>(3);
        _columnsVehicleTripTypeKeyPack.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleTripTypeKeyPack.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleTripTypeKeyPack.put("tripTypeId", new TableInfo.Column("tripTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleTripTypeKeyPack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleTripTypeKeyPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleTripTypeKeyPack = new TableInfo("VehicleTripTypeKeyPack", _columnsVehicleTripTypeKeyPack, _foreignKeysVehicleTripTypeKeyPack, _indicesVehicleTripTypeKeyPack);
        final TableInfo _existingVehicleTripTypeKeyPack = TableInfo.read(_db, "VehicleTripTypeKeyPack");
        if (! _infoVehicleTripTypeKeyPack.equals(_existingVehicleTripTypeKeyPack)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleTripTypeKeyPack(com.zennenex.prologixappcommon.vehicle.triptype.VehicleTripTypeKeyPack).\n"
                  + " Expected:\n" + _infoVehicleTripTypeKeyPack + "\n"
                  + " Found:\n" + _existingVehicleTripTypeKeyPack);
        }
        final HashMap<String, TableInfo.Column> _columnsVehiclePayloadTypeKeyPack = new HashMap<String, TableInfo.Column>(3);
        _columnsVehiclePayloadTypeKeyPack.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehiclePayloadTypeKeyPack.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehiclePayloadTypeKeyPack.put("payloadTypeId", new TableInfo.Column("payloadTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehiclePayloadTypeKeyPack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehiclePayloadTypeKeyPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehiclePayloadTypeKeyPack = new TableInfo("VehiclePayloadTypeKeyPack", _columnsVehiclePayloadTypeKeyPack, _foreignKeysVehiclePayloadTypeKeyPack, _indicesVehiclePayloadTypeKeyPack);
        final TableInfo _existingVehiclePayloadTypeKeyPack = TableInfo.read(_db, "VehiclePayloadTypeKeyPack");
        if (! _infoVehiclePayloadTypeKeyPack.equals(_existingVehiclePayloadTypeKeyPack)) {
          return new RoomOpenHelper.ValidationResult(false, "VehiclePayloadTypeKeyPack(com.zennenex.prologixappcommon.vehicle.payloadtype.VehiclePayloadTypeKeyPack).\n"
                  + " Expected:\n" + _infoVehiclePayloadTypeKeyPack + "\n"
                  + " Found:\n" + _existingVehiclePayloadTypeKeyPack);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "da9c1e3273c329478511c6d76f5ca2ac", "b9ad2cd3a4b7de669f5ff77f5ef0bbde");
    // The configured name picks the database file, and the callback hooks the delegate above into
    // every open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches just the three named tables;
    // writes to them wake observers such as fetchAllVehicleKeyPack.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VehicleKeyPack","VehicleTripTypeKeyPack","VehiclePayloadTypeKeyPack");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VehicleKeyPack`");
      _db.execSQL("DELETE FROM `VehicleTripTypeKeyPack`");
      _db.execSQL("DELETE FROM `VehiclePayloadTypeKeyPack`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful was reached; otherwise
      // the deletes roll back.
      super.endTransaction();
      // The full checkpoint moves write-ahead log pages into the main file. VACUUM cannot run
      // inside a transaction, so it is skipped if an outer transaction is still open on this
      // connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchDaoAccess searchDaoAccess() {
    // The fast path reads the volatile field without locking. The synchronized block re-checks it
    // so that concurrent first callers share one DAO instance.
    if (_searchDaoAccess != null) {
      return _searchDaoAccess;
    } else {
      synchronized(this) {
        if(_searchDaoAccess == null) {
          _searchDaoAccess = new SearchDaoAccess_Impl(this);
        }
        return _searchDaoAccess;
      }
    }
  }
}
