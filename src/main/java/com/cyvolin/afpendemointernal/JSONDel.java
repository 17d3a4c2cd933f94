package com.cyvolin.afpendemointernal;

import com.cyvolin.afpendemointernal.def.json.BookInfoAction;

/**
 * The deletion of one page (and sub page) of a book, as a BookInfoActionBoardPageDelete action.
 */
public class JSONDel {
    final JSONBookInfoAction json = new JSONBookInfoAction();

    public JSONDel(int page, int specid, int subpage, int pagefrom, int pageto) {
        json.action_type = BookInfoAction.BookInfoActionType.BookInfoActionBoardPageDelete.ordinal();
        json.page = page;
        json.specid = specid;
        json.subpage = subpage;
        json.pagefrom = pagefrom;
        json.pageto = pageto;
    }

    public Object getJSON() {
        return json;
    }

    /**
     * The key of this deletion in a delete queue: one per book, page and sub page.
     */
    public String getQueueById() {
        return json.specid + ":" + json.page + ":" + json.subpage;
    }
}
