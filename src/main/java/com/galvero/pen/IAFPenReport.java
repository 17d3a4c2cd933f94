package com.galvero.pen;

/**
 * Receives firmware update status reports: a BLEDataSession status or error code and its value.
 */
public interface IAFPenReport {
  void onStatus(int status, int value);
}
