/*
 * A button region on a book page, or an event passed around the app, identified by a
 * BookInfoActionType. The type is kept as its enum ordinal, so the integer read from JSON and the
 * value made from the enum line up by position. The position fields and extra1 come from JSON. The
 * transient book and page fields carry page-deletion state in memory only, because Gson does not
 * serialise them.
 */
package com.cyvolin.afpendemointernal.def.json;

import com.cyvolin.afpendemointernal.AFPageInfo;

import java.util.List;

public class BookInfoAction {

    /**
     * Values travel as ordinals, so new constants must be added at the end. Reordering or removing
     * a constant changes what every stored or parsed number means.
     */
    public enum BookInfoActionType {
        BookInfoActionNone,
        BookInfoActionVoulmeUp,
        BookInfoActionVoulmeDown,
        BookInfoActionVoulmeMute,
        BookInfoActionPenWidthLevel2,
        BookInfoActionPenWidthLevel3,
        BookInfoActionPenWidthLevel4,
        BookInfoActionPenColorRed,
        BookInfoActionPenColorGreen,
        BookInfoActionPenColorBlue,
        BookInfoActionPenColorBlack,
        BookInfoActionRecord,
        BookInfoActionRecordPause,
        BookInfoActionRecordStop,
        BookInfoActionAddNewPage,
        BookInfoActionPenWidthLevel1,
        BookInfoActionPenWidthLevel5,
        NOTEBOOK_OR_BOARD_CHANGED,
        PLAY_PAGE_LASTEST_RECORD,
        BookInfoActionPenColorYellow,
        BookInfoActionPenColorPurple,
        BookInfoActionBoardPageDelete
    }

    /**
     * These package-private fields have no setters here, so Gson fills them from JSON and the
     * getters below expose them.
     */
    int action_type;
    int trX;
    int trY;
    int trH;
    int trW;
    public int extra1;
    /**
     * For a page deletion: the book before and after it, and its pages as they are after it.
     */
    public transient BookInfo bi_old;
    public transient BookInfo bi_new;
    public transient List<AFPageInfo> list;

    public BookInfoAction() {

    }

    /**
     * Same result as fromAction.
     */
    public BookInfoAction(BookInfoActionType actionType) {
        action_type = actionType.ordinal();
    }

    public static BookInfoAction fromAction(BookInfoActionType actionType) {
        BookInfoAction retAction = new BookInfoAction();
        retAction.action_type = actionType.ordinal();
        return retAction;
    }

    public int getaction_type() {
        return action_type;
    }
    public int gettrX() {
        return trX;
    }
    public int gettrY() {
        return trY;
    }
    public int gettrH() {
        return trH;
    }
    public int gettrW() {
        return trW;
    }

}
