/*
 * Concrete Room database for the vehicle tables. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the three tables as the SQLite file is created,
 * opened or migrated. The invalidation tracker watches the same three tables. clearAllTables
 * empties them in one transaction and then compacts the file. The DAO is created lazily, once per
 * database, behind a volatile field and a lock on this instance.
 */
package com.zennenex.prologixappcommon.vehicle;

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

public final class VehicleDatabase_Impl extends VehicleDatabase {
  /**
   * Volatile, so a thread that reads this field outside the lock sees a fully constructed DAO.
   */
  private volatile VehicleDaoAccess _vehicleDaoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 11 matches the annotation on VehicleDatabase. RoomOpenHelper compares
    // the hashes passed after the delegate with the hash stored in room_master_table to decide
    // whether the schema on disk is the expected one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated call harmless. In each table, the id column is the only
        // NOT NULL column and is the primary key; every other column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleType` (`typeId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `image` TEXT, `isEquipment` INTEGER, PRIMARY KEY(`typeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleConfig` (`configId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `image` TEXT, `typeId` INTEGER, PRIMARY KEY(`configId`))");
        // No foreign key ties this typeId to VehicleType, so SQLite does not enforce that link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleCapacity` (`capacityId` INTEGER NOT NULL, `capacityName` TEXT, `weight` REAL, `length` REAL, `breadth` REAL, `height` REAL, `maxQty` REAL, `typeId` INTEGER, `weightId` INTEGER, `weight_isMetric` INTEGER, `weightMultiple` REAL, `weight_shortName` TEXT, `weight_fullName` TEXT, `lengthId` INTEGER, `length_isMetric` INTEGER, `lengthMultiple` REAL, `length_shortName` TEXT, `length_fullName` TEXT, `uomId` INTEGER, `UOMName` TEXT, `shortName` TEXT, `description` TEXT, `factor` REAL, PRIMARY KEY(`capacityId`))");
        // room_master_table keeps one row, id 42, holding the identity hash that is read on each
        // open. INSERT OR REPLACE overwrites that row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f48c5655cf078609aab7e2382aef13b2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the drops, each registered callback gets onDestructiveMigration so it can react to
        // the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `VehicleType`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleCapacity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes the first-creation event on to the registered callbacks once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up before the user
        // onOpen callbacks run, so a callback that queries or observes tables finds both ready.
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
        // Removes Room's FTS sync triggers before migrations run. None of these three tables is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares, table by table, the columns Room expects with those that TableInfo.read finds in
      // SQLite. The first mismatch returns a failed result that names the entity and shows both
      // descriptions, and any later table is not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVehicleType = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, SQL type, NOT NULL flag, position in the primary key (1
        // for the key, 0 otherwise) and default value. They must agree with the CREATE TABLE
        // statements, or a freshly created database fails validation.
        _columnsVehicleType.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleType.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleType.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleType.put("isEquipment", new TableInfo.Column("isEquipment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleType = new TableInfo("VehicleType", _columnsVehicleType, _foreignKeysVehicleType, _indicesVehicleType);
        final TableInfo _existingVehicleType = TableInfo.read(_db, "VehicleType");
        // TableInfo.equals compares the name, columns, foreign keys and indices. A missing table
        // reads back with no columns, so it also fails here.
        if (! _infoVehicleType.equals(_existingVehicleType)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleType(com.zennenex.prologixappcommon.vehicle.params.VehicleType).\n"
                  + " Expected:\n" + _infoVehicleType + "\n"
                  + " Found:\n" + _existingVehicleType);
        }
        final HashMap<String, TableInfo.Column> _columnsVehicleConfig = new HashMap<String, TableInfo.Column>(5);
        _columnsVehicleConfig.put("configId", new TableInfo.Column("configId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleConfig.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleConfig.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleConfig.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleConfig.put("typeId", new TableInfo.Column("typeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleConfig = new TableInfo("VehicleConfig", _columnsVehicleConfig, _foreignKeysVehicleConfig, _indicesVehicleConfig);
        final TableInfo _existingVehicleConfig = TableInfo.read(_db, "VehicleConfig");
        if (! _infoVehicleConfig.equals(_existingVehicleConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleConfig(com.zennenex.prologixappcommon.vehicle.params.VehicleConfig).\n"
                  + " Expected:\n" + _infoVehicleConfig + "\n"
                  + " Found:\n" + _existingVehicleConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsVehicleCapacity = new HashMap<String, TableInfo.Column>(23);
        _columnsVehicleCapacity.put("capacityId", new TableInfo.Column("capacityId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("capacityName", new TableInfo.Column("capacityName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("length", new TableInfo.Column("length", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("breadth", new TableInfo.Column("breadth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("maxQty", new TableInfo.Column("maxQty", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("typeId", new TableInfo.Column("typeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weightId", new TableInfo.Column("weightId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weight_isMetric", new TableInfo.Column("weight_isMetric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weightMultiple", new TableInfo.Column("weightMultiple", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weight_shortName", new TableInfo.Column("weight_shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("weight_fullName", new TableInfo.Column("weight_fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("lengthId", new TableInfo.Column("lengthId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("length_isMetric", new TableInfo.Column("length_isMetric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("lengthMultiple", new TableInfo.Column("lengthMultiple", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("length_shortName", new TableInfo.Column("length_shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("length_fullName", new TableInfo.Column("length_fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("uomId", new TableInfo.Column("uomId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("UOMName", new TableInfo.Column("UOMName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCapacity.put("factor", new TableInfo.Column("factor", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleCapacity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleCapacity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleCapacity = new TableInfo("VehicleCapacity", _columnsVehicleCapacity, _foreignKeysVehicleCapacity, _indicesVehicleCapacity);
        final TableInfo _existingVehicleCapacity = TableInfo.read(_db, "VehicleCapacity");
        if (! _infoVehicleCapacity.equals(_existingVehicleCapacity)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleCapacity(com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity).\n"
                  + " Expected:\n" + _infoVehicleCapacity + "\n"
                  + " Found:\n" + _existingVehicleCapacity);
        }
        // Reached only when all three tables match. A failed result makes RoomOpenHelper throw
        // instead of handing out the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f48c5655cf078609aab7e2382aef13b2", "01263eac0d4d188801242acf388b06d1");
    // Wraps the Room callback in a SQLite configuration that uses the context and database name
    // from the builder; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The builder's factory decides which SQLite implementation backs the helper. The helper is
    // returned unopened, and the file is opened on first access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table is shadowed by an FTS content table and no views exist.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to any of these tables mark them invalidated, which is how observing queries learn to
    // re-run.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VehicleType","VehicleConfig","VehicleCapacity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so if any of them throws, none of the tables is
      // emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VehicleType`");
      _db.execSQL("DELETE FROM `VehicleConfig`");
      _db.execSQL("DELETE FROM `VehicleCapacity`");
      super.setTransactionSuccessful();
    } finally {
      // Ending in finally rolls the transaction back when setTransactionSuccessful was not
      // reached. The full checkpoint then moves write-ahead log content into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction, and the file is then not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VehicleDaoAccess vehicleDaoAccess() {
    // Fast path with no locking once the DAO exists; the volatile read makes this check sound.
    if (_vehicleDaoAccess != null) {
      return _vehicleDaoAccess;
    } else {
      // Checks again under the lock, so two threads racing past the first check still create only
      // one VehicleDaoAccess_Impl.
      synchronized(this) {
        if(_vehicleDaoAccess == null) {
          _vehicleDaoAccess = new VehicleDaoAccess_Impl(this);
        }
        return _vehicleDaoAccess;
      }
    }
  }
}
