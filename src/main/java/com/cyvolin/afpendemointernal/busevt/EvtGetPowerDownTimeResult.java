/*
 * Mutable holder for two int results with no constructor, so both fields stay zero until a caller
 * assigns them.
 */
package com.cyvolin.afpendemointernal.busevt;

public class EvtGetPowerDownTimeResult {
    public int sec_standby;
    public int min_powerdown;
}
