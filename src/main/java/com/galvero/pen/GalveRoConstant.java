/*
 * Package-wide static settings for the pen code. BLEDataSession compares
 * GalveRoVariant.variantType with the four state codes to pick a buildPacket mode, and
 * isCompatMode decides whether buildPacket runs at all. AFPenConnSetting copies devicePrefix and
 * the service, read and write UUIDs as strings. The fields are mutable statics, so a change is
 * seen by every later reader, while final fields such as SDK_VERSION are fixed when the class
 * initializes.
 */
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

    /**
     * Computed once at class initialization; assigning buildNumber later does not change it.
     */
    protected static final String SDK_VERSION = String.valueOf(buildNumber);
    protected static boolean externalBleDataMode = false;
    protected static boolean logBinaryCmd = false;
    protected static boolean logDotPkt = false;
    protected static boolean logDots = false;
    protected static boolean logOrigPkt = false;
    /**
     * 8 × 1024 × 1024 = 8388608 bytes.
     */
    protected static long defaultFlashCapacity = 8L * 1024 * 1024;
    protected static SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    protected static SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    protected static String logPrefix = "afsdk";

    /**
     * The four state codes are distinct (1 to 4); BLEDataSession.buildPacket tests equality
     * against them, so any other value takes its pass-through branch.
     */
    protected static int stateIdle = 1;
    protected static int stateReading = 2;
    protected static int stateWriting = 3;
    protected static int stateUpdating = 4;

    protected static boolean isCompatMode = true;
    // Made up for the stand-in pen in stubs/, which offers these same UUIDs; not the maker's.
    protected static final UUID serviceUUID = UUID.fromString("bfe966be-4bba-48b6-81fa-5c2d2809ae04");
    /**
     * UUID.fromString runs during class initialization; a malformed string would throw
     * IllegalArgumentException and make the whole class fail to load.
     */
    protected static final UUID writeCharacteristicUUID = UUID.fromString("5562c49f-6b4f-4769-9a39-23cd514f3675");
    protected static final UUID readCharacteristicUUID = UUID.fromString("d5926975-a974-4483-96f1-78396e10016a");

    protected static final UUID otaServiceUUID = UUID.fromString("42731ed6-44c5-47a8-9844-4398d617759e");
    protected static final UUID otaCharacteristicUUID = UUID.fromString("1250fa44-c3e2-43b3-bc8f-0144cdd51d83");
    protected static final UUID otaWriteUUID = UUID.fromString("30b9513c-3adc-413d-9ce5-659418ef0276");

    protected static final UUID firmwareUpdateUUID = UUID.fromString("a0562764-f5b4-42ed-964f-1d2335f0ca23");
    protected static final UUID batteryUUID = UUID.fromString("bea312fd-45ef-4db3-ac17-d6ab1143ea85");
    protected static final UUID versionUUID = UUID.fromString("3b4a3ce5-7505-4ef9-902c-33e006686508");
    protected static final UUID standbyUUID = UUID.fromString("256aa533-ed52-42dd-9029-817a69c6c025");
    protected static final UUID storageUUID = UUID.fromString("419781fe-22ac-405d-8bf0-10ce0943e6e8");
    protected static final UUID dotsUUID = UUID.fromString("bd81fe05-4394-4a97-92a3-fca823169028");
}
