package com.cyvolin.afpendemointernal;

/**
 * An entry of GlobalObj's offline queues: what happened (a JSONDel, a crafted BookInfo, a NotifyRearrangePage)
 * and when it was queued.
 */
public class QueueItem {
    public final Object item;
    public final long timestamp = System.currentTimeMillis();

    public QueueItem(Object item) {
        this.item = item;
    }
}
