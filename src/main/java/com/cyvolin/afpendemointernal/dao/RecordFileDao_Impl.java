/*
 * Maps EntityRecordFile objects to rows of the recordfile table and back, implementing
 * RecordFileDao on top of a RoomDatabase. The constructor builds an insertion adapter, a
 * delete-by-Id adapter, an update adapter and three reusable delete statements; the public methods
 * either use these or compile SQL on the spot when a list argument sets the number of
 * placeholders. Every write runs in its own transaction that is committed only once
 * setTransactionSuccessful has been reached, so an exception rolls the write back in
 * endTransaction. Entity reads bind their arguments into a pooled RoomSQLiteQuery, copy all twelve
 * columns of each cursor row into a new entity, then close the cursor and release the query in
 * finally. Each overridden method first asserts that no suspending transaction is active.
 */
package com.cyvolin.afpendemointernal.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordFileDao_Impl implements RecordFileDao {
  // Database that every adapter and shared statement below is tied to; it also opens the
  // transactions and compiles the list-based statements.
  private final RoomDatabase __db;

  // Writes a whole entity as a new row; the binding order in its bind method must match the twelve
  // column names in its query, one placeholder each.
  private final EntityInsertionAdapter<EntityRecordFile> __insertionAdapterOfEntityRecordFile;

  // Deletes by primary key alone, so every field of the passed entity other than Id is ignored.
  private final EntityDeletionOrUpdateAdapter<EntityRecordFile> __deletionAdapterOfEntityRecordFile;

  // Rewrites every column of the row whose Id matches the entity's Id.
  private final EntityDeletionOrUpdateAdapter<EntityRecordFile> __updateAdapterOfEntityRecordFile;

  // Compiled once and lent out through acquire/release so that repeated calls do not recompile the
  // SQL; each caller must release what it acquires, as the delete methods do in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBoardByPageNum;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPageNum;

  public RecordFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityRecordFile = new EntityInsertionAdapter<EntityRecordFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an Id of 0 as NULL rather than 0, so an entity whose Id is still 0
        // does not store 0 as its key; OR ABORT makes a constraint conflict fail the statement,
        // which surfaces as an exception from the insert call.
        return "INSERT OR ABORT INTO `recordfile` (`Id`,`groupId`,`page`,`subpage`,`index`,`starttimestamp`,`duration`,`name`,`path`,`bRecordDone`,`type`,`jsonIntervals`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordFile value) {
        // Indices are 1-based and follow the column list of the query: index 1 is Id, 12 is
        // jsonIntervals.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.groupId);
        stmt.bindLong(3, value.page);
        stmt.bindLong(4, value.subpage);
        stmt.bindLong(5, value.index);
        stmt.bindLong(6, value.starttimestamp);
        // duration is bound as a double here, while every read below takes it back with getFloat.
        stmt.bindDouble(7, value.duration);
        // The three string columns are the only nullable ones; a null field must go through
        // bindNull because bindString does not take null.
        if (value.name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.name);
        }
        if (value.path == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.path);
        }
        // The flag is stored as 1 or 0, and readers turn any non-zero value back into true.
        stmt.bindLong(10, value.bRecordDone ? 1L : 0L);
        stmt.bindLong(11, value.type);
        if (value.jsonIntervals == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.jsonIntervals);
        }
      }
    };
    this.__deletionAdapterOfEntityRecordFile = new EntityDeletionOrUpdateAdapter<EntityRecordFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recordfile` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordFile value) {
        // Only the Id is bound, matching the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfEntityRecordFile = new EntityDeletionOrUpdateAdapter<EntityRecordFile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with a uniqueness constraint on another
        // row, SQLite deletes that row instead of failing the update.
        return "UPDATE OR REPLACE `recordfile` SET `Id` = ?,`groupId` = ?,`page` = ?,`subpage` = ?,`index` = ?,`starttimestamp` = ?,`duration` = ?,`name` = ?,`path` = ?,`bRecordDone` = ?,`type` = ?,`jsonIntervals` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordFile value) {
        // Placeholders 1 to 12 set the columns in the same order as the insert binding.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.groupId);
        stmt.bindLong(3, value.page);
        stmt.bindLong(4, value.subpage);
        stmt.bindLong(5, value.index);
        stmt.bindLong(6, value.starttimestamp);
        stmt.bindDouble(7, value.duration);
        if (value.name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.name);
        }
        if (value.path == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.path);
        }
        stmt.bindLong(10, value.bRecordDone ? 1L : 0L);
        stmt.bindLong(11, value.type);
        if (value.jsonIntervals == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.jsonIntervals);
        }
        // The 13th placeholder is the WHERE key; it carries the same Id as placeholder 1, so this
        // update never moves a row to a different key.
        stmt.bindLong(13, value.Id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whatever its type, unlike the page-based deletes below that only touch
        // type 1.
        final String _query = "DELETE FROM recordfile";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBoardByPageNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches only the two fixed page values written in the query and only rows of type 1,
        // with the subpage bound per call.
        final String _query = "DELETE FROM recordfile  WHERE page in (65511,65523)  and subpage=? and type=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPageNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the type 1 rows of one page across all of their subpages.
        final String _query = "DELETE FROM recordfile  WHERE page=? and type=1";
        return _query;
      }
    };
  }

  // Every column maps to a primitive or a String, so this table needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final EntityRecordFile word) {
    // Guards this blocking call against running inside a coroutine-based transaction on the same
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row; if the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfEntityRecordFile.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntityRecordFile word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded, so deleting an entity whose Id
      // has no row finishes without any signal.
      __deletionAdapterOfEntityRecordFile.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityRecordFile word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an entity whose Id has no row updates nothing and reports nothing.
      __updateAdapterOfEntityRecordFile.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteBoardByPageNum(final int subpage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBoardByPageNum.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction begins; the one placeholder is the subpage.
    _stmt.bindLong(_argIndex, subpage);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBoardByPageNum.release(_stmt);
    }
  }

  @Override
  public void deleteBoardPages(final List<Integer> subpages) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same fixed page values and type filter as deleteBoardByPageNum, but with a list of subpages
    // instead of one.
    _stringBuilder.append("DELETE FROM recordfile where page in (65511,65523)  and subpage IN (");
    final int _inputSize = subpages.size();
    // One placeholder per list element: subpages [3, 7] yields "IN (?,?)", bound at indices 1 and
    // 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and type=1");
    final String _sql = _stringBuilder.toString();
    // Compiled per call rather than shared, because the number of placeholders varies with the
    // list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : subpages) {
      // A null element is bound as SQL NULL, which never compares equal in IN, so it matches no
      // row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPageNum(final int pageNum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPageNum.acquire();
    int _argIndex = 1;
    // pageNum fills the single page placeholder; the type=1 filter is fixed in the query.
    _stmt.bindLong(_argIndex, pageNum);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPageNum.release(_stmt);
    }
  }

  @Override
  public void deletePagesAndSubpages(final List<Integer> pages, final List<Integer> subpages) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // page and subpage are filtered independently, so any row whose page is in the first list and
    // whose subpage is in the second is deleted; the two lists are not paired element by element.
    _stringBuilder.append("DELETE FROM recordfile where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  and subpage IN (");
    final int _inputSize_1 = subpages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and type=1");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : pages) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Subpage placeholders follow all page placeholders: pages [10, 11] and subpages [2] bind 10
    // at 1, 11 at 2 and 2 at 3.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : subpages) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityRecordFile> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per entity in list order; all inserts share one transaction, so a failure
      // on any of them rolls back the whole list.
      List<Long> _result = __insertionAdapterOfEntityRecordFile.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getNumberOfRows() {
    // COUNT(*) over the whole table, with no type filter.
    final String _sql = "SELECT COUNT(*) from recordfile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields one row, so the 0 fallback only covers a cursor with no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityRecordFile> findBoardRecordBySubpage(final int subpage) {
    // Read counterpart of deleteBoardByPageNum: same fixed pages, bound subpage and type 1.
    final String _sql = "SELECT * from recordfile  WHERE page in (65511,65523)  and subpage=? and type=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so column order in the table does not matter; a missing column
      // throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStarttimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "starttimestamp");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfBRecordDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bRecordDone");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfJsonIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIntervals");
      // The list is sized from the cursor's row count; an empty result gives an empty list, never
      // null.
      final List<EntityRecordFile> _result = new ArrayList<EntityRecordFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityRecordFile _item;
        _item = new EntityRecordFile();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getInt(_cursorIndexOfIndex);
        _item.starttimestamp = _cursor.getLong(_cursorIndexOfStarttimestamp);
        // Read back as a float, so a stored value with more precision than a float holds is
        // rounded.
        _item.duration = _cursor.getFloat(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        // Any non-zero stored value reads as true.
        _item.bRecordDone = _cursor.getInt(_cursorIndexOfBRecordDone) != 0;
        _item.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfJsonIntervals)) {
          _item.jsonIntervals = null;
        } else {
          _item.jsonIntervals = _cursor.getString(_cursorIndexOfJsonIntervals);
        }
        // Each row becomes a new entity, so no two list elements share an instance.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityRecordFile findById(final long Id) {
    // Id is the table key, so at most one row is expected; only the first row is read.
    final String _sql = "SELECT * from recordfile where Id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, Id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStarttimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "starttimestamp");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfBRecordDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bRecordDone");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfJsonIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIntervals");
      final EntityRecordFile _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityRecordFile();
        _result.Id = _cursor.getLong(_cursorIndexOfId);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.page = _cursor.getInt(_cursorIndexOfPage);
        _result.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _result.index = _cursor.getInt(_cursorIndexOfIndex);
        _result.starttimestamp = _cursor.getLong(_cursorIndexOfStarttimestamp);
        _result.duration = _cursor.getFloat(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.path = null;
        } else {
          _result.path = _cursor.getString(_cursorIndexOfPath);
        }
        _result.bRecordDone = _cursor.getInt(_cursorIndexOfBRecordDone) != 0;
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfJsonIntervals)) {
          _result.jsonIntervals = null;
        } else {
          _result.jsonIntervals = _cursor.getString(_cursorIndexOfJsonIntervals);
        }
      } else {
        // Returns null when no row has the given Id, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityRecordFile> findPagesAndSubpages(final List<Integer> pages,
      final List<Integer> subpages) {
    // Read counterpart of deletePagesAndSubpages with the same cross-list matching and type 1
    // filter.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM recordfile where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  and subpage IN (");
    final int _inputSize_1 = subpages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and type=1");
    final String _sql = _stringBuilder.toString();
    // Total placeholders across both lists: pages [10, 11] and subpages [2] give 3, which
    // RoomSQLiteQuery needs up front to size its bindings.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    // The query object comes from a pool and goes back to it through release in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : pages) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Subpage bindings start right after the last page binding, mirroring deletePagesAndSubpages.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : subpages) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStarttimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "starttimestamp");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfBRecordDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bRecordDone");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfJsonIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIntervals");
      // Each row is copied in full; the _item_2 name keeps it apart from the loop variables used
      // for binding above.
      final List<EntityRecordFile> _result = new ArrayList<EntityRecordFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityRecordFile _item_2;
        _item_2 = new EntityRecordFile();
        _item_2.Id = _cursor.getLong(_cursorIndexOfId);
        _item_2.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item_2.page = _cursor.getInt(_cursorIndexOfPage);
        _item_2.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item_2.index = _cursor.getInt(_cursorIndexOfIndex);
        _item_2.starttimestamp = _cursor.getLong(_cursorIndexOfStarttimestamp);
        _item_2.duration = _cursor.getFloat(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item_2.name = null;
        } else {
          _item_2.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item_2.path = null;
        } else {
          _item_2.path = _cursor.getString(_cursorIndexOfPath);
        }
        _item_2.bRecordDone = _cursor.getInt(_cursorIndexOfBRecordDone) != 0;
        _item_2.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfJsonIntervals)) {
          _item_2.jsonIntervals = null;
        } else {
          _item_2.jsonIntervals = _cursor.getString(_cursorIndexOfJsonIntervals);
        }
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityRecordFile> findPathsByPage(final int page) {
    // Returns every column of each type 1 row on the given page, across all of its subpages.
    final String _sql = "SELECT * from recordfile where page=? and type=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStarttimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "starttimestamp");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfBRecordDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bRecordDone");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfJsonIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIntervals");
      // Rows are copied in the order the cursor returns them; the query has no ORDER BY, so that
      // order is not fixed.
      final List<EntityRecordFile> _result = new ArrayList<EntityRecordFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityRecordFile _item;
        _item = new EntityRecordFile();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getInt(_cursorIndexOfIndex);
        _item.starttimestamp = _cursor.getLong(_cursorIndexOfStarttimestamp);
        _item.duration = _cursor.getFloat(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        _item.bRecordDone = _cursor.getInt(_cursorIndexOfBRecordDone) != 0;
        _item.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfJsonIntervals)) {
          _item.jsonIntervals = null;
        } else {
          _item.jsonIntervals = _cursor.getString(_cursorIndexOfJsonIntervals);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
