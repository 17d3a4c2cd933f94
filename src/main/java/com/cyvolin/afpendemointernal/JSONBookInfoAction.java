package com.cyvolin.afpendemointernal;

/**
 * A book action as it is written out as JSON: its type (a BookInfoAction.BookInfoActionType ordinal), the book's
 * spec id, the page and sub page it acts on, and the book's page range (0 for a range that stays).
 */
public class JSONBookInfoAction {
    public int action_type;
    public int specid;
    public int page;
    public int subpage;
    public int pagefrom;
    public int pageto;
}
