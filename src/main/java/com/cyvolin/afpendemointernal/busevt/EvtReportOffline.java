package com.cyvolin.afpendemointernal.busevt;

public class EvtReportOffline {
    public int cntDoneDots;
    public int cntTotalDots;
    public int type;

    /**
     * The constructor takes type first, then the done and total dot counts, which differs from the
     * order the fields are declared in.
     */
    public EvtReportOffline(int type, int cntDoneDots, int cntTotalDots) {
        this.type = type;
        this.cntDoneDots = cntDoneDots;
        this.cntTotalDots = cntTotalDots;
    }
}
