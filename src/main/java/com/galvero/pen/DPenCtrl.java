/*
 * Process-wide pen controller. It scans for Bluetooth LE pens and keeps only those whose
 * advertised name starts with a supported setting key. It forwards connection, listener,
 * offline-data, firmware-update and working-mode requests to a BTLEAdt adapter. Scan results pass
 * from the scan callback into onDeviceFound, which stores a PenInfo under its custom name and
 * reports each new pen once per scan through findPen. A later connect(customName) looks that
 * PenInfo up, stops scanning and asks the adapter to connect. Paper sizes and the jitter switch go
 * to _Util and AFRawDevice rather than to the adapter.
 */
package com.galvero.pen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.galvero.pen.penmsg.IAFPenBLEDataListener;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;
import com.galvero.structure.AFPaperOffset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DPenCtrl implements IPenCtrl {
  /**
   * Created lazily by getInstance; the private constructor keeps callers from making more
   * instances.
   */
  private static DPenCtrl myInstance = null;

  /**
   * Set once in the constructor to BTLEAdt.getInstance(). Many methods cast it to BTLEAdt, so any
   * other IPenAdt implementation would make those calls throw ClassCastException.
   */
  IPenAdt currentAdt = null;
  /**
   * Main-looper handler that runs the delayed scan after a recent disconnect.
   */
  Handler mainHandler;
  /**
   * PenInfo per custom name (setting key followed by address). Written by onDeviceFound and
   * connect(address, name); read by connect(customName) and PenConnectTask.
   */
  HashMap<String, PenInfo> penInfos;
  /**
   * Keys are advertised-name prefixes; a device is handled only if its name starts with one of
   * them.
   */
  protected HashMap<String, AFPeripheralSetting> deviceSettings;
  /**
   * Custom names already reported in the current scan. Cleared when a scan starts, so each pen is
   * reported once per scan.
   */
  ArrayList<String> foundPenNames;
  private BluetoothLeScanner mLeScanner;

  AFPenConnSetting connSetting;
  /**
   * Left empty, so the scanner reports every device and name filtering happens in onDeviceFound.
   */
  private List<ScanFilter> mScanFilters;
  private BluetoothAdapter mBtAdapter;
  private ScanCallback mScanCallback;
  private ScanSettings mScanSetting;
  /**
   * Scan waiting on the post-disconnect delay. It is kept so that a new start or a stop can cancel
   * it.
   */
  private Runnable mDelayedScan;

  private DPenCtrl() {
    mainHandler = new Handler(Looper.getMainLooper());
    connSetting = new AFPenConnSetting();
    setAFPenConnSetting(connSetting);
    // Default paper table: each entry maps a page range to a width, height and book number. The
    // ranges are 1–300, 301–600, 601–900, 901–1200 and 1201–1000000.
    List<PaperSize> alist = new ArrayList<>();
    PaperSize sz1 = new PaperSize();
    sz1.width = 3496;
    sz1.height = 4961;
    sz1.pageFrom = 1;
    sz1.pageTo = 300;
    sz1.bookNum = 1;

    PaperSize sz2 = new PaperSize();
    sz2.width = 4960;
    sz2.height = 7040;
    sz2.pageFrom = 301;
    sz2.pageTo = 600;
    sz2.bookNum = 2;

    PaperSize sz3 = new PaperSize();
    sz3.width = 2480;
    sz3.height = 3496;
    sz3.pageFrom = 601;
    sz3.pageTo = 900;
    sz3.bookNum = 3;

    PaperSize sz4 = new PaperSize();
    sz4.width = 7016;
    sz4.height = 9921;
    sz4.pageFrom = 901;
    sz4.pageTo = 1200;
    sz4.bookNum = 4;

    PaperSize sz5 = new PaperSize();
    sz5.width = 3496;
    sz5.height = 4961;
    sz5.pageFrom = 1201;
    sz5.pageTo = 1000000;
    sz5.bookNum = 5;

    // Entries are added from the highest page range to the lowest.
    alist.add(sz5);
    alist.add(sz4);
    alist.add(sz3);
    alist.add(sz2);
    alist.add(sz1);
    // The adapter gets a reference back to this controller.
    this.currentAdt = BTLEAdt.getInstance();
    this.currentAdt.setIPenCtrl(this);

    SetPaperSize(alist);

    penInfos = new HashMap<>();
    deviceSettings = _Util.getSupportDeviceSetting();
    foundPenNames = new ArrayList<String>();

    // Each single result with a device goes to onDeviceFound together with its RSSI.
    this.mScanCallback = new ScanCallback() {
      @Override
      public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        for (ScanResult result : results) {
        }
      }

      @Override
      public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
      }


      @Override
      public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        BluetoothDevice newDevice = result.getDevice();
        if(newDevice != null) {
          int rssi = result.getRssi();
          onDeviceFound(newDevice, rssi);
        }
      }
    };
    // May be null here; btStartForPeripheralsList tries again through BluetoothManager once it has
    // a Context.
    this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    // Low-latency mode favours fast discovery over battery use.
    this.mScanSetting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    this.mScanFilters = new ArrayList<>();
  }

  /**
   * Synchronized so that concurrent first calls create only one controller.
   */
  public static synchronized DPenCtrl getInstance() {
    if (myInstance == null) {
      myInstance = new DPenCtrl();
    }
    return myInstance;
  }

  public IAFPenDotListener getDotListener() {
    return this.currentAdt.getDotListener();
  }

  /**
   * Static, so one IAFPenDotDListener is shared by every caller; set through setDotDListener.
   */
  public static IAFPenDotDListener iIAFPenDotDListener;

  public static void setDotDListener(IAFPenDotDListener listener) {
    iIAFPenDotDListener = listener;
  }

  public byte[] AFP(double x, double y, int xDpi, int yDpi, int PageLen) {
    return AFRawDevice.AFP(x, y, xDpi, yDpi, PageLen);
  }

  public boolean CustomWrite(byte[] pkt) {
    // Needs a live connection thread on the BTLEAdt adapter; returns false and writes nothing when
    // there is none.
    if(((BTLEAdt)this.currentAdt).connectedThread != null) {
      ((BTLEAdt)this.currentAdt).connectedThread.manuallyWrite(pkt);
      return true;
    }
    return false;
  }

  @Override
  public boolean DataFromPen(byte[] data) {
    // Feeds the bytes into the connection thread as though the pen had sent them; returns false
    // when no thread exists.
    if(((BTLEAdt)this.currentAdt).connectedThread != null) {
      ((BTLEAdt)this.currentAdt).connectedThread.manuallyInput(data);
      return true;
    }
    return false;
  }

  public long GetFlashCapacity() {
    return this.currentAdt.GetFlashCapacity();
  }

  public void GetFlashUsedAmount() {
    this.currentAdt.GetFlashUsedAmount();
  }

  public void SetPaperSize(List<PaperSize> alist) {
    _Util.setPaperSizes(alist);
  }

  /**
   * Builds new entries and leaves the caller's list unchanged; page ranges and book numbers are
   * copied as they are.
   */
  public void SetPaperSizeMillimeter(List<PaperSize> alist) {
    List<PaperSize> lst = new ArrayList<>();
    for(PaperSize sz:alist) {
      PaperSize tsz = new PaperSize();
      tsz.pageFrom = sz.pageFrom;
      tsz.pageTo = sz.pageTo;
      // Millimetres become 600-per-inch units as mm / 25.4 * 600, truncated. For example, a width
      // of 210 gives 4960.6, which is stored as 4960.
      tsz.width = (int)(sz.width / 25.4f * 600f);
      tsz.height = (int)(sz.height / 25.4f * 600f);
      tsz.bookNum = sz.bookNum;
      lst.add(tsz);
    }
    _Util.setPaperSizes(lst);
  }

  /**
   * Returns 3 for a null context and 4 when fine location is denied below Android 12 (S). Returns
   * 5 when scan/connect permission is missing from S on, and 2 for no adapter, no LE scanner or
   * Bluetooth off. Returns 0 once a scan is started or scheduled.
   */
  public int btStartForPeripheralsList(Context context) {
    int currentOSVer = Build.VERSION.SDK_INT;
    if (context == null) {
      return 3;
    }
    if (currentOSVer < Build.VERSION_CODES.S) {
      if (this.checkLocationPermission(context) == PackageManager.PERMISSION_DENIED) {
        return 4;
      }
    }
    else {
      if (!_Util.checkScanConnectPermission(context)) {
        return 5;
      }
    }
    // 取得BluetoothAdapter
    if (this.mBtAdapter == null) {
      // The context is non-null at this point, so the system BluetoothManager can supply the
      // adapter.
      BluetoothManager mBtMgr = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      this.mBtAdapter = mBtMgr.getAdapter();
    }
    // 檢查手機是否支援藍芽
    if (this.mBtAdapter == null) {
      return 2;
    }

    // mLeScanner is set only here, so connect(customName) skips stopping a scan when none was started.
    this.mLeScanner = this.mBtAdapter.getBluetoothLeScanner();// api 21

    // 檢查藍芽是否開啟
    if (this.mLeScanner == null || !this.mBtAdapter.isEnabled()) {
      return 2;
    }

    // Cleared before scanning so pens seen in an earlier scan are reported again.
    this.foundPenNames.clear();

    // 剛斷線不久, 延遲後再開始掃描
    if(System.currentTimeMillis() - _Util.lstDisTimestamp < 1500) {
      // If the last disconnect was 400 ms ago, the scan starts 1500 ms from now, not 1100. Any
      // earlier pending scan is removed first, so only one delayed scan can run.
      Runnable r = new Runnable() {
        @Override
        public void run() {
          // mLeScanner is read again when the delay ends, because it may have changed meanwhile.
          if (mLeScanner != null) mLeScanner.startScan(mScanFilters, mScanSetting, mScanCallback);
        }
      };
      if (mDelayedScan != null) mainHandler.removeCallbacks(mDelayedScan);
      mDelayedScan = r;
      mainHandler.postDelayed(r,1500);
    }
    else {
      this.mLeScanner.startScan(this.mScanFilters,this.mScanSetting, this.mScanCallback);
    }
    return 0;
  }

  public void btStopSearchPeripheralsList() {
    // A delayed scan is cancelled even when Bluetooth is absent or off.
    if (this.mDelayedScan != null) {
      mainHandler.removeCallbacks(this.mDelayedScan);
      this.mDelayedScan = null;
    }
    if (this.mBtAdapter == null)
      return;
    // 藍芽開啟時才停止掃描
    if (this.mBtAdapter.getState() == BluetoothAdapter.STATE_ON) {
      // Stops the LE scanner's callback when a scanner was obtained; otherwise stops the legacy
      // leScanCallback scan.
      if (this.mLeScanner != null) {
        this.mLeScanner.stopScan(this.mScanCallback);
      } else
        this.mBtAdapter.stopLeScan(this.leScanCallback);
    }
  }

  /**
   * The mode goes straight to BTLEAdt. The named setters below use 1 for normal, 2 for calibration
   * mode, 3 to start calibration and 5 for OTA.
   */
  public void changeMode(int mode) {
    ((BTLEAdt)this.currentAdt).requestWorkingMode(mode);
  }

  @Override
  public boolean connect(String address, String name) {
    // Returns false for null input or for a name that matches no setting key. Otherwise returns
    // true once the adapter is asked to connect, whatever that call returns.
    if(address == null || name == null) {
      return false;
    }
    String key = null;
    // If several keys prefix the name, the one met last in HashMap iteration order wins; the same
    // holds in onDeviceFound.
    for(String v : this.deviceSettings.keySet()) {
      if(name.startsWith(v)) {
        key = v;
      }
    }
    if(key == null) {
      return false;
    }
    // The address is upper-cased before it becomes part of the custom-name key.
    PenInfo newInfo = new PenInfo(address.toUpperCase(), name, key);
    String customName = newInfo.customName;
    this.penInfos.put(customName, newInfo);
    if ("".equals(customName) || this.foundPenNames.contains(customName)) {
    }
    else {
      this.foundPenNames.add(customName);
    }
    this.currentAdt.connect(newInfo);
    return true;
  }

  /**
   * Works only for a custom name already stored by a scan or by connect(address, name). It stops
   * the LE scan before asking the adapter to connect.
   */
  public boolean connect(String customName) {
    if (!this.penInfos.containsKey(customName)) {
      return false;
    }

    if (this.mLeScanner != null) {
      this.mLeScanner.stopScan(this.mScanCallback);
    }
    return this.currentAdt.connect(this.penInfos.get(customName));
  }

  public int disconnect() {
    return this.currentAdt.disconnect();
  }

  @Override
  public void enableJitter(boolean enable) {
    if(enable) {
      // settmp1 receives 1 to enable jitter handling and 2 to disable it.
      AFRawDevice.settmp1(1);
    }
    else {
      AFRawDevice.settmp1(2);
    }
  }

  int checkLocationPermission(Context context) {
    return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * Legacy-API scan callback that sends results to onDeviceFound the same way mScanCallback does.
   */
  BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
      if( device != null) {
        onDeviceFound(device, rssi);
      }
    }
  };

  /**
   * Drops devices with no name or with a name that starts with no supported key. The PenInfo is
   * stored again on every sighting, which refreshes its RSSI. findPen runs only the first time a
   * custom name appears in the current scan.
   */
  void onDeviceFound(BluetoothDevice newDevice, int rssi) {
    String myKey = null;
    String name = newDevice.getName();
    if(name == null) {
      return;
    }
    for(String k : deviceSettings.keySet()) {
      if(name.startsWith(k)) {
        myKey = k;
      }
    }
    if(myKey == null) {
      return;
    }
    PenInfo npdi = new PenInfo(newDevice.getAddress(), newDevice.getName(), myKey);
    npdi.rssi = rssi;
    String customName = npdi.customName;
    this.penInfos.put(customName, npdi);
    if ("".equals(customName) || this.foundPenNames.contains(customName)) {
    }
    else {
      this.foundPenNames.add(customName);
      this.currentAdt.findPen(npdi);
    }
  }

  public String getConnectedDevice() {
    return this.currentAdt.getConnectedDevice();
  }

  @Override
  public String getFWVer() {
    return this.currentAdt.getFWVer();
  }

  public IAFPenMsgListener getListener() {
    return this.currentAdt.getListener();
  }

  public IAFPenOfflineDataListener getOffLineDataListener() {
    return this.currentAdt.getOffLineDataListener();
  }

  @Override
  public int getOfflineAvailableCnt() {
    return ((BTLEAdt)this.currentAdt).getOfflineAvailableCnt();
  }

  public int getPenStatus() {
    return this.currentAdt.getPenStatus();
  }

  public String getVersion() {
    return GalveRoConstant.SDK_VERSION;
  }

  /**
   * Size recorded in the adapter's OTA data session.
   */
  public int getWritedOTASize() {
    return ((BTLEAdt)this.currentAdt).mBLEDataSession.fileSize;
  }

  protected AFPenConnSetting getAFPenConnSetting() {
    return this.connSetting;
  }

  String getConnectingDevice() {
    return this.currentAdt.getConnectingDevice();
  }

  @Override
  public int requestAllOfflineData() {
    return ((BTLEAdt)this.currentAdt).requestAllOfflineData();
  }

  public void requestBatInfo() {
    this.currentAdt.requestBatInfo();
  }

  @Override
  public void requestDeleteOfflineData() {
    this.currentAdt.requestDeleteOfflineData();
  }

  public void requestFWVer() {
    this.currentAdt.requestFWVer();
  }

  @Override
  public void requestGetPowerDownSetting() {
    // Calls requestGetStandbyTime on BTLEAdt.getInstance() directly rather than going through
    // currentAdt.
    BTLEAdt.getInstance().requestGetStandbyTime();
  }

  public void requestOTAUpgradeStart() {
    ((BTLEAdt)this.currentAdt).requestUpdateFW();
  }

  public void requestOTAWriteStart() {
    ((BTLEAdt)this.currentAdt).mBLEDataSession.status = 3;
    ((BTLEAdt)this.currentAdt).mBLEDataSession.writePkt(((BTLEAdt)this.currentAdt).connectedThread);
  }

  public void requestOfflineDataInfo () {
    this.currentAdt.requestOfflineDataInfo();
  }

  @Override
  public boolean requestOfflineDataWithRange(int startTime, long endTime) {
    return this.currentAdt.requestOfflineDataWithRange(startTime, endTime);
  }

  @Override
  public void requestOfflineSectionInfoAsync(String label) {
    BTLEAdt.getInstance().requestOfflineSectionInfoAsync(label);
  }

  @Override
  public void requestRssi() {
    BTLEAdt.getInstance().requestRssi();
  }

  @Override
  public void requestSetPowerDownTime(int timeInSec) {
    BTLEAdt.getInstance().requestSetPowerdownTime(timeInSec);
  }

  @Override
  public void requestSetStandbyTime(int timeInSec) {
    BTLEAdt.getInstance().requestSetStandbyTime(timeInSec);
  }

  @Override
  public void requestSetWorkingModeCalib() {
    ((BTLEAdt)this.currentAdt).requestWorkingMode(2);
  }

  @Override
  public void requestSetWorkingModeNormal() {
    ((BTLEAdt)this.currentAdt).requestWorkingMode(1);
  }

  @Override
  public void requestSetWorkingModeOTA() {
    ((BTLEAdt)this.currentAdt).requestWorkingMode(5);
  }

  @Override
  public void requestStartCalib() {
    ((BTLEAdt)this.currentAdt).requestWorkingMode(3);
  }

  /**
   * Resets the OTA session, sets status 2 and stores a copy of the file, so later changes to the
   * caller's array have no effect; then asks the pen for the OTA size. A null filedata throws at
   * filedata.length.
   */
  public void sendOTAFile(byte[] filedata) {
    ((BTLEAdt)this.currentAdt).mBLEDataSession.reset();
    ((BTLEAdt)this.currentAdt).mBLEDataSession.status = 2;
    ((BTLEAdt)this.currentAdt).mBLEDataSession.filedata = Arrays.copyOf(filedata, filedata.length);
    ((BTLEAdt)this.currentAdt).requestOTASize();
  }

  public void setAFPenConnSetting(AFPenConnSetting mcnSetting) {
    this.connSetting = (AFPenConnSetting) ParcelHelper.copy(mcnSetting);
  }

  public void setBLEDataListener(IAFPenBLEDataListener iafPenBLEDataListener) {
    BTLEAdt.getInstance().setBLEDataListener(iafPenBLEDataListener);
  }

  /**
   * Creates the SDK data folder before handing the context to the adapter.
   */
  public void setContext(Context context) {
    _Util.createSDKDataFolder(context);
    BTLEAdt.getInstance().setContext(context);
  }

  @Override
  public void setDotListener(IAFPenDotListener iafPenDotListener) {
    BTLEAdt.getInstance().setDotListener(iafPenDotListener);
  }

  @Override
  public void setListener(IAFPenMsgListener iafPenMsgListener) {
    BTLEAdt.getInstance().setListener(iafPenMsgListener);
  }

  @Override
  public void setOffLineDataListener(IAFPenOfflineDataListener iafPenOfflineDataListener) {
    BTLEAdt.getInstance().setOffLineDataListener(iafPenOfflineDataListener);
  }

  @Override
  public void setOfflineSectionInfoAsync(String label, JSONObject info) {
    BTLEAdt.getInstance().setOfflineSectionInfoAsync(label, info);
  }

  public void setP65600Offset(int x, int y, int h) {
    AFPaperOffset ao = new AFPaperOffset();
    ao.offX = x;
    ao.offY = y;
    ao.origH = h;
    AFRawDevice.AFDoState(_Util.MACZERO, 6, ao);
  }

  @Override
  public void setUpdaterListener(IAFPenReport iafUpdateReportListener) {
    // The report listener is installed on the adapter's watchdog thread handler.
    BTLEAdt.getInstance().mConnectWatchDogThreadHandler.setiIAFReport(iafUpdateReportListener);
  }

  public void writeJson(String str) {
    BTLEAdt.getInstance().requestSetJson(str);
  }

}
