package com.cyvolin.afpendemointernal;

/**
 * Queued (GlobalObj.offlineQueueNotifyRearrangePage) when a page deletion has renumbered a book's pages.
 */
public class NotifyRearrangePage {
}
