/*
 * Stores and reads four kinds of reference rows (Length, Weight, UOM and PayloadType) in SQLite
 * through a Room database. Each entity has one insertion adapter, built in the constructor, that
 * holds its INSERT OR REPLACE statement and binds an object's getters to positional parameters;
 * each insert method runs its adapter over a whole list inside one transaction. Each query method
 * acquires a pooled RoomSQLiteQuery, runs it through DBUtil.query, looks up cursor columns by name
 * and copies each row into a new entity through its setters. Each query closes its cursor and
 * releases its statement in a finally block. Nullable wrappers map to SQL NULL, and Boolean flags
 * are stored as 1 or 0.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnitDaoAccess_Impl implements UnitDaoAccess {
  // Database shared by every method here; the adapters below are bound to it and all transactions
  // and queries run on it.
  private final RoomDatabase __db;

  // Adapters are created once in the constructor and reused for every insert call, so their SQL
  // and bind logic must stay in step with each other.
  private final EntityInsertionAdapter<Length> __insertionAdapterOfLength;

  private final EntityInsertionAdapter<Weight> __insertionAdapterOfWeight;

  private final EntityInsertionAdapter<UOM> __insertionAdapterOfUOM;

  private final EntityInsertionAdapter<PayloadType> __insertionAdapterOfPayloadType;

  public UnitDaoAccess_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The parameter order in createQuery must match the bindLong, bindDouble and bindString
    // indexes in bind, which are 1-based; shifting a column in one without the other writes values
    // into the wrong columns.
    this.__insertionAdapterOfLength = new EntityInsertionAdapter<Length>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing key replace that row instead
        // of failing, so re-inserting a downloaded list overwrites older copies.
        return "INSERT OR REPLACE INTO `Length` (`lengthId`,`length_isMetric`,`lengthMultiple`,`length_shortName`,`length_fullName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Length value) {
        // A null id is bound as SQL NULL rather than skipped, because every placeholder needs a
        // value before the statement runs.
        if (value.getLengthId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLengthId());
        }
        // Encodes the nullable flag in three states: true becomes 1, false becomes 0, and null
        // stays NULL, so "unknown" survives the round trip.
        final Integer _tmp;
        if (value.getIsMetric() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsMetric() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // The multiple is written with bindDouble, so the column holds a REAL value.
        if (value.getLengthMultiple() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLengthMultiple());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShortName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
      }
    };
    // Same layout as Length, but every column name carries the weight_ prefix or the Weight name,
    // so both entities keep separate column names.
    this.__insertionAdapterOfWeight = new EntityInsertionAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Weight` (`weightId`,`weight_isMetric`,`weightMultiple`,`weight_shortName`,`weight_fullName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Weight value) {
        if (value.getWeightId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getWeightId());
        }
        final Integer _tmp;
        if (value.getIsMetric() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsMetric() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getWeightMultiple() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getWeightMultiple());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShortName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
      }
    };
    // UOM has no Boolean column; its id is bound as a long and its factor as a double.
    this.__insertionAdapterOfUOM = new EntityInsertionAdapter<UOM>(__db) {
      @Override
      public String createQuery() {
        // The column UOMName receives getName(), so the object property and the column name
        // differ; the reader in fetchAllUOMs maps them back the same way.
        return "INSERT OR REPLACE INTO `UOM` (`uomId`,`UOMName`,`shortName`,`description`,`factor`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UOM value) {
        if (value.getUomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUomId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getFactor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getFactor());
        }
      }
    };
    // The parent id is a second nullable long, so a type can be stored with or without a parent.
    this.__insertionAdapterOfPayloadType = new EntityInsertionAdapter<PayloadType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PayloadType` (`typeId`,`typeParentId`,`name`,`image`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PayloadType value) {
        if (value.getTypeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTypeId());
        }
        if (value.getTypeParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTypeParentId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
      }
    };
  }

  @Override
  public void insertLengthList(final List<Length> length) {
    // Room's guard that throws if this blocking call is made from inside a suspending transaction
    // on this thread.
    __db.assertNotSuspendingTransaction();
    // The whole list goes into one transaction, so either every row is written or, if any insert
    // throws, none are.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per list element; an empty list commits
      // an empty transaction.
      __insertionAdapterOfLength.insert(length);
      // Marks success only after every row went in; if insert throws, this line is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws, so the transaction is never left open on the database.
      __db.endTransaction();
    }
  }

  @Override
  public void insertWeightList(final List<Weight> weight) {
    // Same all-or-nothing transaction pattern as insertLengthList, applied to the Weight adapter.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeight.insert(weight);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUOMList(final List<UOM> uOMs) {
    // Same pattern again for UOM rows; a null list element would reach the adapter's bind as a
    // null value.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUOM.insert(uOMs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPayLoadTypeList(final List<PayloadType> payloadType) {
    // Same pattern for PayloadType rows.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayloadType.insert(payloadType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Length> fetchAllLengths() {
    final String _sql = "SELECT * FROM Length";
    // Takes a statement from Room's pool sized for zero arguments; it must be released after use,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks Room not to copy the cursor into memory first, and null means no
    // cancellation signal, so rows are read straight from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not position, and a missing column throws at once, so a schema
      // that drifts from these names fails before any row is read.
      final int _cursorIndexOfLengthId = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthId");
      final int _cursorIndexOfIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "length_isMetric");
      final int _cursorIndexOfLengthMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthMultiple");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_fullName");
      // Presizes the list to the row count; an empty table yields an empty list, never null.
      final List<Length> _result = new ArrayList<Length>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop when
      // rows run out.
      while(_cursor.moveToNext()) {
        final Length _item;
        _item = new Length();
        final Integer _tmpLengthId;
        if (_cursor.isNull(_cursorIndexOfLengthId)) {
          _tmpLengthId = null;
        } else {
          _tmpLengthId = _cursor.getInt(_cursorIndexOfLengthId);
        }
        _item.setLengthId(_tmpLengthId);
        final Boolean _tmpIsMetric;
        final Integer _tmp;
        // Decodes the flag the reverse way from the adapter: NULL gives null, 0 gives false, and
        // any other integer gives true, so a stored 2 also reads as true.
        if (_cursor.isNull(_cursorIndexOfIsMetric)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsMetric);
        }
        if (_tmp == null) {
          _tmpIsMetric = null;
        } else {
          _tmpIsMetric = _tmp != 0;
        }
        _item.setIsMetric(_tmpIsMetric);
        final Float _tmpLengthMultiple;
        if (_cursor.isNull(_cursorIndexOfLengthMultiple)) {
          _tmpLengthMultiple = null;
        } else {
          // Read back through getFloat into a Float, although the adapter writes the column with
          // bindDouble.
          _tmpLengthMultiple = _cursor.getFloat(_cursorIndexOfLengthMultiple);
        }
        _item.setLengthMultiple(_tmpLengthMultiple);
        final String _tmpShortName;
        // String columns are read with no isNull check, unlike the numeric columns above.
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the statement to the pool, whether the mapping succeeded
      // or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Length fetchMLength() {
    // The short name is a fixed literal; with no ORDER BY, if several rows have short name 'm',
    // which one LIMIT 1 returns is not defined.
    final String _sql = "SELECT * FROM Length WHERE length_shortName = 'm' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLengthId = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthId");
      final int _cursorIndexOfIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "length_isMetric");
      final int _cursorIndexOfLengthMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthMultiple");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "length_fullName");
      final Length _result;
      // moveToFirst is false when no row matched, and the method then returns null instead of an
      // empty object, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new Length();
        final Integer _tmpLengthId;
        if (_cursor.isNull(_cursorIndexOfLengthId)) {
          _tmpLengthId = null;
        } else {
          _tmpLengthId = _cursor.getInt(_cursorIndexOfLengthId);
        }
        _result.setLengthId(_tmpLengthId);
        final Boolean _tmpIsMetric;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsMetric)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsMetric);
        }
        if (_tmp == null) {
          _tmpIsMetric = null;
        } else {
          _tmpIsMetric = _tmp != 0;
        }
        _result.setIsMetric(_tmpIsMetric);
        final Float _tmpLengthMultiple;
        if (_cursor.isNull(_cursorIndexOfLengthMultiple)) {
          _tmpLengthMultiple = null;
        } else {
          _tmpLengthMultiple = _cursor.getFloat(_cursorIndexOfLengthMultiple);
        }
        _result.setLengthMultiple(_tmpLengthMultiple);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _result.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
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
  public List<Weight> fetchAllWeights() {
    // Same mapping as fetchAllLengths, but over the Weight table and its weight_-prefixed columns.
    final String _sql = "SELECT * FROM Weight";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeightId = CursorUtil.getColumnIndexOrThrow(_cursor, "weightId");
      final int _cursorIndexOfIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_isMetric");
      final int _cursorIndexOfWeightMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "weightMultiple");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_fullName");
      final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _item;
        _item = new Weight();
        final Integer _tmpWeightId;
        if (_cursor.isNull(_cursorIndexOfWeightId)) {
          _tmpWeightId = null;
        } else {
          _tmpWeightId = _cursor.getInt(_cursorIndexOfWeightId);
        }
        _item.setWeightId(_tmpWeightId);
        final Boolean _tmpIsMetric;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsMetric)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsMetric);
        }
        if (_tmp == null) {
          _tmpIsMetric = null;
        } else {
          _tmpIsMetric = _tmp != 0;
        }
        // The Weight flag uses the same decoding: for example, a stored 1 sets true and NULL sets
        // null.
        _item.setIsMetric(_tmpIsMetric);
        final Float _tmpWeightMultiple;
        if (_cursor.isNull(_cursorIndexOfWeightMultiple)) {
          _tmpWeightMultiple = null;
        } else {
          _tmpWeightMultiple = _cursor.getFloat(_cursorIndexOfWeightMultiple);
        }
        _item.setWeightMultiple(_tmpWeightMultiple);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Weight fetchKGWeight() {
    // Looks up the row whose short name is exactly 'kg'; as with fetchMLength, any match may be
    // returned if there are several.
    final String _sql = "SELECT * FROM Weight WHERE weight_shortName = 'kg' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeightId = CursorUtil.getColumnIndexOrThrow(_cursor, "weightId");
      final int _cursorIndexOfIsMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_isMetric");
      final int _cursorIndexOfWeightMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "weightMultiple");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_fullName");
      final Weight _result;
      // No matching row leaves the method returning null.
      if(_cursor.moveToFirst()) {
        _result = new Weight();
        final Integer _tmpWeightId;
        if (_cursor.isNull(_cursorIndexOfWeightId)) {
          _tmpWeightId = null;
        } else {
          _tmpWeightId = _cursor.getInt(_cursorIndexOfWeightId);
        }
        _result.setWeightId(_tmpWeightId);
        final Boolean _tmpIsMetric;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsMetric)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsMetric);
        }
        if (_tmp == null) {
          _tmpIsMetric = null;
        } else {
          _tmpIsMetric = _tmp != 0;
        }
        _result.setIsMetric(_tmpIsMetric);
        final Float _tmpWeightMultiple;
        if (_cursor.isNull(_cursorIndexOfWeightMultiple)) {
          _tmpWeightMultiple = null;
        } else {
          _tmpWeightMultiple = _cursor.getFloat(_cursorIndexOfWeightMultiple);
        }
        _result.setWeightMultiple(_tmpWeightMultiple);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _result.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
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
  public List<UOM> fetchAllUOMs() {
    // Reads every UOM row; the name comes from the UOMName column, as written by the UOM adapter.
    final String _sql = "SELECT * FROM UOM";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUomId = CursorUtil.getColumnIndexOrThrow(_cursor, "uomId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "UOMName");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final List<UOM> _result = new ArrayList<UOM>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UOM _item;
        _item = new UOM();
        final Long _tmpUomId;
        if (_cursor.isNull(_cursorIndexOfUomId)) {
          _tmpUomId = null;
        } else {
          // The id is read with getLong into a Long, wider than the Integer ids of Length and
          // Weight.
          _tmpUomId = _cursor.getLong(_cursorIndexOfUomId);
        }
        _item.setUomId(_tmpUomId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Double _tmpFactor;
        // The factor is read as a double, the same width it was written with, after a NULL check
        // that keeps null distinct from 0.
        if (_cursor.isNull(_cursorIndexOfFactor)) {
          _tmpFactor = null;
        } else {
          _tmpFactor = _cursor.getDouble(_cursorIndexOfFactor);
        }
        _item.setFactor(_tmpFactor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PayloadType> fetchAllPayloadTypes() {
    // Reads every PayloadType row, parents and children alike, with no ordering.
    final String _sql = "SELECT * FROM PayloadType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfTypeParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeParentId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final List<PayloadType> _result = new ArrayList<PayloadType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PayloadType _item;
        _item = new PayloadType();
        final Long _tmpTypeId;
        // Both the id and the parent id use isNull checks, so a type with no parent reads back
        // with a null parent id rather than 0.
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        final Long _tmpTypeParentId;
        if (_cursor.isNull(_cursorIndexOfTypeParentId)) {
          _tmpTypeParentId = null;
        } else {
          _tmpTypeParentId = _cursor.getLong(_cursorIndexOfTypeParentId);
        }
        _item.setTypeParentId(_tmpTypeParentId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PayloadType> fetchPayloadTypes(final List<Long> typeIds) {
    // The SQL is built per call because the number of placeholders in the IN list depends on how
    // many ids are passed.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM PayloadType WHERE typeId IN (");
    // A null list throws here; the list's size fixes both the placeholder count and the argument
    // count.
    final int _inputSize = typeIds.size();
    // Appends one comma-separated "?" per id; for [3, 7] the query becomes SELECT * FROM
    // PayloadType WHERE typeId IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the id count because the IN list is the query's only parameter; the
    // statement is acquired with that many slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in list order starting at index 1; for [3, 7], 3 goes to slot 1 and 7 to slot 2.
    for (Long _item : typeIds) {
      // A null id is bound as NULL, and an IN comparison against NULL never matches a row, so it
      // adds no result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only now, after binding, is the call checked and the query run.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfTypeParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeParentId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      // Rows come back in the database's order, not in the order of typeIds, and an id with no row
      // just contributes nothing.
      final List<PayloadType> _result = new ArrayList<PayloadType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PayloadType _item_1;
        _item_1 = new PayloadType();
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item_1.setTypeId(_tmpTypeId);
        final Long _tmpTypeParentId;
        if (_cursor.isNull(_cursorIndexOfTypeParentId)) {
          _tmpTypeParentId = null;
        } else {
          _tmpTypeParentId = _cursor.getLong(_cursorIndexOfTypeParentId);
        }
        _item_1.setTypeParentId(_tmpTypeParentId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PayloadType> fetchPayloadTypesByParent(final Long parentId) {
    // Uses "=" with a single placeholder, so only children of one parent are returned.
    final String _sql = "SELECT * FROM PayloadType WHERE typeParentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // When parentId is null, NULL is bound, and "typeParentId = NULL" is never true in SQL, so the
    // result is an empty list; rows with a NULL parent are not found this way.
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, parentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfTypeParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeParentId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      // An unknown parent id likewise gives an empty list, never null.
      final List<PayloadType> _result = new ArrayList<PayloadType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PayloadType _item;
        _item = new PayloadType();
        final Long _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        }
        _item.setTypeId(_tmpTypeId);
        final Long _tmpTypeParentId;
        if (_cursor.isNull(_cursorIndexOfTypeParentId)) {
          _tmpTypeParentId = null;
        } else {
          _tmpTypeParentId = _cursor.getLong(_cursorIndexOfTypeParentId);
        }
        _item.setTypeParentId(_tmpTypeParentId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as the other queries: close the cursor, then release the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }
}
