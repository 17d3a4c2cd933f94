package com.cyvolin.afpendemointernal.dao.PageInfo;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;

/**
 * One page of a book: a notebook page (subpage -1) or a board page (its subpage). bookId must name
 * an existing book row, and the unique index allows one row per book, page and subpage.
 */
@Entity(tableName = EntityPageInfo.TABLE_PAGEINFO
        , indices = {@Index(value = {"bookId", "page", "subpage"}, unique = true)}
        , foreignKeys = @ForeignKey(entity = EntityBook.class,
        parentColumns = "Id",
        childColumns = "bookId"))
public class EntityPageInfo {
    public static final String TABLE_PAGEINFO = "pageinfo";

    @PrimaryKey(autoGenerate = true)
    public long Id;
    public long bookId;
    public int page;
    public int subpage;
    public String title;
    public long create_timestamp;
    public int lspecid;

    /**
     * The number a page list shows: the page for a notebook page, the subpage for a board page.
     */
    public int getTypePage() {
        return subpage == Const.VAR.NOTE_SUBPAGE_DEFAULT ? page : subpage;
    }
}
