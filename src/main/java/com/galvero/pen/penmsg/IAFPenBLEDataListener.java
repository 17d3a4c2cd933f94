package com.galvero.pen.penmsg;

/**
 * Receives the bytes meant for the pen when the app carries them itself (external BLE data mode).
 */
public interface IAFPenBLEDataListener {
	void DataToPen(byte[] bytes);
}
