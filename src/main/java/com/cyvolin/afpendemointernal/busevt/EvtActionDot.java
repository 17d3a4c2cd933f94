/*
 * Event payload that pairs a pen dot with a book-info action; the constructor sets only those two,
 * leaving prevBookInfo null until it is assigned.
 */
package com.cyvolin.afpendemointernal.busevt;

import com.galvero.structure.AFDot;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.BookInfoAction;

public class EvtActionDot {
    public BookInfoAction action;
    public AFDot dot;

    public BookInfo prevBookInfo;

    public EvtActionDot(BookInfoAction act, AFDot dot) {
        this.action = act;
        this.dot = dot;
    }
}
