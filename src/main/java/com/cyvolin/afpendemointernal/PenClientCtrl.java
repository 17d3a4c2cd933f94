/*
 * Wraps the pen SDK's shared controller as a lazily built singleton. It forwards scan, connect and
 * request calls to that controller and receives its messages as listener. Each incoming PenMsg is
 * dispatched by type: most become "action_pen_message" broadcasts with parsed extras, standby and
 * power-down times go to EventBus, and every message is also rebroadcast as "debuglog". Connection
 * state lives in shared fields. connect records lastTryConnectAddr; a success copies it into
 * GlobalObj as the last connection, then finds or creates an offline-pen record on a background
 * thread before asking for offline info. Failure or disconnect restarts scanning, and scan results
 * reconnect automatically to the remembered address.
 */
package com.cyvolin.afpendemointernal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galvero.pen.DPenCtrl;
import com.galvero.pen.penmsg.IAFPenBLEDataListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.PenMsg;
import com.galvero.structure.AFDot;
import com.galvero.util.LogUtil;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.cyvolin.afpendemointernal.busevt.EvtGetPowerDownTimeResult;
import com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenRepository;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PenClientCtrl implements IAFPenMsgListener, IAFPenBLEDataListener {
    private DPenCtrl iPenCtrl;
    private SharedPreferences mPref;

    /**
     * Set true once the background offline-pen lookup after a connection succeeds; the next
     * pen-state message (type 9) sends it as BROKEY_FIRST_ASKOFFLINE and clears it, so only that
     * first pen state carries true.
     */
    public boolean bFirstConnectNotifyOffline;

    static String logTag = "PenClientCtrl";
    public boolean isConnected;
    public boolean isSearching;


    private Context context;
    ArrayList<AFDot> dots;

    BufferedWriter writer;

    /**
     * Address and name of the most recent connect request; on success the address is copied into
     * GlobalObj and used to find or create the offline-pen record.
     */
    public String lastTryConnectAddr, lastTryConnectName;

    HandlerThread asyncQueryThread;
    ConnectWatchDogThreadHandler connectWatchDogHandler;
    /**
     * Reassigned after each successful connection: true when the pen controller reports -1
     * offline-available entries, false otherwise.
     */
    public boolean bFlashOnlyOffline;

    /**
     * Registers this object as both the message listener and the BLE data listener of the shared
     * pen controller, so every PenMsg arrives in onReceiveMessage. The context must be non-null,
     * since its main looper backs the watchdog handler.
     */
    private PenClientCtrl(Context context) {
        super();
        this.context = context;

        dots = new ArrayList<>();
        iPenCtrl = DPenCtrl.getInstance();
        iPenCtrl.setListener(this);
        setContext(context);//gan context cho ipenctrl
        asyncQueryThread = new HandlerThread("AsyncQueryWorker");
        // start the thread so it can get a looper that is used for posting queries.
        asyncQueryThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the worker is
        // ready before construction finishes.
        asyncQueryThread.getLooper();

        // Bound to the main looper, so its handleMessage runs on the UI thread.
        connectWatchDogHandler = new ConnectWatchDogThreadHandler(context.getMainLooper());
        iPenCtrl.setBLEDataListener(this);
    }

    /**
     * Returns the controller's result unchanged; only 0 sets isSearching, and any other value
     * leaves the flag as it was.
     */
    public int btStartForPeripheralsList() {
        int result = iPenCtrl.btStartForPeripheralsList(this.context);
        if (result == 0) {
            isSearching = true;
        }
        return result;
    }

    public void btStopSearchPeripheralsList() {
        iPenCtrl.btStopSearchPeripheralsList();
        isSearching = false;
    }

    /**
     * Records the address that case 2 of onReceiveMessage later saves as the last connection; this
     * overload leaves lastTryConnectName untouched.
     */
    public void connect(String penDeviceId) {
        iPenCtrl.connect(penDeviceId);
        lastTryConnectAddr = penDeviceId;
    }

    public void disconnect() {
        iPenCtrl.disconnect();
    }

    public String getConnectedDevice() {
        return iPenCtrl.getConnectedDevice();
    }

    public DPenCtrl getIPenCtrl() {
        return iPenCtrl;
    }

    public static PenClientCtrl myInstance;

    boolean firstDotsPending = true;

    class ConnectWatchDogThreadHandler extends Handler {
        public ConnectWatchDogThreadHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 2 both retry connecting to lastTryConnectAddr, 176 restarts scanning,
            // and any other what value is ignored.
            switch (msg.what) {
                case 1:
                    connect(lastTryConnectAddr);
                    break;
                case 2:
                    connect(lastTryConnectAddr);
                    break;
                case 176:
                    btStartForPeripheralsList();
                    break;
            }//switch
        }//handleMsg

    }//handler

    /**
     * Both overloads synchronize on the class, so only one instance is built; the context passed
     * to the first call is the one kept, and later arguments are ignored.
     */
    public static synchronized PenClientCtrl getInstance(Context context) {
        if (myInstance == null) {
            myInstance = new PenClientCtrl(context);
        }
        return myInstance;
    }

    /**
     * Returns the shared instance, building it with a null context if none exists yet.
     */
    public static synchronized PenClientCtrl getInstance() {
        if (myInstance == null) {
            myInstance = new PenClientCtrl(null);
        }
        return myInstance;
    }

    /**
     * Dispatches on penMsgType. Most branches forward parsed fields as an action_pen_message
     * broadcast whose message_type is the pen type; the AFE results use app-side Const types
     * instead. JSON branches catch JSONException, so a missing key drops that branch's output but
     * not the final debuglog broadcast.
     */
    @Override
    public void onReceiveMessage(final PenMsg penMsg) {

        LogUtil.d("PenClientCtrl onReceiveMessage penMsg=" + penMsg.getPenMsgType() + ",getContent:" + penMsg.getContent());

        switch (penMsg.penMsgType) {
            case 1: // connection try
                Log.e(logTag, "PEN_CONNECTION_TRY");
                break;
            case 2: // connection success
                // Scanning stops once a pen is connected; otherwise case 5 would keep broadcasting
                // each device found.
                DPenCtrl.getInstance().btStopSearchPeripheralsList();

                Log.e(logTag, "PEN_CONNECTION_SUCCESS");
                isConnected = true;
                GlobalObj.getInstance().setAutoConnect(true);
                // lastConnect is the address that case 5 compares with scan results to reconnect
                // automatically.
                GlobalObj.getInstance().setLastConnect(lastTryConnectAddr);

                // look up or create the offline pen record in the background
                final ListeningExecutorService executor = MoreExecutors.listeningDecorator(
                        Executors.newSingleThreadExecutor());
                // A new single-thread executor per successful connection runs the database lookup
                // off the listener's thread; both callback paths shut it down so its thread ends.
                ListenableFuture<Void> future = executor.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        OfflinePenRepository p = new OfflinePenRepository(AppController.getInstance());
                        List<EntityOfflinePen> pens = p.findByIdentifier(PenClientCtrl.this.lastTryConnectAddr);
                        EntityOfflinePen entityOfflinePen = null;
                        // When several records share the identifier, only the first returned is
                        // used.
                        if (pens.size() > 0) {
                            entityOfflinePen = pens.get(0);
                        } else {
                            //insert new
                            if (PenClientCtrl.this.lastTryConnectAddr != null) {
                                entityOfflinePen = new EntityOfflinePen();
                                entityOfflinePen.Identifier = PenClientCtrl.this.lastTryConnectAddr;
                                p.insert(entityOfflinePen);
                            }
                        }
                        if (entityOfflinePen != null) {
                            GlobalObj.getInstance().curEntityOfflinePen = entityOfflinePen;
                        }
                        return null;
                    }
                });
                Futures.addCallback(
                        future,
                        new FutureCallback<Void>() {
                            // runs on the executor thread; it sends broadcast only
                            @Override
                            public void onSuccess(Void result) {
                                // Set before the broadcast and before offline info is requested,
                                // so a later pen-state message in case 9 reports it.
                                PenClientCtrl.this.bFirstConnectNotifyOffline = true;

                                Intent penMessageIntent = new Intent("action_pen_message");
                                penMessageIntent.putExtra("message_type", penMsg.penMsgType);
                                PenClientCtrl.this.context.sendBroadcast(penMessageIntent);

                                // A count of -1 sets bFlashOnlyOffline and skips the offline info
                                // request; any other count clears the flag and requests it.
                                if (DPenCtrl.getInstance().getOfflineAvailableCnt() == -1) {
                                    //khong support offline mode
                                    PenClientCtrl.this.bFlashOnlyOffline = true;
                                } else {
                                    PenClientCtrl.this.bFlashOnlyOffline = false;

                                    PenClientCtrl.getInstance().requestOfflineDataInfo();
                                }
                                executor.shutdown();
                            }

                            @Override
                            public void onFailure(Throwable thrown) {
                                // On failure no broadcast is sent and neither flag changes; only
                                // the executor is shut down.
                                executor.shutdown();
                            }
                        },
                        executor);


                break;
            // Connection failure is broadcast, then scanning restarts so the auto-connect check in
            // case 5 can try again.
            case 3://chu y, khac voi disconnect
                Intent penMessageIntentFA = new Intent("action_pen_message");
                penMessageIntentFA.putExtra("message_type", penMsg.penMsgType);
                this.context.sendBroadcast(penMessageIntentFA);
                Log.e(logTag, "PEN_CONNECTION_FAILURE");

                btStartForPeripheralsList();

                break;
            case 4: // disconnected
                Log.e(logTag, "PEN_DISCONNECTED");
                isConnected = false;
                Intent penMessageIntent = new Intent("action_pen_message");
                penMessageIntent.putExtra("message_type", penMsg.penMsgType);
                this.context.sendBroadcast(penMessageIntent);

                // Same rescan as after a connection failure, but here isConnected is cleared
                // first; isSearching turns true only if the controller accepts the scan.
                btStartForPeripheralsList();

                break;
            case 13: // connecting
                Log.e(logTag, "PEN_CONNECTING");
                break;
            case 11:
                Intent penMessageIntentNotify = new Intent("action_pen_message");
                penMessageIntentNotify.putExtra("message_type", penMsg.penMsgType);
                this.context.sendBroadcast(penMessageIntentNotify);
                break;
            // Unlike failure and disconnect, a timeout only broadcasts and does not restart
            // scanning.
            case 176: // connection timeout
                Log.e(logTag, "PEN_CONNECTION_TIMEOUT");
                Intent penMessageIntentTO = new Intent("action_pen_message");
                penMessageIntentTO.putExtra("message_type", penMsg.penMsgType);
                this.context.sendBroadcast(penMessageIntentTO);
                break;
            case 14: // transfer timeout
                Log.e(logTag, "PEN_TRANSFER_TIMEOUT");
                break;
            case 15: // disconnecting
                Log.e(logTag, "PEN_DISCONNECTING");
                break;
            case 5:
                // scan result
                JSONObject jsonObjectBTDeviceInfo = penMsg.getContentByJSONObject();
                try {

                    // getString throws when the address key is absent, which skips both the
                    // auto-connect check and the ACTION_FIND_DEVICE broadcast for this result.
                    String deviceAddress = jsonObjectBTDeviceInfo.getString("STRING_PEN_MAC_ADDRESS");
                    // Falls back to NO NAME when the scan result carries no device name.
                    String deviceName = "NO NAME";
                    if (jsonObjectBTDeviceInfo.has("STRING_DEVICE_NAME")) {
                        deviceName = jsonObjectBTDeviceInfo.getString("STRING_DEVICE_NAME");

                    }
                    if (jsonObjectBTDeviceInfo.has("STRING_DEVICE_RSSI")) {
                        jsonObjectBTDeviceInfo.getInt("STRING_DEVICE_RSSI");

                    }

                    // Auto-connect fires only when no pen is connected, auto-connect is on, and
                    // the address equals the one saved on the last successful connection; the
                    // two-argument connect records both name and address first.
                    if (getConnectedDevice() == null && GlobalObj.getInstance().bAutoConnect) {
                        if (deviceAddress.equals(GlobalObj.getInstance().lastConnect)) {
                            connect(deviceName, deviceAddress);
                        }
                    }

                    // Every parsed scan result is broadcast, whether or not it started a
                    // connection.
                    Intent btIntentScanning = new Intent("ACTION_FIND_DEVICE");
                    btIntentScanning.putExtra("pen_address",deviceAddress);
                    btIntentScanning.putExtra("pen_NAME",deviceName);
                    this.context.sendBroadcast(btIntentScanning);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 4352: // AFE calibration result
                JSONObject jsonObjectAfeCalResult = penMsg.getContentByJSONObject();
                try {
                    Intent afeCalibIntent = new Intent("action_pen_message");
                    // The calibration result is re-tagged with the app's own message type, and its
                    // return code is carried as an int extra.
                    afeCalibIntent.putExtra("message_type", Const.MessageType.MessageTypeCalibResult);
                    afeCalibIntent.putExtra("MessageContentCalibResult", jsonObjectAfeCalResult.getInt("AFE_CalibResult_RETCODE"));
                    this.context.sendBroadcast(afeCalibIntent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4353: // AFE working mode
                JSONObject jsonObjectAfeWorkMode = penMsg.getContentByJSONObject();
                try {
                    Intent afeWorkModeIntent = new Intent("action_pen_message");
                    // As with calibration, the working mode goes out under an app-side message
                    // type.
                    afeWorkModeIntent.putExtra("message_type", Const.MessageType.MessageTypeGetWorkingMode);
                    afeWorkModeIntent.putExtra("MessageContentGetWorkingMode", jsonObjectAfeWorkMode.getInt("AFE_GetWorkingModeResult"));
                    this.context.sendBroadcast(afeWorkModeIntent);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            case 9: // pen state
                JSONObject jsonObjectPenState = penMsg.getContentByJSONObject();
                try {
                    Intent penMessageIntentPenState = new Intent("action_pen_message");
                    penMessageIntentPenState.putExtra("message_type", penMsg.penMsgType);
                    // Sends the current flag and clears it on the next line, before the memory
                    // offset is read, so even a failed parse resets it; after one connection only
                    // the first pen state reports true.
                    penMessageIntentPenState.putExtra("BROKEY_FIRST_ASKOFFLINE", this.bFirstConnectNotifyOffline);
                    this.bFirstConnectNotifyOffline = false;
                    penMessageIntentPenState.putExtra("INT_DOTS_MEMORY_OFFSET", jsonObjectPenState.getInt("INT_DOTS_MEMORY_OFFSET"));
                    this.context.sendBroadcast(penMessageIntentPenState);


                    // The same offset is also stored in GlobalObj.lastDotsCount, after the
                    // broadcast has gone out.
                    GlobalObj.getInstance().lastDotsCount = jsonObjectPenState.getInt("INT_DOTS_MEMORY_OFFSET");
                    if (firstDotsPending) {
                        this.firstDotsPending = false;
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10: // flash usage
                JSONObject jsonObjectBatteryOffset = penMsg.getContentByJSONObject();
                try {
                    Intent penMessageBatteryOffset = new Intent("action_pen_message");
                    penMessageBatteryOffset.putExtra("message_type", penMsg.penMsgType);
                    penMessageBatteryOffset.putExtra("LONG_FLASH_USED", jsonObjectBatteryOffset.getInt("LONG_FLASH_USED"));
                    this.context.sendBroadcast(penMessageBatteryOffset);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case 8: // firmware version
                JSONObject jsonObjectFWVer = penMsg.getContentByJSONObject();
                try {
                    Intent penMessageIntent2 = new Intent("action_pen_message");
                    penMessageIntent2.putExtra("message_type", penMsg.penMsgType);
                    penMessageIntent2.putExtra("STRING_FWVER", jsonObjectFWVer.getString("STRING_FWVER"));
                    // Both the parsed version string and the raw message content are attached.
                    penMessageIntent2.putExtra("content", penMsg.content);
                    this.context.sendBroadcast(penMessageIntent2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7: // battery
                JSONObject jsonObjectBattery = penMsg.getContentByJSONObject();
                try {
                    Log.d("debug_1",jsonObjectBattery.toString());
                    Intent penMessageIntent3 = new Intent("action_pen_message");
                    penMessageIntent3.putExtra("message_type", penMsg.penMsgType);

                    int INT_BATT_VAL = jsonObjectBattery.getInt("INT_BATT_VAL");

                    int x = INT_BATT_VAL;
                    int action = 0;

                    // Decodes INT_BATT_VAL into a level and an action. High byte 0x10 keeps the
                    // low byte with action 1, high byte 0x11 keeps it with action 2, 0x7FFF passes
                    // through with action 1, and anything else passes through unchanged with
                    // action 0. Example: 0x1150 gives level 0x50 (80) with action 2, and 0x1050
                    // gives 80 with action 1.
                    if ((x & 0xFF00) == 0x1000) {
                        x = x & 0x00FF;
                        action = 1;
                    } else {
                        if ((x & 0xFF00) == 0x1100) {
                            //charging
                            x = x & 0x00FF;
                            action = 2;
                        } else {
                            if (x == 0x7FFF) {
                                x = 0x7FFF;
                                action = 1;
                            }
                        }
                    }

                    penMessageIntent3.putExtra("INT_BATT_VAL", x);
                    penMessageIntent3.putExtra("ACTION_IF_CHARGE", action);
                    this.context.sendBroadcast(penMessageIntent3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                JSONObject jsonObjectErrPackage = penMsg.getContentByJSONObject();
                try {
                    new Intent("action_pen_message");
                    jsonObjectErrPackage.getString("STRING_ERR_PACKAGE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 21: // standby / power-down time
                try {
                    JSONObject jsonObjectPowerDown = penMsg.getContentByJSONObject();
                    // Both keys must be present; if either is missing, nothing is posted.
                    int standbySecond = jsonObjectPowerDown.getInt("INT_STNDBY_SECOND");
                    int powerDownMinute = jsonObjectPowerDown.getInt("INT_POWERDOWN_MINUTE");
                    Log.d("standbyValue get", String.format("%d %d", Integer.valueOf(standbySecond), Integer.valueOf(powerDownMinute)));
                    EvtGetPowerDownTimeResult powerDownResult = new EvtGetPowerDownTimeResult();
                    powerDownResult.sec_standby = standbySecond;
                    powerDownResult.min_powerdown = powerDownMinute;
                    // The result reaches EventBus subscribers of EvtGetPowerDownTimeResult instead
                    // of going out as a broadcast.
                    EventBus.getDefault().post(powerDownResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Results of set requests are only logged; nothing is broadcast.
            case 22:
            case 23:
                try {
                    Log.d("standbyValue set", "" + penMsg.getContentByJSONObject().getBoolean("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        // Runs after the switch for every message type, including unhandled ones, and carries the
        // raw content.
        Intent debugLogIntent = new Intent("debuglog");
        debugLogIntent.putExtra("content", penMsg.content);
        this.context.sendBroadcast(debugLogIntent);
    }

    @Override
    public void DataToPen(byte[] bytes) {
    }

    public void requestBatInfo() {
        iPenCtrl.requestBatInfo();
    }

    public void requestDeleteOfflineData() {
        iPenCtrl.requestDeleteOfflineData();
    }

    public void requestFWVer() {
        iPenCtrl.requestFWVer();
    }

    /**
     * Also called after a successful connection when the pen reports an offline count other than
     * -1.
     */
    public void requestOfflineDataInfo() {
        iPenCtrl.requestOfflineDataInfo();
    }

    public void setContext(Context context) {
        iPenCtrl.setContext(context);
    }


    public void test12() {
        InputStreamReader is = new InputStreamReader(null);
        BufferedReader reader = new BufferedReader(is);
        try {
            while (reader.ready() == true) {
                String line = reader.readLine();
                String[] header = line.split(" ");
                byte[] temp = Util.hexStringToByteArray(header[2]);
                DPenCtrl.getInstance().DataFromPen(temp);

            }//while
        } catch (Exception e) {
        }//try

    }//test

    /**
     * Records both name and address before connecting; the single-argument connect then records
     * the address again.
     */
    public void connect(String name, String address) {
        lastTryConnectName = name;
        lastTryConnectAddr = address;

        this.connect(address);
    }

    /**
     * Goes through DPenCtrl.getInstance() directly and returns its boolean result unchanged.
     */
    public boolean requestOfflineDataWithRange(int from, long count) {
        return DPenCtrl.getInstance().requestOfflineDataWithRange(from, count);
    }
}
