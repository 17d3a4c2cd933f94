package com.cyvolin.afpendemointernal.dao.PageInfo;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.util.List;

/**
 * Repository over the page DAO. Every method runs on the calling thread.
 */
public class PageInfoRepository {

    private PageInfoDao dao;

    public PageInfoRepository(Application application) {
        ExpenseDatabase db = ExpenseDatabase.getDatabase(application);
        dao = db.pageInfoDao();
    }

    public List<PageInfoWithRecord> findByPageSubpage(int page, int subpage) {
        return dao.findByPageSubpage(page, subpage);
    }

    public LiveData<List<PageInfoWithRecord>> findByPageSubpageL(int page, int subpage) {
        return dao.findByPageSubpageL(page, subpage);
    }

    public LiveData<List<PageInfoWithRecord>> findByPagesSubpageL(List<Integer> pages, int subpage) {
        return dao.findByPagesSubpageL(pages, subpage);
    }

    public LiveData<List<PageInfoWithRecord>> findBoardsByPagesL(List<Integer> pages) {
        return dao.findBoardsByPagesL(pages);
    }

    public long insert(EntityPageInfo word) {
        return dao.insert(word);
    }

    public void deleteByPagesAndSubpages(List<Integer> pages, List<Integer> subpages) {
        dao.deleteByPagesAndSubpages(pages, subpages);
    }

    /**
     * Board subpages are numbered across the whole page list of the board kind (A4Pages for A4,
     * BoardPages otherwise), as the strokes of one subpage are drawn from all of those pages.
     * 0 when the kind has no page yet.
     */
    public int findBoardMaxPageNum(BookInfo bookInfo, int page) {
        if (bookInfo.isA4()) {
            return dao.getMaxSubpageByPages(GlobalObj.getInstance().A4Pages);
        } else {
            return dao.getMaxSubpageByPages(GlobalObj.getInstance().BoardPages);
        }
    }

    /**
     * Adds the next board page for the dot's page to the system board book and returns its
     * subpage.
     */
    public int addBoardPage(EntityDot dot) {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(dot.page);
        EntityPageInfo info = new EntityPageInfo();
        info.bookId = Const.VAR.RESERVED_BOOKID_WRITEBOARD;
        info.page = dot.page;
        info.subpage = findBoardMaxPageNum(bookInfo, dot.page) + 1;
        info.title = "" + info.subpage;
        info.create_timestamp = System.currentTimeMillis();
        info.lspecid = bookInfo.specid;
        dao.insert(info);
        return info.subpage;
    }
}
