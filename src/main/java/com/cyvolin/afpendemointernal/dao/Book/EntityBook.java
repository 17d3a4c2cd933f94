package com.cyvolin.afpendemointernal.dao.Book;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvolin.afpendemointernal.def.json.BookInfo;

/**
 * A stored book: a notebook (type 3) or the system board book (type 100). specid ties it to its
 * catalogue entry; pageinfo rows point at it through bookId.
 */
@Entity(tableName = EntityBook.TABLE_BOOK, indices = {@Index(value = "Id")})
public class EntityBook {
    public final static String TABLE_BOOK = "book";

    @PrimaryKey(autoGenerate = true)
    public long Id;
    public int type;
    public String title;
    public String coverResName;
    public String thumbResName;
    public int specid;

    /**
     * A new row for a catalogue book, with an empty title; Id 0 lets the insert assign one.
     */
    public static EntityBook createByBookInfo(BookInfo bookInfo) {
        EntityBook book = new EntityBook();
        book.type = bookInfo.booktype;
        book.specid = bookInfo.specid;
        book.thumbResName = bookInfo.thumbnail_cover;
        book.coverResName = bookInfo.cover_background;
        book.title = "";
        return book;
    }
}
