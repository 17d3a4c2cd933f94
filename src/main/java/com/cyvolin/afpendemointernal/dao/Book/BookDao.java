/*
 * Room DAO for the book table; Room generates BookDao_Impl from it. Each query returns the rows
 * wrapped as NoteBook.
 */
package com.cyvolin.afpendemointernal.dao.Book;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BookDao {
    @Insert
    long insert(EntityBook data);

    /**
     * REPLACE: a row that clashes with the update on a unique column is deleted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(EntityBook data);

    @Query("SELECT * from " + EntityBook.TABLE_BOOK + " where specid=:specid")
    List<NoteBook> findBySpecid(int specid);

    @Query("SELECT * from " + EntityBook.TABLE_BOOK + " where type=:type")
    List<NoteBook> findByType(int type);

    @Query("SELECT * from " + EntityBook.TABLE_BOOK + " where type=:type")
    LiveData<List<NoteBook>> findByTypeL(int type);
}
