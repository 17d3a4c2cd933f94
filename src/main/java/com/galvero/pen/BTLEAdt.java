/*
 * Connects to a pen over Bluetooth LE through Android's GATT API and relays traffic between the
 * pen and the app's listeners. connectToDevice() opens the GATT link. The callback then discovers
 * the configured read and write characteristics, enables notifications and starts a
 * ConnectedThread; the descriptor-write reply starts the pen handshake, and a successful MTU
 * change finally puts penStatus at 4. Notification bytes go into ConnectedThread's read queue and
 * on to AFRawDevice, outgoing buffers are split into MTU-sized chunks by
 * WriteCharacteristicThread, and pen commands wait in a list that a command HandlerThread drains
 * one per sendNextCmd(). Dots, messages, grip styles and offline data reach listeners through a
 * main-looper Handler, while offline read progress is kept in the pen's folder as a "sections"
 * JSON file and an "_ono" offset file.
 */
package com.galvero.pen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galvero.pen.penmsg.IAFPenBLEDataListener;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;
import com.galvero.pen.penmsg.PenGripStyle;
import com.galvero.pen.penmsg.PenMsg;
import com.galvero.structure.AFAGetDots;
import com.galvero.structure.AFASetStandbytime;
import com.galvero.structure.AFAUpdateFW;
import com.galvero.structure.AFDot;
import com.galvero.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared connection state lives in instance fields that are touched from the GATT binder
 * callbacks, the writer, reader and command threads, and the main looper. penStatus is the gate
 * most paths check, and isConnected() and getIsEstablished() both treat the value 4 as connected.
 */
@SuppressLint("MissingPermission")
class BTLEAdt implements IPenAdt {


    /**
     * With USE_QUEUE true, every response helper posts to mHandler, so listeners run on the main
     * looper; the else branches call handleMessage() directly on the producing thread.
     */
    private static final boolean USE_QUEUE = true;
    /**
     * Message codes for mHandler: QUEUE_DOT carries one AFDot, QUEUE_MSG a PenMsg, QUEUE_OFFLINE
     * an OfflineReportData, QUEUE_DOTS a list of AFDot and QUEUE_ANGLEINFO a boxed float.
     */
    public static final int QUEUE_DOT = 0x01;
    public static final int QUEUE_MSG = 0x02;
    public static final int QUEUE_OFFLINE = 0x03;
    public static final int QUEUE_DOTS = 0x04;
    public static final int QUEUE_ANGLEINFO = 0x05;
    /**
     * Reset to true whenever a ConnectedThread is built, and handed back to the processor through
     * getAllowOffline().
     */
    private boolean allowOffline = true;
    private Context context = null;
    private IAFPenMsgListener listener = null;
    private IAFPenDotListener dotListener = null;
    private IAFPenBLEDataListener iAFPenBLEDataListener = null;
    private IAFPenOfflineDataListener offlineDataListener = null;
    /**
     * Set to the target's customName once the connection is authorized. mHandler stamps it on any
     * PenMsg that arrives without an address, and ConnectedThread copies it when it is
     * constructed.
     */
    private String penAddress = null;
    private String penSppAddress = null;
    public String penBtName = null;
    /**
     * Set by ConnectedThread.unbind() and reset to false by onLostConnection(); mIsWriteSuccessed
     * is cleared when the writer fails a chunk and unbinds, and is set back to true on lost
     * connection.
     */
    private boolean mIsRegularDisconnect = false;
    private boolean mIsWriteSuccessed = true;
    private Timer watchDog;
    private TimerTask watchDogTask;
    /**
     * Set by the watchdog task when the connect timeout fires. While it is set,
     * onConnectionStateChange() ignores every state change; connectToDevice() clears it before
     * each new attempt.
     */
    private boolean watchDogAlreadyCalled = false;
    BufferedWriter pktLogWriter;
    // Binary command logging stream for .bcmd files
    BufferedOutputStream cmdBinStream;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothGatt mBluetoothGatt = null;
    private BluetoothGattCharacteristic mWriteGattChacteristic = null;
    private int mtuIndex = 2;
    /**
     * ATT MTU in bytes. It starts at the BLE minimum of 23 and is replaced in onMtuChanged(). Each
     * written chunk carries at most mtu - 3 bytes: 20 bytes at 23 and 244 at 247.
     */
    private int mtu = 23;
    private int mProtocolVer = 0;
    /**
     * Values written in this class: 1 after a disconnect, 2 in onBinded(), 3 on GATT connect, 5
     * when a connect attempt is accepted, 6 after onConnectionAuthorized(), and 4 after a
     * successful MTU change.
     */
    private int penStatus = 1; //NotConnected
    private static BTLEAdt instance;
    public String fwString = "";
    public String penBLEString = "";
    /**
     * Standard Client Characteristic Configuration descriptor UUID; setCharacteristicIndication()
     * writes this descriptor to switch notifications on at the pen.
     */
    private static final UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Notification bytes received since the last chunk write. continuousWrite() zeroes it on each
     * write attempt, and onCharacteristicChanged() adds the length of each packet.
     */
    int receivedBytes = 0;
    FileWriter dotFileWriter;
    private Timer connectionLiveTimer;
    private TimerTask connectionLiveTimerTask;
    protected ConnectedThread connectedThread;
    /**
     * Offset ranges to be read from the pen's offline memory, rebuilt by _SetPenCount().
     * requestAllOfflineData() starts with the first accepted range, and onCreateOfflineData()
     * chains to the next one.
     */
    ArrayList<OfflineSection> offlineSections = new ArrayList<>();
    /**
     * Sum of endOffset - startOffset over offlineSections; for example, sections 0-40 and 60-90
     * give 70. It is reported as totalCnt during a mode 2 offline read.
     */
    int offlineDotsTotal = 0;
    /**
     * Last readedCnt seen during a mode 2 offline read; it is zeroed before a new walk of the
     * sections starts.
     */
    int readedCount = 0;
    IPenCtrl penCtrl;
    /**
     * targetPenInfo is the pen passed to the latest accepted connectToDevice(). connectedPenInfo
     * is a copy made when the GATT link to that address comes up, and it later receives the chosen
     * writeType.
     */
    PenInfo connectedPenInfo, targetPenInfo;
    boolean connectionFlag;
    /**
     * Set by GetFlashUsedAmount() and cleared only when onGetOfflineDotsCnt() reports the used
     * amount.
     */
    boolean reqUsedAmount;
    /**
     * MTU sizes in bytes; onAfterEnNotifyEnd() requests the first entry.
     */
    private static final int[] mtuLIst = {247, 151, 23};
    /**
     * Dot count stored by _SetPenCount(); setOfflineSectionInfoAsync() narrows it to int and
     * passes it back into _SetPenCount().
     */
    long penDotCount;

    HandlerThread asyncQueryThread;
    ArrayList<Integer> intList;
    int seqCounter;

    /**
     * Selects what onCreateOfflineData() does. Mode 1, set by requestOfflineDataWithRange(),
     * forwards data unchanged. Mode 2, set by requestAllOfflineData(), rewrites totals and chains
     * sections. The initial 0 ignores data apart from logging.
     */
    int offlineMode;
    /**
     * Section last passed to requestOfflineSection(); onCreateOfflineData() looks it up in
     * offlineSections to find the section that follows.
     */
    OfflineSection currentSection;
    /**
     * Filled by onGetTotalSpace(). A value of 0 means no size has been reported yet, and
     * GetFlashCapacity() replaces it with the default.
     */
    public long totalFlashCapacity;
    /**
     * Created in initialize(). Its status gates requestOfflineDataInfo(), its fileSize feeds
     * requestUpdateFW(), and the writer thread reports finished chunks and finished buffers to it.
     */
    public BLEDataSession mBLEDataSession;

    /**
     * Logs _Util.curConnectionInterval as a one-byte record with direction 4, then asks for
     * CONNECTION_PRIORITY_HIGH whatever that interval is. The cast keeps only the low 8 bits, so
     * an interval of 300 would be logged as 44. Every path returns 0, and the priority request is
     * skipped when there is no GATT object.
     */
    int setConnectionPriority() {
        byte[] ba = new byte[]{(byte) _Util.curConnectionInterval};
        if (GalveRoConstant.logBinaryCmd)
            logBinaryCommand(ba, 4, System.currentTimeMillis());
        if (mBluetoothGatt != null)
            mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        return 0;
    }

    /**
     * Turns the section into a start and a length, so a section from 100 to 250 asks for 150
     * starting at 100. The section is stored in currentSection before the request, so it is
     * recorded even when the request is refused.
     */
    boolean requestOfflineSection(OfflineSection section) {
        currentSection = section;
        return doRequestOfflineRange(section.startOffset, section.endOffset - section.startOffset);
    }

    /**
     * Builds 2550 bytes as ten runs of the values 1 to 255 and queues them as one package, which
     * the writer thread then splits into MTU-sized chunks. connectedThread must already exist.
     */
    protected void sendTestPattern() {
        byte[] a = new byte[255 * 10];
        for (int n = 0; n < 10; n++) {
            for (int i = 0; i < 255; i++) {
                a[n * 255 + i] = (byte) (i + 1);
            }
        }
        connectedThread.write(new AFWriterPackage(a, 0));
    }

    /**
     * Needs a ConnectedThread that is either established or running in external BLE data mode;
     * otherwise it returns false without contacting the processor. Only an accepted request
     * switches the connection interval to the offline threshold and re-requests high priority, so
     * a refused range leaves the current interval as it is.
     */
    boolean doRequestOfflineRange(int startOffset, long length) {
        LogUtil.e("_requestOfflineDataWithRange" + startOffset + " " + length);
        if (connectedThread != null && (connectedThread.getIsEstablished() || GalveRoConstant.externalBleDataMode)) {
            boolean requested = connectedThread.getPacketProcessor().requestOfflineDataWithRange(startOffset, length);
            if (requested) {
                _Util.curConnectionInterval = _Util.CONNECTION_INTERVAL_THRESHOLD_OFFLINE;
                setConnectionPriority();
            }
            return requested;
        }
        return false;
    }

    @Override
    public long GetFlashCapacity() {
        LogUtil.e("GetFlashCapacity()");
        // A zero capacity is replaced by the configured default and kept. A later
        // onGetTotalSpace() overwrites it, but calls made in between see the default.
        if (totalFlashCapacity == 0) totalFlashCapacity = GalveRoConstant.defaultFlashCapacity;
        return totalFlashCapacity;
    }

    /**
     * Answers asynchronously: the flag makes onGetOfflineDotsCnt() emit PenMsg(10) when the
     * offline info reply arrives. If requestOfflineDataInfo() sends nothing, the flag stays set
     * until some later reply.
     */
    @Override
    public void GetFlashUsedAmount() {
        LogUtil.e("GetFlashUsedAmount()");
        reqUsedAmount = true;
        requestOfflineDataInfo();
    }

