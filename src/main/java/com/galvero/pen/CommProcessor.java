/*
 * Turns callbacks from the native pen layer into Bluetooth writes, dot objects and PenMsg events
 * for the connected thread. The constructor registers two callbacks. One writes outgoing packets
 * to the connection. The other decodes replies by command id, parsing 21-byte dot records or small
 * little-endian fields and posting the results through btConnection. Requests run as a queue of
 * PKTCMD entries on the connected thread: firstReqPenInfo queues them and sends the first, and
 * while the pen status is 3 or 4 a reply whose id matches the pending command's ret_type consumes
 * it and sends the next, while a mismatch re-queues and resends it up to three times before a
 * timeout. Offline dot reads go through requestOfflineDataWithRange, bounded by the count the pen
 * last reported.
 */
package com.galvero.pen;

import com.galvero.pen.penmsg.PenMsg;
import com.galvero.structure.AFAGetDots;
import com.galvero.structure.AFDot;
import com.galvero.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class CommProcessor extends CommandManager {
    /**
     * Replaced with a new empty list on each firstReqPenInfo call.
     */
    ArrayList<AFDot> dots;
    /**
     * Set to false by firstReqPenInfo and stays null until that first call.
     */
    Boolean penInfoReady;
    /**
     * Target of every outgoing write and decoded event; it is assigned after the callbacks are
     * built but before they are registered.
     */
    private BTLEAdt.ConnectedThread btConnection;
    boolean isReady;
    /**
     * Cleared at the start of each firstReqPenInfo call.
     */
    ArrayList<Short> sectionIds;
    int reqCount;
    AFRawDevice.IAFNotifyDataCallback notifyCallback;
    AFRawDevice.IAFECallback aeCallback;

    public CommProcessor(BTLEAdt.ConnectedThread connectedThread) {
        dots = new ArrayList<AFDot>();
        isReady = false;
        sectionIds = new ArrayList<Short>();
        // Outgoing path: the native layer hands an encoded packet here and it goes straight to the
        // Bluetooth connection; deviceId and length are not consulted, so the whole array is
        // written.
        notifyCallback = new AFRawDevice.IAFNotifyDataCallback() {
            @Override
            public void NotifyPenData(long deviceId, byte[] bytes, int length) {
                btConnection.write(new AFWriterPackage(bytes, 0));
            }
        };
        // Incoming path: the native layer delivers offline dot batches, and replies or events
        // tagged with a command id, to this callback.
        aeCallback = new AFRawDevice.IAFECallback() {
            @Override
            public void AFEGetDots(int readCnt, int readedCnt, int totalCnt, int reserved, byte[] bytes) {
                // Little-endian order matters for every multi-byte field read below; with the
                // default big-endian order the coordinates, page and timestamp would come out
                // byte-swapped.
                ByteBuffer wrap = ByteBuffer.wrap(bytes);
                wrap.order(ByteOrder.LITTLE_ENDIAN);
                // each dot record is 21 bytes
                int length = bytes.length / 21;
                // Carries the batch progress counters alongside the dots so the receiver can tell
                // how far the offline transfer has got.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("readCnt", readCnt);
                    jSONObject.put("readedCnt", readedCnt);
                    jSONObject.put("totalCnt", totalCnt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Once the read count reaches the total, the connection interval goes back to the
                // online value.
                if (readedCnt == totalCnt) {
                    _Util.curConnectionInterval = _Util.CONNECTION_INTERVAL_THRESHOLD_ONLINE;
                }
                ArrayList<AFDot> arrayList = new ArrayList<AFDot>();
                OfflineReportData offlineReportData = new OfflineReportData();
                offlineReportData.dots = arrayList;
                offlineReportData.info = jSONObject;
                // Record layout, 21 bytes: x and y (2 each), page (4), three 2-byte attributes,
                // timestamp (4), type (1), then a 2-byte field stored as rv1; 2+2+4+2+2+2+4+1+2 =
                // 21.
                for (int index = 0; index < length; index++) {
                    short x = wrap.getShort();
                    short y = wrap.getShort();
                    int page = wrap.getInt();
                    short attr1 = wrap.getShort();
                    short attr2 = wrap.getShort();
                    short attr3 = wrap.getShort();
                    int timestamp = wrap.getInt();
                    byte type = wrap.get();
                    short rv1 = wrap.getShort();
                    AFDot afDot = new AFDot(x, y, page, type, timestamp, attr1, attr2, attr3);
                    afDot.setFieldRv1(rv1);
                    arrayList.add(afDot);
                }
                // The whole batch goes to the connection as one report, including an empty one
                // when fewer than 21 bytes arrive.
                btConnection.onCreateOfflineData(offlineReportData);
            }

            @Override
            public void offlineDataDidReceivePenData(AFDot[] afDots) {

            }

            @Override
            public void evt(int cmd, byte[] bytes) {
                // Shared by every branch, but only the branches that post a PenMsg fill it.
                JSONObject jSONObject = new JSONObject();
                ByteBuffer wrap = ByteBuffer.wrap(bytes);
                wrap.order(ByteOrder.LITTLE_ENDIAN);
                // Live dots use the same 21-byte layout as offline batches but are delivered one
                // at a time; the early return skips the afterTypeEq hook and the command-queue
                // handling at the end.
                if (cmd == 101) {
                    int count = bytes.length / 21;
                    ArrayList<AFDot> arrayList = new ArrayList<AFDot>(count);
                    int index = 0;
                    while (index < count) {
                        short x = wrap.getShort();
                        short y = wrap.getShort();
                        int page = wrap.getInt();
                        short attr1 = wrap.getShort();
                        short attr2 = wrap.getShort();
                        short attr3 = wrap.getShort();
                        int timestamp = wrap.getInt();
                        byte type = wrap.get();
                        short rv1 = wrap.getShort();
                        AFDot afDot = new AFDot(x, y, page, type, timestamp, attr1, attr2, attr3);
                        afDot.setFieldRv1(rv1);
                        btConnection.onCreateDot(afDot);
                        index++;
                    }
                    return;
                } else if (cmd == 127) {
                    return;
                } else if (cmd == 135) {
                    // Appends the raw payload to a binary log file only while a pen is attached;
                    // the file is created on first use with a timestamped name, and an IOException
                    // only prints its trace.
                    if (GalveRoConstant.isPenAttached) {
                        if (_Util.logDotPktFileWriter == null) {
                            _Util.logDotPktFileWriter = _Util.createFileToExternal(btConnection.getBTLEAdt().getContext(), "pkt__" + GalveRoConstant.dateFormatter.format(new Date()) + ".bin");
                        }
                        try {
                            _Util.logDotPktFileWriter.write(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                } else if (cmd == 102) {
                    // wrap.array() is the backing array of the wrapped payload, so the whole
                    // payload is decoded as US-ASCII and stored on the adapter before the PenMsg
                    // is posted.
                    bytes = wrap.array();
                    String str = new String(bytes, StandardCharsets.US_ASCII);
                    LogUtil.e(str);
                    btConnection.getBTLEAdt().fwString = str;
                    try {
                        jSONObject.put("STRING_FWVER", str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(new PenMsg(8, jSONObject));
                } else if (cmd == 124) {
                    // An empty payload leaves the version string empty instead of decoding zero
                    // bytes.
                    String bleString = "";
                    bytes = wrap.array();
                    if(bytes.length > 0){
                        bleString = new String(bytes, StandardCharsets.US_ASCII);
                    }
                    btConnection.getBTLEAdt().penBLEString = bleString;
                    try {
                        jSONObject.put("STRING_PEN_BLEVERSION", bleString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(new PenMsg(16, jSONObject));
                } else if (cmd == 103) {
                    try {
                        // The battery value is one little-endian short, widened to int for the
                        // JSON.
                        jSONObject.put("INT_BATT_VAL", (int) wrap.getShort());
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(new PenMsg(7, jSONObject));
                } else if (cmd == 104) {
                    try {
                        // A 4-byte little-endian value passed straight to onGetTotalSpace.
                        int free = wrap.getInt();
                        btConnection.onGetTotalSpace(free);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (cmd == 105) {
                    // Local offline bookkeeping (section list, total, and the two files in
                    // penVarFolder) is wiped before the result byte is read, whatever that byte
                    // says; only a byte equal to 1 counts as success.
                    btConnection.getBTLEAdt().offlineSections.clear();
                    btConnection.getBTLEAdt().offlineDotsTotal = 0;
                    new File(_Util.penVarFolder, "sections").delete();
                    File file3 = new File(_Util.penVarFolder, "_ono");
                    if (file3.exists()) {
                        file3.delete();
                    }
                    boolean flag = wrap.get() == 1;
                    try {
                        jSONObject.put("result", flag);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(new PenMsg(11, jSONObject));
                } else if (cmd == 106) {
                    // Reply layout is a 4-byte dot count followed by a 1-byte offline mode. The
                    // count becomes availableDotsCnt, the upper bound that
                    // requestOfflineDataWithRange checks.
                    int dotsCnt = wrap.getInt();
                    modepenoffline = wrap.get();
                    try {
                        jSONObject.put("INT_DOTS_MEMORY_OFFSET", dotsCnt);
                        availableDotsCnt = dotsCnt;
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    btConnection._SetPenCount(dotsCnt, null);
                    // Nothing is posted until the connection is established. After that the count
                    // goes to onGetOfflineDotsCnt when a used-amount request is pending, and out
                    // as a PenMsg otherwise.
                    if (btConnection.getIsEstablished()) {
                        if (btConnection.isReqUsedAmount()) {
                            btConnection.onGetOfflineDotsCnt();
                        } else {
                            btConnection.onCreateMsg(new PenMsg(9, jSONObject));
                        }
                    }
                } else if (cmd == 128) {
                    // Success is the ASCII byte 'T'; any other value, including 1, is reported as
                    // false.
                    boolean flag2 = wrap.get() == 'T';
                    try {
                        jSONObject.put("AFE_SetWorkingModeResult", flag2);
                        btConnection.onCreateMsg(
                                new PenMsg(4354, jSONObject));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (cmd == 126) {
                    try {
                        // Reads a 4-byte mode, then reads it back from the JSON only for the debug
                        // log.
                        jSONObject.put("AFE_GetWorkingModeResult",
                                wrap.getInt());
                        LogUtil.d(
                                "AFE_GetWorkingMode" + jSONObject.getInt("AFE_GetWorkingModeResult"));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(
                            new PenMsg(4353, jSONObject));
                } else if (cmd == 125) {
                    try {
                        // Three single bytes: mode, return code, fail code. The return code picks
                        // a fixed message, and codes not listed leave the message empty.
                        int workingMode = wrap.get();
                        int afe_caliberesult_retcode = wrap.get();
                        int afe_caliberesult_failcode = wrap.get();
                        String fail_msg = "";
                        jSONObject.put("AFE_WORKINGMODE", workingMode);
                        jSONObject.put("AFE_CalibResult_RETCODE",
                                afe_caliberesult_retcode);
                        jSONObject.put("AFE_CalibResult_FAILCODE",
                                afe_caliberesult_failcode);
                        switch (afe_caliberesult_retcode) {
                            case 0x31:
                                fail_msg = "T01\u5524\u9192\u5931\u8d25";
                                break;
                            case 0x32:
                                fail_msg = "T01\u6821\u6b63cmd\u65e0\u56de\u5e94\u6216\u56de\u5e94\u9519\u8bef";
                                break;
                            case 0x33:
                                fail_msg = "\u56de\u62a5\u6821\u6b63\u7ed3\u679c\u8d85\u65f6";
                                break;
                            case 0x34:
                                fail_msg = "\u6821\u6b63\u503c3\u8d85\u51fa\u8303\u56f4 param3L<0x1E";
                                break;
                            case 0x35:
                                fail_msg = "\u6821\u6b63\u503c3\u8d85\u51fa\u8303\u56f4 param3L>0x82";
                                break;
                            case 0x36:
                                fail_msg = "\u6821\u6b63\u503c3\u8d85\u51fa\u8303\u56f4 param3H<0x00";
                                break;
                            case 0x37:
                                fail_msg = "\u6821\u6b63\u503c3\u8d85\u51fa\u8303\u56f4 param3H>0x45";
                                break;
                            case 0x41:
                            case 0x42:
                                fail_msg = "sensor fail";
                                break;
                            case 0x48:
                                fail_msg = "\u7d44\u88dd\u7570\u5e38";
                                break;
                            case 0x44:
                            case 0x45:
                            case 0x46:
                                fail_msg = "IRED fail";
                                break;
                        }
                        jSONObject.put("AFE_CalibResult_FAILMSG", fail_msg);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(
                            new PenMsg(4352, jSONObject));
                } else if (cmd == 109) {
                    // When the pending command may not be ignored, this timeout call runs here and
                    // the PenMsg further down is posted as well.
                    if (!btConnection.prevCmd.bAllowIgnore) {
                        btConnection.cplus_timeout(
                                new PenMsg(14));
                    }
                } else if (cmd == 122) {
                    // Takes the connected pen's name without its settings key prefix, lower-cases
                    // its second half starting one character before the midpoint, and passes those
                    // ASCII bytes to the native layer; for example, a remainder ABCDEF of length 6
                    // starts at index 6/2-1 = 2 and gives cdef.
                    PenInfo peninfo = getConn().getConnected();
                    String substring = peninfo.name.substring(peninfo.keyForSetting.length());
                    int nameLength = substring.length();
                    String substring3 = substring.substring(0, nameLength / 2).toLowerCase();
                    String substring4 = substring.substring(nameLength / 2 - 1, substring.length()).toLowerCase();
                    substring3.getBytes(StandardCharsets.US_ASCII);
                    byte[] bytes5 = substring4.getBytes(StandardCharsets.US_ASCII);
                    AFRawDevice.AFDo1(_Util.MACZERO, bytes5, 2);
                } else if (cmd == 123) {
                    btConnection.onAfterEnNotifyEnd();
                } else if (cmd == 129) {
                    // A 4-byte size handed to the OTA handler.
                    getConn().onOTASizeReceived(wrap.getInt());
                } else if (cmd == 130) {
                    // Write acknowledgement: a 2-byte package index, a 1-byte result where only 1
                    // means success, then the 2-byte original package length.
                    short pkg_idx = wrap.getShort();
                    boolean bRes = wrap.get() == 1;
                    short len_orig_pkg = wrap.getShort();
                    getConn().onOTAWriteUpdate(pkg_idx, bRes, len_orig_pkg);
                } else if (cmd == 131) {
                    byte result = wrap.get();
                    int status;
                    byte detail = 0;

                    // 'T' starts the firmware update and reports no status. Each other known byte
                    // maps to its own status code, and an unknown byte maps to 0x1E with the raw
                    // byte kept as detail; for example, 0x58 gives status 0x1E with detail 0x58.
                    if(result == 0x54){//'T'
                        getConn().onStartUpdateFW(true);
                        status = 0;
                    }else if(result == 0x46){
                        status = 0x18;
                    }else if(result == 0x41){
                        status = 0x19;
                    }else if(result == 0x42){
                        status = 0x1A;
                    }else if(result == 0x43){
                        status = 0x1B;
                    }else if(result == 0x44){
                        status = 0x1C;
                    }else if(result == 0x47){
                        status = 0x1D;
                    }else{
                        status = 0x1E;
                        detail = result;
                    }
                    if(status != 0){
                        btConnection.getBTLEAdt().ibleDataSession
                                .reportStatus(status, detail);
                    }

                } else if (cmd == 132) {
                    // Progress arrives as one signed byte.
                    getConn().onUpdateFWProgress(wrap.get());
                } else if (cmd == 133) {
                    // The calibration parameters are the whole payload rendered as hex text.
                    String calibpara = _Util.bytesToHex(bytes);
                    try {
                        jSONObject.put("STRING_CALIBPARA", calibpara);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(
                            new PenMsg(17, jSONObject));
                } else if (cmd == 136) {
                    // A 4-byte little-endian float forwarded to onCreateAngle.
                    float speed = wrap.getFloat();
                    btConnection.onCreateAngle(speed);
                } else if (cmd == 137) {
                    // Two shorts, standby time and power-down time; both results are also cached
                    // on the connection.
                    short standbyTime = wrap.getShort();
                    short powerdowntime = wrap.getShort();
                    short minute = (short) (((powerdowntime >> 8) * 60 + powerdowntime) & 0xff);
                    try {
                        jSONObject.put("INT_STNDBY_SECOND", standbyTime);
                        jSONObject.put("INT_POWERDOWN_MINUTE", minute);

                        btConnection.lastFetchStandbytime = standbyTime;
                        btConnection.lastFetchPowerdowntime = minute;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    btConnection.onCreateMsg(
                            new PenMsg(21, jSONObject));
                } else if (cmd == 138) {
                    // Only a byte equal to 1 counts as true. Which PenMsg carries the result
                    // depends on the action type of the pending command, and any other action type
                    // posts nothing.
                    boolean iscurstandbytime = wrap.get() == 1;
                    try {
                        jSONObject.put("result", iscurstandbytime);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (btConnection.prevCmd.action_type == 18) {
                        btConnection.onCreateMsg(new PenMsg(22, jSONObject));
                    } else if (btConnection.prevCmd.action_type == 17) {
                        btConnection.onCreateMsg(
                                new PenMsg(23, jSONObject));
                    }
                }
                // Every id except 109 that reaches this point hands the pending command's
                // afterTypeEq hook the buffer at the position its branch left it; the hook set in
                // the PKTCMD constructor does nothing.
                if (cmd != 109) {
                    LogUtil.e("eq a=" + btConnection.prevCmd.action_type + " r=" + btConnection.prevCmd.ret_type);
                    btConnection.prevCmd.iPKTCMD.afterTypeEq(btConnection.prevCmd, wrap);
                }
                // For id 109, a non-ignorable pending command ends in a PenMsg. An ignorable one
                // is dropped and the queue moves on, or the notify-end step runs when the queue is
                // empty and the status is 3 or 6.
                if (cmd == 109) {
                    if (btConnection.prevCmd == null || !btConnection.prevCmd.bAllowIgnore) {
                        btConnection.onCreateMsg(
                                new PenMsg(14));
                        return;
                    } else if (btConnection.pktcmdList.size() > 0) {
                        btConnection.sendNextCmd();
                    } else if (btConnection.getPenStatus() == 3) {
                        btConnection.onAfterEnNotifyEnd();
                    } else if (btConnection.getPenStatus() == 6) {
                        btConnection.onAfterEnNotifyEnd();
                        return;
                    }
                } else if (cmd == 122) {
                    // Replaces the pending command so the next expected reply is 123, which the
                    // branch below leaves out of queue matching.
                    btConnection.prevCmd = new PKTCMD(15, 123, true);
                } else if (cmd != 123) {
                    // Replies advance the queue only while the status is 3 or 4. A matching id
                    // consumes the pending command, resets the retry count and sends the next one,
                    // or runs the notify-end step once the queue is empty in status 3.
                    if (btConnection.getPenStatus() == 3
                            || btConnection.getPenStatus() == 4) {
                        if (btConnection.prevCmd.ret_type == cmd) {
                            btConnection.prevCmd.consumed();
                            btConnection.retryCount = 0;
                            if (btConnection.pktcmdList.size() > 0) {
                                btConnection.sendNextCmd();
                            } else if (btConnection.getPenStatus() == 3) {
                                btConnection.onAfterEnNotifyEnd();
                            }
                        } else if (!btConnection.prevCmd.isConsumed()) {
                            // A mismatch while the pending command is unconsumed puts a fresh copy
                            // back at the head of the queue. With retryCount at 0, 1 and 2 the
                            // copy is resent, and the next mismatch, at 3, raises the timeout
                            // instead.
                            btConnection.pktcmdList.add(0, new PKTCMD(btConnection.prevCmd.action_type, btConnection.prevCmd.ret_type, btConnection.prevCmd.bAllowIgnore));
                            if (btConnection.retryCount >= 3) {
                                btConnection.cplus_timeout(
                                        new PenMsg(14));
                            } else {
                                btConnection.retryCount++;
                                btConnection.sendNextCmd();
                            }
                        }
                    }
                }
            }
        };
        // Both callbacks dereference btConnection, so it is assigned before they are handed to the
        // native layer.
        this.btConnection = connectedThread;
        AFRawDevice.AFSetAFECallback(aeCallback);
        AFRawDevice.AFSetNotifyDataDelegate(notifyCallback);
    }

    /**
     * Returns false for every id.
     */
    boolean shouldSkipCmd(int cid) {
        return false;
    }

    /**
     * Starts the info exchange: each queued PKTCMD pairs an action with the reply id that evt
     * matches, and sendNextCmd sends the first; the later ones go out as matching replies arrive.
     * When FlavorVar.bWifisetOnly is set, nothing is queued and the notify-end step runs at once.
     */
    public void firstReqPenInfo() {

        dots = new ArrayList<AFDot>();
        // 表明還沒準備好
        penInfoReady = Boolean.valueOf(false);
        sectionIds.clear();

        if(!FlavorVar.bWifisetOnly){
            btConnection.addCmd(new PKTCMD(3, 102, true));
            btConnection.addCmd(new PKTCMD(7, 106, true));
            btConnection.addCmd(new PKTCMD(5, 104, true));
            btConnection.addCmd(new PKTCMD(10, 124, true));

            btConnection.sendNextCmd();
        }else{
            btConnection.onAfterEnNotifyEnd();
        }
    }


    @Override
    public void reqPenStatus() {

    }


    /**
     * @return if failed return false
     */
    @Override
    public boolean requestOfflineDataWithRange(final int offset, final long len) {
        LogUtil.e("requestOfflineDataWithRange o" + offset + " c" + len);
        // Rejects any range outside the reported count: with availableDotsCnt 100, offset 90 and
        // len 10 pass, while len 11 fails because 101 > 100. offset + len is computed as long, so
        // large values cannot wrap.
        if (len <= 0 || availableDotsCnt <= 0 || len > availableDotsCnt || offset < 0 || offset > availableDotsCnt || offset + len > availableDotsCnt) {
            return false;
        }

        // The narrowing to int fits because the checks above keep len no greater than
        // availableDotsCnt; true means only that the request was issued.
        AFAGetDots dt = new AFAGetDots();
        dt.count = (int)len;
        dt.offset = offset;
        AFRawDevice.AFDoAction(_Util.MAC_ZERO,
                8,
                dt);
        return true;
    }

    /**
     * Returns a fixed name whatever pen is connected.
     */
    public String getConnectDeviceName() {
            return "pen1";
    }

    @Override
    public IConnectedThread getConn() {
        return btConnection;
    }

    public void finish() {
    }

    /**
     * One queued request: action_type identifies what to send, and ret_type is the reply id evt
     * compares against. bAllowIgnore decides whether an id-109 reply ends in a PenMsg or is
     * skipped.
     */
    public static class PKTCMD {
        public int action_type;
        public int ret_type;
        public IPKTCMD iPKTCMD;
        /**
         * Set only through consumed(), so copies re-queued after a mismatch start unconsumed.
         */
        boolean consumed = false;
        public int reqOfflineOffset;
        public int reqOfflineLen;
        public boolean bNotifyUser = true;
        public boolean bAllowIgnore;
        public int otaupdatesize;
        public int standbytime;
        public int powerdowntime;

        public PKTCMD(int action_type, int ret_type, boolean bAllowIgnore) {
            this.action_type = action_type;
            this.ret_type = ret_type;
            this.bAllowIgnore = bAllowIgnore;

            // Default hook does nothing; evt calls it after each reply other than 109 and the
            // early-return ids.
            iPKTCMD = new IPKTCMD() {
                @Override
                public void afterTypeEq(PKTCMD actionType, ByteBuffer wrap) {
                }
            };
        }

        public void consumed() {
            consumed = true;
        }

        public boolean isConsumed() {
            return consumed;
        }

        interface IPKTCMD {
            void afterTypeEq(PKTCMD actionType, ByteBuffer wrap);
        }
    }
}
