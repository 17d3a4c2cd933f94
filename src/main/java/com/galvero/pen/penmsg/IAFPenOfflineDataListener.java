package com.galvero.pen.penmsg;

import com.galvero.structure.AFDot;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives each batch of offline dots with its progress: readCnt (dots in the batch), readedCnt
 * (dots read so far) and totalCnt.
 */
public interface IAFPenOfflineDataListener {
	void offlineDataDidReceivePenData(List<AFDot> dots, JSONObject info);
}
