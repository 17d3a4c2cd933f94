/*
 * Declares the Room database that holds the app's ten entity tables at schema version 26 and
 * exposes one abstract DAO getter per table family, which Room implements. Callers get the shared
 * instance from getDatabase, which builds it lazily with double-checked locking on the class
 * object. They then call the DAO getters on that one instance, so every DAO works against the same
 * database file.
 */
package com.cyvolin.afpendemointernal.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.dao.Book.BookDao;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoDao;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagDao;
import com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenDao;
import com.cyvolin.afpendemointernal.dao.offlinesection.EntityOfflineSection;
import com.cyvolin.afpendemointernal.dao.offlinesection.OfflineSectionDao;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupDao;

/**
 * The app's single database, file Util.DATABASE_NAME. Room builds ExpenseDatabase_Impl from it.
 */
@Database(entities = {EntityDot.class, EntityWritePath.class, EntityRecordFile.class, EntityBook.class,
        EntityPageInfo.class, EntityOfflinePen.class, EntityOfflineSection.class, EntityPageTag.class,
        EntityMapPageTag.class, EntityRecordGroup.class}, version = 26)
public abstract class ExpenseDatabase extends RoomDatabase {

    // Each getter is implemented by Room; call it on the instance returned by getDatabase rather
    // than building a second database.
    public abstract BookDao bookDao();

    public abstract DotDao dotDao();

    public abstract EntityRecordGroupDao recordGroupDao();

    public abstract MapPageTagDao mapPageTagDao();

    public abstract OfflinePenDao offlinePenDao();

    public abstract OfflineSectionDao offlineSectionDao();

    public abstract PageInfoDao pageInfoDao();

    public abstract PageTagDao pageTagDao();

    public abstract RecordFileDao recordFileDao();

    public abstract WritePathDao writePathDao();

    // volatile, so a thread that skips the lock in getDatabase sees a fully built instance and
    // never a partly published one.
    private static volatile ExpenseDatabase INSTANCE;

    /**
     * One instance for the whole process, opened on first use.
     */
    public static ExpenseDatabase getDatabase(final Context context) {
        // The unlocked first check keeps every call after the first cheap.
        if (INSTANCE == null) {
            synchronized (ExpenseDatabase.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building a database.
                if (INSTANCE == null) {
                    // The application context is used, so the process-wide singleton does not keep
                    // alive whatever Activity or Service context the caller passed.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            ExpenseDatabase.class, Util.DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
