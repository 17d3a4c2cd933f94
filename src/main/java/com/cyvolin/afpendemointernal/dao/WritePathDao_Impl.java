/*
 * Stores and reads stroke rows in the SQLite table `writepath` through Room, mapping each row to
 * an EntityWritePath with thirteen columns. The constructor builds the shared pieces once: the
 * insert and update adapters plus three pooled delete statements, all tied to the RoomDatabase
 * passed in. Each write method checks it is not inside a suspending transaction, opens a
 * transaction, runs its statement, marks success and ends the transaction, so a throw rolls the
 * write back. Each read method either runs its query once on the calling thread and returns a list
 * or number, or returns LiveData that re-runs the query whenever the `writepath` table is
 * invalidated. The `dots` column is the only one that passes through
 * EntityWritePath.DataTypeConverter, in both directions.
 */
package com.cyvolin.afpendemointernal.dao;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements WritePathDao against one RoomDatabase. After construction, the pooled statements
 * handed out by acquire and taken back by release are the only state shared between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WritePathDao_Impl implements WritePathDao {
  // The database every statement is compiled against. It also supplies the transactions around
  // each write and the invalidation tracker that drives the LiveData queries.
  private final RoomDatabase __db;

  // Converts an EntityWritePath into an INSERT. It is used by both insert and insertAll, so a
  // change to the column list or binding order here affects both.
  private final EntityInsertionAdapter<EntityWritePath> __insertionAdapterOfEntityWritePath;

  // Converts an EntityWritePath into an UPDATE keyed on its Id. It is used only by update.
  private final EntityDeletionOrUpdateAdapter<EntityWritePath> __updateAdapterOfEntityWritePath;

  // Pooled statement that empties the whole table. It is borrowed with acquire and returned with
  // release in deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Pooled statement with a single page parameter, used by deleteByPageNum.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPageNum;

  // Pooled statement with a single subpage parameter, used by deleteBoardByPage.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBoardByPage;

  // Builds all adapters and shared statements up front. Their SQL is compiled lazily through
  // createQuery when a statement is first acquired, not here.
  public WritePathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The thirteen placeholders are bound strictly by position, so the column list in createQuery
    // and the bind order below must stay in step.
    this.__insertionAdapterOfEntityWritePath = new EntityInsertionAdapter<EntityWritePath>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate Id, throw instead of
        // replacing the row. nullif(?, 0) turns an Id of 0 into NULL so SQLite assigns a fresh
        // rowid; for example, an entity with Id 0 in a table whose largest rowid is 6 is normally
        // stored as 7.
        return "INSERT OR ABORT INTO `writepath` (`Id`,`recordId`,`page`,`subpage`,`index`,`lineWidth`,`lineColor`,`xStart`,`yStart`,`xEnd`,`yEnd`,`pv`,`dots`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityWritePath value) {
        // Passing the raw Id is what makes nullif work. A caller that wants SQLite to assign the
        // key leaves Id at 0, while any other value is stored as given.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.recordId);
        stmt.bindLong(3, value.page);
        stmt.bindLong(4, value.subpage);
        stmt.bindLong(5, value.index);
        stmt.bindLong(6, value.lineWidth);
        // A null color is bound as SQL NULL explicitly, because bindString does not accept a null
        // value.
        if (value.lineColor == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lineColor);
        }
        stmt.bindLong(8, value.xStart);
        stmt.bindLong(9, value.yStart);
        stmt.bindLong(10, value.xEnd);
        stmt.bindLong(11, value.yEnd);
        stmt.bindLong(12, value.pv);
        // The dots value is serialised to a blob by the converter, and a null result is stored as
        // SQL NULL. The read methods pass that NULL back to DataTypeConverter.ToList.
        final byte[] _tmp = EntityWritePath.DataTypeConverter.ToByteBuffer(value.dots);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp);
        }
      }
    };
    // Updates every column of the row whose Id matches. OR REPLACE means that if the new values
    // break a uniqueness constraint held by another row, SQLite deletes that other row rather than
    // failing.
    this.__updateAdapterOfEntityWritePath = new EntityDeletionOrUpdateAdapter<EntityWritePath>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `writepath` SET `Id` = ?,`recordId` = ?,`page` = ?,`subpage` = ?,`index` = ?,`lineWidth` = ?,`lineColor` = ?,`xStart` = ?,`yStart` = ?,`xEnd` = ?,`yEnd` = ?,`pv` = ?,`dots` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityWritePath value) {
        // Parameters 1 to 13 mirror the insert binding exactly. A change to either binder must be
        // copied to the other, or reads will return shifted columns.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.recordId);
        stmt.bindLong(3, value.page);
        stmt.bindLong(4, value.subpage);
        stmt.bindLong(5, value.index);
        stmt.bindLong(6, value.lineWidth);
        if (value.lineColor == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lineColor);
        }
        stmt.bindLong(8, value.xStart);
        stmt.bindLong(9, value.yStart);
        stmt.bindLong(10, value.xEnd);
        stmt.bindLong(11, value.yEnd);
        stmt.bindLong(12, value.pv);
        final byte[] _tmp = EntityWritePath.DataTypeConverter.ToByteBuffer(value.dots);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp);
        }
        // Parameter 14 is the WHERE key. It comes from the same value.Id as parameter 1, so an
        // update never moves a row to a different Id.
        stmt.bindLong(14, value.Id);
      }
    };
    // No parameters. It is reused for every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM writepath";
        return _query;
      }
    };
    // Matches page exactly, so it removes every subpage of that page.
    this.__preparedStmtOfDeleteByPageNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM writepath WHERE page=?";
        return _query;
      }
    };
    // The single subpage parameter is bound in deleteBoardByPage before each execution.
    this.__preparedStmtOfDeleteBoardByPage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only subpage is bound here. The page filter is a fixed list written into the SQL text.
        // deleteBoardByPages, findBoardPage, findBoardathsWithRecordByPage and
        // findBoardPathsBySubPage_L carry the same literal, so they must change together with this
        // one.
        final String _query = "DELETE FROM writepath where page in (65511,65523)  and subpage=?";
        return _query;
      }
    };
  }

  // Returns an empty list because no converter instance is supplied from outside. The dots
  // conversion uses static methods on EntityWritePath.DataTypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Removes every row in one transaction. LiveData queries observing `writepath` re-run
  // afterwards.
  @Override
  public void deleteAll() {
    // Blocking calls like this one are refused when made from inside a coroutine-based Room
    // transaction. Each write and synchronous read method starts with the same check.
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the pool and handed back in the finally block. This happens
    // even when execution throws, so the pool never loses it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the delete did not throw. endTransaction then
      // commits, and otherwise rolls back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement goes back to the pool. The statement is
      // therefore not reused while its transaction is still open.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByPageNum(final int pageNum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPageNum.acquire();
    int _argIndex = 1;
    // The parameter is bound before the transaction begins. Binding only sets the value and does
    // not touch the table.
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
  public void deleteBoardByPage(final int subpage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBoardByPage.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, subpage);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBoardByPage.release(_stmt);
    }
  }

  @Override
  public void deleteBoardByPages(final List<Integer> subpages) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // This fixed page list must match the one in the pooled deleteBoardByPage statement and in the
    // board queries below.
    _stringBuilder.append("DELETE FROM writepath where page in (65511,65523)  and subpage IN (");
    final int _inputSize = subpages.size();
    // One placeholder per element. For example, subpages [2, 5] produces "subpage IN (?,?)", with
    // 2 bound at 1 and 5 bound at 2. An empty list yields "IN ()", which SQLite treats as matching
    // nothing, so no row is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call, not pooled, because the placeholder count varies.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : subpages) {
      // A null element is bound as SQL NULL. NULL is never equal to any subpage under IN, so that
      // element matches no rows.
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
  public void deleteByPagesAndSubpages(final List<Integer> pages, final List<Integer> subpages) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM writepath where page IN (");
    final int _inputSize = pages.size();
    // The page placeholders come first in the SQL, so they take parameter indexes 1 through
    // pages.size().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  and subpage IN (");
    final int _inputSize_1 = subpages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Null elements become SQL NULL and match nothing, as in deleteBoardByPages.
    for (Integer _item : pages) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The subpage parameters start immediately after the page ones. With two pages, for example,
    // the first subpage is bound at index 3.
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
  public long insert(final EntityWritePath mEntityWritePath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned id is not written back into mEntityWritePath. Callers that need the new key
      // must take it from the return value.
      long _result = __insertionAdapterOfEntityWritePath.insertAndReturnId(mEntityWritePath);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityWritePath> mEntityWritePath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfEntityWritePath.insertAndReturnIdsList(mEntityWritePath);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityWritePath word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, and that count is discarded here.
      __updateAdapterOfEntityWritePath.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<EntityWritePath>> getAllWords() {
    final String _sql = "SELECT * from writepath ORDER BY Id ASC";
    // The pooled query object stays acquired for the lifetime of the LiveData, because the
    // callable may run it many times. It is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The first argument lists the tables whose changes trigger a re-run. false means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"writepath"}, false, new Callable<List<EntityWritePath>>() {
      @Override
      @SuppressWarnings("deprecation")
      public List<EntityWritePath> call() throws Exception {
        // The cursor is read directly, not copied into memory first, and no cancellation signal is
        // passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once per run. A missing column throws instead of
          // silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
          final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
          final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
          final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
          final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
          final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
          final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
          final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
          // The list is sized from the cursor's row count, so an empty table gives an empty list,
          // never null.
          final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityWritePath _item;
            final byte[] _tmp;
            _item = new EntityWritePath();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
            _item.index = _cursor.getLong(_cursorIndexOfIndex);
            _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
            // A NULL lineColor stays null instead of becoming an empty string.
            if (_cursor.isNull(_cursorIndexOfLineColor)) {
              _item.lineColor = null;
            } else {
              _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
            }
            _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
            _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
            _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
            _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
            // pv is read as a short and narrowed to a byte, keeping only the low 8 bits. A stored
            // 300, for example, comes back as 44, while values from -128 to 127 round-trip
            // unchanged.
            _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
            if (_cursor.isNull(_cursorIndexOfDots)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDots);
            }
            // The blob, or null for a NULL column, is turned back into the dots list by the same
            // converter class the binders use.
            _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement must stay usable for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Returns the pooled query object once the callable is garbage collected. It cannot happen
      // earlier, because LiveData may still re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EntityWritePath>> findPathsByPage_L(final int page) {
    final String _sql = "SELECT * from writepath where page=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The page is bound once here, so every re-run of this LiveData uses the same page.
    _statement.bindLong(_argIndex, page);
    return __db.getInvalidationTracker().createLiveData(new String[]{"writepath"}, false, new Callable<List<EntityWritePath>>() {
      @Override
      @SuppressWarnings("deprecation")
      public List<EntityWritePath> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
          final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
          final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
          final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
          final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
          final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
          final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
          final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
          final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityWritePath _item;
            final byte[] _tmp;
            _item = new EntityWritePath();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
            _item.index = _cursor.getLong(_cursorIndexOfIndex);
            _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
            if (_cursor.isNull(_cursorIndexOfLineColor)) {
              _item.lineColor = null;
            } else {
              _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
            }
            _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
            _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
            _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
            _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
            _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
            if (_cursor.isNull(_cursorIndexOfDots)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDots);
            }
            _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
            _result.add(_item);
          }
          return _result;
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
  public List<Integer> findPathsDistinctBetweenPage(final int from, final int to) {
    final String _sql = "SELECT DISTINCT page from writepath where page BETWEEN ? AND ? ORDER BY page";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // Column 0 is the single selected column. A NULL page yields a null element instead of 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to the pool, whether or not reading
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Integer>> findPathsDistinctBetweenPageL(final int from,
      final int to) {
    final String _sql = "SELECT DISTINCT page from writepath where page BETWEEN ? AND ? ORDER BY page";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    return __db.getInvalidationTracker().createLiveData(new String[]{"writepath"}, false, new Callable<List<Integer>>() {
      @Override
      @SuppressWarnings("deprecation")
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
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
  public List<EntityWritePath> findPathsByPageAndSubpage(final int page, final int subpage) {
    final String _sql = "SELECT * from writepath where page=? and subpage=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item;
        final byte[] _tmp;
        _item = new EntityWritePath();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getLong(_cursorIndexOfIndex);
        _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item.lineColor = null;
        } else {
          _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findPathsByPage(final int page) {
    final String _sql = "SELECT * from writepath where page=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item;
        final byte[] _tmp;
        _item = new EntityWritePath();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getLong(_cursorIndexOfIndex);
        _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item.lineColor = null;
        } else {
          _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findPathsWithRecordByPage(final int page) {
    final String _sql = "SELECT * from writepath where page=? and recordId > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item;
        final byte[] _tmp;
        _item = new EntityWritePath();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getLong(_cursorIndexOfIndex);
        _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item.lineColor = null;
        } else {
          _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findPathsByPagesAndSingleSubpage(final List<Integer> page,
      final int subpage) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from writepath where page IN (");
    final int _inputSize = page.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and subpage=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One placeholder per page plus one for subpage. Pages [4, 9] gives 3 parameters, with subpage
    // bound at index 3.
    int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : page) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is recomputed rather than taken from the loop counter. The counter already equals
    // this value after the loop, so both agree.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Named _item_1 because _item is already used by the page binding loop above.
        final EntityWritePath _item_1;
        final byte[] _tmp;
        _item_1 = new EntityWritePath();
        _item_1.Id = _cursor.getLong(_cursorIndexOfId);
        _item_1.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item_1.page = _cursor.getInt(_cursorIndexOfPage);
        _item_1.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item_1.index = _cursor.getLong(_cursorIndexOfIndex);
        _item_1.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item_1.lineColor = null;
        } else {
          _item_1.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item_1.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item_1.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item_1.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item_1.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item_1.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item_1.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findPathsByRecordId(final long recordId) {
    final String _sql = "SELECT * from writepath where recordId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item;
        final byte[] _tmp;
        _item = new EntityWritePath();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getLong(_cursorIndexOfIndex);
        _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item.lineColor = null;
        } else {
          _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearRecordId(final List<Long> pathId) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE writepath SET recordId=0 WHERE Id in (");
    final int _inputSize = pathId.size();
    // One placeholder per Id. An empty list produces "IN ()" and updates no rows. A null element
    // is bound as NULL and matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : pathId) {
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
  public List<Integer> findBoardPage() {
    // Lists each subpage found under the fixed board pages once, largest first. A NULL subpage
    // becomes a null element.
    final String _sql = "SELECT DISTINCT subpage from writepath where page in (65511,65523)  ORDER BY subpage DESC";
    // No parameters, because both page values are written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findBoardathsWithRecordByPage(final int subpage) {
    // The fixed page list here must stay identical to the one in the other board queries and
    // deletes.
    final String _sql = "SELECT * from writepath where page in (65511,65523) and subpage=? and recordId > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item;
        final byte[] _tmp;
        _item = new EntityWritePath();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item.index = _cursor.getLong(_cursorIndexOfIndex);
        _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item.lineColor = null;
        } else {
          _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityWritePath> findBoardPathsWithRecordByPagesAndSubPage(
      final List<Integer> pages, final int subpage) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from writepath where page in (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  and subpage=");
    _stringBuilder.append("?");
    // The trailing space has no effect on the query.
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    int _argCount = 1 + _inputSize;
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
    // As in findPathsByPagesAndSingleSubpage, subpage takes the last parameter, at index
    // pages.size() + 1.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
      final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
      final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
      final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
      final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
      final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityWritePath _item_1;
        final byte[] _tmp;
        _item_1 = new EntityWritePath();
        _item_1.Id = _cursor.getLong(_cursorIndexOfId);
        _item_1.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item_1.page = _cursor.getInt(_cursorIndexOfPage);
        _item_1.subpage = _cursor.getInt(_cursorIndexOfSubpage);
        _item_1.index = _cursor.getLong(_cursorIndexOfIndex);
        _item_1.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
        if (_cursor.isNull(_cursorIndexOfLineColor)) {
          _item_1.lineColor = null;
        } else {
          _item_1.lineColor = _cursor.getString(_cursorIndexOfLineColor);
        }
        _item_1.xStart = _cursor.getInt(_cursorIndexOfXStart);
        _item_1.yStart = _cursor.getInt(_cursorIndexOfYStart);
        _item_1.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
        _item_1.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
        _item_1.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
        if (_cursor.isNull(_cursorIndexOfDots)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDots);
        }
        _item_1.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntityWritePath>> findBoardPathsBySubPage_L(final int subpage) {
    // This uses the same fixed page list as deleteBoardByPage. A row removed there disappears from
    // this LiveData on the next re-run.
    final String _sql = "SELECT * from writepath where page in (65511,65523)  and subpage=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subpage);
    return __db.getInvalidationTracker().createLiveData(new String[]{"writepath"}, false, new Callable<List<EntityWritePath>>() {
      @Override
      @SuppressWarnings("deprecation")
      public List<EntityWritePath> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfLineWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "lineWidth");
          final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
          final int _cursorIndexOfXStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xStart");
          final int _cursorIndexOfYStart = CursorUtil.getColumnIndexOrThrow(_cursor, "yStart");
          final int _cursorIndexOfXEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "xEnd");
          final int _cursorIndexOfYEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "yEnd");
          final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
          final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
          final List<EntityWritePath> _result = new ArrayList<EntityWritePath>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityWritePath _item;
            final byte[] _tmp;
            _item = new EntityWritePath();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.subpage = _cursor.getInt(_cursorIndexOfSubpage);
            _item.index = _cursor.getLong(_cursorIndexOfIndex);
            _item.lineWidth = _cursor.getInt(_cursorIndexOfLineWidth);
            if (_cursor.isNull(_cursorIndexOfLineColor)) {
              _item.lineColor = null;
            } else {
              _item.lineColor = _cursor.getString(_cursorIndexOfLineColor);
            }
            _item.xStart = _cursor.getInt(_cursorIndexOfXStart);
            _item.yStart = _cursor.getInt(_cursorIndexOfYStart);
            _item.xEnd = _cursor.getInt(_cursorIndexOfXEnd);
            _item.yEnd = _cursor.getInt(_cursorIndexOfYEnd);
            _item.pv = (byte) _cursor.getShort(_cursorIndexOfPv);
            if (_cursor.isNull(_cursorIndexOfDots)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDots);
            }
            _item.dots = EntityWritePath.DataTypeConverter.ToList(_tmp);
            _result.add(_item);
          }
          return _result;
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
  public int getMaxSubpageByPages(final List<Integer> pages) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT max(subpage) from writepath where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the page placeholders are counted, since the SQL has no other parameters.
    int _argCount = 0 + _inputSize;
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate always yields one row, so the else branch is not reached for this SQL. With
      // no matching rows, max is NULL and getInt reads it as 0. That result looks the same as a
      // real maximum subpage of 0.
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
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from writepath";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is read as an int, narrowing SQLite's 64-bit integer result.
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
}
