package com.cyvolin.afpendemointernal;

import android.app.Application;

import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.util.Collections;
import java.util.List;

/**
 * Book entries of a page in the stored tables: the book entry is the book row of the catalogue book that holds
 * the page, the sub-book entry the page-info row of the page and sub page under that book.
 */
public class BookInfoRepository {
    public static final int BIEntityTypeBook = 1;
    public static final int BIEntityTypeSubBook = 2;

    final BookRepository bookRepository;
    final PageInfoRepository pageInfoRepository;

    public BookInfoRepository(Application application) {
        bookRepository = new BookRepository(application);
        pageInfoRepository = new PageInfoRepository(application);
    }

    /**
     * Row id of the entry, made when missing; 0 when no catalogue book holds the page.
     */
    public long findOrCreate(int page, int subpage, int type) {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(page);
        if (bookInfo == null) {
            return 0;
        }
        List<NoteBook> books = bookRepository.findBySpecid(bookInfo.specid);
        long bookId = books.size() > 0 ? books.get(0).info.Id : bookRepository.insert(EntityBook.createByBookInfo(bookInfo));
        if (type == BIEntityTypeBook) {
            return bookId;
        }
        List<PageInfoWithRecord> rows = pageInfoRepository.findByPageSubpage(page, subpage);
        if (rows.size() > 0) {
            return rows.get(0).info.Id;
        }
        EntityPageInfo row = new EntityPageInfo();
        row.bookId = bookId;
        row.page = page;
        row.subpage = subpage;
        row.title = "";
        row.lspecid = bookInfo.specid;
        row.create_timestamp = System.currentTimeMillis();
        return pageInfoRepository.insert(row);
    }

    /**
     * Deletes the page-info rows of the page and sub page, and with them their record groups and tag links.
     */
    public void deleteByPage(int page, int subpage) {
        pageInfoRepository.deleteByPagesAndSubpages(Collections.singletonList(page), Collections.singletonList(subpage));
    }
}
