package com.galvero.pen.penmsg;

/**
 * Receives the pen SDK's messages on the main thread.
 */
public interface IAFPenMsgListener {
	void onReceiveMessage(PenMsg penMsg);
}
