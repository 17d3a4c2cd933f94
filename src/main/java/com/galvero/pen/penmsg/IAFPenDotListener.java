package com.galvero.pen.penmsg;

import com.galvero.structure.AFDot;

/**
 * Receives live dots and the grip style on the main thread.
 */
public interface IAFPenDotListener {
	void onReceiveDot(AFDot dot);

	void onReceiveGripStyle(PenGripStyle penGripStyle);
}
