/*
 * Stores and reads vehicle types, vehicle configurations and vehicle capacities in a Room-managed
 * SQLite database, implementing VehicleDaoAccess. The constructor builds three insertion adapters
 * against the shared database; each adapter pairs an INSERT OR REPLACE statement with a bind
 * routine that maps one entity's fields to positional parameters. The three list-insert methods
 * run their adapter inside a transaction. Every fetch method follows the same cycle: acquire a
 * pooled RoomSQLiteQuery, bind its arguments, run it through DBUtil.query, resolve column indices
 * by name, map each row to a fresh entity, and finally close the cursor and release the statement.
 * Capacity rows flatten three embedded unit objects (weight, length, base UOM) into five columns
 * each, and two aggregate queries return the largest scaled weight or volume among given capacity
 * ids.
 */
package com.zennenex.prologixappcommon.vehicle;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.unit.Length;
import com.zennenex.prologixappcommon.vehicle.unit.UOM;
import com.zennenex.prologixappcommon.vehicle.unit.Weight;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDaoAccess_Impl implements VehicleDaoAccess {
  // The database shared by every insert, query and transaction in this class; the three adapters
  // are built against this same instance, so all work goes through one connection owner.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text for the VehicleType table and the routine that binds a
  // VehicleType's five fields to it; used only by insertVehicleTypeList.
  private final EntityInsertionAdapter<VehicleType> __insertionAdapterOfVehicleType;

  // Insert statement and binder for VehicleConfig rows, used only by insertVehicleConfigList.
  private final EntityInsertionAdapter<VehicleConfig> __insertionAdapterOfVehicleConfig;

  // Insert statement and binder for VehicleCapacity rows, covering the capacity's own eight
  // columns plus fifteen columns for its three embedded unit objects; used only by
  // insertVehicleCapacityList.
  private final EntityInsertionAdapter<VehicleCapacity> __insertionAdapterOfVehicleCapacity;

  // Only wires the database and builds the adapters; no SQL runs until an insert or fetch method
  // is called.
  public VehicleDaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleType = new EntityInsertionAdapter<VehicleType>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose typeId already exists is removed and the new row written in
        // its place, so inserting the same list twice overwrites instead of failing. The column
        // order here fixes parameter positions 1 to 5 that bind() uses below.
        return "INSERT OR REPLACE INTO `VehicleType` (`typeId`,`name`,`description`,`image`,`isEquipment`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleType value) {
        // Each nullable field is checked first because bindLong takes a primitive long; passing a
        // null Long would throw a NullPointerException on unboxing, so SQL NULL is bound
        // explicitly instead.
        if (value.getTypeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTypeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        // The Boolean is stored as an integer: true becomes 1, false becomes 0 and null becomes
        // NULL. The fetch methods reverse this by treating any non-zero value as true.
        final Integer _tmp;
        if (value.getEquipment() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEquipment() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfVehicleConfig = new EntityInsertionAdapter<VehicleConfig>(__db) {
      @Override
      public String createQuery() {
        // Same five-parameter layout as the VehicleType insert; typeId at position 5 is written as
        // a plain long that ties the configuration to a vehicle type, and OR REPLACE again
        // overwrites a row with the same configId.
        return "INSERT OR REPLACE INTO `VehicleConfig` (`configId`,`name`,`description`,`image`,`typeId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleConfig value) {
        // Each field follows the null-to-NULL rule, so a configuration with no configId inserts
        // NULL into that column at position 1.
        if (value.getConfigId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getConfigId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        // A configuration without a type gets NULL here, and such a row is then never returned by
        // fetchVehicleConfigsByType, whose query uses "=" rather than "IS".
        if (value.getTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTypeId());
        }
      }
    };
    this.__insertionAdapterOfVehicleCapacity = new EntityInsertionAdapter<VehicleCapacity>(__db) {
      @Override
      public String createQuery() {
        // Twenty-three parameters: positions 1 to 8 are the capacity's own fields, 9 to 13 the
        // embedded weight unit, 14 to 18 the embedded length unit and 19 to 23 the base UOM. Any
        // column added or reordered here has to move the matching bind positions below and the
        // column lookups in the fetch methods.
        return "INSERT OR REPLACE INTO `VehicleCapacity` (`capacityId`,`capacityName`,`weight`,`length`,`breadth`,`height`,`maxQty`,`typeId`,`weightId`,`weight_isMetric`,`weightMultiple`,`weight_shortName`,`weight_fullName`,`lengthId`,`length_isMetric`,`lengthMultiple`,`length_shortName`,`length_fullName`,`uomId`,`UOMName`,`shortName`,`description`,`factor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleCapacity value) {
        if (value.getCapacityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCapacityId());
        }
        // The capacity's name is written to the capacityName column, which is also the column the
        // fetch methods read it back from.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Weight and the three dimensions are bound as doubles but read back with getFloat, so a
        // value such as 0.1 returns at float rather than double precision.
        if (value.getWeight() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getWeight());
        }
        if (value.getLength() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLength());
        }
        if (value.getBreadth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getBreadth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getHeight());
        }
        // maxQty follows the same double-in, float-out path as the dimensions above.
        if (value.getMaxQty() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getMaxQty());
        }
        if (value.getTypeId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTypeId());
        }
        // A missing weight unit writes NULL into all of positions 9 to 13. A present unit whose
        // five fields are all null writes the same five NULLs, so on read both cases come back as
        // a null weight unit.
        final Weight _weight_weight = value.getWeightUnit();
        if (_weight_weight != null) {
          if (_weight_weight.getWeightId() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _weight_weight.getWeightId());
          }
          // isMetric is folded to 1, 0 or NULL the same way as isEquipment, landing in the
          // weight_isMetric column at position 10.
          final Integer _tmp;
          if (_weight_weight.getIsMetric() == null) {
            _tmp = null;
          } else {
            _tmp = _weight_weight.getIsMetric() ? 1 : 0;
          }
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          // weightMultiple is the factor that the weight queries at the end of this class multiply
          // weight by, so leaving it null makes that capacity's scaled weight NULL.
          if (_weight_weight.getWeightMultiple() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindDouble(11, _weight_weight.getWeightMultiple());
          }
          if (_weight_weight.getShortName() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _weight_weight.getShortName());
          }
          if (_weight_weight.getFullName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _weight_weight.getFullName());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // The length unit uses the same five-column scheme at positions 14 to 18; a null unit
        // writes five NULLs.
        final Length _length_length = value.getMeasureUnit();
        if (_length_length != null) {
          if (_length_length.getLengthId() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _length_length.getLengthId());
          }
          final Integer _tmp_1;
          if (_length_length.getIsMetric() == null) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _length_length.getIsMetric() ? 1 : 0;
          }
          if (_tmp_1 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmp_1);
          }
          // lengthMultiple scales all three dimensions in getMaxVolumeByPayload, where it is
          // cubed.
          if (_length_length.getLengthMultiple() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindDouble(16, _length_length.getLengthMultiple());
          }
          if (_length_length.getShortName() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _length_length.getShortName());
          }
          if (_length_length.getFullName() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _length_length.getFullName());
          }
        } else {
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // The base UOM occupies positions 19 to 23; unlike the weight and length units, its name,
        // shortName and description columns carry no prefix (UOMName, shortName, description).
        final UOM _uOM_uOM = value.getBaseUOM();
        if (_uOM_uOM != null) {
          if (_uOM_uOM.getUomId() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindLong(19, _uOM_uOM.getUomId());
          }
          if (_uOM_uOM.getName() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _uOM_uOM.getName());
          }
          if (_uOM_uOM.getShortName() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _uOM_uOM.getShortName());
          }
          if (_uOM_uOM.getDescription() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _uOM_uOM.getDescription());
          }
          // factor is bound as a double and read back with getDouble, so it keeps full precision,
          // unlike the float-read multiples above.
          if (_uOM_uOM.getFactor() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindDouble(23, _uOM_uOM.getFactor());
          }
        } else {
          // No base UOM means all five UOM columns are NULL, which is exactly the condition under
          // which the fetch methods set baseUOM to null.
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
  }

  // Inserts the whole list in one transaction: if any row throws, setTransactionSuccessful is
  // never reached and endTransaction rolls back every row already written in this call. An empty
  // list opens and commits a transaction with no rows.
  @Override
  public void insertVehicleTypeList(List<VehicleType> vehicleTypeList) {
    // Room's guard that this blocking call is not made while a suspending transaction is in
    // progress; it runs before the transaction starts so a misuse fails before anything is
    // written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter walks the list, binding each element with the routine above and executing the
      // insert once per element.
      __insertionAdapterOfVehicleType.insert(vehicleTypeList);
      // Marking success inside try and ending in finally is what makes the commit all-or-nothing;
      // moving setTransactionSuccessful after the finally block would roll back every call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing transaction as insertVehicleTypeList, applied to configurations.
  @Override
  public void insertVehicleConfigList(List<VehicleConfig> vehicleConfigList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleConfig.insert(vehicleConfigList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing transaction, applied to capacities together with their embedded unit
  // columns.
  @Override
  public void insertVehicleCapacityList(List<VehicleCapacity> vehicleCapacityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleCapacity.insert(vehicleCapacityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every VehicleType row in whatever order SQLite yields them; an empty table gives an
  // empty list, never null.
  @Override
  public List<VehicleType> fetchAllVehicleTypes() {
    final String _sql = "SELECT * FROM VehicleType";
    // The query object comes from a shared pool with zero arguments and must be released in the
    // finally block, otherwise the pool entry is never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor as returned rather than copying it into memory, and null passes no
    // cancellation signal, so the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once, before the loop, so "SELECT *" works regardless
      // of the table's column order; getColumnIndexOrThrow throws if a column is missing, for
      // example when the table lacks isEquipment.
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isEquipment");
      // The list is presized to the cursor's row count so adding every row does not reallocate.
      final List<VehicleType> _result = new ArrayList<VehicleType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleType _item;
        _item = new VehicleType();
        final Long _tmpTypeId;
        // isNull is checked because getLong returns 0 for a NULL column, which would be
        // indistinguishable from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        final String _tmpName;
        // No null check is needed for strings: getString yields null for a NULL column.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final Boolean _tmpEquipment;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEquipment)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEquipment);
        }
        // Reverses the insert mapping: 0 becomes false, any other integer true (a stored 2 reads
        // as true) and NULL stays null.
        _tmpEquipment = _tmp == null ? null : _tmp != 0;
        _item.setEquipment(_tmpEquipment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are freed on every path, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Builds "SELECT * FROM VehicleType WHERE typeId in (?,?,?)" with one placeholder per vararg;
  // three ids give three placeholders, zero ids give an empty list.
  @Override
  public List<VehicleType> fetchVehicleTypes(Long... typeIdList) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM VehicleType WHERE typeId in (");
    final int _inputSize = typeIdList.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, since arguments
    // bind to positions 1 through that count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // Ids bind in array order at positions 1 to n; a null element binds NULL, which the IN test
    // never matches, so it adds no row.
    for (Long _item : typeIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isEquipment");
      // Rows come back in the order SQLite scans them, not the order of typeIdList, and an id that
      // appears twice in the input still yields one row.
      final List<VehicleType> _result = new ArrayList<VehicleType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleType _item_1;
        _item_1 = new VehicleType();
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item_1.setTypeId(_tmpTypeId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item_1.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final Boolean _tmpEquipment;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEquipment)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEquipment);
        }
        // Same 0/non-zero/NULL decoding of isEquipment as in fetchAllVehicleTypes.
        _tmpEquipment = _tmp == null ? null : _tmp != 0;
        _item_1.setEquipment(_tmpEquipment);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single VehicleType with the given id, or null when none matches.
  @Override
  public VehicleType fetchVehicleType(Long typeId) {
    // "is" rather than "=" makes NULL compare equal to NULL, so passing null finds a row whose
    // typeId is NULL; LIMIT 1 caps the result at one row even if several match.
    final String _sql = "SELECT * FROM VehicleType WHERE typeId is ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, typeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isEquipment");
      final VehicleType _result;
      // moveToFirst returns false on an empty result, which is the only case in which this method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new VehicleType();
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _result.setTypeId(_tmpTypeId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final Boolean _tmpEquipment;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEquipment)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEquipment);
        }
        _tmpEquipment = _tmp == null ? null : _tmp != 0;
        _result.setEquipment(_tmpEquipment);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every configuration row; an empty table gives an empty list.
  @Override
  public List<VehicleConfig> fetchAllVehicleConfigs() {
    final String _sql = "SELECT * FROM VehicleConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      // typeId is the configuration's link to a vehicle type, read with an isNull check so NULL
      // stays null instead of becoming 0.
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final List<VehicleConfig> _result = new ArrayList<VehicleConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleConfig _item;
        _item = new VehicleConfig();
        final Long _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
        }
        _item.setConfigId(_tmpConfigId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every configuration whose typeId equals the argument, as a possibly empty list.
  @Override
  public List<VehicleConfig> fetchVehicleConfigsByType(Long typeId) {
    // Uses "=" so a null argument binds NULL and matches no row, giving an empty list; this
    // differs from fetchVehicleType, whose "is" does match NULL.
    final String _sql = "SELECT * FROM VehicleConfig WHERE typeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, typeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final List<VehicleConfig> _result = new ArrayList<VehicleConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleConfig _item;
        _item = new VehicleConfig();
        final Long _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
        }
        _item.setConfigId(_tmpConfigId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads configurations by configId using the same placeholder-per-id pattern as
  // fetchVehicleTypes, but taking a List rather than varargs.
  @Override
  public List<VehicleConfig> fetchVehicleConfigsByIds(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM VehicleConfig WHERE configId in (");
    // The list size fixes the number of placeholders; with an empty list the IN clause has no
    // placeholders and no row is returned.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // A null entry binds NULL and matches nothing, so it contributes no configuration.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final List<VehicleConfig> _result = new ArrayList<VehicleConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleConfig _item_1;
        _item_1 = new VehicleConfig();
        final Long _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
        }
        _item_1.setConfigId(_tmpConfigId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item_1.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item_1.setTypeId(_tmpTypeId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every capacity row with its weight unit, length unit and base UOM rebuilt from the
  // flattened columns; an empty table gives an empty list.
  @Override
  public List<VehicleCapacity> fetchAllVehicleCapacities() {
    final String _sql = "SELECT * FROM VehicleCapacity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The capacity's name is read from capacityName, and the UOM columns are looked up under
      // their stored names, so description here is the base UOM's description.
      final int _cursorIndexOfCapacityId = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityName");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfBreadth = CursorUtil.getColumnIndexOrThrow(_cursor, "breadth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMaxQty = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQty");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      // These five lookups map the embedded Weight fields to their stored column names, matching
      // positions 9 to 13 of the insert.
      final int _cursorIndexOfWeightWeightId = CursorUtil.getColumnIndexOrThrow(_cursor, "weightId");
      final int _cursorIndexOfWeightIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_isMetric");
      final int _cursorIndexOfWeightWeightMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "weightMultiple");
      final int _cursorIndexOfWeightShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_shortName");
      final int _cursorIndexOfWeightFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_fullName");
      final int _cursorIndexOfLengthLengthId = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthId");
      final int _cursorIndexOfLengthIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "length_isMetric");
      final int _cursorIndexOfLengthLengthMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthMultiple");
      final int _cursorIndexOfLengthShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_shortName");
      final int _cursorIndexOfLengthFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_fullName");
      // The base UOM's five columns, matching positions 19 to 23 of the insert.
      final int _cursorIndexOfUOMUomId = CursorUtil.getColumnIndexOrThrow(_cursor, "uomId");
      final int _cursorIndexOfUOMName = CursorUtil.getColumnIndexOrThrow(_cursor, "UOMName");
      final int _cursorIndexOfUOMShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfUOMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUOMFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final List<VehicleCapacity> _result = new ArrayList<VehicleCapacity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // In this method all five weight values are read first and the Weight is built afterwards
        // only if at least one column is non-NULL; the other capacity fetches read the values
        // inside the check instead, with the same outcome.
        final Weight _tmpWeightUnit;
        final Integer _tmpWeightId;
        if (_cursor.isNull(_cursorIndexOfWeightWeightId)) {
          _tmpWeightId = null;
        } else {
          // Weight and length ids are read with getInt into an Integer, whereas the base UOM's id
          // below uses getLong.
          _tmpWeightId = _cursor.getInt(_cursorIndexOfWeightWeightId);
        }
        final Boolean _tmpIsMetric;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfWeightIsMetric)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfWeightIsMetric);
        }
        // Same integer-to-Boolean decoding as isEquipment: 0 is false, non-zero true, NULL null.
        _tmpIsMetric = _tmp == null ? null : _tmp != 0;
        final Float _tmpWeightMultiple;
        if (_cursor.isNull(_cursorIndexOfWeightWeightMultiple)) {
          _tmpWeightMultiple = null;
        } else {
          // The multiple is read as a Float, matching the Weight setter.
          _tmpWeightMultiple = _cursor.getFloat(_cursorIndexOfWeightWeightMultiple);
        }
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfWeightShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfWeightFullName);
        // The Weight is created when any of its five columns holds a value. Example: weightId
        // NULL, weight_isMetric 1, others NULL gives a Weight with only isMetric set to true; all
        // five NULL gives a null weight unit.
        if (! (_cursor.isNull(_cursorIndexOfWeightWeightId) && _cursor.isNull(_cursorIndexOfWeightIsMetric) && _cursor.isNull(_cursorIndexOfWeightWeightMultiple) && _cursor.isNull(_cursorIndexOfWeightShortName) && _cursor.isNull(_cursorIndexOfWeightFullName))) {
          _tmpWeightUnit = new Weight();
          _tmpWeightUnit.setWeightId(_tmpWeightId);
          _tmpWeightUnit.setIsMetric(_tmpIsMetric);
          _tmpWeightUnit.setWeightMultiple(_tmpWeightMultiple);
          _tmpWeightUnit.setShortName(_tmpShortName);
          _tmpWeightUnit.setFullName(_tmpFullName);
        } else {
          _tmpWeightUnit = null;
        }
        final Length _tmpMeasureUnit;
        final Integer _tmpLengthId;
        if (_cursor.isNull(_cursorIndexOfLengthLengthId)) {
          _tmpLengthId = null;
        } else {
          _tmpLengthId = _cursor.getInt(_cursorIndexOfLengthLengthId);
        }
        final Boolean _tmpIsMetric_1;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLengthIsMetric)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLengthIsMetric);
        }
        _tmpIsMetric_1 = _tmp_1 == null ? null : _tmp_1 != 0;
        final Float _tmpLengthMultiple;
        if (_cursor.isNull(_cursorIndexOfLengthLengthMultiple)) {
          _tmpLengthMultiple = null;
        } else {
          _tmpLengthMultiple = _cursor.getFloat(_cursorIndexOfLengthLengthMultiple);
        }
        final String _tmpShortName_1;
        _tmpShortName_1 = _cursor.getString(_cursorIndexOfLengthShortName);
        final String _tmpFullName_1;
        _tmpFullName_1 = _cursor.getString(_cursorIndexOfLengthFullName);
        // Same any-column-non-NULL rule for the Length unit.
        if (! (_cursor.isNull(_cursorIndexOfLengthLengthId) && _cursor.isNull(_cursorIndexOfLengthIsMetric) && _cursor.isNull(_cursorIndexOfLengthLengthMultiple) && _cursor.isNull(_cursorIndexOfLengthShortName) && _cursor.isNull(_cursorIndexOfLengthFullName))) {
          _tmpMeasureUnit = new Length();
          _tmpMeasureUnit.setLengthId(_tmpLengthId);
          _tmpMeasureUnit.setIsMetric(_tmpIsMetric_1);
          _tmpMeasureUnit.setLengthMultiple(_tmpLengthMultiple);
          _tmpMeasureUnit.setShortName(_tmpShortName_1);
          _tmpMeasureUnit.setFullName(_tmpFullName_1);
        } else {
          _tmpMeasureUnit = null;
        }
        final UOM _tmpBaseUOM;
        final Long _tmpUomId;
        if (_cursor.isNull(_cursorIndexOfUOMUomId)) {
          _tmpUomId = null;
        } else {
          // The UOM id is read as a Long, unlike the Integer ids of the weight and length units.
          _tmpUomId = _cursor.getLong(_cursorIndexOfUOMUomId);
        }
        final String _tmpName_1;
        _tmpName_1 = _cursor.getString(_cursorIndexOfUOMName);
        final String _tmpShortName_2;
        _tmpShortName_2 = _cursor.getString(_cursorIndexOfUOMShortName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfUOMDescription);
        final Double _tmpFactor;
        if (_cursor.isNull(_cursorIndexOfUOMFactor)) {
          _tmpFactor = null;
        } else {
          // factor is read with getDouble, keeping the precision it was bound with.
          _tmpFactor = _cursor.getDouble(_cursorIndexOfUOMFactor);
        }
        // Same any-column-non-NULL rule for the base UOM, so a row whose five UOM columns are all
        // NULL yields a null baseUOM.
        if (! (_cursor.isNull(_cursorIndexOfUOMUomId) && _cursor.isNull(_cursorIndexOfUOMName) && _cursor.isNull(_cursorIndexOfUOMShortName) && _cursor.isNull(_cursorIndexOfUOMDescription) && _cursor.isNull(_cursorIndexOfUOMFactor))) {
          _tmpBaseUOM = new UOM();
          _tmpBaseUOM.setUomId(_tmpUomId);
          _tmpBaseUOM.setName(_tmpName_1);
          _tmpBaseUOM.setShortName(_tmpShortName_2);
          _tmpBaseUOM.setDescription(_tmpDescription);
          _tmpBaseUOM.setFactor(_tmpFactor);
        } else {
          _tmpBaseUOM = null;
        }
        final VehicleCapacity _item;
        // The capacity object itself is always created, even when all three embedded units turned
        // out null.
        _item = new VehicleCapacity();
        final Long _tmpCapacityId;
        if (_cursor.isNull(_cursorIndexOfCapacityId)) {
          _tmpCapacityId = null;
        } else {
          _tmpCapacityId = _cursor.getLong(_cursorIndexOfCapacityId);
        }
        _item.setCapacityId(_tmpCapacityId);
        final String _tmpName_2;
        _tmpName_2 = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName_2);
        final Float _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          // Weight, length, breadth, height and maxQty are read with getFloat, so values stored at
          // double precision come back rounded to float.
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _item.setWeight(_tmpWeight);
        final Float _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getFloat(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final Float _tmpBreadth;
        if (_cursor.isNull(_cursorIndexOfBreadth)) {
          _tmpBreadth = null;
        } else {
          _tmpBreadth = _cursor.getFloat(_cursorIndexOfBreadth);
        }
        _item.setBreadth(_tmpBreadth);
        final Float _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        }
        _item.setHeight(_tmpHeight);
        final Float _tmpMaxQty;
        if (_cursor.isNull(_cursorIndexOfMaxQty)) {
          _tmpMaxQty = null;
        } else {
          _tmpMaxQty = _cursor.getFloat(_cursorIndexOfMaxQty);
        }
        _item.setMaxQty(_tmpMaxQty);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        // The embedded units, already built or left null above, are attached last.
        _item.setWeightUnit(_tmpWeightUnit);
        _item.setMeasureUnit(_tmpMeasureUnit);
        _item.setBaseUOM(_tmpBaseUOM);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every capacity whose typeId equals the argument; a null argument binds NULL, matches
  // nothing and gives an empty list.
  @Override
  public List<VehicleCapacity> fetchVehicleCapacitiesByType(Long typeId) {
    final String _sql = "SELECT * FROM VehicleCapacity WHERE typeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, typeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCapacityId = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityName");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfBreadth = CursorUtil.getColumnIndexOrThrow(_cursor, "breadth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMaxQty = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQty");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfWeightWeightId = CursorUtil.getColumnIndexOrThrow(_cursor, "weightId");
      final int _cursorIndexOfWeightIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_isMetric");
      final int _cursorIndexOfWeightWeightMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "weightMultiple");
      final int _cursorIndexOfWeightShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_shortName");
      final int _cursorIndexOfWeightFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_fullName");
      final int _cursorIndexOfLengthLengthId = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthId");
      final int _cursorIndexOfLengthIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "length_isMetric");
      final int _cursorIndexOfLengthLengthMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthMultiple");
      final int _cursorIndexOfLengthShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_shortName");
      final int _cursorIndexOfLengthFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_fullName");
      final int _cursorIndexOfUOMUomId = CursorUtil.getColumnIndexOrThrow(_cursor, "uomId");
      final int _cursorIndexOfUOMName = CursorUtil.getColumnIndexOrThrow(_cursor, "UOMName");
      final int _cursorIndexOfUOMShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfUOMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUOMFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final List<VehicleCapacity> _result = new ArrayList<VehicleCapacity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _tmpWeightUnit;
        // Here each embedded unit's columns are read only after confirming at least one is
        // non-NULL, so an all-NULL unit costs no reads and becomes null.
        if (! (_cursor.isNull(_cursorIndexOfWeightWeightId) && _cursor.isNull(_cursorIndexOfWeightIsMetric) && _cursor.isNull(_cursorIndexOfWeightWeightMultiple) && _cursor.isNull(_cursorIndexOfWeightShortName) && _cursor.isNull(_cursorIndexOfWeightFullName))) {
          _tmpWeightUnit = new Weight();
          final Integer _tmpWeightId;
          if (_cursor.isNull(_cursorIndexOfWeightWeightId)) {
            _tmpWeightId = null;
          } else {
            _tmpWeightId = _cursor.getInt(_cursorIndexOfWeightWeightId);
          }
          _tmpWeightUnit.setWeightId(_tmpWeightId);
          final Boolean _tmpIsMetric;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfWeightIsMetric)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfWeightIsMetric);
          }
          // Same integer-to-Boolean decoding for the weight unit's isMetric.
          _tmpIsMetric = _tmp == null ? null : _tmp != 0;
          _tmpWeightUnit.setIsMetric(_tmpIsMetric);
          final Float _tmpWeightMultiple;
          if (_cursor.isNull(_cursorIndexOfWeightWeightMultiple)) {
            _tmpWeightMultiple = null;
          } else {
            _tmpWeightMultiple = _cursor.getFloat(_cursorIndexOfWeightWeightMultiple);
          }
          _tmpWeightUnit.setWeightMultiple(_tmpWeightMultiple);
          final String _tmpShortName;
          _tmpShortName = _cursor.getString(_cursorIndexOfWeightShortName);
          _tmpWeightUnit.setShortName(_tmpShortName);
          final String _tmpFullName;
          _tmpFullName = _cursor.getString(_cursorIndexOfWeightFullName);
          _tmpWeightUnit.setFullName(_tmpFullName);
        } else {
          _tmpWeightUnit = null;
        }
        final Length _tmpMeasureUnit;
        if (! (_cursor.isNull(_cursorIndexOfLengthLengthId) && _cursor.isNull(_cursorIndexOfLengthIsMetric) && _cursor.isNull(_cursorIndexOfLengthLengthMultiple) && _cursor.isNull(_cursorIndexOfLengthShortName) && _cursor.isNull(_cursorIndexOfLengthFullName))) {
          _tmpMeasureUnit = new Length();
          final Integer _tmpLengthId;
          if (_cursor.isNull(_cursorIndexOfLengthLengthId)) {
            _tmpLengthId = null;
          } else {
            _tmpLengthId = _cursor.getInt(_cursorIndexOfLengthLengthId);
          }
          _tmpMeasureUnit.setLengthId(_tmpLengthId);
          final Boolean _tmpIsMetric_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLengthIsMetric)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLengthIsMetric);
          }
          _tmpIsMetric_1 = _tmp_1 == null ? null : _tmp_1 != 0;
          _tmpMeasureUnit.setIsMetric(_tmpIsMetric_1);
          final Float _tmpLengthMultiple;
          if (_cursor.isNull(_cursorIndexOfLengthLengthMultiple)) {
            _tmpLengthMultiple = null;
          } else {
            _tmpLengthMultiple = _cursor.getFloat(_cursorIndexOfLengthLengthMultiple);
          }
          _tmpMeasureUnit.setLengthMultiple(_tmpLengthMultiple);
          final String _tmpShortName_1;
          _tmpShortName_1 = _cursor.getString(_cursorIndexOfLengthShortName);
          _tmpMeasureUnit.setShortName(_tmpShortName_1);
          final String _tmpFullName_1;
          _tmpFullName_1 = _cursor.getString(_cursorIndexOfLengthFullName);
          _tmpMeasureUnit.setFullName(_tmpFullName_1);
        } else {
          _tmpMeasureUnit = null;
        }
        final UOM _tmpBaseUOM;
        // The base UOM is rebuilt only when at least one of uomId, UOMName, shortName, description
        // or factor is non-NULL.
        if (! (_cursor.isNull(_cursorIndexOfUOMUomId) && _cursor.isNull(_cursorIndexOfUOMName) && _cursor.isNull(_cursorIndexOfUOMShortName) && _cursor.isNull(_cursorIndexOfUOMDescription) && _cursor.isNull(_cursorIndexOfUOMFactor))) {
          _tmpBaseUOM = new UOM();
          final Long _tmpUomId;
          if (_cursor.isNull(_cursorIndexOfUOMUomId)) {
            _tmpUomId = null;
          } else {
            _tmpUomId = _cursor.getLong(_cursorIndexOfUOMUomId);
          }
          _tmpBaseUOM.setUomId(_tmpUomId);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUOMName);
          _tmpBaseUOM.setName(_tmpName_1);
          final String _tmpShortName_2;
          _tmpShortName_2 = _cursor.getString(_cursorIndexOfUOMShortName);
          _tmpBaseUOM.setShortName(_tmpShortName_2);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfUOMDescription);
          _tmpBaseUOM.setDescription(_tmpDescription);
          final Double _tmpFactor;
          if (_cursor.isNull(_cursorIndexOfUOMFactor)) {
            _tmpFactor = null;
          } else {
            _tmpFactor = _cursor.getDouble(_cursorIndexOfUOMFactor);
          }
          _tmpBaseUOM.setFactor(_tmpFactor);
        } else {
          _tmpBaseUOM = null;
        }
        // The capacity's own fields are read the same way as in fetchAllVehicleCapacities, with
        // nullable wrappers throughout.
        final VehicleCapacity _item;
        _item = new VehicleCapacity();
        final Long _tmpCapacityId;
        if (_cursor.isNull(_cursorIndexOfCapacityId)) {
          _tmpCapacityId = null;
        } else {
          _tmpCapacityId = _cursor.getLong(_cursorIndexOfCapacityId);
        }
        _item.setCapacityId(_tmpCapacityId);
        final String _tmpName_2;
        _tmpName_2 = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName_2);
        final Float _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _item.setWeight(_tmpWeight);
        final Float _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getFloat(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final Float _tmpBreadth;
        if (_cursor.isNull(_cursorIndexOfBreadth)) {
          _tmpBreadth = null;
        } else {
          _tmpBreadth = _cursor.getFloat(_cursorIndexOfBreadth);
        }
        _item.setBreadth(_tmpBreadth);
        final Float _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        }
        _item.setHeight(_tmpHeight);
        final Float _tmpMaxQty;
        if (_cursor.isNull(_cursorIndexOfMaxQty)) {
          _tmpMaxQty = null;
        } else {
          _tmpMaxQty = _cursor.getFloat(_cursorIndexOfMaxQty);
        }
        _item.setMaxQty(_tmpMaxQty);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        // Any of the three units may be null here, so callers have to handle missing units.
        _item.setWeightUnit(_tmpWeightUnit);
        _item.setMeasureUnit(_tmpMeasureUnit);
        _item.setBaseUOM(_tmpBaseUOM);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads capacities by capacityId using one placeholder per list element and rebuilds each row
  // exactly as fetchVehicleCapacitiesByType does.
  @Override
  public List<VehicleCapacity> fetchVehicleCapacitiesByIds(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The doubled space before the parenthesis has no effect on the SQL.
    _stringBuilder.append(" FROM VehicleCapacity WHERE capacityId in  (");
    // An empty id list leaves the IN clause with no placeholders, so no row matches and the result
    // is an empty list.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // Ids bind in list order at positions 1 to n; a null entry binds NULL and matches no capacity.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCapacityId = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityName");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfBreadth = CursorUtil.getColumnIndexOrThrow(_cursor, "breadth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMaxQty = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQty");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfWeightWeightId = CursorUtil.getColumnIndexOrThrow(_cursor, "weightId");
      final int _cursorIndexOfWeightIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_isMetric");
      final int _cursorIndexOfWeightWeightMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "weightMultiple");
      final int _cursorIndexOfWeightShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_shortName");
      final int _cursorIndexOfWeightFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_fullName");
      final int _cursorIndexOfLengthLengthId = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthId");
      final int _cursorIndexOfLengthIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "length_isMetric");
      final int _cursorIndexOfLengthLengthMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthMultiple");
      final int _cursorIndexOfLengthShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_shortName");
      final int _cursorIndexOfLengthFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_fullName");
      final int _cursorIndexOfUOMUomId = CursorUtil.getColumnIndexOrThrow(_cursor, "uomId");
      final int _cursorIndexOfUOMName = CursorUtil.getColumnIndexOrThrow(_cursor, "UOMName");
      final int _cursorIndexOfUOMShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfUOMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUOMFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final List<VehicleCapacity> _result = new ArrayList<VehicleCapacity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _tmpWeightUnit;
        // Same any-column-non-NULL rule decides whether the Weight is built or left null.
        if (! (_cursor.isNull(_cursorIndexOfWeightWeightId) && _cursor.isNull(_cursorIndexOfWeightIsMetric) && _cursor.isNull(_cursorIndexOfWeightWeightMultiple) && _cursor.isNull(_cursorIndexOfWeightShortName) && _cursor.isNull(_cursorIndexOfWeightFullName))) {
          _tmpWeightUnit = new Weight();
          final Integer _tmpWeightId;
          if (_cursor.isNull(_cursorIndexOfWeightWeightId)) {
            _tmpWeightId = null;
          } else {
            _tmpWeightId = _cursor.getInt(_cursorIndexOfWeightWeightId);
          }
          _tmpWeightUnit.setWeightId(_tmpWeightId);
          final Boolean _tmpIsMetric;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfWeightIsMetric)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfWeightIsMetric);
          }
          _tmpIsMetric = _tmp == null ? null : _tmp != 0;
          _tmpWeightUnit.setIsMetric(_tmpIsMetric);
          final Float _tmpWeightMultiple;
          if (_cursor.isNull(_cursorIndexOfWeightWeightMultiple)) {
            _tmpWeightMultiple = null;
          } else {
            _tmpWeightMultiple = _cursor.getFloat(_cursorIndexOfWeightWeightMultiple);
          }
          _tmpWeightUnit.setWeightMultiple(_tmpWeightMultiple);
          final String _tmpShortName;
          _tmpShortName = _cursor.getString(_cursorIndexOfWeightShortName);
          _tmpWeightUnit.setShortName(_tmpShortName);
          final String _tmpFullName;
          _tmpFullName = _cursor.getString(_cursorIndexOfWeightFullName);
          _tmpWeightUnit.setFullName(_tmpFullName);
        } else {
          _tmpWeightUnit = null;
        }
        final Length _tmpMeasureUnit;
        if (! (_cursor.isNull(_cursorIndexOfLengthLengthId) && _cursor.isNull(_cursorIndexOfLengthIsMetric) && _cursor.isNull(_cursorIndexOfLengthLengthMultiple) && _cursor.isNull(_cursorIndexOfLengthShortName) && _cursor.isNull(_cursorIndexOfLengthFullName))) {
          _tmpMeasureUnit = new Length();
          final Integer _tmpLengthId;
          if (_cursor.isNull(_cursorIndexOfLengthLengthId)) {
            _tmpLengthId = null;
          } else {
            _tmpLengthId = _cursor.getInt(_cursorIndexOfLengthLengthId);
          }
          _tmpMeasureUnit.setLengthId(_tmpLengthId);
          final Boolean _tmpIsMetric_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLengthIsMetric)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLengthIsMetric);
          }
          _tmpIsMetric_1 = _tmp_1 == null ? null : _tmp_1 != 0;
          _tmpMeasureUnit.setIsMetric(_tmpIsMetric_1);
          final Float _tmpLengthMultiple;
          if (_cursor.isNull(_cursorIndexOfLengthLengthMultiple)) {
            _tmpLengthMultiple = null;
          } else {
            _tmpLengthMultiple = _cursor.getFloat(_cursorIndexOfLengthLengthMultiple);
          }
          _tmpMeasureUnit.setLengthMultiple(_tmpLengthMultiple);
          final String _tmpShortName_1;
          _tmpShortName_1 = _cursor.getString(_cursorIndexOfLengthShortName);
          _tmpMeasureUnit.setShortName(_tmpShortName_1);
          final String _tmpFullName_1;
          _tmpFullName_1 = _cursor.getString(_cursorIndexOfLengthFullName);
          _tmpMeasureUnit.setFullName(_tmpFullName_1);
        } else {
          _tmpMeasureUnit = null;
        }
        final UOM _tmpBaseUOM;
        if (! (_cursor.isNull(_cursorIndexOfUOMUomId) && _cursor.isNull(_cursorIndexOfUOMName) && _cursor.isNull(_cursorIndexOfUOMShortName) && _cursor.isNull(_cursorIndexOfUOMDescription) && _cursor.isNull(_cursorIndexOfUOMFactor))) {
          _tmpBaseUOM = new UOM();
          final Long _tmpUomId;
          if (_cursor.isNull(_cursorIndexOfUOMUomId)) {
            _tmpUomId = null;
          } else {
            _tmpUomId = _cursor.getLong(_cursorIndexOfUOMUomId);
          }
          _tmpBaseUOM.setUomId(_tmpUomId);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUOMName);
          _tmpBaseUOM.setName(_tmpName_1);
          final String _tmpShortName_2;
          _tmpShortName_2 = _cursor.getString(_cursorIndexOfUOMShortName);
          _tmpBaseUOM.setShortName(_tmpShortName_2);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfUOMDescription);
          _tmpBaseUOM.setDescription(_tmpDescription);
          final Double _tmpFactor;
          if (_cursor.isNull(_cursorIndexOfUOMFactor)) {
            _tmpFactor = null;
          } else {
            _tmpFactor = _cursor.getDouble(_cursorIndexOfUOMFactor);
          }
          _tmpBaseUOM.setFactor(_tmpFactor);
        } else {
          _tmpBaseUOM = null;
        }
        // Result rows follow SQLite's scan order, not the order of ids, and a repeated id still
        // yields one row.
        final VehicleCapacity _item_1;
        _item_1 = new VehicleCapacity();
        final Long _tmpCapacityId;
        if (_cursor.isNull(_cursorIndexOfCapacityId)) {
          _tmpCapacityId = null;
        } else {
          _tmpCapacityId = _cursor.getLong(_cursorIndexOfCapacityId);
        }
        _item_1.setCapacityId(_tmpCapacityId);
        final String _tmpName_2;
        _tmpName_2 = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName_2);
        final Float _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _item_1.setWeight(_tmpWeight);
        final Float _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getFloat(_cursorIndexOfLength);
        }
        _item_1.setLength(_tmpLength);
        final Float _tmpBreadth;
        if (_cursor.isNull(_cursorIndexOfBreadth)) {
          _tmpBreadth = null;
        } else {
          _tmpBreadth = _cursor.getFloat(_cursorIndexOfBreadth);
        }
        _item_1.setBreadth(_tmpBreadth);
        final Float _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        }
        _item_1.setHeight(_tmpHeight);
        final Float _tmpMaxQty;
        if (_cursor.isNull(_cursorIndexOfMaxQty)) {
          _tmpMaxQty = null;
        } else {
          _tmpMaxQty = _cursor.getFloat(_cursorIndexOfMaxQty);
        }
        _item_1.setMaxQty(_tmpMaxQty);
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item_1.setTypeId(_tmpTypeId);
        _item_1.setWeightUnit(_tmpWeightUnit);
        _item_1.setMeasureUnit(_tmpMeasureUnit);
        _item_1.setBaseUOM(_tmpBaseUOM);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the ids, among the given capacities, whose weight × weightMultiple is strictly greater
  // than the given weight. Example: weight 10 with multiple 1000 scales to 10000, which passes a
  // threshold of 5000. A capacity with a NULL weight or multiple has a NULL product and is
  // excluded, and a null threshold excludes every row.
  @Override
  public List<Long> fetchVehicleCapacitiesKeysByWeight(List<Long> capacityIds, Double weight) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only capacityId is selected, so the cursor has a single column and is read at index 0 below.
    _stringBuilder.append("SELECT capacityId FROM VehicleCapacity WHERE capacityId in (");
    final int _inputSize = capacityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND weight*weightMultiple > ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument per id plus one for the weight threshold.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 1);
    int _argIndex = 1;
    for (Long _item : capacityIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The threshold binds right after the id placeholders: with three ids, the ids take positions
    // 1 to 3 and the weight takes position 4.
    _argIndex = 1 + _inputSize;
    if (weight == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The threshold binds as a double, so the comparison runs in floating point against the
      // product of the two stored columns.
      _statement.bindDouble(_argIndex, weight);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item_1;
        // A capacityId that is NULL would come back as a null entry rather than 0.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the largest weight × weightMultiple among the given capacities. Example: rows of 10 ×
  // 1000 and 8 × 1500 give MAX(10000, 12000) = 12000. MAX skips NULL products, and the result is
  // null when no id matches or every product is NULL.
  @Override
  public Double getMaxWeightByPayload(List<Long> capacityIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The aggregate has no GROUP BY, so SQLite returns a single row whose one column holds the
    // maximum or NULL.
    _stringBuilder.append("SELECT MAX(c.weight*c.weightMultiple) FROM VehicleCapacity c WHERE c.capacityId IN (");
    final int _inputSize = capacityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the id placeholders take arguments, so the count is just the list size.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : capacityIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Double _result;
      // An empty cursor and a NULL maximum both produce a null return, so callers see one "no
      // value" case.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the largest volume among the given capacities, computed as length × breadth × height ×
  // lengthMultiple³ so that all three dimensions are scaled by the same multiple. Example: 2 × 1.5
  // × 1 with a multiple of 100 gives 3 × 1,000,000 = 3,000,000. Any NULL factor makes that row's
  // volume NULL, and MAX skips it.
  @Override
  public Double getMaxVolumeByPayload(List<Long> capacityIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // POWER(c.lengthMultiple,3) cubes the multiple in SQL, so the whole product is computed by
    // SQLite rather than in Java.
    _stringBuilder.append("SELECT MAX(c.length*c.breadth*c.height*POWER(c.lengthMultiple,3)) FROM VehicleCapacity c WHERE c.capacityId IN (");
    final int _inputSize = capacityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // As with the weight maximum, only the id placeholders take arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : capacityIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Double _result;
      // The single aggregate value is read from column 0; NULL means no matching capacity or no
      // row with all four factors present.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are freed whether the read succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
