/*
 * Book or board description, filled from the catalogue JSON by Gson and read by the drawing and
 * paging code. It reports the kind of book, how many pages it has and which resource image is its
 * cover. It also finds the title of the matching saved notebook. fromJSONBookInfoAction makes an
 * independent deep copy with a new page range, so changing the copy leaves the original untouched.
 */
package com.cyvolin.afpendemointernal.def.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.JSONBookInfoAction;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BookInfo {
    public int specid;
    public String cover_background;
    public String page_background;
    public String thumbnail_cover;
    public float pagewidth;
    public float pageheight;

    public int pagefrom;
    public int pageto;

    /**
     * Compared against Const.VAR.BOOK_TYPE_WRITEBOARD in isBoard.
     */
    public int booktype; // 100 = board

    public int flipmode;
    public int pageoffset = 0;
    /**
     * Pages the book has; -1 (the catalogue leaves it out) for all of pagefrom..pageto.
     */
    public int pagetotal = -1;
    public String[] linecolors;
    public ArrayList<BookInfoAction> actionsL;
    public ArrayList<BookInfoAction> actionsR;

    /**
     * An A4 sheet counts as a board too, so callers that test both must check isA4 first, as
     * queryBookTitleAtBackground does.
     */
    public boolean isA4() {
        return isBoard() && specid==2;
    }

    public boolean isBoard() {
        return booktype==Const.VAR.BOOK_TYPE_WRITEBOARD;
    }

    /**
     * Returns "paper" or "board" for those types. Otherwise it returns the title of the first
     * saved notebook with this specid, or "" when there is none. The notebook lookup queries the
     * database on the calling thread.
     */
    public String queryBookTitleAtBackground() {
        String filenameLabel = "";
        if (isA4()) {
            filenameLabel = "paper";
        } else if (isBoard()) {
            filenameLabel = "board";
        } else {
            BookRepository repository = new BookRepository(AppController.getInstance());
            List<NoteBook> foundbooks =  repository.findBySpecid(specid);
            if (foundbooks.size()>0) {
                NoteBook book = foundbooks.get(0);
                filenameLabel = book.info.title;
            }
        }
        return filenameLabel;
    }

    /**
     * cover_background is looked up by name as a mipmap resource of this app. getIdentifier gives
     * 0 when no such resource exists, and then null is returned instead of a bitmap.
     */
    public Bitmap decodePageBitmap() {
        int resIdFromDrawable = AppController.getInstance()
                .getApplicationContext()
                .getResources()
                .getIdentifier(cover_background, "mipmap", AppController.getInstance().getPackageName());

        Bitmap pBitmap = null;
        if (resIdFromDrawable != 0) {
            pBitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(), resIdFromDrawable);
        }
        return pBitmap;
    }

    public ArrayList<BookInfoAction> getActionsL() {
        return actionsL;
    }

    public float getPageHeight() {
        return pageheight;
    }

    public float getPageWidth() {
        return pagewidth;
    }

    /**
     * With pagefrom 1, pageto 96 and no pagetotal, this gives 96 - 1 + 1 = 96. Once deletePages
     * has set pagetotal, that stored value wins.
     */
    public int getPageTotal() {
        return pagetotal < 0 ? pageto - pagefrom + 1 : pagetotal;
    }

    public int getMaxPage() {
        return pageto;
    }

    /**
     * A copy of this book as the action leaves it: the action's page range where it gives one (not 0).
     */
    public BookInfo fromJSONBookInfoAction(int actionType, JSONBookInfoAction action) {
        Gson gson = new Gson();
        // A Gson round trip copies the nested lists as well. BookInfoAction's transient fields are
        // not serialised, so they come back null in the copy.
        BookInfo craft = gson.fromJson(gson.toJson(this), BookInfo.class);
        if (action.pagefrom != 0) {
            craft.pagefrom = action.pagefrom;
        }
        if (action.pageto != 0) {
            craft.pageto = action.pageto;
        }
        return craft;
    }
}
