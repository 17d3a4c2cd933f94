/*
 * Public control surface that DPenCtrl implements. It covers scanning, connecting, raw packet
 * write and inject, listener registration, paper-size and jitter setup, device requests and
 * working-mode changes. connect(customName) needs a custom name stored by an earlier scan or by
 * connect(address, name); requests then go to the connected pen through the adapter.
 */
package com.galvero.pen;

import android.content.Context;

import com.galvero.pen.penmsg.IAFPenBLEDataListener;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;

import java.util.List;

import org.json.JSONObject;

interface IPenCtrl {
  /**
   * The name is the setting key followed by the device address, as built in PenInfo.
   */
  boolean connect(String customName);
  int disconnect();
  /**
   * DPenCtrl returns false when there is no connection thread.
   */
  boolean DataFromPen(byte[] data);
  byte[] AFP(double ticket, double customNum, int Distributor, int OEM_ID, int plen);
  /**
   * DPenCtrl returns false when there is no connection thread to write to.
   */
  boolean CustomWrite(byte[] packet);
  void setDotListener(IAFPenDotListener listener);
  void setBLEDataListener(IAFPenBLEDataListener listener);
  void setListener(IAFPenMsgListener listener);
  void setOffLineDataListener(IAFPenOfflineDataListener offlineDataListener);
  void setOfflineSectionInfoAsync(String label, JSONObject o);
  IAFPenMsgListener getListener();
  IAFPenOfflineDataListener getOffLineDataListener();
  int getOfflineAvailableCnt();
  void setUpdaterListener(IAFPenReport listener);
  void setContext(Context context);
  long GetFlashCapacity();
  void GetFlashUsedAmount();
  /**
   * DPenCtrl returns 0 when scanning starts or is scheduled and a nonzero code for a missing
   * context, permission or Bluetooth.
   */
  int btStartForPeripheralsList(Context context);
  void btStopSearchPeripheralsList();
  String getVersion();
  /**
   * Sizes are taken as given; SetPaperSizeMillimeter converts from millimetres first.
   */
  void SetPaperSize(List<PaperSize> paperSizeList);

  void enableJitter(boolean enable);

  void SetPaperSizeMillimeter(List<PaperSize> paperSizeList);

  void requestStartCalib();

  void requestBatInfo();
  void requestRssi();
  void requestSetPowerDownTime(int timeInSec);

  void requestSetStandbyTime(int timeInSec);
  void requestGetPowerDownSetting();

  /**
   * DPenCtrl passes the mode number to the adapter unchanged.
   */
  void changeMode(int mode);

  void requestSetWorkingModeNormal();
  void requestSetWorkingModeOTA();
  void requestSetWorkingModeCalib();


    void requestFWVer();
  String getFWVer();
  int requestAllOfflineData();
  void requestDeleteOfflineData();
  void requestOfflineDataInfo();
  boolean requestOfflineDataWithRange(int offlineSectionID, long sendDot);
  void requestOfflineSectionInfoAsync(String label);

  String getConnectedDevice();

  boolean connect(String address, String name);
}
