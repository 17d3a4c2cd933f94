package com.cyvolin.afpendemointernal;

import android.app.Application;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Pages (AFPageInfo) in the stored tables: a page's rows are its page-info, stroke and record-file rows, found by
 * page and sub page. The sub pages of a board page are numbered without gaps, so deleting one moves the later
 * ones down.
 */
public class AFPageInfoRepository {
    /** Sub pages are moved through this offset so that the page-info rows never share a sub page on the way. */
    static final int MOVE_OFFSET = 1000000000;

    final Application application;
    final PageInfoRepository pageInfoRepository;
    final WritePathRepository writePathRepository;
    final RecordFileRepository recordFileRepository;

    public AFPageInfoRepository(Application application) {
        this.application = application;
        pageInfoRepository = new PageInfoRepository(application);
        writePathRepository = new WritePathRepository(application);
        recordFileRepository = new RecordFileRepository(application);
    }

    void deleteRows(int page, int subpage) {
        List<Integer> pages = Collections.singletonList(page);
        List<Integer> subpages = Collections.singletonList(subpage);
        pageInfoRepository.deleteByPagesAndSubpages(pages, subpages);
        writePathRepository.deleteByPagesAndSubpages(pages, subpages);
        recordFileRepository.deletePagesAndSubpages(pages, subpages);
    }

    /**
     * Deletes the page's rows on the disk executor, so it may be called on the UI thread.
     */
    public void deleteByRawPage(final int page, final int subpage) {
        AppController.getInstance().getApplicationExecutors().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                deleteRows(page, subpage);
            }
        });
    }

    public void deleteBoardSubPage(int page, int subpage) {
        deleteRows(page, subpage);
    }

    public void deletePage(int specid, int page, int subpage) {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(page);
        if (bookInfo != null && bookInfo.specid == specid) {
            deleteRows(page, subpage);
        }
    }

    /**
     * Deletes the page's rows and its preview pictures.
     */
    public void deletePage(AFPageInfo info) {
        new File(Util.getPreviewFilePath(1, info)).delete();
        new File(Util.getPreviewFilePath(2, info)).delete();
        deleteRows(info.rawpage, info.rawsubpage);
    }

    /**
     * Moves the sub pages of the page after subpage, up to maxPage, one place down into the place a deleted sub
     * page left. Does nothing while that place still has a page, so a repeated call moves nothing.
     */
    public void moveSubPagesLeft(final int page, final int subpage, final int maxPage) {
        final ExpenseDatabase database = ExpenseDatabase.getDatabase(application);
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
                Object[] place = {page, subpage};
                try (Cursor taken = db.query("SELECT Id FROM pageinfo WHERE page = ? AND subpage = ?", place)) {
                    if (taken.getCount() > 0) {
                        return;
                    }
                }
                Object[] range = {page, subpage, maxPage};
                db.execSQL("UPDATE pageinfo SET subpage = subpage - 1 - ? WHERE page = ? AND subpage > ? AND subpage <= ?", new Object[]{MOVE_OFFSET, page, subpage, maxPage});
                db.execSQL("UPDATE pageinfo SET subpage = subpage + ? WHERE page = ? AND subpage < ?", new Object[]{MOVE_OFFSET, page, -MOVE_OFFSET / 2});
                db.execSQL("UPDATE writepath SET subpage = subpage - 1 WHERE page = ? AND subpage > ? AND subpage <= ?", range);
                db.execSQL("UPDATE recordfile SET subpage = subpage - 1 WHERE page = ? AND subpage > ? AND subpage <= ?", range);
            }
        });
    }

    /**
     * On the disk executor: closes the place left by a deleted sub page, subpage - 1, of the page (sub pages are
     * counted from 1 here).
     */
    public Future<?> decrDelSubpage(int specid, int pagefrom, int pageto, final int page, final int subpage) {
        return AppController.getInstance().getApplicationExecutors().diskIO().submit(new Runnable() {
            @Override
            public void run() {
                moveSubPagesLeft(page, subpage - 1, Integer.MAX_VALUE);
            }
        });
    }

    /**
     * On the disk executor: a notebook with this spec id that has no page left loses its book row.
     */
    public Future<?> decrDelpage(final int specid, int pagefrom, int pageto) {
        return AppController.getInstance().getApplicationExecutors().diskIO().submit(new Runnable() {
            @Override
            public void run() {
                final ExpenseDatabase database = ExpenseDatabase.getDatabase(application);
                database.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM book WHERE specid = ? AND type = ?"
                                + " AND NOT EXISTS (SELECT 1 FROM pageinfo WHERE pageinfo.bookId = book.Id)",
                                new Object[]{specid, Const.VAR.BOOK_TYPE_NOTEBOOK});
                    }
                });
            }
        });
    }

    /**
     * The page now at this page and sub page: its row, else the catalogue book's empty page; null in no book.
     */
    public AFPageInfo getByRawPage(int page, int subpage) {
        List<PageInfoWithRecord> rows = pageInfoRepository.findByPageSubpage(page, subpage);
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(page);
        if (rows.size() == 0) {
            return bookInfo == null ? null : new AFPageInfo(page, "", bookInfo.booktype, bookInfo.specid);
        }
        PageInfoWithRecord row = rows.get(0);
        AFPageInfo info = new AFPageInfo(row.info.getTypePage(), row.info.title, bookInfo == null ? 0 : bookInfo.booktype, row.info.lspecid);
        info.rawpage = page;
        info.rawsubpage = subpage;
        info.pageRawId = row.info.Id;
        info.bHasRecord = row.recordgroups.size() > 0;
        return info;
    }
}
