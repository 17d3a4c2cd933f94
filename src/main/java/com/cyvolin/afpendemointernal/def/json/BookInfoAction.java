package com.cyvolin.afpendemointernal.def.json;

public class BookInfoAction {

    /**
     * Actions are stored by ordinal. New constants go at the end, and existing ones must not be
     * reordered or removed, or stored values map to other actions.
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
        BookInfoActionPenColorPurple
    }

    /**
     * Ordinal of BookInfoActionType.
     */
    int action_type;
    int trX;
    int trY;
    int trH;
    int trW;
    public int extra1;

    public BookInfoAction() {

    }

    public static BookInfoAction fromAction(BookInfoActionType actionType) {
        BookInfoAction retAction = new BookInfoAction();
        // Only the type is set; the tr* rectangle and extra1 stay 0.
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
