/*
 * Contract for the pen transport adapter that DPenCtrl drives as currentAdt. It defines
 * connection-status codes and get/set pairs for the message, offline-data, dot and BLE-data
 * listeners. Its request methods send commands to a connected pen, covering battery, memory, RSSI,
 * firmware, OTA, offline data and power timing. findPen and connect receive the PenInfo records
 * that DPenCtrl builds from scan results, and setIPenCtrl gives the adapter a reference back to
 * the controller.
 */
package com.galvero.pen;

import android.content.Context;

import com.galvero.pen.penmsg.IAFPenBLEDataListener;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;

import org.json.JSONObject;

interface IPenAdt {

  // 尚未綁定裝置
  public static final int CONN_STATUS_IDLE       = 1;
  // 已綁定裝置, 但尚未開始通訊
  public static final int CONN_STATUS_BINDED      = 2;
  // 已和裝置資料交管道
  public static final int CONN_STATUS_PKT_CONNECTING     = 3;
  // 已和裝置取得授權
  public static final int CONN_STATUS_AUTHORIZED     = 4;
  public static final int CONN_STATUS_TRY = 5;
  // 已發送授權指令, 未收到裝置的回應
  public static final int CONN_STATUS_AUTHORIZING  = 6;

  long GetFlashCapacity();
  void GetFlashUsedAmount();
  int getProtocolVersion();
  String getFWVer();
  IAFPenMsgListener getListener();
  IAFPenOfflineDataListener getOffLineDataListener();
  IAFPenDotListener getDotListener();
  IAFPenBLEDataListener getBLEDataListener();
  String getConnectingDevice();
  Context getContext();
  int getPenStatus();
  /**
   * Declares the checked ProtocolNotSupportedException, so callers must catch or rethrow it.
   */
  String getConnectDeviceName() throws ProtocolNotSupportedException;
  boolean isConnected();
  int getOfflineAvailableCnt();
  String getPenAddress();
  String getPenBtName();
  void setContext(Context context);
  /**
   * DPenCtrl passes itself here from its constructor.
   */
  void setIPenCtrl(IPenCtrl i);
  void setListener(IAFPenMsgListener listener);
  void setOffLineDataListener(IAFPenOfflineDataListener offlineDataListener);
  void setDotListener(IAFPenDotListener dotListener);
  void setBLEDataListener(IAFPenBLEDataListener listener);
  void setOfflineSectionInfoAsync(String label, JSONObject o);
  int requestAllOfflineData();
  int disconnect();
  int connectToDevice(PenInfo deviceInfo, int sPkt);
  int connectToDevice(PenInfo deviceInfo);
  void requestBatInfo();
  void requestMemoryInfo();
  void requestOTASize();
  void requestRssi();
  void requestBLEVer();
  void requestSetPowerdownTime(int sec);
  void requestUpdateFW();
  void requestDeleteOfflineData();
  void requestFWVer();
  void requestOfflineDataInfo();
  boolean requestOfflineDataWithRange(int offlineSectionID, long sendDot);
  void requestOfflineSectionInfoAsync(String label);
  void requestSetStandbyTime(int sec);
  void requestGetStandbyTime();
  /**
   * DPenCtrl calls findPen once per custom name per scan, and connect when a stored pen is chosen.
   */
  void findPen(PenInfo npdi);
  boolean connect(PenInfo npdi);
  String getConnectedDevice();
}
