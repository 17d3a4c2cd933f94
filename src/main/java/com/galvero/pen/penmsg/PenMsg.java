package com.galvero.pen.penmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the pen SDK: its PenMsgType code, its values as JSON text (null when it carries
 * none) and the pen it is about.
 */
public class PenMsg {
	public int penMsgType;
	public String content;
	public String pen_mac_address;

	public PenMsg(int penMsgType) {
		this.penMsgType = penMsgType;
	}

	public PenMsg(int penMsgType, JSONObject content) {
		this.penMsgType = penMsgType;
		this.content = content.toString();
	}

	public int getPenMsgType() {
		return penMsgType;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The values parsed from content, or null when there are none.
	 */
	public JSONObject getContentByJSONObject() {
		if (content == null) {
			return null;
		}
		try {
			return new JSONObject(content);
		} catch (JSONException e) {
			return null;
		}
	}
}
