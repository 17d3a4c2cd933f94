/*
 * Base for command processors: holds the pen's reported offline dot count and offline mode.
 */
package com.galvero.pen;

abstract class CommandManager {
    public int availableDotsCnt;

    public int modepenoffline = Const.PenOfflineModeOfflineOnly;

    public abstract boolean requestOfflineDataWithRange(int offset, long len);

    public abstract IConnectedThread getConn();

    public abstract void reqPenStatus();
}
