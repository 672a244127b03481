/*
 * Room data access for a local vehicle-search cache. Its VehicleKeyPack rows each hold one
 * vehicle's keys and distance under a booking option, and two more tables link vehicles to payload
 * types and to trip types. Writes go through adapters and shared statements built once in the
 * constructor, each run in its own transaction. Reads build a pooled RoomSQLiteQuery with
 * __acquire, then __queryLongs, __queryInteger or __readVehicleKeyPacks turn the cursor into
 * results. All queries filter on booking option except the four keyed by vehicle id alone. Only
 * fetchAllVehicleKeyPack returns LiveData, which re-queries whenever the VehicleKeyPack table
 * changes.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.BookingOptionConverter;
import com.zennenex.prologixappcommon.order.details.LatLngConverter;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.zennenex.prologixappcommon.vehicle.payloadtype.VehiclePayloadTypeKeyPack;
import com.zennenex.prologixappcommon.vehicle.triptype.VehicleTripTypeKeyPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDaoAccess_Impl implements SearchDaoAccess {
  // Every adapter and shared statement below is bound to this database, which also supplies the
  // transactions and the invalidation tracker.
  private final RoomDatabase __db;

  // The adapters and statements below are built once in the constructor and reused by every call.
  // Each holds its SQL and the mapping from an entity's fields to its placeholders.
  private final EntityInsertionAdapter<VehicleKeyPack> __insertionAdapterOfVehicleKeyPack;

  private final EntityInsertionAdapter<VehiclePayloadTypeKeyPack> __insertionAdapterOfVehiclePayloadTypeKeyPack;

  private final EntityInsertionAdapter<VehicleTripTypeKeyPack> __insertionAdapterOfVehicleTripTypeKeyPack;

  private final EntityDeletionOrUpdateAdapter<VehicleKeyPack> __deletionAdapterOfVehicleKeyPack;

  private final SharedSQLiteStatement __preparedStmtOfFlushVehicleKeyPackList;

  private final SharedSQLiteStatement __preparedStmtOfFlushVehiclePayloadKeyPackList;

  private final SharedSQLiteStatement __preparedStmtOfFlushVehicleTripKeyPackList;

  public SearchDaoAccess_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in the column order of this INSERT, so index n in bind must match the
    // n-th column. With OR REPLACE, a row that clashes with an existing key replaces the stored
    // one.
    this.__insertionAdapterOfVehicleKeyPack = new EntityInsertionAdapter<VehicleKeyPack>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleKeyPack` (`rowId`,`bookingOption`,`vehicleId`,`typeId`,`configId`,`capacityId`,`isInsured`,`fixedRate`,`distance`,`lastUpdated`,`currentLocation`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleKeyPack value) {
        __bindLong(stmt, 1, value.getRowId());
        // The booking option is stored as the converter's string, the same form __acquire binds in
        // queries, so bookingOption filters compare like with like.
        __bindString(stmt, 2, BookingOptionConverter.fromOption(value.getBookingOption()));
        __bindLong(stmt, 3, value.getVehicleId());
        __bindLong(stmt, 4, value.getTypeId());
        __bindLong(stmt, 5, value.getConfigId());
        __bindLong(stmt, 6, value.getCapacityId());
        // Booleans are stored as 1 or 0, and a null stays NULL; __readVehicleKeyPacks reads any
        // nonzero value back as true.
        __bindLong(stmt, 7, value.getInsured() == null ? null : value.getInsured() ? 1L : 0L);
        __bindLong(stmt, 8, value.getFixedRate() == null ? null : value.getFixedRate() ? 1L : 0L);
        // Distance needs its own null check because __bindLong takes only Long; a null distance is
        // stored as NULL.
        if (value.getDistance() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getDistance());
        }
        __bindLong(stmt, 10, value.getLastUpdated());
        __bindString(stmt, 11, LatLngConverter.fromLatLng(value.getCurrentLocation()));
      }
    };
    // With OR IGNORE, a payload link that clashes with an existing key is skipped and the stored
    // row is kept, unlike the REPLACE used for VehicleKeyPack.
    this.__insertionAdapterOfVehiclePayloadTypeKeyPack = new EntityInsertionAdapter<VehiclePayloadTypeKeyPack>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `VehiclePayloadTypeKeyPack` (`rowId`,`vehicleId`,`payloadTypeId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehiclePayloadTypeKeyPack value) {
        __bindLong(stmt, 1, value.getRowId());
        __bindLong(stmt, 2, value.getVehicleId());
        __bindLong(stmt, 3, value.getPayloadTypeId());
      }
    };
    this.__insertionAdapterOfVehicleTripTypeKeyPack = new EntityInsertionAdapter<VehicleTripTypeKeyPack>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `VehicleTripTypeKeyPack` (`rowId`,`vehicleId`,`tripTypeId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleTripTypeKeyPack value) {
        __bindLong(stmt, 1, value.getRowId());
        __bindLong(stmt, 2, value.getVehicleId());
        __bindLong(stmt, 3, value.getTripTypeId());
      }
    };
    // Deletes by rowId alone, so the object's other fields do not matter. A rowId with no row
    // deletes nothing.
    this.__deletionAdapterOfVehicleKeyPack = new EntityDeletionOrUpdateAdapter<VehicleKeyPack>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VehicleKeyPack` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleKeyPack value) {
        __bindLong(stmt, 1, value.getRowId());
      }
    };
    // Shared statements are compiled once and handed out through acquire and release; each of
    // these three empties a whole table.
    this.__preparedStmtOfFlushVehicleKeyPackList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM VehicleKeyPack";
      }
    };
    this.__preparedStmtOfFlushVehiclePayloadKeyPackList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM VehiclePayloadTypeKeyPack";
      }
    };
    this.__preparedStmtOfFlushVehicleTripKeyPackList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM VehicleTripTypeKeyPack";
      }
    };
  }

  // Maps a null Long to SQL NULL, because passing null to bindLong would fail on unboxing.
  private static void __bindLong(SupportSQLiteProgram stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  private static void __bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Acquires _sql and binds args (a BookingOption goes through its converter), then ids in place of "(%s)"
  private static RoomSQLiteQuery __acquire(String _sql, List<Long> ids, Object... args) {
    // Example: with ids [4, 7] and one booking option, "(%s)" becomes "(?,?)" and the statement
    // gets 1 + 2 = 3 arguments. Index 1 takes the option's string, 2 takes 4 and 3 takes 7. This
    // only works because every caller's SQL puts the args' placeholders before the id list. An
    // empty id list adds no placeholders.
    final int _idCount = ids != null ? ids.size() : 0;
    if (ids != null) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      StringUtil.appendPlaceholders(_stringBuilder, _idCount);
      _sql = String.format(_sql, _stringBuilder);
    }
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length + _idCount);
    int _argIndex = 1;
    for (Object _arg : args) {
      if (_arg instanceof BookingOption) {
        __bindString(_statement, _argIndex++, BookingOptionConverter.fromOption((BookingOption) _arg));
      } else {
        // Any other argument is cast to Long, so args may hold only BookingOption, Long or null. A
        // null binds NULL, and in SQL "= NULL" matches no row.
        __bindLong(_statement, _argIndex++, (Long) _arg);
      }
    }
    if (ids != null) {
      for (Long _item : ids) {
        __bindLong(_statement, _argIndex++, _item);
      }
    }
    return _statement;
  }

  private List<Long> __queryLongs(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Reads every row's first column in cursor order, and a NULL gives a null element. The finally
    // closes the cursor and releases the pooled statement even when reading throws, so the
    // statement passed in must not be used again.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Integer __queryInteger(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when the query yields no row or a NULL. The count queries below always yield
      // one row, so they return 0 when nothing matches.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<VehicleKeyPack> __readVehicleKeyPacks(Cursor _cursor) {
    // Column positions are found once by name before the loop, and a missing column throws at once
    // rather than misreading rows.
    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
    final int _cursorIndexOfBookingOption = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingOption");
    final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
    final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
    final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
    final int _cursorIndexOfCapacityId = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityId");
    final int _cursorIndexOfIsInsured = CursorUtil.getColumnIndexOrThrow(_cursor, "isInsured");
    final int _cursorIndexOfFixedRate = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedRate");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
    final int _cursorIndexOfCurrentLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLocation");
    // The cursor is left open; each caller closes it.
    final List<VehicleKeyPack> _result = new ArrayList<VehicleKeyPack>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final VehicleKeyPack _item = new VehicleKeyPack();
      _item.setRowId(_cursor.isNull(_cursorIndexOfRowId) ? null : _cursor.getLong(_cursorIndexOfRowId));
      // The converters rebuild the booking option and location from their stored strings,
      // reversing what bind stored.
      _item.setBookingOption(BookingOptionConverter.toOption(_cursor.getString(_cursorIndexOfBookingOption)));
      _item.setVehicleId(_cursor.isNull(_cursorIndexOfVehicleId) ? null : _cursor.getLong(_cursorIndexOfVehicleId));
      _item.setTypeId(_cursor.isNull(_cursorIndexOfTypeId) ? null : _cursor.getLong(_cursorIndexOfTypeId));
      _item.setConfigId(_cursor.isNull(_cursorIndexOfConfigId) ? null : _cursor.getLong(_cursorIndexOfConfigId));
      _item.setCapacityId(_cursor.isNull(_cursorIndexOfCapacityId) ? null : _cursor.getLong(_cursorIndexOfCapacityId));
      _item.setInsured(_cursor.isNull(_cursorIndexOfIsInsured) ? null : _cursor.getInt(_cursorIndexOfIsInsured) != 0);
      _item.setFixedRate(_cursor.isNull(_cursorIndexOfFixedRate) ? null : _cursor.getInt(_cursorIndexOfFixedRate) != 0);
      _item.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getDouble(_cursorIndexOfDistance));
      _item.setLastUpdated(_cursor.isNull(_cursorIndexOfLastUpdated) ? null : _cursor.getLong(_cursorIndexOfLastUpdated));
      _item.setCurrentLocation(LatLngConverter.toLatLng(_cursor.getString(_cursorIndexOfCurrentLocation)));
      _result.add(_item);
    }
    return _result;
  }

  @Override
  public void insertVehicleKeyPackList(final List<VehicleKeyPack> vehicleKeyPack) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in under one transaction. If any row fails, setTransactionSuccessful is
    // never reached and endTransaction rolls back the entire list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleKeyPack.insert(vehicleKeyPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertVehiclePayloadTypeKeyList(final List<VehiclePayloadTypeKeyPack> vehiclePayloadTypeKeyPackList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehiclePayloadTypeKeyPack.insert(vehiclePayloadTypeKeyPackList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertVehicleTripTypeKeyList(final List<VehicleTripTypeKeyPack> vehicleTripTypeKeyPackList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleTripTypeKeyPack.insert(vehicleTripTypeKeyPackList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVehicleKeyPack(final VehicleKeyPack vehicleKeyPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVehicleKeyPack.handle(vehicleKeyPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void __executeShared(SharedSQLiteStatement _preparedStmt) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally, after
    // endTransaction, so it returns for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
  }

  // Empties VehicleKeyPack in one statement; observers of fetchAllVehicleKeyPack rerun after it.
  @Override
  public void flushVehicleKeyPackList() {
    __executeShared(__preparedStmtOfFlushVehicleKeyPackList);
  }

  // Writes to the payload and trip tables do not trigger the LiveData, which watches only
  // VehicleKeyPack.
  @Override
  public void flushVehiclePayloadKeyPackList() {
    __executeShared(__preparedStmtOfFlushVehiclePayloadKeyPackList);
  }

  @Override
  public void flushVehicleTripKeyPackList() {
    __executeShared(__preparedStmtOfFlushVehicleTripKeyPackList);
  }

  @Override
  public LiveData<List<VehicleKeyPack>> fetchAllVehicleKeyPack(final BookingOption bookingOption) {
    // This returns the 15 nearest vehicles for the option. In SQLite, NULL distances sort before
    // all numbers. The statement stays held for as long as the LiveData lives, because the
    // callable reruns it.
    final RoomSQLiteQuery _statement = __acquire("SELECT * FROM VehicleKeyPack WHERE bookingOption = ? ORDER BY distance LIMIT 15", null, bookingOption);
    // call reruns whenever VehicleKeyPack is written, for example after an insert, delete or flush
    // here; false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VehicleKeyPack"}, false, new Callable<List<VehicleKeyPack>>() {
      @Override
      public List<VehicleKeyPack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readVehicleKeyPacks(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> fetchVehiclePayloadKeysByStatus(final BookingOption bookingOption) {
    // No DISTINCT, so a payload type shared by three vehicles with this option comes back three
    // times.
    return __queryLongs(__acquire("SELECT v.payloadTypeId FROM VehiclePayloadTypeKeyPack v inner join VehicleKeyPack k on k.vehicleId = v.vehicleId WHERE k.bookingOption = ?", null, bookingOption));
  }

  @Override
  public List<Long> fetchAllCapacityKeysByPayloadType(final BookingOption bookingOption, final List<Long> payloadTypeIds) {
    // Also without DISTINCT: a vehicle listed under two of the requested payload types yields its
    // capacity id twice.
    return __queryLongs(__acquire("SELECT k.capacityId FROM VehicleKeyPack k inner join VehiclePayloadTypeKeyPack p on p.vehicleId = k.vehicleId WHERE k.bookingOption = ? AND p.payloadTypeId in (%s)", payloadTypeIds, bookingOption));
  }

  @Override
  public List<Long> getCapacityIdsByPayloadType(final BookingOption bookingOption, final Long payloadTypeId) {
    // Same join as above, but for a single payload type and with DISTINCT, so each capacity id
    // appears once.
    return __queryLongs(__acquire("SELECT distinct(k.capacityId) FROM VehicleKeyPack k inner join VehiclePayloadTypeKeyPack p on p.vehicleId = k.vehicleId WHERE k.bookingOption = ? AND p.payloadTypeId = ?", null, bookingOption, payloadTypeId));
  }

  @Override
  public List<Long> fetchVehicleKeysByCapacityIds(final BookingOption bookingOption, final List<Long> capacityIds) {
    return __queryLongs(__acquire("SELECT vehicleId FROM VehicleKeyPack WHERE bookingOption = ? AND capacityId in (%s)", capacityIds, bookingOption));
  }

  @Override
  public List<Long> fetchAllVehiclePayloadKeys(final Long... vehicleIds) {
    // Matches link rows by vehicle id alone, whatever the booking option; a payload type shared by
    // several of the given vehicles repeats.
    return __queryLongs(__acquire("SELECT payloadTypeId FROM VehiclePayloadTypeKeyPack WHERE vehicleId in (%s)", Arrays.asList(vehicleIds)));
  }

  @Override
  public List<Long> fetchAllVehicleTripKeys(final Long... vehicleIds) {
    return __queryLongs(__acquire("SELECT tripTypeId FROM VehicleTripTypeKeyPack WHERE vehicleId in (%s)", Arrays.asList(vehicleIds)));
  }

  @Override
  public List<Long> fetchDistinctTypeIds(final BookingOption bookingOption) {
    // Each type id appears once, in no set order, since there is no ORDER BY.
    return __queryLongs(__acquire("SELECT distinct(typeId) FROM VehicleKeyPack WHERE bookingOption = ?", null, bookingOption));
  }

  @Override
  public List<Long> fetchDistinctConfigsByTypeId(final BookingOption bookingOption, final Long typeId) {
    return __queryLongs(__acquire("SELECT distinct(configId) FROM VehicleKeyPack WHERE bookingOption = ? AND typeId = ?", null, bookingOption, typeId));
  }

  @Override
  public List<Long> fetchDistinctCapacitiesByTypeId(final BookingOption bookingOption, final Long typeId) {
    return __queryLongs(__acquire("SELECT distinct(capacityId) FROM VehicleKeyPack WHERE bookingOption = ? AND typeId = ?", null, bookingOption, typeId));
  }

  @Override
  public List<Long> fetchSpecificVehicleKeys(final BookingOption bookingOption, final Long typeId, final Long configId, final Long capacityId) {
    // All four filters must match, and the ids come back nearest first. A null typeId, configId or
    // capacityId binds NULL and so returns nothing.
    return __queryLongs(__acquire("SELECT vehicleId FROM VehicleKeyPack WHERE bookingOption = ? AND typeId = ? AND configId = ? AND capacityId = ? ORDER BY distance", null, bookingOption, typeId, configId, capacityId));
  }

  @Override
  public VehicleKeyPack fetchSpecificVehicleKeyPack(final Long vehicleId, final BookingOption bookingOption) {
    final RoomSQLiteQuery _statement = __acquire("SELECT * FROM VehicleKeyPack WHERE vehicleId = ? AND bookingOption = ?", null, vehicleId, bookingOption);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VehicleKeyPack> _result = __readVehicleKeyPacks(_cursor);
      // Returns the first row read, or null when none matches; with no ORDER BY, which of several
      // matches comes first is not fixed.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer isPayloadTypeExists(final Long vehicleId, final Long payloadTypeId) {
    // Returns a count, not a boolean: 0 when the pair is absent, otherwise the number of matching
    // link rows.
    return __queryInteger(__acquire("SELECT count(payloadTypeId) FROM VehiclePayloadTypeKeyPack WHERE vehicleId = ? AND payloadTypeId = ?", null, vehicleId, payloadTypeId));
  }

  @Override
  public Integer isTripTypeExists(final Long vehicleId, final Long tripTypeId) {
    return __queryInteger(__acquire("SELECT count(tripTypeId) FROM VehicleTripTypeKeyPack WHERE vehicleId = ? AND tripTypeId = ?", null, vehicleId, tripTypeId));
  }
}
