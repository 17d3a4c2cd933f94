/*
 * Implements PageInfoDao over the RoomDatabase handed to the constructor. Inserts go through a
 * prebuilt insertion adapter inside a transaction. The four page queries share one pattern: scan
 * the cursor to create empty LongSparseArray buckets keyed by page Id and bookId, rewind, let the
 * private fetch helpers fill those buckets in place, then scan again to build one
 * PageInfoWithRecord per row. The LiveData variants wrap that pattern in a Callable that the
 * invalidation tracker reruns, so their bound statement lives as long as the Callable. The max and
 * delete methods build their IN lists from the list sizes at call time.
 */
package com.cyvolin.afpendemointernal.dao.PageInfo;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the pageinfo table. Each page query also loads the page's record
 * groups, its book row and its tag mappings with their tags, one IN query per relation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageInfoDao_Impl implements PageInfoDao {
  // The database every statement here runs on; it also supplies transactions and the invalidation
  // tracker used by the LiveData queries.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; it compiles the insert SQL and
  // binds one EntityPageInfo into it.
  private final EntityInsertionAdapter<EntityPageInfo> __insertionAdapterOfEntityPageInfo;

  public PageInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityPageInfo = new EntityInsertionAdapter<EntityPageInfo>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a row clashing on the (bookId, page, subpage) index is skipped, and the
        // insert returns -1.
        return "INSERT OR IGNORE INTO `pageinfo` (`Id`,`bookId`,`page`,`subpage`,`title`,`create_timestamp`,`lspecid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPageInfo value) {
        // Id goes into nullif(?, 0). An Id of 0, as on a new EntityPageInfo, becomes NULL, so
        // SQLite assigns the next row id. An Id of 7 tries to insert exactly row 7.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.page);
        stmt.bindLong(4, value.subpage);
        // title is the only column bound as nullable; the primitive fields are always bound as
        // longs, so a subpage of -1 is stored as -1.
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        stmt.bindLong(6, value.create_timestamp);
        stmt.bindLong(7, value.lspecid);
      }
    };
  }

  // No type converters are needed, since every column maps to a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final EntityPageInfo data) {
    // Throws if the caller is inside a suspending (coroutine) transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    // The insert gets its own transaction. If insertAndReturnId throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // The new row id, or -1 when the unique (bookId, page, subpage) index makes the insert skip
      // the row.
      long _result = __insertionAdapterOfEntityPageInfo.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PageInfoWithRecord> findByPageSubpage(final int page, final int subpage) {
    final String _sql = "SELECT * from pageinfo where page=? and subpage=?";
    // Takes a pooled statement with two bind slots; the finally block hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments bind by 1-based position in SQL order: page to the first ?, subpage to the second.
    _statement.bindLong(_argIndex, page);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subpage);
    __db.assertNotSuspendingTransaction();
    // true lets DBUtil copy the cursor when needed, because the rows are read in two passes below.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      // getColumnIndexOrThrow fails at once if SELECT * stops returning one of these seven
      // columns, instead of reading the wrong column later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_timestamp");
      final int _cursorIndexOfLspecid = CursorUtil.getColumnIndexOrThrow(_cursor, "lspecid");
      // Three bucket maps: record groups and tag mappings are keyed by the page Id, books by the
      // page's bookId. A bucket list is shared by every row with that key, so two pages of the
      // same book get the same list of books.
      final LongSparseArray<ArrayList<EntityRecordGroup>> _collectionRecordgroups = new LongSparseArray<ArrayList<EntityRecordGroup>>();
      final LongSparseArray<ArrayList<EntityBook>> _collectionBs = new LongSparseArray<ArrayList<EntityBook>>();
      final LongSparseArray<ArrayList<MapPageTagWithTag>> _collectionMaptags = new LongSparseArray<ArrayList<MapPageTagWithTag>>();
      // The first pass only creates empty buckets. A repeated key reuses its bucket, so each fetch
      // helper sees each key once, and a row with a NULL key gets no bucket.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection = _collectionRecordgroups.get(_tmpKey);
          if (_tmpRecordgroupsCollection == null) {
            _tmpRecordgroupsCollection = new ArrayList<EntityRecordGroup>();
            _collectionRecordgroups.put(_tmpKey, _tmpRecordgroupsCollection);
          }
        }
        // For pages of books 3, 3 and 5, the book map ends with keys 3 and 5 only, so the book
        // helper binds an IN list of two.
        if (!_cursor.isNull(_cursorIndexOfBookId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
          ArrayList<EntityBook> _tmpBsCollection = _collectionBs.get(_tmpKey_1);
          if (_tmpBsCollection == null) {
            _tmpBsCollection = new ArrayList<EntityBook>();
            _collectionBs.put(_tmpKey_1, _tmpBsCollection);
          }
        }
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<MapPageTagWithTag> _tmpMaptagsCollection = _collectionMaptags.get(_tmpKey_2);
          if (_tmpMaptagsCollection == null) {
            _tmpMaptagsCollection = new ArrayList<MapPageTagWithTag>();
            _collectionMaptags.put(_tmpKey_2, _tmpMaptagsCollection);
          }
        }
      }
      // Rewind to before the first row so the second pass starts again at row 0.
      _cursor.moveToPosition(-1);
      // The helpers fill the bucket lists in place, so they must run before the second pass hands
      // those lists to the items.
      __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_collectionRecordgroups);
      __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_collectionBs);
      __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_collectionMaptags);
      // Sized by the number of matched rows. No match gives an empty list, and each helper then
      // returns at once on its empty map.
      final List<PageInfoWithRecord> _result = new ArrayList<PageInfoWithRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageInfoWithRecord _item;
        final EntityPageInfo _tmpInfo;
        // info is left null only when all seven columns are NULL; a row with any value, even only
        // Id, gets a full EntityPageInfo.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfPage) && _cursor.isNull(_cursorIndexOfSubpage) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCreateTimestamp) && _cursor.isNull(_cursorIndexOfLspecid))) {
          _tmpInfo = new EntityPageInfo();
          _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
          _tmpInfo.bookId = _cursor.getLong(_cursorIndexOfBookId);
          _tmpInfo.page = _cursor.getInt(_cursorIndexOfPage);
          _tmpInfo.subpage = _cursor.getInt(_cursorIndexOfSubpage);
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpInfo.title = null;
          } else {
            _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpInfo.create_timestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
          _tmpInfo.lspecid = _cursor.getInt(_cursorIndexOfLspecid);
        }  else  {
          _tmpInfo = null;
        }
        // Each relation falls back to a fresh empty list when the key is NULL or has no bucket, so
        // recordgroups, bs and maptags are never null on an item.
        ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection_1 = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
          _tmpRecordgroupsCollection_1 = _collectionRecordgroups.get(_tmpKey_3);
        }
        if (_tmpRecordgroupsCollection_1 == null) {
          _tmpRecordgroupsCollection_1 = new ArrayList<EntityRecordGroup>();
        }
        // bs holds the EntityBook rows whose Id equals this page's bookId, and is empty when no
        // book row has that Id.
        ArrayList<EntityBook> _tmpBsCollection_1 = null;
        if (!_cursor.isNull(_cursorIndexOfBookId)) {
          final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfBookId);
          _tmpBsCollection_1 = _collectionBs.get(_tmpKey_4);
        }
        if (_tmpBsCollection_1 == null) {
          _tmpBsCollection_1 = new ArrayList<EntityBook>();
        }
        ArrayList<MapPageTagWithTag> _tmpMaptagsCollection_1 = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
          _tmpMaptagsCollection_1 = _collectionMaptags.get(_tmpKey_5);
        }
        if (_tmpMaptagsCollection_1 == null) {
          _tmpMaptagsCollection_1 = new ArrayList<MapPageTagWithTag>();
        }
        // The item keeps the shared bucket lists themselves, not copies, so pages with the same
        // bookId hold the same bs list object.
        _item = new PageInfoWithRecord();
        _item.info = _tmpInfo;
        _item.recordgroups = _tmpRecordgroupsCollection_1;
        _item.bs = _tmpBsCollection_1;
        _item.maptags = _tmpMaptagsCollection_1;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of the same page and subpage lookup. The arguments are bound now, but the query
  // runs later inside the Callable: once when the LiveData becomes active, and again after writes
  // to any observed table.
  @Override
  public LiveData<List<PageInfoWithRecord>> findByPageSubpageL(final int page,
      final int subpage) {
    final String _sql = "SELECT * from pageinfo where page=? and subpage=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subpage);
    // Every table the result reads is observed, so a new record group or tag mapping also
    // refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book","mappagetag","pageinfo","pagetag","recordgroup"}, false, new Callable<List<PageInfoWithRecord>>() {
      // Each run opens a new cursor on the same bound statement and rebuilds every bucket map, so
      // results from one run never leak into the next.
      @Override
      public List<PageInfoWithRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_timestamp");
          final int _cursorIndexOfLspecid = CursorUtil.getColumnIndexOrThrow(_cursor, "lspecid");
          final LongSparseArray<ArrayList<EntityRecordGroup>> _collectionRecordgroups = new LongSparseArray<ArrayList<EntityRecordGroup>>();
          final LongSparseArray<ArrayList<EntityBook>> _collectionBs = new LongSparseArray<ArrayList<EntityBook>>();
          final LongSparseArray<ArrayList<MapPageTagWithTag>> _collectionMaptags = new LongSparseArray<ArrayList<MapPageTagWithTag>>();
          while (_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection = _collectionRecordgroups.get(_tmpKey);
              if (_tmpRecordgroupsCollection == null) {
                _tmpRecordgroupsCollection = new ArrayList<EntityRecordGroup>();
                _collectionRecordgroups.put(_tmpKey, _tmpRecordgroupsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
              ArrayList<EntityBook> _tmpBsCollection = _collectionBs.get(_tmpKey_1);
              if (_tmpBsCollection == null) {
                _tmpBsCollection = new ArrayList<EntityBook>();
                _collectionBs.put(_tmpKey_1, _tmpBsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<MapPageTagWithTag> _tmpMaptagsCollection = _collectionMaptags.get(_tmpKey_2);
              if (_tmpMaptagsCollection == null) {
                _tmpMaptagsCollection = new ArrayList<MapPageTagWithTag>();
                _collectionMaptags.put(_tmpKey_2, _tmpMaptagsCollection);
              }
            }
          }
          // Rewind so the second pass sees every row that the key pass saw.
          _cursor.moveToPosition(-1);
          __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_collectionRecordgroups);
          __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_collectionBs);
          __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_collectionMaptags);
          // Every run builds a new list, so an observer never sees an earlier emission's list
          // change under it.
          final List<PageInfoWithRecord> _result = new ArrayList<PageInfoWithRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PageInfoWithRecord _item;
            final EntityPageInfo _tmpInfo;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfPage) && _cursor.isNull(_cursorIndexOfSubpage) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCreateTimestamp) && _cursor.isNull(_cursorIndexOfLspecid))) {
              _tmpInfo = new EntityPageInfo();
              _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpInfo.bookId = _cursor.getLong(_cursorIndexOfBookId);
              _tmpInfo.page = _cursor.getInt(_cursorIndexOfPage);
              _tmpInfo.subpage = _cursor.getInt(_cursorIndexOfSubpage);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpInfo.title = null;
              } else {
                _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
              }
              _tmpInfo.create_timestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
              _tmpInfo.lspecid = _cursor.getInt(_cursorIndexOfLspecid);
            }  else  {
              _tmpInfo = null;
            }
            ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpRecordgroupsCollection_1 = _collectionRecordgroups.get(_tmpKey_3);
            }
            if (_tmpRecordgroupsCollection_1 == null) {
              _tmpRecordgroupsCollection_1 = new ArrayList<EntityRecordGroup>();
            }
            ArrayList<EntityBook> _tmpBsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfBookId);
              _tmpBsCollection_1 = _collectionBs.get(_tmpKey_4);
            }
            if (_tmpBsCollection_1 == null) {
              _tmpBsCollection_1 = new ArrayList<EntityBook>();
            }
            ArrayList<MapPageTagWithTag> _tmpMaptagsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpMaptagsCollection_1 = _collectionMaptags.get(_tmpKey_5);
            }
            if (_tmpMaptagsCollection_1 == null) {
              _tmpMaptagsCollection_1 = new ArrayList<MapPageTagWithTag>();
            }
            _item = new PageInfoWithRecord();
            _item.info = _tmpInfo;
            _item.recordgroups = _tmpRecordgroupsCollection_1;
            _item.bs = _tmpBsCollection_1;
            _item.maptags = _tmpMaptagsCollection_1;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound for the next rerun of
          // call().
          _cursor.close();
        }
      }

      // The statement is released to the pool only when the Callable is garbage-collected, since
      // the LiveData may rerun call() at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData lookup of one subpage across several page numbers and all books.
  @Override
  public LiveData<List<PageInfoWithRecord>> findByPagesSubpageL(final List<Integer> pages,
      final int subpage) {
    // The IN list is sized at call time. For pages [4, 5, 6] and subpage -1, the SQL becomes page
    // IN (?,?,?) and subpage=? ORDER BY page, with four bind slots. An empty list gives IN (),
    // which SQLite accepts and which matches no row.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from pageinfo where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and subpage=");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY page");
    final String _sql = _stringBuilder.toString();
    // One slot per page plus one for subpage, which takes the last slot.
    int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element binds SQL NULL, and an IN test against NULL matches no row.
    for (Integer _item : pages) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Set explicitly to the slot after the page list, e.g. slot 4 for three pages.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, subpage);
    // The pages list is read only here, while binding. Changing it later does not change what the
    // LiveData queries.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book","mappagetag","pageinfo","pagetag","recordgroup"}, false, new Callable<List<PageInfoWithRecord>>() {
      @Override
      public List<PageInfoWithRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_timestamp");
          final int _cursorIndexOfLspecid = CursorUtil.getColumnIndexOrThrow(_cursor, "lspecid");
          final LongSparseArray<ArrayList<EntityRecordGroup>> _collectionRecordgroups = new LongSparseArray<ArrayList<EntityRecordGroup>>();
          final LongSparseArray<ArrayList<EntityBook>> _collectionBs = new LongSparseArray<ArrayList<EntityBook>>();
          final LongSparseArray<ArrayList<MapPageTagWithTag>> _collectionMaptags = new LongSparseArray<ArrayList<MapPageTagWithTag>>();
          // Same bucket scheme as the other page queries: page Id keys for record groups and tag
          // mappings, bookId keys for books.
          while (_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection = _collectionRecordgroups.get(_tmpKey);
              if (_tmpRecordgroupsCollection == null) {
                _tmpRecordgroupsCollection = new ArrayList<EntityRecordGroup>();
                _collectionRecordgroups.put(_tmpKey, _tmpRecordgroupsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
              ArrayList<EntityBook> _tmpBsCollection = _collectionBs.get(_tmpKey_1);
              if (_tmpBsCollection == null) {
                _tmpBsCollection = new ArrayList<EntityBook>();
                _collectionBs.put(_tmpKey_1, _tmpBsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<MapPageTagWithTag> _tmpMaptagsCollection = _collectionMaptags.get(_tmpKey_2);
              if (_tmpMaptagsCollection == null) {
                _tmpMaptagsCollection = new ArrayList<MapPageTagWithTag>();
                _collectionMaptags.put(_tmpKey_2, _tmpMaptagsCollection);
              }
            }
          }
          // Rewind before the helpers run; they use their own cursors, and this cursor is walked
          // again afterwards.
          _cursor.moveToPosition(-1);
          __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_collectionRecordgroups);
          __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_collectionBs);
          __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_collectionMaptags);
          // Rows are added in cursor order, so the list follows ORDER BY page. Rows with equal
          // pages from different books have no defined order among themselves.
          final List<PageInfoWithRecord> _result = new ArrayList<PageInfoWithRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PageInfoWithRecord _item;
            final EntityPageInfo _tmpInfo;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfPage) && _cursor.isNull(_cursorIndexOfSubpage) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCreateTimestamp) && _cursor.isNull(_cursorIndexOfLspecid))) {
              _tmpInfo = new EntityPageInfo();
              _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpInfo.bookId = _cursor.getLong(_cursorIndexOfBookId);
              _tmpInfo.page = _cursor.getInt(_cursorIndexOfPage);
              _tmpInfo.subpage = _cursor.getInt(_cursorIndexOfSubpage);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpInfo.title = null;
              } else {
                _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
              }
              _tmpInfo.create_timestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
              _tmpInfo.lspecid = _cursor.getInt(_cursorIndexOfLspecid);
            }  else  {
              _tmpInfo = null;
            }
            ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpRecordgroupsCollection_1 = _collectionRecordgroups.get(_tmpKey_3);
            }
            if (_tmpRecordgroupsCollection_1 == null) {
              _tmpRecordgroupsCollection_1 = new ArrayList<EntityRecordGroup>();
            }
            ArrayList<EntityBook> _tmpBsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfBookId);
              _tmpBsCollection_1 = _collectionBs.get(_tmpKey_4);
            }
            if (_tmpBsCollection_1 == null) {
              _tmpBsCollection_1 = new ArrayList<EntityBook>();
            }
            ArrayList<MapPageTagWithTag> _tmpMaptagsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpMaptagsCollection_1 = _collectionMaptags.get(_tmpKey_5);
            }
            if (_tmpMaptagsCollection_1 == null) {
              _tmpMaptagsCollection_1 = new ArrayList<MapPageTagWithTag>();
            }
            _item = new PageInfoWithRecord();
            _item.info = _tmpInfo;
            _item.recordgroups = _tmpRecordgroupsCollection_1;
            _item.bs = _tmpBsCollection_1;
            _item.maptags = _tmpMaptagsCollection_1;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is not released here but in finalize, because reruns reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData lookup with no subpage filter. Notebook rows (subpage -1) for these pages come back
  // too and sort after every board subpage at or above 0; e.g. subpages 3, 2, 1 and -1 arrive in
  // that order.
  @Override
  public LiveData<List<PageInfoWithRecord>> findBoardsByPagesL(final List<Integer> pages) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from pageinfo where page IN (");
    // For pages [7, 8] the SQL becomes page IN (?,?) ORDER BY subpage DESC.
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY subpage DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count is just the list size, since no other parameter follows the IN list.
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
    return __db.getInvalidationTracker().createLiveData(new String[]{"book","mappagetag","pageinfo","pagetag","recordgroup"}, false, new Callable<List<PageInfoWithRecord>>() {
      @Override
      public List<PageInfoWithRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "create_timestamp");
          final int _cursorIndexOfLspecid = CursorUtil.getColumnIndexOrThrow(_cursor, "lspecid");
          final LongSparseArray<ArrayList<EntityRecordGroup>> _collectionRecordgroups = new LongSparseArray<ArrayList<EntityRecordGroup>>();
          final LongSparseArray<ArrayList<EntityBook>> _collectionBs = new LongSparseArray<ArrayList<EntityBook>>();
          final LongSparseArray<ArrayList<MapPageTagWithTag>> _collectionMaptags = new LongSparseArray<ArrayList<MapPageTagWithTag>>();
          // First pass: create empty buckets for each distinct page Id and bookId.
          while (_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection = _collectionRecordgroups.get(_tmpKey);
              if (_tmpRecordgroupsCollection == null) {
                _tmpRecordgroupsCollection = new ArrayList<EntityRecordGroup>();
                _collectionRecordgroups.put(_tmpKey, _tmpRecordgroupsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
              ArrayList<EntityBook> _tmpBsCollection = _collectionBs.get(_tmpKey_1);
              if (_tmpBsCollection == null) {
                _tmpBsCollection = new ArrayList<EntityBook>();
                _collectionBs.put(_tmpKey_1, _tmpBsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<MapPageTagWithTag> _tmpMaptagsCollection = _collectionMaptags.get(_tmpKey_2);
              if (_tmpMaptagsCollection == null) {
                _tmpMaptagsCollection = new ArrayList<MapPageTagWithTag>();
                _collectionMaptags.put(_tmpKey_2, _tmpMaptagsCollection);
              }
            }
          }
          // Rewind, then let the helpers fill the buckets before the rows are turned into items.
          _cursor.moveToPosition(-1);
          __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_collectionRecordgroups);
          __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_collectionBs);
          __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_collectionMaptags);
          final List<PageInfoWithRecord> _result = new ArrayList<PageInfoWithRecord>(_cursor.getCount());
          // Items are added in cursor order, so index order matches ORDER BY subpage DESC. Equal
          // subpages from different page numbers or books have no defined order among themselves.
          while(_cursor.moveToNext()) {
            final PageInfoWithRecord _item;
            final EntityPageInfo _tmpInfo;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfPage) && _cursor.isNull(_cursorIndexOfSubpage) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCreateTimestamp) && _cursor.isNull(_cursorIndexOfLspecid))) {
              _tmpInfo = new EntityPageInfo();
              _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpInfo.bookId = _cursor.getLong(_cursorIndexOfBookId);
              _tmpInfo.page = _cursor.getInt(_cursorIndexOfPage);
              _tmpInfo.subpage = _cursor.getInt(_cursorIndexOfSubpage);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpInfo.title = null;
              } else {
                _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
              }
              _tmpInfo.create_timestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
              _tmpInfo.lspecid = _cursor.getInt(_cursorIndexOfLspecid);
            }  else  {
              _tmpInfo = null;
            }
            ArrayList<EntityRecordGroup> _tmpRecordgroupsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpRecordgroupsCollection_1 = _collectionRecordgroups.get(_tmpKey_3);
            }
            if (_tmpRecordgroupsCollection_1 == null) {
              _tmpRecordgroupsCollection_1 = new ArrayList<EntityRecordGroup>();
            }
            ArrayList<EntityBook> _tmpBsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfBookId);
              _tmpBsCollection_1 = _collectionBs.get(_tmpKey_4);
            }
            if (_tmpBsCollection_1 == null) {
              _tmpBsCollection_1 = new ArrayList<EntityBook>();
            }
            ArrayList<MapPageTagWithTag> _tmpMaptagsCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpMaptagsCollection_1 = _collectionMaptags.get(_tmpKey_5);
            }
            if (_tmpMaptagsCollection_1 == null) {
              _tmpMaptagsCollection_1 = new ArrayList<MapPageTagWithTag>();
            }
            _item = new PageInfoWithRecord();
            _item.info = _tmpInfo;
            _item.recordgroups = _tmpRecordgroupsCollection_1;
            _item.bs = _tmpBsCollection_1;
            _item.maptags = _tmpMaptagsCollection_1;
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

  // Blocking query on the caller's thread. For pages [4] holding rows with subpages -1, 1 and 2 it
  // returns 2; with only the notebook row it returns -1.
  @Override
  public int getMaxSubpageByPages(final List<Integer> pages) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT max(subpage) from pageinfo where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    int _argCount = 0 + _inputSize;
    // The bind slots are exactly the pages; a null element binds NULL and matches nothing.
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
    // false: only one value is read, in a single pass, so the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row; the else branch covers a cursor with no rows
      // and also returns 0.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column, the max(subpage) value.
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

  // Deletes the cross product of the two lists in every book. Pages [4, 5] with subpages [1, 2]
  // remove the rows (4,1), (4,2), (5,1) and (5,2), up to four per book; an empty list on either
  // side deletes nothing.
  @Override
  public void deleteByPagesAndSubpages(final List<Integer> pages, final List<Integer> subpages) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pageinfo where page IN (");
    final int _inputSize = pages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and subpage IN (");
    final int _inputSize_1 = subpages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call, because the SQL text depends on both list sizes.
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
    // The subpages bind after all page slots; with two pages, the first subpage goes to slot 3.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : subpages) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // The foreign keys cascade the delete to the pages' record groups, their record files and the
    // pages' tag mappings.
    __db.beginTransaction();
    try {
      // Returns the count of deleted rows, which this void method drops.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fills each page's record-group list: it selects the recordgroup rows whose pageRawId is one of
  // the map's keys and appends each row to the list under that pageRawId. Without ORDER BY, a list
  // follows the order SQLite returns.
  private void __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(
      final LongSparseArray<ArrayList<EntityRecordGroup>> _map) {
    // Empty map: no query runs, and every caller's list stays empty.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys are copied with their existing lists into chunk maps of at most
      // MAX_BIND_PARAMETER_CNT entries. Since the lists are shared objects, each recursive call
      // adds straight into the caller's lists and nothing is copied back. E.g. with a limit L and
      // 2L+5 keys, the calls get L, L and 5 keys.
      LongSparseArray<ArrayList<EntityRecordGroup>> _tmpInnerMap = new LongSparseArray<ArrayList<EntityRecordGroup>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and replaced by a new map, so the next keys start a
        // fresh chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<EntityRecordGroup>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last partial chunk is queried after the loop; when the key count is an exact multiple
      // of the limit, it is empty and skipped.
      if(_tmpIndex > 0) {
        __fetchRelationshiprecordgroupAscomCyvolinAfpendemointernalDaoRecordgroupEntityRecordGroup(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `Id`,`pageRawId`,`startTimestamp`,`endTimestamp`,`name` FROM `recordgroup` WHERE `pageRawId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in ascending order, since LongSparseArray keeps them sorted, and binds
    // each one once.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // false: this cursor is read in a single pass.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing, and then every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "pageRawId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      while(_cursor.moveToNext()) {
        // A row whose pageRawId has no list in this map is skipped; each matching row becomes its
        // own EntityRecordGroup added to that page's list.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<EntityRecordGroup> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final EntityRecordGroup _item_1;
            _item_1 = new EntityRecordGroup();
            _item_1.Id = _cursor.getLong(_cursorIndexOfId);
            _item_1.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
            _item_1.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            _item_1.endTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_1.name = null;
            } else {
              _item_1.name = _cursor.getString(_cursorIndexOfName);
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // The same fill-in-place scheme, keyed by book Id: each list gets every book row whose Id equals
  // its key, so bs stays empty for a bookId with no book row.
  private void __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(
      final LongSparseArray<ArrayList<EntityBook>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunking keeps each IN list within the bind limit, and the shared lists collect every
      // chunk's rows without a copy back.
      LongSparseArray<ArrayList<EntityBook>> _tmpInnerMap = new LongSparseArray<ArrayList<EntityBook>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<EntityBook>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipbookAscomCyvolinAfpendemointernalDaoBookEntityBook(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `Id`,`type`,`title`,`coverResName`,`thumbResName`,`specid` FROM `book` WHERE `Id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // A single pass is enough, so the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Key and Id are the same column, read here through two indexes: one to find the list, one
      // to fill the field.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "Id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverResName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverResName");
      final int _cursorIndexOfThumbResName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbResName");
      final int _cursorIndexOfSpecid = CursorUtil.getColumnIndexOrThrow(_cursor, "specid");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Several pages of the same book share this list, so the book row is added once and seen
          // by all of them.
          final ArrayList<EntityBook> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final EntityBook _item_1;
            _item_1 = new EntityBook();
            _item_1.Id = _cursor.getLong(_cursorIndexOfId);
            _item_1.type = _cursor.getInt(_cursorIndexOfType);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item_1.title = null;
            } else {
              _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfCoverResName)) {
              _item_1.coverResName = null;
            } else {
              _item_1.coverResName = _cursor.getString(_cursorIndexOfCoverResName);
            }
            if (_cursor.isNull(_cursorIndexOfThumbResName)) {
              _item_1.thumbResName = null;
            } else {
              _item_1.thumbResName = _cursor.getString(_cursorIndexOfThumbResName);
            }
            _item_1.specid = _cursor.getInt(_cursorIndexOfSpecid);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Builds the MapPageTagWithTag entries for each page Id key. Before building them, it resolves
  // all their tags through a nested fetch, so each entry carries its mapping row and, when found,
  // its tag row.
  private void __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(
      final LongSparseArray<ArrayList<MapPageTagWithTag>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunks carry the caller's lists, so the entries built in each recursive call land directly
      // in them.
      LongSparseArray<ArrayList<MapPageTagWithTag>> _tmpInnerMap = new LongSparseArray<ArrayList<MapPageTagWithTag>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<MapPageTagWithTag>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipmappagetagAscomCyvolinAfpendemointernalDaoPageInfoMapPageTagWithTag(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only the mapping columns are selected; the tags come from a separate query on pagetag.
    _stringBuilder.append("SELECT `Id`,`pageRawId`,`tagRawId` FROM `mappagetag` WHERE `pageRawId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The cursor is read twice: once for the tag keys, once to build the rows.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "pageRawId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
      final int _cursorIndexOfTagRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagRawId");
      // Tag ids are collected with null values. Repeated ids collapse, so a tag used on many pages
      // is fetched once per call.
      final LongSparseArray<EntityPageTag> _collectionTag = new LongSparseArray<EntityPageTag>();
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfTagRawId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfTagRawId);
          _collectionTag.put(_tmpKey, null);
        }
      }
      _cursor.moveToPosition(-1);
      // Must run before the second pass: it replaces the null values with the EntityPageTag rows
      // found.
      __fetchRelationshippagetagAscomCyvolinAfpendemointernalDaoEntityPageTag(_collectionTag);
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
          // Mapping rows whose pageRawId has no list in this map are skipped.
          final ArrayList<MapPageTagWithTag> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final MapPageTagWithTag _item_1;
            final EntityMapPageTag _tmpMap;
            // The mapping is left null only when all three of its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPageRawId) && _cursor.isNull(_cursorIndexOfTagRawId))) {
              _tmpMap = new EntityMapPageTag();
              _tmpMap.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpMap.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
              _tmpMap.tagRawId = _cursor.getLong(_cursorIndexOfTagRawId);
            }  else  {
              _tmpMap = null;
            }
            // tag stays null when tagRawId is NULL or names an id with no pagetag row.
            EntityPageTag _tmpTag = null;
            if (!_cursor.isNull(_cursorIndexOfTagRawId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfTagRawId);
              _tmpTag = _collectionTag.get(_tmpKey_2);
            }
            _item_1 = new MapPageTagWithTag();
            _item_1.map = _tmpMap;
            _item_1.tag = _tmpTag;
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Unlike the list helpers, this map holds single values: it comes in with each tag Id mapped to
  // null and leaves with the EntityPageTag found for it, or still null for an id with no row.
  private void __fetchRelationshippagetagAscomCyvolinAfpendemointernalDaoEntityPageTag(final LongSparseArray<EntityPageTag> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<EntityPageTag> _tmpInnerMap = new LongSparseArray<EntityPageTag>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk maps start with null values of their own, so after each recursive call the filled
        // chunk is copied into the caller's map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippagetagAscomCyvolinAfpendemointernalDaoEntityPageTag(_tmpInnerMap);
          // Each chunk's results are copied back, since the single values live in the chunk map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<EntityPageTag>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshippagetagAscomCyvolinAfpendemointernalDaoEntityPageTag(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    // Selects the three pagetag columns for the ids still in the map.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `Id`,`timestamp`,`tag` FROM `pagetag` WHERE `Id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // A single pass fills the values, so no cursor copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "Id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // containsKey rather than get, because every value is still null here and get could not
          // tell a wanted id from an unknown one.
          if (_map.containsKey(_tmpKey)) {
            final EntityPageTag _item_1;
            _item_1 = new EntityPageTag();
            _item_1.Id = _cursor.getLong(_cursorIndexOfId);
            _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _item_1.tag = null;
            } else {
              _item_1.tag = _cursor.getString(_cursorIndexOfTag);
            }
            // Replaces the null placeholder; with a repeated Id in the result, the last row read
            // would win.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
