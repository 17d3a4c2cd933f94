package com.galvero.pen.penmsg;

/**	펜과의 연결 및 상태에 대한 메시지 종류를 정의함 */
public class PenMsgType 
{
	/** 1	: pen connection trying */
	public static final int PEN_CONNECTION_TRY = 1;
	/** 2	: pen connection success */
	public static final int PEN_CONNECTION_SUCCESS = 2;
	/** 3	: pen connection failure */
	public static final int PEN_CONNECTION_FAILURE = 3;
	/** 4	: pen disconnection */
	public static final int PEN_DISCONNECTED = 4;
	/** 5	: find device */ 
	public static final int FIND_DEVICE = 5;  
	/**	6	: at pen connection attempt, a pen is already connected */
	public static final int PEN_ALREADY_CONNECTED = 6;
	/**	7	: notification of current battery level of a connected pen */
	public static final int PEN_CUR_BATT = 7;
	/**	8	: notification of firmware version of a connected pen */
	public static final int PEN_FW_VER = 8;
	/**	9	: notification of current data location */
	public static final int PEN_CUR_MEMOFFSET = 9;
	/**	10	: notification of amount of using the pen memory */
	public static final int PEN_FLASH_USED_AMOUNT = 10;
	/**	11	: pen delete offline data */
	public static final int PEN_DELETE_OFFLINEDATA_FINISHED = 11;
	/** 12	: notification of error occurred when request offline data */
	public static final int PEN_ERR_CODE12 = 12;
	/** 13	: connecting to pen */
	public static final int PEN_CONNECTING = 13;
	/** 14	: transfer timeout */
	public static final int PEN_TRANSFER_TIMEOUT = 14;
	/** 15	: disconnecting to pen */
	public static final int PEN_DISCONNECTING = 15;
	/**	16	: notification of BLE version of a connected pen */
	public static final int PEN_BLE_VER = 16;
	/**	17	: calibration parameters of a connected pen */
	public static final int PEN_CALIB_PARA = 17;
	/** 18	: RSSI information of a connected pen */
	public static final int PEN_RSSI = 18;
	/** 19	: Request offline Section information */
	public static final int PEN_REQ_OFFLINESECTIONINFO = 19;
	/**	20	: Set offline Section information */
	public static final int PEN_SET_OFFLINESECTIONINFO = 20;
	/** 21	: get power setting */
	public static final int PEN_REQ_GET_POWER_SETTING = 21;
	/** 22	: set power-down setting */
	public static final int PEN_REQ_SET_POWERDOWN_SETTING = 22;
	/** 23	: set standby setting */
	public static final int PEN_REQ_SET_STANDBY_SETTING = 23;
	/** 24	: Wi-Fi setting result */
	public static final int PEN_WIFISET_RESULT = 24;
	
	/**
	 * Codes are plain ints, so each must stay unique. This one lies outside the consecutive 1 to
	 * 24 run, so code that assumes a contiguous range will not cover it.
	 */
	public static final int PEN_CONNECTION_TIMEOUT = 176;
}
