/*
 * Implements the app's Room database: it creates, validates, opens and clears ten SQLite tables of
 * pen strokes, dots, pages, books, tags, recordings and offline pen sync state, and hands out one
 * DAO instance per table family. createOpenHelper wires a RoomOpenHelper delegate that builds the
 * schema on first open, drops it on destructive migration, turns on foreign-key enforcement on
 * every open, and compares each live table with the expected layout before the database is used.
 * The DAO accessors share one lazily filled cache guarded by this object's monitor. clearAllTables
 * and the invalidation tracker both work from the same table list that createAllTables defines, so
 * a table added in one place must be added in all three.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cyvolin.afpendemointernal.dao.Book.BookDao;
import com.cyvolin.afpendemointernal.dao.Book.BookDao_Impl;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoDao;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoDao_Impl;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagDao;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagDao_Impl;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenDao;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenDao_Impl;
import com.cyvolin.afpendemointernal.dao.offlinesection.OfflineSectionDao;
import com.cyvolin.afpendemointernal.dao.offlinesection.OfflineSectionDao_Impl;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupDao;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ExpenseDatabase declares the DAO accessors and Room hooks that this class overrides; each
 * accessor below is backed by one of the cached fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExpenseDatabase_Impl extends ExpenseDatabase {
  // Each of the ten DAO fields starts null and is filled at most once by its accessor; volatile
  // lets the unlocked first read in the accessor see a fully built instance published by another
  // thread.
  private volatile BookDao _bookDao;

  private volatile DotDao _dotDao;

  private volatile EntityRecordGroupDao _entityRecordGroupDao;

  private volatile MapPageTagDao _mapPageTagDao;

  private volatile OfflinePenDao _offlinePenDao;

  private volatile OfflineSectionDao _offlineSectionDao;

  private volatile PageInfoDao _pageInfoDao;

  private volatile PageTagDao _pageTagDao;

  private volatile RecordFileDao _recordFileDao;

  private volatile WritePathDao _writePathDao;

  // Other DAO accessors in this class follow this same double-checked locking pattern, so one DAO
  // instance is shared by every caller of this database.
  @Override
  public BookDao bookDao() {
    // Fast path: once the DAO exists, callers return without taking the lock.
    if (_bookDao != null) {
      return _bookDao;
    } else {
      // All accessors lock on this same object, so creating one DAO briefly blocks creation of the
      // others but never produces two instances of the same DAO.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked check and entering the block.
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  // Lists the tables whose changes notify observers; there are no FTS shadow tables or views, so
  // both maps stay empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created in createAllTables; a table left out here would
    // change without notifying any observer that watches it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dot","writepath","recordfile","book","pageinfo","offlinepen","offlinesection","pagetag","mappagetag","recordgroup");
  }

  // Empties every table in one transaction, then checkpoints the write-ahead log and compacts the
  // file.
  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread unless the database configuration allows main-thread
    // queries, since the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the database rather than directly on _db, so the
      // invalidation tracker sees the changes when it ends.
      super.beginTransaction();
      // Foreign-key checks are postponed until commit, so the DELETE order below need not follow
      // parent-before-child order; for example pageinfo rows are removed while mappagetag rows
      // pointing at them still exist, and at commit every table is empty, leaving no violation.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `dot`");
      _db.execSQL("DELETE FROM `writepath`");
      _db.execSQL("DELETE FROM `recordfile`");
      _db.execSQL("DELETE FROM `pageinfo`");
      _db.execSQL("DELETE FROM `book`");
      _db.execSQL("DELETE FROM `offlinepen`");
      _db.execSQL("DELETE FROM `offlinesection`");
      _db.execSQL("DELETE FROM `pagetag`");
      _db.execSQL("DELETE FROM `mappagetag`");
      _db.execSQL("DELETE FROM `recordgroup`");
      // Without this call endTransaction rolls back, so an exception from any DELETE above leaves
      // all tables unchanged.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the transaction is always closed before the cleanup
      // steps below.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main database file; the
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so compaction is skipped when the caller is
      // still inside an outer transaction.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the pages freed by the deletes are given back to the file
        // system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the open helper whose callback drives creation, migration, validation and opening of
  // the schema described below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 26; the two hash strings passed after it are compared
    // by RoomOpenHelper with the hash stored in room_master_table to detect a schema that does not
    // match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // dot references writepath, which is created two statements later; SQLite allows a foreign
        // key to name a table that does not exist yet, and checks it only when rows are written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dot` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wId` INTEGER NOT NULL, `X` INTEGER NOT NULL, `Y` INTEGER NOT NULL, `type` INTEGER NOT NULL, `page` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `pr` INTEGER NOT NULL, FOREIGN KEY(`wId`) REFERENCES `writepath`(`Id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_dot_wId_Id` ON `dot` (`wId`, `Id`)");
        // lineColor and dots are the only nullable writepath columns; dots stores raw bytes as a
        // BLOB.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `writepath` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `subpage` INTEGER NOT NULL, `index` INTEGER NOT NULL, `lineWidth` INTEGER NOT NULL, `lineColor` TEXT, `xStart` INTEGER NOT NULL, `yStart` INTEGER NOT NULL, `xEnd` INTEGER NOT NULL, `yEnd` INTEGER NOT NULL, `pv` INTEGER NOT NULL, `dots` BLOB)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_writepath_Id_page_subpage` ON `writepath` (`Id`, `page`, `subpage`)");
        // ON DELETE CASCADE on groupId means deleting a recordgroup row also deletes every
        // recordfile row in that group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recordfile` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `subpage` INTEGER NOT NULL, `index` INTEGER NOT NULL, `starttimestamp` INTEGER NOT NULL, `duration` REAL NOT NULL, `name` TEXT, `path` TEXT, `bRecordDone` INTEGER NOT NULL, `type` INTEGER NOT NULL, `jsonIntervals` TEXT, FOREIGN KEY(`groupId`) REFERENCES `recordgroup`(`Id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_recordfile_Id` ON `recordfile` (`Id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `coverResName` TEXT, `thumbResName` TEXT, `specid` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_Id` ON `book` (`Id`)");
        // bookId uses NO ACTION, so with foreign keys enabled in onOpen, deleting a book that
        // still has pageinfo rows fails instead of removing the pages.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pageinfo` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `subpage` INTEGER NOT NULL, `title` TEXT, `create_timestamp` INTEGER NOT NULL, `lspecid` INTEGER NOT NULL, FOREIGN KEY(`bookId`) REFERENCES `book`(`Id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The unique index allows only one pageinfo row per (bookId, page, subpage); inserting a
        // second row for book 3, page 10, subpage 0 raises a constraint error unless the DAO asks
        // for another conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pageinfo_bookId_page_subpage` ON `pageinfo` (`bookId`, `page`, `subpage`)");
        // offlinepen is keyed by its text Identifier, so there is exactly one row per identifier
        // and no autoincrement id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offlinepen` (`Identifier` TEXT NOT NULL, `onlineOffset` INTEGER NOT NULL, `lastSyncOffset` INTEGER NOT NULL, PRIMARY KEY(`Identifier`))");
        // offlinesection stores Identifier as plain nullable text with no foreign key to
        // offlinepen, so sections can exist for an identifier that has no offlinepen row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offlinesection` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Identifier` TEXT, `startOffset` INTEGER NOT NULL, `endOffset` INTEGER NOT NULL, `hexColor` INTEGER NOT NULL, `widthLevel` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pagetag` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `timestamp` INTEGER NOT NULL)");
        // Tags must be unique, but because tag is nullable and SQLite treats NULLs as distinct in
        // unique indexes, several rows may have a NULL tag.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pagetag_tag` ON `pagetag` (`tag`)");
        // Both references cascade, so deleting either a page or a tag removes the links that use
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mappagetag` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageRawId` INTEGER NOT NULL, `tagRawId` INTEGER NOT NULL, FOREIGN KEY(`pageRawId`) REFERENCES `pageinfo`(`Id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagRawId`) REFERENCES `pagetag`(`Id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique pair index stops the same tag from being attached to the same page twice.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mappagetag_pageRawId_tagRawId` ON `mappagetag` (`pageRawId`, `tagRawId`)");
        // Together with recordfile, this forms a cascade chain: deleting one pageinfo row deletes
        // its recordgroup rows, and each of those deletes its recordfile rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recordgroup` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageRawId` INTEGER NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `name` TEXT, FOREIGN KEY(`pageRawId`) REFERENCES `pageinfo`(`Id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_recordgroup_pageRawId` ON `recordgroup` (`pageRawId`)");
        // Room's bookkeeping table holds a single row whose stored hash is read on later opens to
        // confirm the schema matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id 42 is the fixed row key Room uses; INSERT OR REPLACE overwrites the stored hash
        // rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e110241d885c063bf20b28858b88b1e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dot`");
        _db.execSQL("DROP TABLE IF EXISTS `writepath`");
        _db.execSQL("DROP TABLE IF EXISTS `recordfile`");
        _db.execSQL("DROP TABLE IF EXISTS `book`");
        _db.execSQL("DROP TABLE IF EXISTS `pageinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `offlinepen`");
        _db.execSQL("DROP TABLE IF EXISTS `offlinesection`");
        _db.execSQL("DROP TABLE IF EXISTS `pagetag`");
        _db.execSQL("DROP TABLE IF EXISTS `mappagetag`");
        _db.execSQL("DROP TABLE IF EXISTS `recordgroup`");
        // mCallbacks is null when no RoomDatabase.Callback was registered on the builder, so every
        // callback loop here checks it first.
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
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker's own bookkeeping on this connection so that writes to
        // the tables listed in createInvalidationTracker reach observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so any work they do already has foreign keys enforced and change
        // tracking in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No post-migration work is needed because no FTS triggers are recreated for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDot = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, declared type, not-null flag, primary key position (1 for the
        // only key column, 0 otherwise), default value and origin.
        _columnsDot.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("wId", new TableInfo.Column("wId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("X", new TableInfo.Column("X", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("Y", new TableInfo.Column("Y", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDot.put("pr", new TableInfo.Column("pr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDot = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns; the delete action comes before the update
        // action.
        _foreignKeysDot.add(new TableInfo.ForeignKey("writepath", "NO ACTION", "NO ACTION", Arrays.asList("wId"), Arrays.asList("Id")));
        final HashSet<TableInfo.Index> _indicesDot = new HashSet<TableInfo.Index>(1);
        // Index arguments are the index name, the unique flag and the ordered column list; column
        // order matters, so (wId, Id) does not match (Id, wId).
        _indicesDot.add(new TableInfo.Index("index_dot_wId_Id", false, Arrays.asList("wId", "Id")));
        final TableInfo _infoDot = new TableInfo("dot", _columnsDot, _foreignKeysDot, _indicesDot);
        final TableInfo _existingDot = TableInfo.read(_db, "dot");
        // TableInfo equality compares the table name, columns, foreign keys and indexes, so a
        // schema change in createAllTables must be mirrored in this block or every open will fail.
        if (!_infoDot.equals(_existingDot)) {
          return new RoomOpenHelper.ValidationResult(false, "dot(com.cyvolin.afpendemointernal.dao.EntityDot).\n"
                  + " Expected:\n" + _infoDot + "\n"
                  + " Found:\n" + _existingDot);
        }
        // The map capacity of 13 matches the thirteen writepath columns put below.
        final HashMap<String, TableInfo.Column> _columnsWritepath = new HashMap<String, TableInfo.Column>(13);
        _columnsWritepath.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("recordId", new TableInfo.Column("recordId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("subpage", new TableInfo.Column("subpage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("lineWidth", new TableInfo.Column("lineWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("lineColor", new TableInfo.Column("lineColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("xStart", new TableInfo.Column("xStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("yStart", new TableInfo.Column("yStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("xEnd", new TableInfo.Column("xEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("yEnd", new TableInfo.Column("yEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("pv", new TableInfo.Column("pv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWritepath.put("dots", new TableInfo.Column("dots", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // writepath declares no foreign keys, even though dot rows point at it.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWritepath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWritepath = new HashSet<TableInfo.Index>(1);
        _indicesWritepath.add(new TableInfo.Index("index_writepath_Id_page_subpage", false, Arrays.asList("Id", "page", "subpage")));
        final TableInfo _infoWritepath = new TableInfo("writepath", _columnsWritepath, _foreignKeysWritepath, _indicesWritepath);
        final TableInfo _existingWritepath = TableInfo.read(_db, "writepath");
        if (!_infoWritepath.equals(_existingWritepath)) {
          return new RoomOpenHelper.ValidationResult(false, "writepath(com.cyvolin.afpendemointernal.dao.EntityWritePath).\n"
                  + " Expected:\n" + _infoWritepath + "\n"
                  + " Found:\n" + _existingWritepath);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordfile = new HashMap<String, TableInfo.Column>(12);
        _columnsRecordfile.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("subpage", new TableInfo.Column("subpage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("starttimestamp", new TableInfo.Column("starttimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("bRecordDone", new TableInfo.Column("bRecordDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordfile.put("jsonIntervals", new TableInfo.Column("jsonIntervals", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordfile = new HashSet<TableInfo.ForeignKey>(1);
        // CASCADE here is the delete action, matching ON DELETE CASCADE on recordfile.groupId.
        _foreignKeysRecordfile.add(new TableInfo.ForeignKey("recordgroup", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("Id")));
        final HashSet<TableInfo.Index> _indicesRecordfile = new HashSet<TableInfo.Index>(1);
        _indicesRecordfile.add(new TableInfo.Index("index_recordfile_Id", false, Arrays.asList("Id")));
        final TableInfo _infoRecordfile = new TableInfo("recordfile", _columnsRecordfile, _foreignKeysRecordfile, _indicesRecordfile);
        final TableInfo _existingRecordfile = TableInfo.read(_db, "recordfile");
        if (!_infoRecordfile.equals(_existingRecordfile)) {
          return new RoomOpenHelper.ValidationResult(false, "recordfile(com.cyvolin.afpendemointernal.dao.EntityRecordFile).\n"
                  + " Expected:\n" + _infoRecordfile + "\n"
                  + " Found:\n" + _existingRecordfile);
        }
        final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(6);
        _columnsBook.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("coverResName", new TableInfo.Column("coverResName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("thumbResName", new TableInfo.Column("thumbResName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("specid", new TableInfo.Column("specid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(1);
        _indicesBook.add(new TableInfo.Index("index_book_Id", false, Arrays.asList("Id")));
        final TableInfo _infoBook = new TableInfo("book", _columnsBook, _foreignKeysBook, _indicesBook);
        final TableInfo _existingBook = TableInfo.read(_db, "book");
        if (!_infoBook.equals(_existingBook)) {
          return new RoomOpenHelper.ValidationResult(false, "book(com.cyvolin.afpendemointernal.dao.Book.EntityBook).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        final HashMap<String, TableInfo.Column> _columnsPageinfo = new HashMap<String, TableInfo.Column>(7);
        _columnsPageinfo.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("subpage", new TableInfo.Column("subpage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("create_timestamp", new TableInfo.Column("create_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageinfo.put("lspecid", new TableInfo.Column("lspecid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageinfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPageinfo.add(new TableInfo.ForeignKey("book", "NO ACTION", "NO ACTION", Arrays.asList("bookId"), Arrays.asList("Id")));
        final HashSet<TableInfo.Index> _indicesPageinfo = new HashSet<TableInfo.Index>(1);
        // true marks this index as unique, matching CREATE UNIQUE INDEX for pageinfo.
        _indicesPageinfo.add(new TableInfo.Index("index_pageinfo_bookId_page_subpage", true, Arrays.asList("bookId", "page", "subpage")));
        final TableInfo _infoPageinfo = new TableInfo("pageinfo", _columnsPageinfo, _foreignKeysPageinfo, _indicesPageinfo);
        final TableInfo _existingPageinfo = TableInfo.read(_db, "pageinfo");
        if (!_infoPageinfo.equals(_existingPageinfo)) {
          return new RoomOpenHelper.ValidationResult(false, "pageinfo(com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo).\n"
                  + " Expected:\n" + _infoPageinfo + "\n"
                  + " Found:\n" + _existingPageinfo);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflinepen = new HashMap<String, TableInfo.Column>(3);
        // The text Identifier is the primary key, so its key position is 1 and no Id column exists
        // for this table.
        _columnsOfflinepen.put("Identifier", new TableInfo.Column("Identifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinepen.put("onlineOffset", new TableInfo.Column("onlineOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinepen.put("lastSyncOffset", new TableInfo.Column("lastSyncOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflinepen = new HashSet<TableInfo.ForeignKey>(0);
        // offlinepen and offlinesection declare no indexes, so their expected index sets are
        // empty.
        final HashSet<TableInfo.Index> _indicesOfflinepen = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflinepen = new TableInfo("offlinepen", _columnsOfflinepen, _foreignKeysOfflinepen, _indicesOfflinepen);
        final TableInfo _existingOfflinepen = TableInfo.read(_db, "offlinepen");
        if (!_infoOfflinepen.equals(_existingOfflinepen)) {
          return new RoomOpenHelper.ValidationResult(false, "offlinepen(com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen).\n"
                  + " Expected:\n" + _infoOfflinepen + "\n"
                  + " Found:\n" + _existingOfflinepen);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflinesection = new HashMap<String, TableInfo.Column>(6);
        _columnsOfflinesection.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinesection.put("Identifier", new TableInfo.Column("Identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinesection.put("startOffset", new TableInfo.Column("startOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinesection.put("endOffset", new TableInfo.Column("endOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinesection.put("hexColor", new TableInfo.Column("hexColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflinesection.put("widthLevel", new TableInfo.Column("widthLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflinesection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflinesection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflinesection = new TableInfo("offlinesection", _columnsOfflinesection, _foreignKeysOfflinesection, _indicesOfflinesection);
        final TableInfo _existingOfflinesection = TableInfo.read(_db, "offlinesection");
        if (!_infoOfflinesection.equals(_existingOfflinesection)) {
          return new RoomOpenHelper.ValidationResult(false, "offlinesection(com.cyvolin.afpendemointernal.dao.offlinesection.EntityOfflineSection).\n"
                  + " Expected:\n" + _infoOfflinesection + "\n"
                  + " Found:\n" + _existingOfflinesection);
        }
        final HashMap<String, TableInfo.Column> _columnsPagetag = new HashMap<String, TableInfo.Column>(3);
        _columnsPagetag.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagetag.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagetag.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPagetag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPagetag = new HashSet<TableInfo.Index>(1);
        // The tag index is declared unique, matching CREATE UNIQUE INDEX on pagetag.
        _indicesPagetag.add(new TableInfo.Index("index_pagetag_tag", true, Arrays.asList("tag")));
        final TableInfo _infoPagetag = new TableInfo("pagetag", _columnsPagetag, _foreignKeysPagetag, _indicesPagetag);
        final TableInfo _existingPagetag = TableInfo.read(_db, "pagetag");
        if (!_infoPagetag.equals(_existingPagetag)) {
          return new RoomOpenHelper.ValidationResult(false, "pagetag(com.cyvolin.afpendemointernal.dao.EntityPageTag).\n"
                  + " Expected:\n" + _infoPagetag + "\n"
                  + " Found:\n" + _existingPagetag);
        }
        final HashMap<String, TableInfo.Column> _columnsMappagetag = new HashMap<String, TableInfo.Column>(3);
        _columnsMappagetag.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMappagetag.put("pageRawId", new TableInfo.Column("pageRawId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMappagetag.put("tagRawId", new TableInfo.Column("tagRawId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMappagetag = new HashSet<TableInfo.ForeignKey>(2);
        // mappagetag is the only table with two foreign keys; both must be present with CASCADE
        // for validation to pass.
        _foreignKeysMappagetag.add(new TableInfo.ForeignKey("pageinfo", "CASCADE", "NO ACTION", Arrays.asList("pageRawId"), Arrays.asList("Id")));
        _foreignKeysMappagetag.add(new TableInfo.ForeignKey("pagetag", "CASCADE", "NO ACTION", Arrays.asList("tagRawId"), Arrays.asList("Id")));
        final HashSet<TableInfo.Index> _indicesMappagetag = new HashSet<TableInfo.Index>(1);
        _indicesMappagetag.add(new TableInfo.Index("index_mappagetag_pageRawId_tagRawId", true, Arrays.asList("pageRawId", "tagRawId")));
        final TableInfo _infoMappagetag = new TableInfo("mappagetag", _columnsMappagetag, _foreignKeysMappagetag, _indicesMappagetag);
        final TableInfo _existingMappagetag = TableInfo.read(_db, "mappagetag");
        if (!_infoMappagetag.equals(_existingMappagetag)) {
          return new RoomOpenHelper.ValidationResult(false, "mappagetag(com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag).\n"
                  + " Expected:\n" + _infoMappagetag + "\n"
                  + " Found:\n" + _existingMappagetag);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordgroup = new HashMap<String, TableInfo.Column>(5);
        _columnsRecordgroup.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordgroup.put("pageRawId", new TableInfo.Column("pageRawId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordgroup.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordgroup.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordgroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordgroup = new HashSet<TableInfo.ForeignKey>(1);
        // Like recordfile and mappagetag, recordgroup uses CASCADE as its delete action.
        _foreignKeysRecordgroup.add(new TableInfo.ForeignKey("pageinfo", "CASCADE", "NO ACTION", Arrays.asList("pageRawId"), Arrays.asList("Id")));
        final HashSet<TableInfo.Index> _indicesRecordgroup = new HashSet<TableInfo.Index>(1);
        _indicesRecordgroup.add(new TableInfo.Index("index_recordgroup_pageRawId", false, Arrays.asList("pageRawId")));
        final TableInfo _infoRecordgroup = new TableInfo("recordgroup", _columnsRecordgroup, _foreignKeysRecordgroup, _indicesRecordgroup);
        final TableInfo _existingRecordgroup = TableInfo.read(_db, "recordgroup");
        if (!_infoRecordgroup.equals(_existingRecordgroup)) {
          return new RoomOpenHelper.ValidationResult(false, "recordgroup(com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup).\n"
                  + " Expected:\n" + _infoRecordgroup + "\n"
                  + " Found:\n" + _existingRecordgroup);
        }
        // Reached only when all ten tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8e110241d885c063bf20b28858b88b1e", "538d2a32e9f7e5d465e8161b4d46c539");
    // The helper configuration keeps the database name and context from the Room configuration and
    // adds the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so a builder can swap in another SQLite
    // implementation without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DotDao dotDao() {
    if (_dotDao != null) {
      return _dotDao;
    } else {
      synchronized(this) {
        if(_dotDao == null) {
          _dotDao = new DotDao_Impl(this);
        }
        return _dotDao;
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation reports needing, so
  // Room can check them against the converters supplied on the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OfflineSectionDao.class, OfflineSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflinePenDao.class, OfflinePenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookDao.class, BookDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DotDao.class, DotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageInfoDao.class, PageInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WritePathDao.class, WritePathDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordFileDao.class, RecordFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageTagDao.class, PageTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MapPageTagDao.class, MapPageTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EntityRecordGroupDao.class, EntityRecordGroupDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No automatic migrations are declared, so an empty list is returned and only migrations
  // supplied on the builder apply.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // With no automatic migrations there are no specs to require, so the returned set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns the DAO for page-to-tag links; rows it writes must refer to existing pageinfo and
  // pagetag rows while foreign keys are enforced.
  @Override
  public MapPageTagDao mapPageTagDao() {
    if (_mapPageTagDao != null) {
      return _mapPageTagDao;
    } else {
      synchronized(this) {
        if(_mapPageTagDao == null) {
          _mapPageTagDao = new MapPageTagDao_Impl(this);
        }
        return _mapPageTagDao;
      }
    }
  }

  // The offline pen DAO works on the table keyed by the text Identifier rather than an
  // autoincrement id.
  @Override
  public OfflinePenDao offlinePenDao() {
    if (_offlinePenDao != null) {
      return _offlinePenDao;
    } else {
      synchronized(this) {
        if(_offlinePenDao == null) {
          _offlinePenDao = new OfflinePenDao_Impl(this);
        }
        return _offlinePenDao;
      }
    }
  }

  @Override
  public OfflineSectionDao offlineSectionDao() {
    if (_offlineSectionDao != null) {
      return _offlineSectionDao;
    } else {
      synchronized(this) {
        if(_offlineSectionDao == null) {
          _offlineSectionDao = new OfflineSectionDao_Impl(this);
        }
        return _offlineSectionDao;
      }
    }
  }

  // The page DAO works on the table whose unique (bookId, page, subpage) index turns a duplicate
  // insert into a constraint error.
  @Override
  public PageInfoDao pageInfoDao() {
    if (_pageInfoDao != null) {
      return _pageInfoDao;
    } else {
      synchronized(this) {
        if(_pageInfoDao == null) {
          _pageInfoDao = new PageInfoDao_Impl(this);
        }
        return _pageInfoDao;
      }
    }
  }

  @Override
  public PageTagDao pageTagDao() {
    if (_pageTagDao != null) {
      return _pageTagDao;
    } else {
      synchronized(this) {
        if(_pageTagDao == null) {
          _pageTagDao = new PageTagDao_Impl(this);
        }
        return _pageTagDao;
      }
    }
  }

  @Override
  public RecordFileDao recordFileDao() {
    if (_recordFileDao != null) {
      return _recordFileDao;
    } else {
      synchronized(this) {
        if(_recordFileDao == null) {
          _recordFileDao = new RecordFileDao_Impl(this);
        }
        return _recordFileDao;
      }
    }
  }

  // The accessor name differs from its backing field name, but it uses the same lazy, locked
  // creation as the other accessors.
  @Override
  public EntityRecordGroupDao recordGroupDao() {
    if (_entityRecordGroupDao != null) {
      return _entityRecordGroupDao;
    } else {
      synchronized(this) {
        if(_entityRecordGroupDao == null) {
          _entityRecordGroupDao = new EntityRecordGroupDao_Impl(this);
        }
        return _entityRecordGroupDao;
      }
    }
  }

  // Returns the stroke-path DAO; dot rows reference writepath ids, so paths must exist before
  // their dots are inserted.
  @Override
  public WritePathDao writePathDao() {
    if (_writePathDao != null) {
      return _writePathDao;
    } else {
      synchronized(this) {
        if(_writePathDao == null) {
          _writePathDao = new WritePathDao_Impl(this);
        }
        return _writePathDao;
      }
    }
  }
}
