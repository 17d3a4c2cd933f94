/*
 * Callbacks and queries of a pen connection worker. It receives results such as dots, offline
 * data, messages, firmware and OTA progress. It writes packets, can unbind, and reports pen
 * status, MAC address and the connected PenInfo.
 */
package com.galvero.pen;

import com.galvero.pen.penmsg.PenMsg;
import com.galvero.structure.AFDot;

interface IConnectedThread {
  boolean getAllowOffline();
  void onAfterEnNotifyEnd();
  boolean isReqUsedAmount();
  void onGetTotalSpace(int i);
  void onStartUpdateFW(boolean needSendSize);
  void onUpdateFWProgress(byte i);
  void onCreateDot(AFDot afDot);
  void onCreateOfflineData(OfflineReportData offlineData);
  void onGetFWVer();
  void onGetOfflineDotsCnt();
  void unbind();
  void unbind(boolean isNormalClose);
  void write(AFWriterPackage writerPkg);
  void onOTASizeReceived(int fileSz);
  boolean getIsEstablished();
  void onOTAWriteUpdate(short offsetPerBlock, boolean endBlock, int lenPerSector);

  void onAuthorized();
  int getPenStatus();
  PenInfo getConnected();
  String getMacAddress();
  void onCreateMsg(PenMsg msg);
}