    /**
     * Reads eight bytes starting at offset as a big-endian value, the first byte most significant;
     * bytes 00 00 00 00 00 00 01 02 give 258. b must hold at least offset + 8 bytes. This is the
     * inverse of longToBytes().
     */
    static long bytesToLong(byte[] b, int offset) {
        long result = 0;
        for (int i = offset; i < offset + 8; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    /**
     * Writes x big-endian, filling from the last byte while shifting right by 8, so 258 gives 00
     * 00 00 00 00 00 01 02. The arithmetic shift fills negative values with FF. logBinaryCommand()
     * appends this as the timestamp of each record.
     */
    static byte[] longToBytes(long x) {
        byte[] buffer = new byte[8];
        for (int i = buffer.length - 1; i >= 0; i--) {
            buffer[i] = (byte) (x & 0xFF);
            x >>= 8;
        }
        return buffer;
    }

    void resetLogs() {
    }

    void onPreAuthorize() {

    }

    /**
     * Called from onDescriptorWrite(). connectedThread must exist and its processor must be a
     * CommProcessor, which begins the handshake by requesting pen info.
     */
    private void StartConnection() {
        CommProcessor cp = (CommProcessor) connectedThread.getPacketProcessor();
        cp.firstReqPenInfo();
    }

    /**
     * Starts the AsyncQueryWorker thread, creates a BLE data session wired to ibleDataSession, and
     * builds the status-report handler on the main looper. Returns whether the device has a
     * Bluetooth adapter; the connect paths check mBluetoothAdapter for null again on their own.
     */
    private boolean initialize() {
        connectionFlag = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        asyncQueryThread = new HandlerThread("AsyncQueryWorker");
        asyncQueryThread.start();
        BLEDataSessionInit();
        Looper looper = asyncQueryThread.getLooper();
        mConnectWatchDogThreadHandler = new ConnectWatchDogThreadHandler(Looper.getMainLooper());
        return mBluetoothAdapter != null;
    }

    /**
     * Tears down a GATT connection in an order that matters. The packet and command log writers
     * close first. The ConnectedThread is then stopped and joined, which waits for its run() to
     * finish onLostConnection(). Only after that is the GATT object closed. In external BLE data
     * mode nothing is torn down.
     */
    private void close() {
        if (GalveRoConstant.externalBleDataMode) return;
        if (_Util.logOrigPktFileWriter != null) {
            try {
                _Util.logOrigPktFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (pktLogWriter != null) {
            try {
                pktLogWriter.flush();
                pktLogWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Close binary command log if open
        if (cmdBinStream != null) {
            try {
                cmdBinStream.flush();
                cmdBinStream.close();
                cmdBinStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        resetLogs();
        // stopRunning() wakes the reader and the writer with empty sentinels, and join() blocks
        // the caller until run() has returned.
        if (connectedThread != null) {
            connectedThread.stopRunning();
            try {
                connectedThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connectedThread = null;
        }

        // Without a GATT object the method returns here, so the dot-packet and dot log writers
        // below stay open.
        if (mBluetoothGatt == null)
            return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        intList = null;
        // The dot logs are closed only while their logging flags are on, and close errors are
        // ignored.
        if (GalveRoConstant.logDotPkt) {
            try {
                if (_Util.logDotPktFileWriter != null) {
                    _Util.logDotPktFileWriter.close();
                }
                _Util.logDotPktFileWriter = null;
            } catch (IOException e) {
            }
        }
        if (GalveRoConstant.logDots) {
            try {
                if (dotFileWriter != null)
                    dotFileWriter.close();
            } catch (IOException e) {

            }
            try {
                if (_Util.logOrigDotFileWriter != null)
                    _Util.logOrigDotFileWriter.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Lazily creates the shared adapter, checking again inside the class lock so that two racing
     * first callers still build only one instance. ConnectedThread.getBTLEAdt() returns this
     * field.
     */
    public static BTLEAdt getInstance() {
        if (instance == null) {
            synchronized (BTLEAdt.class) {
                if (instance == null) {
                    instance = new BTLEAdt();
                }
            }
        }
        return instance;
    }

    /**
     * Runs initialize() for every instance, so each construction starts its own HandlerThread and
     * BLE data session.
     */
    public BTLEAdt() {
        initialize();
    }

    private void onBinded() {
        penStatus = 2; //Authorizing
    }

    /**
     * Final step of a successful connection, run from onMtuChanged() once penStatus is 4. With dot
     * logging on, it opens two timestamped log files in the app's external files directory. It
     * then schedules setConnectionPriority() 2 seconds later on the main looper and reports
     * PenMsg(2).
     */
    private void onConnectionAfterEnNotifyEnd() {
        SimpleDateFormat sdfFilename = new SimpleDateFormat("yyyyMMDDhhmmss", Locale.getDefault());
        String fn1 = "dot__" + sdfFilename.format(new Date()) + ".txt";
        String fn2 = "origdot__" + sdfFilename.format(new Date()) + ".txt";
        if (GalveRoConstant.logDots) {
            try {
                dotFileWriter = new FileWriter(new File(context.getExternalFilesDir("").getAbsolutePath(), fn1).getAbsolutePath());
                _Util.logOrigDotFileWriter = new FileWriter(new File(context.getExternalFilesDir("").getAbsolutePath(), fn2).getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setConnectionPriority();
            }
        }, 2000);
        responseMsg(new PenMsg(2));
    }

    /**
     * Runs when the processor reports authorization. It records the target's customName as
     * penAddress and stops the connect watchdog. Unless the status is already 4, it derives a key
     * from the pen name, passes it to AFDo1 and moves the status to 6.
     */
    private void onConnectionAuthorized() {
        if (targetPenInfo != null)
            penAddress = targetPenInfo.customName;
        if (watchDog != null) {
            watchDog.cancel();
        }
        if (penStatus != 4) {
            onPreAuthorize();
            String halfString1 = "";
            String halfString2 = "";
            if (connectedPenInfo != null) {
                // The serial is the pen name after its first keyForSetting.length() characters;
                // the prefix itself is not compared. With keyForSetting XYZ and the name
                // XYZ12AB34, the serial is 12AB34 and halfString1 becomes 12a.
                String serial = connectedPenInfo.name.substring(connectedPenInfo.keyForSetting.length());
                halfString1 = serial.substring(0, serial.length() / 2);
                halfString2 = serial.substring(serial.length() / 2 - 1, serial.length());
                halfString1 = halfString1.toLowerCase();
                halfString2 = halfString2.toLowerCase();
            }
            // Without connectedPenInfo both halves stay empty, so AFDo1 receives a zero-length
            // array.
            byte[] passwordArr = halfString1.getBytes(StandardCharsets.US_ASCII);
            byte[] passwordArr2 = halfString2.getBytes(StandardCharsets.US_ASCII);
            AFRawDevice.AFDo1(_Util.MACZERO, passwordArr, 1);
            penStatus = 6;
        }
    }

    private void onConnectionTry() {
        penStatus = 5; //Pairing Request
    }

    private void onDisconnected() {
        penStatus = 1; //NotConnected
    }

    /**
     * Called at the end of ConnectedThread.run(). Only a pen that was at status 4 produces
     * PenMsg(4) and a disconnect timestamp. In every case the status returns to 1 and both write
     * flags are reset for the next connection.
     */
    private void onLostConnection() {
        connectionFlag = false;
        JSONObject obj = new JSONObject();
        if (penStatus == 4) {
            responseMsg(new PenMsg(4, obj));
            _Util.lstDisTimestamp = System.currentTimeMillis();
        }
        onDisconnected();
        mIsRegularDisconnect = false;
        mIsWriteSuccessed = true;
    }

    /**
     * Forwards reports whose what is MSGWHAT_REPORT_e (4112) to the IAFPenReport given to
     * setiIAFReport(); other codes are ignored. initialize() builds it on the main looper.
     * setiIAFReport() must be called before any report arrives, because handleMessage() calls the
     * reporter directly.
     */
    static class ConnectWatchDogThreadHandler extends Handler {
        public static final int MSGWHAT_REPORT_e = 4096 + 16;

        public ConnectWatchDogThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSGWHAT_REPORT_e) {
                reporter.onStatus(msg.arg1, msg.arg2);
            }
        }

        IAFPenReport reporter;

        public void setiIAFReport(IAFPenReport reporter) {
            this.reporter = reporter;
        }
    }

    /**
     * Both report paths use this handler: BLEDataSession reports run handleMessage() synchronously
     * on the reporting thread, while firmware progress is posted to the main looper.
     */
    public ConnectWatchDogThreadHandler mConnectWatchDogThreadHandler;


    /**
     * Serializes outgoing data to the write characteristic. Buffers wait in a 128-slot queue, and
     * each one is sent in chunks of at most mtu - 3 bytes. After each successful
     * writeCharacteristic() call, the thread waits for onCharacteristicWrite() to release it
     * before sending the next chunk.
     */
    public class WriteCharacteristicThread extends Thread {
        private byte[] writeDataBuffer;
        /**
         * writeIndex is the offset of the next unsent byte in writeDataBuffer. writeContinues
         * stays true while that buffer has bytes left or a chunk must be retried, so the next loop
         * does not take a new buffer.
         */
        private int writeIndex = 0;
        private boolean writeContinues = false;
        private ArrayBlockingQueue<byte[]> writeQueue = null;
        private boolean isRunning = false;
        /**
         * Count of consecutive rejected writeCharacteristic() calls for the current chunk; it is
         * reset on the first success.
         */
        private int writeRetryCount = 0;

        public WriteCharacteristicThread() {
            writeQueue = new ArrayBlockingQueue<byte[]>(128);
            isRunning = true;
            writeRetryCount = 0;
        }

        @Override
        public void run() {
            while (isRunning) {
                continuousWrite();
            }
        }

        /**
         * The empty array wakes a take() blocked on an empty queue, and continuousWrite() returns
         * on it. Clearing isRunning ends the loop, and release() wakes a thread parked in wait().
         * put() blocks while 128 buffers are already queued.
         */
        public void stopRunning() {
            try {
                writeQueue.put(new byte[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isRunning = false;
            release();
        }

        /**
         * Copies the package buffer before queuing it. Without a GATT link or a write
         * characteristic, nothing is queued and false is returned; in external BLE data mode a
         * copy goes to the BLE data listener's DataToPen() instead.
         */
        public boolean write(AFWriterPackage c) {
            if (mBluetoothGatt == null || mWriteGattChacteristic == null) {
                if (GalveRoConstant.externalBleDataMode) {
                    if (getBLEDataListener() != null) {
                        byte[] b = new byte[c.buffer.length];
                        System.arraycopy(c.buffer, 0, b, 0, c.buffer.length);
                        getBLEDataListener().DataToPen(b);
                    }
                }
                return false;
            }
            writeIndex = 0;
            byte[] write_buffer = new byte[c.buffer.length];
            System.arraycopy(c.buffer, 0, write_buffer, 0, c.buffer.length);
            try {
                // put() blocks the caller while 128 buffers are already waiting.
                writeQueue.put(write_buffer);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * One step of the writer loop: it takes a new buffer only when the previous one is
         * finished, then sends a single chunk. At mtu 23, a 50-byte buffer goes out as 20, 20 and
         * 10 bytes, and writeContinues drops to false when the last 10 are cut.
         */
        private void continuousWrite() {
            if (mBluetoothGatt == null || mWriteGattChacteristic == null) return;
            byte[] sendBuffer = null;
            if (!writeContinues) {
                try {
                    writeDataBuffer = writeQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    writeDataBuffer = null;
                }
                // An empty buffer is the stop sentinel from stopRunning(); a null one comes from
                // an interrupted take(). Either way the step ends without writing.
                if (writeDataBuffer == null || writeDataBuffer.length == 0)
                    return;
                writeIndex = 0;
                writeContinues = true;
            }
            int sendBufferLen = writeDataBuffer.length;
            // A chunk is full-sized only when bytes remain after it. At writeIndex 40 of 50 with
            // mtu 23, 40 + 20 is not below 50, so the remaining 10 bytes are sent and the buffer
            // is finished.
            if (writeIndex + mtu - 3 < sendBufferLen) {
                sendBufferLen = mtu - 3;
            } else {
                sendBufferLen -= writeIndex;
                writeContinues = false;
            }
            sendBuffer = new byte[sendBufferLen];
            System.arraycopy(writeDataBuffer, writeIndex, sendBuffer, 0, sendBufferLen);
            LogUtil.e("write " + _Util.bytesToHex(sendBuffer));
            mWriteGattChacteristic.setValue(sendBuffer);
            if (GalveRoConstant.logBinaryCmd)
                logBinaryCommand(sendBuffer, 2, System.currentTimeMillis());
            // Locking this thread object pairs wait() with release(), which calls notify() under
            // the same lock from the GATT callback thread.
            synchronized (this) {
                // A GATT object lost between the earlier check and this point marks the write as
                // failed and unbinds the connection.
                if (mBluetoothGatt == null) {
                    LogUtil.e("write mBluetoothGatt null");
                    mIsWriteSuccessed = false;
                    connectedThread.unbind(true);
                } else {
                    boolean bStatus = mBluetoothGatt.writeCharacteristic(mWriteGattChacteristic);
                    receivedBytes = 0;
                    if (bStatus) {
                        writeRetryCount = 0;
                        writeIndex += sendBufferLen;
                        try {
                            // Blocks until release() is called by onCharacteristicWrite() or by
                            // stopRunning(). So the next chunk is never put on the
                            // characteristic before the previous write has completed.
                            if (isRunning)
                                this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The data session is told a page is written once the whole buffer has
                        // gone out, and it is also told after every chunk.
                        if (writeIndex == writeDataBuffer.length) {
                            if (mBLEDataSession != null)
                                mBLEDataSession.pageWrited();
                        }
                        if (mBLEDataSession != null)
                            mBLEDataSession.afterWriteUint();
                    } else {
                        // A rejected write keeps writeIndex and sets writeContinues, so the same
                        // chunk is retried after 10 ms. The check runs before the counter rises,
                        // so the fourth consecutive failure, which sees 3, marks the write as
                        // failed and unbinds.
                        if (writeRetryCount >= 3) {
                            mIsWriteSuccessed = false;
                            connectedThread.unbind(true);
                        }
                        delay(10);
                        writeRetryCount++;
                        writeContinues = true;
                    }
                }
            }
        }

        private void delay(long delay) {
            try {
                sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Wakes one thread waiting on this object. A notify() with no waiter has no effect, so it
         * does not carry over to a later wait().
         */
        public void release() {
            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Posts the dot to mHandler so that the dot listener is called on the main looper.
     */
    private void responseDot(AFDot dot) {
        if (USE_QUEUE) {
            mHandler.obtainMessage(QUEUE_DOT, dot).sendToTarget();
        } else {
            mHandler.handleMessage(Message.obtain(mHandler, QUEUE_DOT, dot));
        }
    }

    /**
     * Calls the offline listener directly on the calling thread, unlike the queued dot and message
     * paths; nothing happens when no listener is set.
     */
    private void responseOfflineReportData(OfflineReportData dots) {
        if (offlineDataListener != null) {
            offlineDataListener.offlineDataDidReceivePenData(dots.dots, dots.info);
        }
    }

    /**
     * Every PenMsg bound for the app listener passes through here and reaches the listener on the
     * main looper, after mHandler fills in a missing address.
     */
    public void responseMsg(PenMsg msg) {
        if (USE_QUEUE) {
            mHandler.obtainMessage(QUEUE_MSG, msg).sendToTarget();
        } else {
            mHandler.handleMessage(Message.obtain(mHandler, QUEUE_MSG, msg));
        }
    }

    /**
     * Dispatches queued results on the main looper; each case drops its payload when the matching
     * listener is null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUEUE_DOT:
                    AFDot curDot = (AFDot) msg.obj;
                    if (dotListener != null) {
                        dotListener.onReceiveDot(curDot);
                    }
                    break;
                case QUEUE_MSG:
                    PenMsg penmsg = (PenMsg) msg.obj;
                    // A PenMsg with a null or empty address is given penAddress, which stays null
                    // until a connection has been authorized.
                    if (penmsg.pen_mac_address == null || penmsg.pen_mac_address.length() == 0) {
                        penmsg.pen_mac_address = penAddress;
                    }
                    // Message types 4 and 3 only add a debug log line before the same listener
                    // call; other types also log any content string.
                    switch (penmsg.penMsgType) {
                        case 4:
                        case 3:
                            LogUtil.d("[BTAdt/mHandler] PenMsgType.PEN_DISCONNECTED or PenMsgType.PEN_CONNECTION_FAILURE");
                            if (listener != null) {
                                listener.onReceiveMessage(penmsg);
                            }
                            break;
                        default:
                            if (listener != null) {
                                if (penmsg.content != null) Log.d("handleMessage1", penmsg.content);
                                listener.onReceiveMessage(penmsg);
                            }
                            break;
                    }
                    break;
                case QUEUE_OFFLINE:
                    OfflineReportData offlineReportData = (OfflineReportData) msg.obj;
                    if (offlineDataListener != null) {
                        offlineDataListener.offlineDataDidReceivePenData(offlineReportData.dots, offlineReportData.info);
                    }
                    break;
                case QUEUE_DOTS:
                    // The list is the one passed to onCreateDots(), and its dots are delivered one
                    // at a time in list order.
                    ArrayList<AFDot> curDots = (ArrayList<AFDot>) msg.obj;
                    if (dotListener != null) {
                        for (AFDot d : curDots) {
                            dotListener.onReceiveDot(d);
                        }
                    }
                    break;
                case QUEUE_ANGLEINFO:
                    if (dotListener != null) {
                        // Maps the float code to a grip style: 1.0 gives PenGripStyleNA, 2.0 and
                        // 3.0 give PenGripStyleReverse, and any other value, such as 0.5, gives
                        // PenGripStyleNormal. The cast needs a Float payload, which
                        // onCreateAngle() provides by autoboxing.
                        float angle = (float) msg.obj;
                        PenGripStyle style = PenGripStyle.PenGripStyleNA;
                        if (angle == 1.0f) {
                            style = PenGripStyle.PenGripStyleNA;
                        } else if (angle == 2.0f) {
                            style = PenGripStyle.PenGripStyleReverse;
                        } else if (angle == 3.0f) {
                            style = PenGripStyle.PenGripStyleReverse;
                        } else {
                            style = PenGripStyle.PenGripStyleNormal;
                        }
                        dotListener.onReceiveGripStyle(style);
                    }
                    break;
            }
        }
    };
    /**
     * Receives GATT events on the Bluetooth binder threads. The four fields below track
     * notification timing for connection interval control, and onConnectionStateChange() resets
     * them for each new connection.
     */
    private final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        // lastPacketTime is the arrival time of the previous notification, intervalSamples holds
        // up to three gaps between notifications, nextAllowedTime is the last priority request
        // time plus minIntervalMs, and minIntervalMs spaces out priority requests.
        long lastPacketTime = -1;
        ArrayList<Long> intervalSamples;
        long nextAllowedTime = 0;
        int minIntervalMs = 1000;

        // Drives the connection state machine. Once the watchdog has fired, every later change is
        // ignored until connectToDevice() starts a new attempt.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.e("onConnectionStatusChange status " + status + ", newStatue " + newState);
            super.onConnectionStateChange(gatt, status, newState);
            if (watchDogAlreadyCalled) return;
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    if (GalveRoConstant.logOrigPkt) {
                        String fn = "pkt__" + GalveRoConstant.fileNameDateFormat.format(new Date()) + ".txt";
                        try {
                            _Util.logOrigPktFileWriter = new FileWriter(new File(context.getExternalFilesDir("").getAbsolutePath(), fn).getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // targetPenInfo must already be set by connectToDevice(). Only when the
                    // connected address matches it is connectedPenInfo rebuilt and the pen's
                    // variable folder created.
                    if (gatt.getDevice().getAddress().equals(targetPenInfo.address)) {
                        connectedPenInfo = new PenInfo(targetPenInfo.address, targetPenInfo.name, targetPenInfo.keyForSetting);
                        _Util.createPenVarFolder(connectedPenInfo.customName);
                    }
                    lastPacketTime = -1;
                    nextAllowedTime = 0;
                    // Resets the timing state, keeps this gatt, and starts service discovery,
                    // whose result arrives in onServicesDiscovered(). penStatus becomes 3 and
                    // PenMsg(13) is sent.
                    mBluetoothGatt = gatt;
                    intervalSamples = new ArrayList<>();
                    LogUtil.e("STATE_CONNECTED");
                    gatt.discoverServices();
                    AFRawDevice.AFDoState(_Util.MACZERO, 1, null);
                    penStatus = 3; //Connecting
                    responseMsg(new PenMsg(13));
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // The old status is saved before close() because close() joins the
                    // ConnectedThread, whose onLostConnection() reports PenMsg(4) for a pen that
                    // was at status 4. onDisconnected() then sets the status to 1.
                    AFRawDevice.AFDoState(_Util.MACZERO, 2, null);
                    if (mBLEDataSession != null) {
                        mBLEDataSession.reset();
                    }
                    LogUtil.e("STATE_DISCONNECTED");
                    int oldMachine = penStatus;
                    close();
                    onDisconnected();
                    // GATT status 133 or 62 starts another connectToDevice() while
                    // reconnectRetries is above 0, decrementing the count after the call; at 0 it
                    // reports PenMsg(3) instead. A successful MTU change puts reconnectRetries
                    // back at 2, so each session gets two retries.
                    if (status == 133 || status == 62) {
                        if (reconnectRetries > 0) {
                            connectToDevice(targetPenInfo);
                            reconnectRetries--;
                        } else {
                            responseMsg(new PenMsg(3));
                        }
                        LogUtil.d("133Disconnected");
                        break;
                    }
                    // Other disconnects report PenMsg(3) unless the pen was at status 4; that loss
                    // was already reported through onLostConnection() when a ConnectedThread was
                    // running.
                    if (oldMachine != 4) {
                        responseMsg(new PenMsg(3));
                    }
                default:
                    break;
            }
        }

        // The negotiated mtu parameter goes into the adapter's mtu field whatever the status,
        // which sets the writer's chunk size from then on. Only GATT_SUCCESS completes the
        // connection: status 4, two fresh reconnect retries and onConnectionAfterEnNotifyEnd().
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, BTLEAdt.this.mtu, status);
            mtu = BTLEAdt.this.mtu = mtu;
            LogUtil.d("onMtuChanged " + mtu + " " + BTLEAdt.this.mtu + " " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                penStatus = 4;
                reconnectRetries = 2;
                onConnectionAfterEnNotifyEnd();
            }
        }

        // For each discovered service, read and write characteristic UUID strings are taken in
        // pairs by index from the pen's AFPeripheralSetting. A pair is used when the service has a
        // notifiable characteristic matching the read string and a writable one matching the write
        // string. UUID.toString() is lowercase, so the stored strings must be lowercase too.
        // Nothing happens when discovery fails.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtil.e("onServicesDiscovered");

            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService gattService : gatt.getServices()) {
                    if (gattService != null) {
                        // connectedPenInfo must have been set by the connected callback, because
                        // its keyForSetting selects the settings.
                        AFPeripheralSetting s = DPenCtrl.getInstance().deviceSettings.get(connectedPenInfo.keyForSetting);
                        for (int i = 0; i < s.readCharacteristic.size(); i++) {
                            String writeChrStr = s.writeCharacteristic.get(i);
                            String readChrStr = s.readCharacteristic.get(i);
                            int readIndex = -1;
                            int writeIndex = -1;
                            for (int j = 0; j < gattService.getCharacteristics().size(); j++) {
                                BluetoothGattCharacteristic gattChar = gattService.getCharacteristics().get(j);
                                String strUUID = gattChar.getUuid().toString();
                                if (_Util.isCharacterisiticNotifiable(gattChar)) {
                                    if (strUUID.equals(readChrStr)) {
                                        readIndex = j;
                                        break;
                                    }
                                }
                            }
                            for (int j = 0; j < gattService.getCharacteristics().size(); j++) {
                                BluetoothGattCharacteristic gattChar = gattService.getCharacteristics().get(j);
                                String strUUID = gattChar.getUuid().toString();
                                if (_Util.isCharacteristicWriteWithResponse(gattChar) || _Util.isCharacteristicWriteWithoutResponse(gattChar)) {
                                    if (strUUID.equals(writeChrStr)) {
                                        writeIndex = j;
                                        // writeType becomes 2 when the characteristic supports
                                        // write with response, even if it also supports write
                                        // without response, and 1 otherwise.
                                        if (_Util.isCharacteristicWriteWithResponse(gattChar)) {
                                            connectedPenInfo.writeType = 2;
                                        } else {
                                            connectedPenInfo.writeType = 1;
                                        }
                                        break;
                                    }
                                }
                            }
                            // On a match the write characteristic is kept, notifications are
                            // enabled on the read characteristic, and a protocol 2 ConnectedThread
                            // is started. The descriptor write then continues the handshake in
                            // onDescriptorWrite(). The break stops checking further pairs in this
                            // service.
                            if (readIndex != -1 && writeIndex != -1) {
                                mWriteGattChacteristic = gattService.getCharacteristics().get(writeIndex);
                                setCharacteristicIndication(gattService.getCharacteristics().get(readIndex), true);
                                mProtocolVer = 2;
                                connectedThread = new ConnectedThread(mProtocolVer);
                                connectedThread.start();
                                break;
                            }
                        }
                    } else {
                        // A null entry in the service list triggers disconnect().
                        LogUtil.d("cannot find service");
                        disconnect();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // Handles every notification from the pen. In wifi-set-only builds the payload is parsed
        // as ASCII JSON, its wifi_connect value is reported as PenMsg(24), and parse errors drop
        // the packet. Otherwise the packet is logged, used for interval sampling and queued for
        // the ConnectedThread reader.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] tmpData = characteristic.getValue();
            if (FlavorVar.bWifisetOnly) {
                try {
                    String input = new String(tmpData, StandardCharsets.US_ASCII);
                    JSONObject obj = new JSONObject(input);
                    int pen_wifi_ret = obj.getInt("wifi_connect");
                    JSONObject msg_obj = new JSONObject();
                    msg_obj.put("INT_WIFISET_RESULT", pen_wifi_ret);
                    responseMsg(new PenMsg(24, msg_obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
            } else {
                // A 20-byte packet of all zeros is dropped before any logging or queuing; all-zero
                // packets of other lengths pass through.
                if (tmpData.length == 20) {
                    boolean isAllZero = true;
                    for (int i = 0; i < tmpData.length; i++) {
                        if (tmpData[i] != 0) {
                            isAllZero = false;
                            break;
                        }
                    }
                    if (isAllZero) return;
                }
                long currentPacketTime = System.currentTimeMillis();
                if (GalveRoConstant.logOrigPkt)
                    logOrigPacket(tmpData, currentPacketTime);
                if (GalveRoConstant.logBinaryCmd)
                    logBinaryCommand(tmpData, 1, currentPacketTime);
                // Interval sampling: a gap above 1000 ms discards the samples. Otherwise, once
                // more than minIntervalMs has passed since nextAllowedTime, three gaps are
                // collected, and on the fourth qualifying packet their mean is compared with the
                // current interval. For gaps of 30, 40 and 50 ms, the mean of 40 exceeds an
                // interval of 15, so priority is re-requested and nextAllowedTime moves ahead,
                // putting the next check at least 2000 ms away.
                long timeDiff = currentPacketTime - lastPacketTime;
                lastPacketTime = currentPacketTime;
                if (timeDiff > 1000) {
                    intervalSamples.clear();
                } else {
                    if (currentPacketTime - nextAllowedTime > minIntervalMs) {
                        if (intervalSamples.size() < 3) {
                            intervalSamples.add(timeDiff);
                        } else {
                            Long total = 0L;
                            for (Long l : intervalSamples)
                                total += l;
                            if (total / ((float) intervalSamples.size()) > _Util.curConnectionInterval) {
                                setConnectionPriority();
                                nextAllowedTime = currentPacketTime + minIntervalMs;
                            }
                            intervalSamples.clear();
                        }
                    }
                }
                // receivedBytes counts from the last write. connectedThread must exist, which is
                // the case once onServicesDiscovered() has matched the characteristics.
                receivedBytes += tmpData.length;
                connectedThread.enqueueRead(tmpData);
            }
        }


        // Answers requestRssi(). The RSSI is sent as PenMsg(18) through onCreateMsg(), so it
        // reaches the listener only when the last dispatched command has bNotifyUser set.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (connectedThread != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("INT_RSSI", rssi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PenMsg msg = new PenMsg(18, obj);
                connectedThread.onCreateMsg(msg);
            }
            LogUtil.d("call onReadRemoteRssi");
        }

        // Reached after setCharacteristicIndication() writes the configuration descriptor;
        // StartConnection() runs whatever the status.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtil.d("call onDescriptorWrite status : " + status);
            LogUtil.d("found service v2");
            StartConnection();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LogUtil.d("call onREliableWriteCompleted");
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogUtil.d("call onDescriptorRead");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Every completed write, successful or not, wakes the writer thread waiting in
            // continuousWrite().
            connectedThread.releaseWriteThread();
        }
    };

    /**
     * Turns on local delivery of notifications and writes the configuration descriptor so that the
     * pen sends them. The notify value is set only when the characteristic has PROPERTY_NOTIFY,
     * but the descriptor is written either way.
     */
    private void setCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.d("BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CONFIG_DESCRIPTOR);
        int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Replaces the session object, so any state from an earlier session is dropped, and wires the
     * new one to ibleDataSession.
     */
    public void BLEDataSessionInit() {
        mBLEDataSession = new BLEDataSession();
        mBLEDataSession.iBLEDataSession = ibleDataSession;
    }

    public BLEDataSession.IBLEDataSession ibleDataSession = new BLEDataSession.IBLEDataSession() {
        @Override
        public void reportStatus(int what, int sta_subid) {
            // Builds a report message but runs handleMessage() at once on the calling thread
            // instead of posting it, so the reporter is called synchronously.
            Message msg = Message.obtain(mConnectWatchDogThreadHandler);
            msg.what = ConnectWatchDogThreadHandler.MSGWHAT_REPORT_e;
            msg.arg1 = what;
            msg.arg2 = sta_subid;
            mConnectWatchDogThreadHandler.handleMessage(msg);
        }

        @Override
        public void timeoutAfterWrited() {
            mBLEDataSession.writePkt(connectedThread);
        }

        @Override
        public Context getContext() {
            return BTLEAdt.this.getContext();
        }
    };

    /**
     * Returns true only when connectToDevice() returns 0, meaning a GATT connect was started;
     * failure messages go to the listener.
     */
    @Override
    public synchronized boolean connect(PenInfo p) {
        LogUtil.e("adt connect() " + p.name);
        return connectToDevice(p) == 0;
    }

    @Override
    public synchronized int connectToDevice(PenInfo p) {
        return connectToDevice(p, 10000);
    }

    /**
     * Retries left after a GATT status 133 or 62 disconnect; see onConnectionStateChange().
     */
    private int reconnectRetries = 2;

    /**
     * Connects again to the last target; targetPenInfo must have been set by an earlier
     * connectToDevice().
     */
    public void reconnect() {
        connect(targetPenInfo);
    }

    /**
     * Starts a disconnect and returns 0, or returns -1 without an adapter or GATT link. A clear
     * request is posted to the command handler and the command thread is quit. The GATT object
     * itself is closed later, through close() in the STATE_DISCONNECTED callback, while PenMsg(15)
     * is sent right away.
     */
    @Override
    public int disconnect() {
        LogUtil.e("adt disconnect() ");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return -1;
        }
        LogUtil.e("mBluetoothGatt.disconnect");
        if (connectedThread != null) {
            connectedThread.sendClearCmd();
            if (connectedThread.cmdThread != null)
                connectedThread.cmdThread.quit();
        }
        mBluetoothGatt.disconnect();
        responseMsg(new PenMsg(15));
        return 0;
    }

    /**
     * Asks BluetoothManager for the GATT state of the current device. Without a context or a GATT
     * object it returns disconnected and, as a side effect, also sets penStatus to 1.
     */
    synchronized int getGattConnectionState() {
        if (getContext() != null && mBluetoothGatt != null) {
            BluetoothDevice device = mBluetoothGatt.getDevice();
            BluetoothManager mg = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            return mg.getConnectionState(device, BluetoothProfile.GATT);
        }
        onDisconnected();
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Calls the device's removeBond method through reflection; any failure, including a missing
     * method, returns false.
     */
    public boolean unpairDevice(String MacAddress) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(MacAddress);
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads every stored section in turn. Returns 0 when not established or when the sections were
     * requested directly, and -1 when the offline info has to be fetched first.
     */
    @Override
    public int requestAllOfflineData() {
        LogUtil.e("adt requestAllOfflineData()");
        if (connectedThread == null || !connectedThread.getIsEstablished()) {
            return 0;
        }
        // With modepenoffline 1, the info command (7, 106) is queued without user notification,
        // and the section walk runs in its reply callback.
        if (connectedThread.processor.modepenoffline == 1) {
            CommProcessor.PKTCMD cmd = new CommProcessor.PKTCMD(7, 106, false);
            cmd.bNotifyUser = false;
            cmd.iPKTCMD = new CommProcessor.PKTCMD.IPKTCMD() {
                @Override
                public void afterTypeEq(CommProcessor.PKTCMD cmd, ByteBuffer bb) {
                    readedCount = 0;
                    // The first section whose request is accepted starts mode 2; refused sections
                    // are only logged and skipped. The remaining sections are requested one by one
                    // from onCreateOfflineData().
                    for (int i = 0; i < offlineSections.size(); i++) {
                        if (requestOfflineSection(offlineSections.get(i))) {
                            offlineMode = 2;
                            break;
                        } else
                            LogUtil.e("listOfflineSection[" + i + "] " + offlineSections.get(i).startOffset + " " + offlineSections.get(i).endOffset + " bad parameter");
                    }
                }
            };
            connectedThread.addCmd(cmd);
            connectedThread.sendNextCmd();
            return -1;
        }
        // The same walk as in the callback, run right away.
        readedCount = 0;
        for (int i = 0; i < offlineSections.size(); i++) {
            if (requestOfflineSection(offlineSections.get(i))) {
                offlineMode = 2;
                break;
            } else
                LogUtil.e("listOfflineSection[" + i + "] " + offlineSections.get(i).startOffset + " " + offlineSections.get(i).endOffset + " bad parameter");
        }
        return 0;
    }

    /**
     * Starts a GATT connection and returns 0, or returns a negative code without connecting: -1
     * for no adapter or address, -2 when already connected at status 4 (also reported as
     * PenMsg(6)), -3 when GATT is connected in another non-idle status, -4 for no device, -5 for a
     * device that is neither LE nor unknown-type, and -6 for a status other than 1. Codes -1, -4,
     * -5 and -6 also report PenMsg(3) with the address.
     */
    @Override
    public synchronized int connectToDevice(PenInfo p, int WatchDogInternal) {
        String MacAddress = p.address;
        LogUtil.e("connectToDevice id:" + Thread.currentThread().getId());
        if (mBluetoothAdapter == null || MacAddress == null) {
            PenMsg msg = new PenMsg(3);
            msg.pen_mac_address = MacAddress;
            responseMsg(msg);
            LogUtil.e("mBluetoothAdapter null");
            return -1;
        }
        // getGattConnectionState() can itself set the status to 1 when there is no GATT object.
        if (getGattConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            if (penStatus == 4) {
                PenMsg msg = new PenMsg(6);
                msg.pen_mac_address = MacAddress;
                responseMsg(msg);
                return -2;
            } else if (penStatus != 1) {
                return -3;
            }
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(MacAddress);
        if (device == null) {
            LogUtil.w("Device not found.  Unable to connect.");
            PenMsg msg = new PenMsg(3);
            msg.pen_mac_address = MacAddress;
            responseMsg(msg);
            return -4;
        }
        if (!(device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN)) {
            LogUtil.w("MacAddress is not Bluetooth LE Type");
            PenMsg msg = new PenMsg(3);
            msg.pen_mac_address = MacAddress;
            responseMsg(msg);
            return -5;
        }
        if (penStatus != 1) {
            PenMsg msg = new PenMsg(3);
            msg.pen_mac_address = MacAddress;
            responseMsg(msg);
            return -6;
        }
        // From here the attempt is accepted: the status becomes 5, PenMsg(1) is sent, and a fresh
        // watchdog replaces any earlier one.
        targetPenInfo = p;
        onConnectionTry();
        responseMsg(new PenMsg(1));
        penBtName = device.getName();
        if (watchDog != null) {
            watchDog.cancel();
        }
        watchDog = new Timer();
        // Fires after WatchDogInternal ms unless onConnectionAuthorized() or onAfterEnNotifyEnd()
        // cancels it. It runs on the Timer's own thread, marks the attempt as abandoned, resets
        // the status, tears the connection down and reports PenMsg(3).
        watchDogTask = new TimerTask() {
            @Override
            public void run() {
                watchDogAlreadyCalled = true;
                LogUtil.d("Run WatchDot : connect failed");
                onDisconnected();
                close();
                responseMsg(new PenMsg(3));
            }
        };
        watchDogAlreadyCalled = false;
        // From API 23 on, the transport is forced to LE. autoConnect is false in both calls, so
        // the connection is direct. The result is stored at once, so disconnect() and
        // getGattConnectionState() see it before the callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.e("call connectGatt");
            mBluetoothGatt = device.connectGatt(context, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(context, false, mBluetoothGattCallback);
        }
        // A negative WatchDogInternal makes schedule() throw; the error is printed and the attempt
        // goes on without a watchdog.
        try {
            watchDog.schedule(watchDogTask, WatchDogInternal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("Trying to create a new connection.");
        return 0;
    }

    /**
     * Reports the pen as PenMsg(5); the STRING_PEN_MAC_ADDRESS key carries customName, not the
     * address field.
     */
    @Override
    public synchronized void findPen(PenInfo p) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("STRING_PEN_MAC_ADDRESS", p.customName);
            obj.put("STRING_DEVICE_NAME", p.name);
            obj.put("STRING_DEVICE_RSSI", p.rssi);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        responseMsg(new PenMsg(5, obj));
    }

    @Override
    public IAFPenBLEDataListener getBLEDataListener() {
        return iAFPenBLEDataListener;
    }

    @Override
    public String getConnectDeviceName() throws ProtocolNotSupportedException {
        // Returns null unless at status 4; otherwise it asks the processor, which must be a
        // CommProcessor.
        if (!isConnected()) {
            return null;
        }
        return ((CommProcessor) connectedThread.getPacketProcessor()).getConnectDeviceName();
    }

    @Override
    public String getConnectedDevice() {
        LogUtil.e("adt getConnectedDevice() ");
        // Needs both a GATT-level connection and status 4, and returns the Bluetooth device name,
        // not the address.
        if (getGattConnectionState() == BluetoothProfile.STATE_CONNECTED && penStatus == 4) {
            return mBluetoothGatt.getDevice().getName();
        }
        return null;
    }

    @Override
    public String getConnectingDevice() {
        LogUtil.d("getConnectingDevice status=" + penStatus);
        // Only statuses 5 and 2 count as connecting, and the target's customName is preferred over
        // penAddress.
        if (penStatus != 5 && penStatus != 2) {
            return null;
        }
        if (targetPenInfo != null)
            return targetPenInfo.customName;
        return penAddress;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IAFPenDotListener getDotListener() {
        return dotListener;
    }

    @Override
    public String getFWVer() {
        LogUtil.e("getFWVer");
        // Joins the firmware and BLE strings with an underscore: A and B give A_B, A with an empty
        // BLE string gives A, and a null in either field gives an empty string.
        String ver = "";
        if (fwString != null && penBLEString != null) {
            String fw = "";
            if (!"".equals(fwString)) {
                fw = "" + fwString;
            }
            ver = !"".equals(penBLEString) ? fw + "_" + penBLEString : fw;
        }
        return ver;
    }

    @Override
    public IAFPenMsgListener getListener() {
        return listener;
    }

    @Override
    public IAFPenOfflineDataListener getOffLineDataListener() {
        return offlineDataListener;
    }

    /**
     * Returns 0 when not established, and otherwise the cached offlineDotsTotal. When
     * modepenoffline equals Const.PenOfflineModeOfflineOnly, it instead queues a silent info
     * command whose reply reports offlineDotsTotal as PenMsg(9), and it returns -1.
     */
    @Override
    public int getOfflineAvailableCnt() {
        LogUtil.e("adt getOfflineAvailableCnt()");
        if (connectedThread == null || !connectedThread.getIsEstablished()) {
            return 0;
        }
        if (connectedThread.processor.modepenoffline == Const.PenOfflineModeOfflineOnly) {
            CommProcessor.PKTCMD cmd = new CommProcessor.PKTCMD(7, 106, false);
            cmd.bNotifyUser = false;
            cmd.iPKTCMD = new CommProcessor.PKTCMD.IPKTCMD() {
                @Override
                public void afterTypeEq(CommProcessor.PKTCMD cmd, ByteBuffer bb) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("INT_DOTS_MEMORY_OFFSET", offlineDotsTotal);
                        responseMsg(new PenMsg(9, obj));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            connectedThread.addCmd(cmd);
            connectedThread.sendNextCmd();
            return -1;
        }
        return offlineDotsTotal;
    }

    @Override
    public String getPenAddress() {
        return penAddress;
    }

    @Override
    public String getPenBtName() {
        return penBtName;
    }

    public String getPenSppAddress() {
        return penSppAddress;
    }

    @Override
    public int getPenStatus() {
        return penStatus;
    }

    @Override
    public int getProtocolVersion() {
        // Returns 0 until a ConnectedThread exists; onServicesDiscovered() sets the version to 2
        // and unbind() sets it to 0.
        if (connectedThread == null) {
            return 0;
        }
        return mProtocolVer;
    }

    @Override
    public boolean isConnected() {
        return penStatus == 4;
    }

    @Override
    public void requestBLEVer() {
        LogUtil.e("requestBLEVer()");
        // Checks only that a ConnectedThread exists, not that the connection is established.
        if (connectedThread == null) {
            return;
        }
        connectedThread.addCmd(new CommProcessor.PKTCMD(10, 124, true));
        connectedThread.sendNextCmd();
    }

    /**
     * Like the other plain requests below, it queues one command and dispatches it at once, and
     * only when the connection is established.
     */
    @Override
    public void requestBatInfo() {
        LogUtil.e("adt requestBatInfo()");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            connectedThread.addCmd(new CommProcessor.PKTCMD(4, 103, false));
            connectedThread.sendNextCmd();
        }
    }

    @Override
    public void requestDeleteOfflineData() {
        LogUtil.e("requestDeleteOfflineData()");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            connectedThread.addCmd(new CommProcessor.PKTCMD(6, 105, false));
            connectedThread.sendNextCmd();
        }
    }

    /**
     * Answers from the cached strings as PenMsg(8) without contacting the pen.
     */
    @Override
    public void requestFWVer() {
        LogUtil.e("requestFWVer");
        JSONObject obj = new JSONObject();
        try {
            if (!"".equals(penBLEString)) {
                obj.put("STRING_FWVER", fwString + "_" + penBLEString);
            } else {
                obj.put("STRING_FWVER", fwString);
            }
            responseMsg(new PenMsg(8, obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestGetStandbyTime() {
        LogUtil.e("requestGetStandbyTime() ");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            connectedThread.addCmd(new CommProcessor.PKTCMD(16, 137, true));
            connectedThread.sendNextCmd();
        }
    }

    @Override
    public void requestMemoryInfo() {
        LogUtil.e("adt requestMemoryInfo()");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            connectedThread.addCmd(new CommProcessor.PKTCMD(5, 104, false));
            connectedThread.sendNextCmd();
        }
    }

    @Override
    public void requestOTASize() {
        LogUtil.e("requestOTASize()");
        // connectedThread must be set before this is called.
        connectedThread.addCmd(new CommProcessor.PKTCMD(11, 129, true));
        connectedThread.sendNextCmd();
    }

    @Override
    public void requestOfflineDataInfo() {
        LogUtil.e("adt requestOfflineDataInfo() ");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            // Skipped while the data session status is 2 or 3; otherwise the info command (7, 106)
            // is queued and sent.
            int status = mBLEDataSession.status;
            if (status != 3 && status != 2) {
                connectedThread.addCmd(new CommProcessor.PKTCMD(7, 106, false));
                connectedThread.sendNextCmd();
            }
        }
    }

    @Override
    public boolean requestOfflineDataWithRange(int startOffset, long length) {
        LogUtil.e("requestOfflineDataWithRange()" + startOffset + " " + length);
        // Sets mode 1 before requesting, so the resulting data goes to the offline listener
        // unchanged and no further section is chained.
        offlineMode = 1;
        return doRequestOfflineRange(startOffset, length);
    }

    /**
     * Packs the stored offline state of devName into PenMsg(19): the _ono offset as onodata and
     * the sections JSON as sectiondata, plus a timestamp, the name and the device id.
     * setOfflineSectionInfoAsync() can hand such an object to _SetPenCount(), which reads the same
     * onodata and sectiondata keys. A missing _ono file gives 0, and a missing sections file gives
     * an empty list.
     */
    @Override
    public void requestOfflineSectionInfoAsync(String devName) {
        LogUtil.e("requestOfflineSectionInfoAsync() " + devName);
        if (devName == null) {
            return;
        }
        String deviceId = _Util.getDeviceId(devName);
        String folder = _Util.findPenVarFolder(devName);
        File f = new File(folder, "_ono");
        int onodata = 0;
        if (f.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                onodata = Integer.parseInt(reader.readLine());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONArray sectionList = new JSONArray();
        JSONObject sectionlist_obj = new JSONObject();
        try {
            sectionlist_obj.put("sections", sectionList);
            File sectionFile = new File(folder, "sections");
            if (sectionFile.exists()) {
                FileInputStream in = new FileInputStream(sectionFile);
                byte[] b = new byte[in.available()];
                in.read(b);
                in.close();
                String input = new String(b);
                sectionlist_obj = new JSONObject(input);
                // Throws JSONException when the file lacks a sections array; sectionlist_obj keeps
                // whatever was assigned to it before the exception.
                sectionlist_obj.getJSONArray("sections");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject evtdata = new JSONObject();
            evtdata.put("sectiondata", sectionlist_obj);
            evtdata.put("onodata", onodata);
            evtdata.put("ts", System.currentTimeMillis());
            evtdata.put("devicename", devName);
            evtdata.put("deviceid", deviceId);
            responseMsg(new PenMsg(19, evtdata));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestRssi() {
        LogUtil.e("requestRssi()");
        if (mBluetoothGatt != null) {
            // The answer arrives in onReadRemoteRssi().
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * Sends the JSON text as raw UTF-8 bytes through the writer thread, split into MTU-sized
     * chunks, without passing through the command list.
     */
    public void requestSetJson(String json) {
        LogUtil.e("requestSetJson() " + json);
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            AFWriterPackage pkg = new AFWriterPackage(json.getBytes(StandardCharsets.UTF_8), 0);
            Log.e("requestSetJson", _Util.bytesToHexSpace(json.getBytes(StandardCharsets.UTF_8)));
            connectedThread.write(pkg);
        }
    }

    /**
     * Changes only the power-down time and keeps the pen's standby time, which is read first.
     */
    @Override
    public void requestSetPowerdownTime(int powerdownTime) {
        LogUtil.e("requestSetPowerdownTime() " + powerdownTime);
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            // The get command (16, 137) runs without notifying the user. Its reply queues the set
            // command in afterTypeEq(), which the reply's match then sends once the get is consumed.
            CommProcessor.PKTCMD cmd = new CommProcessor.PKTCMD(16, 137, true);
            cmd.bNotifyUser = false;
            cmd.iPKTCMD = new CommProcessor.PKTCMD.IPKTCMD() {
                @Override
                public void afterTypeEq(CommProcessor.PKTCMD getCmd, ByteBuffer bb) {
                    CommProcessor.PKTCMD setCmd = new CommProcessor.PKTCMD(18, 138, true);
                    ConnectedThread thread = connectedThread;
                    // lastFetchStandbytime is read when the reply callback runs, so the set
                    // command carries whatever standby value was last fetched.
                    setCmd.standbytime = thread.lastFetchStandbytime;
                    setCmd.powerdowntime = powerdownTime;
                    thread.addCmd(setCmd);
                }
            };
            connectedThread.addCmd(cmd);
            connectedThread.sendNextCmd();
        }
    }

    /**
     * Mirror of requestSetPowerdownTime(): a silent get (16, 137) whose reply queues the set
     * command (17, 138) with the new standby time and the last fetched power-down time.
     */
    @Override
    public void requestSetStandbyTime(int standbyTime) {
        LogUtil.e("requestSetStandbyTime() " + standbyTime);
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            CommProcessor.PKTCMD cmd = new CommProcessor.PKTCMD(16, 137, true);
            cmd.bNotifyUser = false;
            cmd.iPKTCMD = new CommProcessor.PKTCMD.IPKTCMD() {
                @Override
                public void afterTypeEq(CommProcessor.PKTCMD getCmd, ByteBuffer bb) {
                    CommProcessor.PKTCMD setCmd = new CommProcessor.PKTCMD(17, 138, true);
                    setCmd.standbytime = standbyTime;
                    ConnectedThread thread = connectedThread;
                    setCmd.powerdowntime = thread.lastFetchPowerdowntime;
                    thread.addCmd(setCmd);
                }
            };
            connectedThread.addCmd(cmd);
            connectedThread.sendNextCmd();
        }
    }

    /**
     * Queues command 12 carrying the session's file size, which the command handler passes on as
     * AFAUpdateFW.updatesize; connectedThread must exist.
     */
    @Override
    public void requestUpdateFW() {
        LogUtil.e("requestUpdateFW()");
        CommProcessor.PKTCMD cmd = new CommProcessor.PKTCMD(12, 131, true);
        cmd.otaupdatesize = mBLEDataSession.fileSize;
        connectedThread.addCmd(cmd);
        connectedThread.sendNextCmd();
    }

    /**
     * Modes 1 to 5 replace prevCmd without queuing anything and call AFDoState directly with
     * states 4, 3, 5, 6 and 7. Because onCreateMsg() checks prevCmd, that command's bNotifyUser
     * governs the messages that follow. Mode 6 queues and sends command (14, 133), and any other
     * mode does nothing.
     */
    public void requestWorkingMode(int mode) {
        LogUtil.e("adt requestWorkingMode() " + mode);
        if (connectedThread == null) {
            return;
        }
        if (mode == 1) {
            connectedThread.prevCmd = new CommProcessor.PKTCMD(13, 128, false);
            AFRawDevice.AFDoState(_Util.MACZERO, 4, null);
        } else if (mode == 2) {
            connectedThread.prevCmd = new CommProcessor.PKTCMD(13, 128, false);
            AFRawDevice.AFDoState(_Util.MACZERO, 3, null);
        } else if (mode == 3) {
            connectedThread.prevCmd = new CommProcessor.PKTCMD(13, 125, false);
            AFRawDevice.AFDoState(_Util.MACZERO, 5, null);
        } else if (mode == 4) {
            connectedThread.prevCmd = new CommProcessor.PKTCMD(13, 126, false);
            AFRawDevice.AFDoState(_Util.MACZERO, 6, null);
        } else if (mode == 5) {
            connectedThread.prevCmd = new CommProcessor.PKTCMD(13, 128, false);
            AFRawDevice.AFDoState(_Util.MACZERO, 7, null);
        } else if (mode == 6) {
            connectedThread.addCmd(new CommProcessor.PKTCMD(14, 133, false));
            connectedThread.sendNextCmd();
        }
    }

    /**
     * In external BLE data mode, setting a listener while no ConnectedThread exists starts one for
     * protocol 2 and marks it authorized at once, with no GATT link. Outgoing data then goes to
     * the listener's DataToPen(), and incoming data enters through manuallyInput().
     */
    @Override
    public void setBLEDataListener(IAFPenBLEDataListener iAFPenBLEDataListener) {
        this.iAFPenBLEDataListener = iAFPenBLEDataListener;
        if (getBLEDataListener() != null && connectedThread == null && GalveRoConstant.externalBleDataMode) {
            connectedThread = new ConnectedThread(2);
            connectedThread.start();
            connectedThread.onAuthorized();
        }
    }

    @Override
    public void setContext(Context context) {
        // With dot logging on, it opens the output log in the given context's external files
        // directory before storing the context; a failure is printed and the context is still
        // stored.
        if (GalveRoConstant.logDots) {
            try {
                _Util.logOrigDotFileWriter = new FileWriter(new File(context.getExternalFilesDir("").getAbsolutePath(), "output").getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.context = context;
    }

    @Override
    public void setDotListener(IAFPenDotListener dotListener) {
        this.dotListener = dotListener;
    }

    @Override
    public void setIPenCtrl(IPenCtrl penCtrl) {
        this.penCtrl = penCtrl;
    }

    @Override
    public void setListener(IAFPenMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOffLineDataListener(IAFPenOfflineDataListener offlineDataListener) {
        this.offlineDataListener = offlineDataListener;
    }

    /**
     * Rebuilds the section list from evtdata, in the shape produced by
     * requestOfflineSectionInfoAsync(), using the dot count from the last _SetPenCount(), and then
     * reports PenMsg(20).
     */
    @Override
    public void setOfflineSectionInfoAsync(String devName, JSONObject evtdata) {
        LogUtil.e("setOfflineSectionInfoAsync");
        if (connectedThread != null && connectedThread.getIsEstablished()) {
            connectedThread._SetPenCount((int) penDotCount, evtdata);
            responseMsg(new PenMsg(20));
        }
    }

    public void setSppMacAddress(String penSppAddress) {
        this.penSppAddress = penSppAddress;
    }

    /**
     * Per-connection worker. Its run() loop feeds notification chunks to AFRawDevice, it owns the
     * writer thread and the command HandlerThread, and it implements the callbacks through which
     * the packet processor reports dots, messages and offline data. stopRunning() ends all three
     * threads.
     */
    public class ConnectedThread extends Thread implements IConnectedThread {
        private WriteCharacteristicThread mWriteCharacteristicThread;
        private boolean isRunning = false;
        /**
         * Commands in pktcmdList are dispatched by cmdHandler on this thread, one per
         * sendNextCmd().
         */
        HandlerThread cmdThread = new HandlerThread("cmdHandlerThread");
        Handler cmdHandler;
        /**
         * Synchronized because addCmd() runs on the caller's thread while cmdHandler removes
         * commands from the head.
         */
        public List<CommProcessor.PKTCMD> pktcmdList = Collections.synchronizedList(new ArrayList<CommProcessor.PKTCMD>());
        int seqNumber = 0;
        private CommandManager processor;
        /**
         * Command dispatched last, or the one set by requestWorkingMode(). onCreateMsg() reads its
         * bNotifyUser, so it must be set before any message is created.
         */
        public CommProcessor.PKTCMD prevCmd;
        private String macAddress;
        private String sppMacAddress;
        private ArrayBlockingQueue<byte[]> readQueue = null;
        /**
         * Standby and power-down values last read from the pen; each set command reuses the value
         * it is not changing.
         */
        public short lastFetchStandbytime, lastFetchPowerdowntime;
        int retryCount;

        public ConnectedThread(int protocolVersion) {
            readQueue = new ArrayBlockingQueue<>(128);
            mWriteCharacteristicThread = new WriteCharacteristicThread();
            mWriteCharacteristicThread.start();
            cmdThread.start();
            // Message 1 pops the head command, records it in prevCmd and passes its action type to
            // AFRawDevice with a matching payload; an empty list does nothing. Message 2 empties
            // the list.
            cmdHandler = new Handler(cmdThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (pktcmdList.size() > 0) {
                                CommProcessor.PKTCMD cmd = pktcmdList.get(0);
                                LogUtil.e("pktcmdList a=" + cmd.action_type + " r=" + cmd.ret_type + " notif" + cmd.bNotifyUser);
                                prevCmd = cmd;
                                pktcmdList.remove(cmd);
                                // Action 8 carries an offline offset and count, 12 the firmware
                                // size, and 17 and 18 the standby and power-down times narrowed to
                                // short; other actions send no payload.
                                if (cmd.action_type == 8) {
                                    AFAGetDots v = new AFAGetDots();
                                    v.count = cmd.reqOfflineLen;
                                    v.offset = cmd.reqOfflineOffset;
                                    AFRawDevice.AFDoAction(_Util.MAC_ZERO, 8, v);
                                } else if (cmd.action_type == 12) {
                                    AFAUpdateFW v = new AFAUpdateFW();
                                    v.updatesize = cmd.otaupdatesize;
                                    AFRawDevice.AFDoAction(_Util.MAC_ZERO, 12, v);
                                } else if (cmd.action_type == 17 || cmd.action_type == 18) {
                                    AFASetStandbytime v = new AFASetStandbytime();
                                    v.secStandby = (short) (cmd.standbytime);
                                    v.minPowerdown = (short) (cmd.powerdowntime);
                                    AFRawDevice.AFDoAction(_Util.MAC_ZERO, cmd.action_type, v);
                                } else
                                    AFRawDevice.AFDoAction(_Util.MAC_ZERO, cmd.action_type, null);
                            }
                            break;
                        case 2:
                            pktcmdList.clear();
                            break;
                    }
                }
            };
            readQueue.clear();
            // The addresses are copied when the thread is built, so later changes to penAddress do
            // not reach getMacAddress().
            macAddress = penAddress;
            sppMacAddress = penSppAddress;
            if (context != null) {
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    String version = info.versionName;
                } catch (Exception e) {
                }
            }
            // Only protocol 2 gets a CommProcessor; for other versions processor stays null.
            if (protocolVersion == 2) {
                processor = new CommProcessor(this);
            }
            allowOffline = true;
            isRunning = true;
        }

        /**
         * Blocks on the queue and passes each chunk to AFRawDevice in arrival order. The empty
         * sentinel from stopRunning() wakes the take() so the loop can see that isRunning is
         * false.
         */
        private void read() {
            while (isRunning) {
                byte[] chunk = null;
                synchronized (readQueue) {
                    try {
                        chunk = readQueue.take();
                        AFRawDevice.AFReceivedData(_Util.MAC_ZERO, chunk.length, chunk);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Turns a timeout of type 14 or 3 into PenMsg(14), subject to the same bNotifyUser check
         * in onCreateMsg().
         */
        public void cplus_timeout(PenMsg msg) {
            if (msg.penMsgType == 14 || msg.penMsgType == 3) {
                onCreateMsg(new PenMsg(14));
            }
        }

        /**
         * Merges the pen's current dot count with the stored section list and _ono offset,
         * rewrites both files, and publishes the result as offlineSections and offlineDotsTotal.
         * When evtdata is given, it replaces the stored sections file and _ono offset as input. If
         * the sections file is empty, nothing changes.
         */
        public void _SetPenCount(int penCount, JSONObject evtdata) {
            LogUtil.e("_SetPenCount=" + penCount);
            penDotCount = penCount;
            readedCount = 0;
            File f = new File(_Util.penVarFolder, "_ono");
            int onodata = 0;
            if (f.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                    String onodata_s = reader.readLine();
                    if (onodata_s != null) onodata = Integer.parseInt(onodata_s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<OfflineSection> tmp = new ArrayList<OfflineSection>();
            FileInputStream in = null;
            try {
                JSONArray sectionList = new JSONArray();
                List<OfflineSection> rdoc2 = new ArrayList<OfflineSection>();
                JSONObject sectionlist_obj = new JSONObject();
                int offlineTotal = 0;
                File sectionFile = new File(_Util.penVarFolder, "sections");
                // A missing sections file is created holding an empty list; the file itself is
                // then not empty, so the merge below still runs.
                if (!sectionFile.exists()) {
                    sectionFile.createNewFile();
                    sectionList = new JSONArray();
                    sectionlist_obj.put("sections", sectionList);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(sectionFile));
                    out.write(sectionlist_obj.toString().getBytes());
                    out.close();
                }
                in = new FileInputStream(sectionFile);
                if (in.available() > 0) {
                    // With modepenoffline 1, the stored sections and the _ono offset are ignored,
                    // so the merge starts from nothing.
                    if (processor.modepenoffline == 1) {
                        sectionList = new JSONArray();
                        onodata = 0;
                    } else {
                        if (evtdata == null) {
                            byte[] b = new byte[in.available()];
                            in.read(b);
                            String input = new String(b);
                            sectionlist_obj = new JSONObject(input);
                            sectionList = sectionlist_obj.getJSONArray("sections");
                        } else {
                            onodata = evtdata.getInt("onodata");
                            sectionlist_obj = evtdata.getJSONObject("sectiondata");
                            sectionList = sectionlist_obj.getJSONArray("sections");
                        }
                    }
                    JSONArray sectionList_n = new JSONArray();
                    // Dots from onodata up to penCount are new and are appended as a section.
                    // Stored sections that end past penCount are dropped, and then neighbours in
                    // list order are merged when one's start or end falls within the running span.
                    // Example: onodata 100, penCount 250 and stored 0-40 and 30-100 give 0-100
                    // from the first two, then 0-250 with 100-250.
                    if (penCount > onodata) {
                        JSONObject mergeObj = new JSONObject();
                        mergeObj.put("startOffset", onodata);
                        mergeObj.put("endOffset", penCount);
                        sectionList.put(mergeObj);
                        for (int i = 0; i < sectionList.length(); i++) {
                            JSONObject e = (JSONObject) sectionList.get(i);
                            int startOffset = e.getInt("startOffset");
                            int endOffset = e.getInt("endOffset");
                            OfflineSection v = new OfflineSection();
                            v.startOffset = startOffset;
                            v.endOffset = endOffset;
                            if (v.endOffset > penCount)
                                rdoc2.add(v);
                        }
                        for (int i = 0; i < rdoc2.size(); i++) {
                            OfflineSection s = rdoc2.get(i);
                            for (int j = 0; j < sectionList.length(); j++) {
                                JSONObject e = (JSONObject) sectionList.get(j);
                                int startOffset = e.getInt("startOffset");
                                int endOffset = e.getInt("endOffset");
                                if (s.startOffset == startOffset && s.endOffset == endOffset) {
                                    sectionList.remove(j);
                                    break;
                                }
                            }
                        }
                        // The appended section ends at penCount, so it survives the drop and the
                        // list is never empty here.
                        int last_startOffset = ((JSONObject) sectionList.get(0)).getInt("startOffset");
                        int last_endOffset = ((JSONObject) sectionList.get(0)).getInt("endOffset");
                        // The list is not sorted, so only adjacent entries merge: 0-40, 60-90 and
                        // 100-150 stay three separate sections totalling 120.
                        for (int i = 1; i < sectionList.length(); i++) {
                            JSONObject e = (JSONObject) sectionList.get(i);
                            int startOffset = e.getInt("startOffset");
                            int endOffset = e.getInt("endOffset");
                            if ((startOffset >= last_startOffset && startOffset <= last_endOffset) || (endOffset <= last_endOffset && endOffset >= last_startOffset)) {
                                last_startOffset = Math.min(startOffset, last_startOffset);
                                last_endOffset = Math.max(endOffset, last_endOffset);
                            } else {
                                JSONObject sectionObj = new JSONObject();
                                sectionObj.put("startOffset", last_startOffset);
                                sectionObj.put("endOffset", last_endOffset);
                                sectionList_n.put(sectionObj);
                                last_startOffset = startOffset;
                                last_endOffset = endOffset;
                            }
                        }
                        JSONObject sectionObj = new JSONObject();
                        sectionObj.put("startOffset", last_startOffset);
                        sectionObj.put("endOffset", last_endOffset);
                        sectionList_n.put(sectionObj);
                    } else if (penCount == 0) {
                        sectionList_n = new JSONArray();
                    } else if (penCount == onodata) {
                        sectionList_n = sectionList;
                    } else {
                        sectionList_n = new JSONArray();
                        JSONObject sectionObj = new JSONObject();
                        sectionObj.put("startOffset", 0);
                        sectionObj.put("endOffset", penCount);
                        sectionList_n.put(sectionObj);
                    }
                    sectionlist_obj.put("sections", sectionList_n);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(sectionFile));
                    out.write(sectionlist_obj.toString().getBytes());
                    out.close();
                    for (int i = 0; i < sectionList_n.length(); i++) {
                        JSONObject e = (JSONObject) sectionList_n.get(i);
                        int startOffset = e.getInt("startOffset");
                        int endOffset = e.getInt("endOffset");
                        OfflineSection v = new OfflineSection();
                        v.startOffset = startOffset;
                        v.endOffset = endOffset;
                        tmp.add(v);
                        offlineTotal += (v.endOffset - v.startOffset);
                    }
                    // The current count becomes the next _ono offset, so the next call treats only
                    // dots beyond it as new. The fields are published only after both files are
                    // written.
                    OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(f));
                    o.write(String.valueOf(penCount));
                    o.close();
                    offlineSections = tmp;
                    offlineDotsTotal = offlineTotal;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Stops the writer, lets the processor finish and quits the command thread. It then posts
         * an empty sentinel, so the blocked reader wakes, sees isRunning false and lets run() go
         * on to onLostConnection().
         */
        public void stopRunning() {
            LogUtil.d("[BTAdt/ConnectedThread] stopRunning()");
            if (mWriteCharacteristicThread != null) {
                mWriteCharacteristicThread.stopRunning();
                mWriteCharacteristicThread = null;
            }
            if (processor != null) {
                ((CommProcessor) processor).finish();
            }
            cmdThread.quit();
            isRunning = false;
            try {
                readQueue.put(new byte[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void write(AFWriterPackage c) {
            if (mWriteCharacteristicThread != null)
                mWriteCharacteristicThread.write(c);
        }

        /**
         * Ends with onLostConnection(); close() joins this thread to wait for that step.
         */
        @Override
        public void run() {
            LogUtil.d("[BTAdt/ConnectedThread] STARTED");
            setName("ConnectionThread");
            if (isRunning) {
                read();
            }
            onLostConnection();
        }

        public void addCmd(CommProcessor.PKTCMD cmd) {
            LogUtil.e("addCmd0 " + cmd.action_type + " " + cmd.ret_type + " " + cmd.bNotifyUser);
            pktcmdList.add(cmd);
        }

        /**
         * Inserts at a given position; for example, index 0 makes the command the next one
         * dispatched.
         */
        public void addCmd(int index, CommProcessor.PKTCMD cmd) {
            pktcmdList.add(index, cmd);
        }

        /**
         * Puts the array straight on the writer queue without copying it and without the GATT
         * checks in WriteCharacteristicThread.write(); it blocks while the queue is full.
         */
        public void manuallyWrite(byte[] mArray) {
            try {
                mWriteCharacteristicThread.writeQueue.put(mArray);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Dispatches at most one queued command; commands added without this call wait for a later
         * one.
         */
        public void sendNextCmd() {
            cmdHandler.sendEmptyMessage(1);
        }

        public void sendClearCmd() {
            cmdHandler.sendEmptyMessage(2);
        }

        public void manuallyInput(byte[] mArray) {
            enqueueRead(mArray);
        }

        /**
         * Null and empty arrays are dropped, so the only empty array that ever enters readQueue is
         * the stop sentinel. put() blocks the caller, including a GATT callback thread, while 128
         * chunks are waiting.
         */
        void enqueueRead(byte[] b) {
            if (b == null || b.length == 0)
                return;
            try {
                readQueue.put(b);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes the first stored section with exactly the given offsets, rewrites the file and
         * returns true only in that case. A missing or empty file, or no match, returns false
         * without writing; read and parse errors propagate to the caller.
         */
        boolean removeSection(OfflineSection section) throws IOException, JSONException {
            File sectionFile = new File(_Util.penVarFolder, "sections");
            if (!sectionFile.exists()) return false;
            FileInputStream in = new FileInputStream(sectionFile);
            if (in.available() > 0) {
                byte[] b = new byte[in.available()];
                in.read(b);
                in.close();
                String input = new String(b);
                JSONObject sectionlist_obj = new JSONObject(input);
                JSONArray sectionList = sectionlist_obj.getJSONArray("sections");
                boolean bFound = false;
                for (int i = 0; i < sectionList.length(); i++) {
                    JSONObject e = (JSONObject) sectionList.get(i);
                    int startOffset = e.getInt("startOffset");
                    int endOffset = e.getInt("endOffset");
                    if (startOffset == section.startOffset && endOffset == section.endOffset) {
                        bFound = true;
                        sectionList.remove(i);
                        break;
                    }
                }
                if (bFound) {
                    sectionlist_obj.put("sections", sectionList);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(sectionFile, false));
                    out.write(sectionlist_obj.toString().getBytes());
                    out.close();
                    return true;
                }
            } else {
                in.close();
            }
            return false;
        }

        /**
         * Returns the static singleton field, which is the enclosing adapter only when that
         * adapter was created through getInstance().
         */
        public BTLEAdt getBTLEAdt() {
            return BTLEAdt.instance;
        }

        @Override
        public boolean isReqUsedAmount() {
            return reqUsedAmount;
        }

        @Override
        public void onAuthorized() {
            onConnectionAuthorized();
        }

        /**
         * The reported size becomes the answer of GetFlashCapacity().
         */
        @Override
        public void onGetTotalSpace(int size) {
            totalFlashCapacity = size;
        }

        /**
         * Completes GetFlashUsedAmount(). At status 4, with the flag set and the capacity not
         * below availableDotsCnt, it reports PenMsg(10) with LONG_FLASH_USED equal to
         * availableDotsCnt times 8 (1000 gives 8000) and clears the flag. Otherwise the flag stays
         * set.
         */
        @Override
        public void onGetOfflineDotsCnt() {
            if (penStatus == 4 && reqUsedAmount && totalFlashCapacity >= getPacketProcessor().availableDotsCnt) {
                reqUsedAmount = false;
                JSONObject objUsedAmount = new JSONObject();
                try {
                    objUsedAmount.put("LONG_FLASH_USED", getPacketProcessor().availableDotsCnt * 8);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCreateMsg(new PenMsg(10, objUsedAmount));
            }
        }

        @Override
        public void onOTASizeReceived(int size) {
            if (mBLEDataSession != null) {
                mBLEDataSession.dealOTASizeReceived(size);
            }
        }

        /**
         * Passes OTA progress to the data session; when file_last is set, the session writes its
         * next packet at once.
         */
        @Override
        public void onOTAWriteUpdate(short app_id, boolean file_last, int seq_num) {
            if (mBLEDataSession != null) {
                mBLEDataSession.dealOTAProcessReceived(app_id, file_last, seq_num);
                if (file_last) {
                    mBLEDataSession.writePkt(connectedThread);
                }
            }
        }

        @Override
        public void onStartUpdateFW(boolean start) {

        }

        /**
         * Unlike reportStatus(), this posts the report to the main looper, with arg1 set to 7 and
         * the progress byte as arg2.
         */
        @Override
        public void onUpdateFWProgress(byte progress) {
            Message msg = Message.obtain(mConnectWatchDogThreadHandler);
            msg.what = ConnectWatchDogThreadHandler.MSGWHAT_REPORT_e;
            msg.arg1 = 7;
            msg.arg2 = progress;
            mConnectWatchDogThreadHandler.sendMessage(msg);
        }

        /**
         * Drops dots unless at status 4. A dot of type 2 overwrites _ono with its mOffset, which
         * _SetPenCount() later reads as onodata. Dots are logged when enabled and then posted to
         * the main looper.
         */
        @Override
        public void onCreateDot(AFDot dot) {
            if (penStatus == 4) {
                if (dot.type == 2) {
                    File f = new File(_Util.penVarFolder, "_ono");
                    try {
                        OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(f));
                        o.write(String.valueOf(dot.mOffset));
                        o.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GalveRoConstant.logDots) {
                    String outstring = String.format("%s %s %d %d %d %d %d %d\n",
                            GalveRoConstant.logPrefix, GalveRoConstant.logTimeFormat.format(new Date()), (int) dot.X, (int) dot.Y, dot.book_no, dot.page, dot.type, dot.getFieldRv1());
                    try {
                        dotFileWriter.write(outstring);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                responseDot(dot);
            }
        }

        /**
         * Same as onCreateDot() for a batch; only the last dot's type and offset decide the _ono
         * write, and the list must not be empty. The list object itself is posted, so the caller
         * must not change it afterwards.
         */
        public void onCreateDots(List<AFDot> dots) {
            if (penStatus == 4) {
                if (dots.get(dots.size() - 1).type == 2) {
                    File f = new File(_Util.penVarFolder, "_ono");
                    try {
                        OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(f));
                        o.write(String.valueOf(dots.get(dots.size() - 1).mOffset));
                        o.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GalveRoConstant.logDots) {
                    StringBuilder logString = new StringBuilder();
                    for (AFDot dot : dots) {
                        logString.append(String.format("%s %s %d %d %d %d %d %d\n",
                                GalveRoConstant.logPrefix, GalveRoConstant.logTimeFormat.format(new Date()), (int) dot.X, (int) dot.Y, dot.book_no, dot.page, dot.type, dot.getFieldRv1()));
                    }
                    try {
                        dotFileWriter.write(logString.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (USE_QUEUE) {
                    mHandler.obtainMessage(QUEUE_DOTS, dots).sendToTarget();
                } else {
                    mHandler.handleMessage(Message.obtain(mHandler, QUEUE_DOTS, dots));
                }
            }
        }

        /**
         * The float is boxed into msg.obj, and mHandler maps it to a grip style.
         */
        public void onCreateAngle(float angle) {
            if (penStatus == 4) {
                Message msg = new Message();
                msg.what = QUEUE_ANGLEINFO;
                msg.obj = angle;
                if (USE_QUEUE) {
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.handleMessage(msg);
                }
            }
        }

        /**
         * Gate for processor messages: a message reaches the listener only when the last
         * dispatched command has bNotifyUser set.
         */
        @Override
        public void onCreateMsg(PenMsg msg) {
            if (prevCmd.bNotifyUser)
                responseMsg(msg);
        }

        /**
         * Logs the dots when enabled, then acts on offlineMode; mode 1 forwards the report
         * unchanged on the calling thread.
         */
        @Override
        public void onCreateOfflineData(OfflineReportData offlineData) {
            if (GalveRoConstant.logDots) {
                List<AFDot> dots = offlineData.dots;
                StringBuilder logString = new StringBuilder();
                for (int i = 0; i < dots.size(); i++) {
                    AFDot curDot = dots.get(i);
                    logString.append(String.format("%s %s %d %d %d %d %d %d\n",
                            GalveRoConstant.logPrefix, GalveRoConstant.logTimeFormat.format(new Date()), (int) curDot.X, (int) curDot.Y, curDot.book_no, curDot.page, curDot.type, curDot.getFieldRv1()));
                }
                try {
                    dotFileWriter.write(logString.toString());
                    dotFileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (offlineMode == 1)
                responseOfflineReportData(offlineData);
            else if (offlineMode == 2) {
                // Mode 2 swaps the per-reply totalCnt for offlineDotsTotal, so the listener sees
                // progress over all sections. With readedCnt 100, totalCnt 100 and
                // offlineDotsTotal 160, the listener receives 100 of 160, and because 100 equals
                // 100 the section after currentSection is requested first. After the last section,
                // nothing is chained.
                try {
                    int totalCnt = offlineData.info.getInt("totalCnt");
                    int readedCnt = offlineData.info.getInt("readedCnt");
                    offlineData.info.remove("totalCnt");
                    offlineData.info.remove("readedCnt");
                    readedCount = readedCnt;
                    offlineData.info.put("readedCnt", readedCnt);
                    offlineData.info.put("totalCnt", offlineDotsTotal);
                    if (readedCnt == totalCnt) {
                        if (currentSection != null) {
                            int idx = offlineSections.indexOf(currentSection);
                            if (idx + 1 < offlineSections.size())
                                requestOfflineSection(offlineSections.get(idx + 1));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseOfflineReportData(offlineData);
            }
        }

        public CommandManager getPacketProcessor() {
            return processor;
        }

        @Override
        public void onGetFWVer() {
        }

        @Override
        public String getMacAddress() {
            return macAddress;
        }

        public String getSPPMacAddress() {
            return sppMacAddress;
        }

        @Override
        public boolean getAllowOffline() {
            return allowOffline;
        }

        public Handler getCmdHandler() {
            return cmdHandler;
        }

        @Override
        public int getPenStatus() {
            return penStatus;
        }

        /**
         * Called from onCharacteristicWrite(); mWriteCharacteristicThread is null once
         * stopRunning() has run.
         */
        public void releaseWriteThread() {
            mWriteCharacteristicThread.release();
        }

        /**
         * Cancels the connect watchdog and requests an MTU of mtuLIst[0] bytes, whose completion
         * arrives in onMtuChanged(). penBLEString must not be null.
         */
        @Override
        public void onAfterEnNotifyEnd() {
            if (watchDog != null) {
                watchDog.cancel();
            }
            boolean _abl = false;
            // _abl ends true only for a string that starts with V and has an underscore after the
            // first character of the rest, with a prefix of at most three characters before it
            // that parses to at least 18. V20_x gives 20 and true, V9_x gives 9 and false, and
            // V1234_x has four characters and gives false.
            if (penBLEString.startsWith("V")) {
                _abl = true;
                String _na = penBLEString.substring(1);
                int nda = _na.indexOf("_", 1);
                if (nda != -1) {
                    String _naa = _na.substring(0, nda);
                    if (_naa.length() < 4) {
                        try {
                            int __na = Integer.parseInt(_naa);
                            if (__na < 18) {
                                _abl = false;
                            }
                        } catch (Exception e) {
                            _abl = false;
                        }
                    } else {
                        _abl = false;
                    }
                } else {
                    _abl = false;
                }
            }
            if (_abl) {
                mBluetoothGatt.requestMtu(mtuLIst[0]);
            } else {
                mBluetoothGatt.requestMtu(mtuLIst[0]);
            }
        }

        @Override
        public void unbind() {
            unbind(false);
        }

        @Override
        public PenInfo getConnected() {
            return connectedPenInfo;
        }

        @Override
        public boolean getIsEstablished() {
            return penStatus == 4;
        }

        /**
         * Records the disconnect kind, resets the protocol version, starts the GATT disconnect and
         * stops this thread's workers; the rest of the teardown follows in the STATE_DISCONNECTED
         * callback.
         */
        @Override
        public void unbind(boolean mRegularDisconnect) {
            mIsRegularDisconnect = mRegularDisconnect;
            mProtocolVer = 0;
            disconnect();
            stopRunning();
        }
    }

    /**
     * Appends one text line per packet (prefix, time and hex bytes) and flushes each time. Nothing
     * is logged without a ConnectedThread or for an empty packet, and _Util.logOrigPktFileWriter
     * must have been opened by the connected callback.
     */
    void logOrigPacket(byte[] sPacket, long curMillis) {
        if (connectedThread == null) return;
        if (sPacket == null || sPacket.length == 0) return;
        String convertPkt = _Util.bytesToHex(sPacket);
        synchronized (this) {
            String outstring = String.format("%s %s %s\n",
                    GalveRoConstant.logPrefix, GalveRoConstant.logTimeFormat.format(new Date()), convertPkt);
            try {
                _Util.logOrigPktFileWriter.write(outstring);
                _Util.logOrigPktFileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one record per call: a 4-byte header from buildLogHeader(), the data, then the
     * timestamp as 8 big-endian bytes, so a 20-byte packet takes 32 bytes. Direction 1 comes from
     * notifications, 2 from written chunks and 4 from the connection interval byte.
     */
    void logBinaryCommand(byte[] data, int direction, long timestamp) {
        if (connectedThread == null) return;
        if (data == null || data.length == 0) return;
        synchronized (this) {
            // The file is created on first use, named with the connected pen's address without
            // colons, so connectedPenInfo must be set by then; it stays open until close().
            if (cmdBinStream == null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMDDhhmmss", Locale.getDefault());
                String fn = "bcmd_" + connectedPenInfo.address.replace(":", "") + "_" + sdf.format(new Date()) + ".bin";
                try {
                    cmdBinStream = _Util.createFileToExternal(context, fn);
                    byte[] hdr = buildLogHeader(direction, data.length);
                    cmdBinStream.write(hdr);
                    cmdBinStream.write(data);
                    cmdBinStream.write(longToBytes(timestamp));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] hdr = buildLogHeader(direction, data.length);
                try {
                    cmdBinStream.write(hdr);
                    cmdBinStream.write(data);
                    cmdBinStream.write(longToBytes(timestamp));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds two fixed marker bytes, a direction tag, and a length byte that keeps only the low 8
     * bits, so a 300-byte payload records 44. Directions 3 and 4 record 1, and an unknown
     * direction leaves the last two bytes at 0.
     */
    byte[] buildLogHeader(int direction, int length) {
        byte[] hdr = new byte[4];
        hdr[0] = (byte) 0xAB;
        hdr[1] = (byte) 0xBA;
        if (direction == 1) {
            hdr[2] = (byte) 0xFB;
            hdr[3] = (byte) length;
        } else if (direction == 2) {
            hdr[2] = (byte) 0xFC;
            hdr[3] = (byte) length;
        } else if (direction == 3) {
            hdr[2] = (byte) 0xFD;
            hdr[3] = (byte) 1;
        } else if (direction == 4) {
            hdr[2] = (byte) 0xFE;
            hdr[3] = (byte) 1;
        }
        return hdr;
    }
}
