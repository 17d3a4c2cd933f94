package com.galvero.pen;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

class GalveRoConstant
{
    protected static long buildNumber = 109051904L;
    protected static boolean isDebugMode = false;
    protected static boolean isLogEnabled = false;
    protected static boolean isConnectEnabled = false;
    protected static boolean isOtaInProgress = false;
    protected static boolean isPenAttached = false;
    protected static boolean isDataSyncing = false;

    protected static SimpleDateFormat timeFormatter = new SimpleDateFormat("", Locale.getDefault());
    protected static SimpleDateFormat dateFormatter = new SimpleDateFormat("", Locale.getDefault());
    protected static String appId = "";
    protected static String devicePrefix = "";
    protected static String appSecret = "";
    protected static String userName = "";
    protected static String userToken= "";
    protected static String deviceModel= "";
    protected static String deviceSerial = "";

    protected static int stateIdle = 1;
    protected static int stateReading = 2;
    protected static int stateWriting = 3;
    protected static int stateUpdating = 4;

    protected static boolean isCompatMode = true;
    protected static final UUID serviceUUID = UUID.fromString("");
    protected static final UUID writeCharacteristicUUID = UUID.fromString("");
    protected static final UUID readCharacteristicUUID = UUID.fromString("");

    protected static final UUID otaServiceUUID = UUID.fromString("");
    protected static final UUID otaCharacteristicUUID = UUID.fromString("");
    protected static final UUID otaWriteUUID = UUID.fromString("");

    protected static final UUID firmwareUpdateUUID = UUID.fromString("");
    protected static final UUID batteryUUID = UUID.fromString("");
    protected static final UUID versionUUID = UUID.fromString("");
    protected static final UUID standbyUUID = UUID.fromString("");
    protected static final UUID storageUUID = UUID.fromString("");
    protected static final UUID dotsUUID = UUID.fromString("");
}
