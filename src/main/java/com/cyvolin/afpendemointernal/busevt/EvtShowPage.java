/*
 * Event that asks for a page to be shown, given by raw page and subpage numbers; the write-path
 * entity is not set by the constructor and stays null until assigned.
 */
package com.cyvolin.afpendemointernal.busevt;

import com.cyvolin.afpendemointernal.dao.EntityWritePath;

public class EvtShowPage {
    public EvtShowPage(int rawpage, int rawsubpage) {
        this.target_rawpage = rawpage;
        this.target_rawsubpage = rawsubpage;
    }
    public EntityWritePath mLastEntityWritePath;
    public int target_rawpage;
    public int target_rawsubpage;
}
