/*
 * Holds one page's data for the pager: raw page numbers, display title, page number, book type and
 * the specid used to find its book, plus optional live tag and path lists and an executor.
 */
package com.cyvolin.afpendemointernal;

import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;

import java.util.List;

public class AFPageInfo {

    //BCAF INFO
    public int rawpage;
    public int rawsubpage;
    //common
    public String title;
    public int pageNum;
    public int bookType;

    //book/board
    public int specid;
    public long pageRawId;

    public LiveData<List<String>> tags;
    public LiveData<List<EntityWritePath>> paths;
    public ListeningExecutorService service;
    public boolean bHasRecord;
    /**
     * Sets only the common fields and specid; rawpage, rawsubpage, pageRawId and the live data
     * keep their defaults (0 or null) until assigned elsewhere.
     */
    public AFPageInfo(int pageNum, String title, int bookType, int specid) {
        this.pageNum = pageNum;
        this.title = title;
        this.bookType = bookType;
        this.specid = specid;
    }
}
