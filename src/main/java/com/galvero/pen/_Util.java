/*
 * Static helpers and shared static state for the pen code: a per-prefix map of BLE service and
 * characteristic settings, hex and byte conversions, a 16-bit CRC, per-pen folders named by the
 * MD5 hex of the pen's MAC under an "sdkvar" folder in internal storage, GATT property and
 * permission checks, and a shared paper-size list. createPenVarFolder needs createSDKDataFolder to
 * have set pathSDKDataFolder first, while findPenVarFolder sets it itself if needed. Every field
 * is static and unsynchronized, so each value is shared by all callers.
 */
package com.galvero.pen;

import android.Manifest;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class _Util {
    /**
     * Absolute path of the sdkvar folder; null until createSDKDataFolder runs, and the per-pen
     * folder helpers check it.
     */
    public static String pathSDKDataFolder= null;
    /**
     * Set by createPenVarFolder to the folder of the pen it was last called with; a later call for
     * another pen overwrites it.
     */
    public static String penVarFolder = null;

    public static byte[] MAC_ZERO = {
            (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00
    };
    public static long MACZERO = 0;

    /**
     * A single shared zero-length array; having no elements, it cannot be changed through any
     * holder.
     */
    public static byte[] NO_DATA = new byte[0];

    public static int CONNECTION_INTERVAL_THRESHOLD_ONLINE = 20;
    public static int CONNECTION_INTERVAL_THRESHOLD_OFFLINE = 20;
    public static int curConnectionInterval = 20;

    public static List<PaperSize> paperSizes = null;

    /**
     * These three writers are null here; nothing in this class opens, writes or closes them.
     */
    public static FileWriter logOrigDotFileWriter = null;
    public static FileWriter logOrigPktFileWriter = null;
    public static BufferedOutputStream logDotPktFileWriter = null;


    /**
     * Set once, when the class is first loaded, to the current time in milliseconds.
     */
    public static long lstDisTimestamp = System.currentTimeMillis();

    /**
     * A new map is built on every call. The keys added depend on GalveRoVariant.current at call
     * time. Several keys share the same instance "two", so changing its lists through one key
     * changes them for all.
     */
    public static HashMap<String, AFPeripheralSetting> getSupportDeviceSetting() {
        HashMap<String, AFPeripheralSetting> supportModules = new HashMap<>();
        AFPeripheralSetting one = new AFPeripheralSetting();
        one.namePrefix = GalveRoConstant.devicePrefix;
        // Each double-brace list is an anonymous ArrayList subclass filled in its instance
        // initializer.
        one.serviceUUID = new ArrayList<String>() {{
            add(GalveRoConstant.serviceUUID.toString());
            add(GalveRoConstant.otaServiceUUID.toString());
            add(GalveRoConstant.firmwareUpdateUUID.toString());
        }};
        one.readCharacteristic = new ArrayList<String>() {{
            add(GalveRoConstant.readCharacteristicUUID.toString());
            add(GalveRoConstant.otaWriteUUID.toString());
            add(GalveRoConstant.versionUUID.toString());
        }};
        one.writeCharacteristic = new ArrayList<String>() {{
            add(GalveRoConstant.writeCharacteristicUUID.toString());
            add(GalveRoConstant.otaCharacteristicUUID.toString());
            add(GalveRoConstant.batteryUUID.toString());
        }};

        AFPeripheralSetting two = new AFPeripheralSetting();
        // The map files two under several keys, but its namePrefix stays appSecret for all of
        // them.
        two.namePrefix = GalveRoConstant.appSecret;
        two.serviceUUID = new ArrayList<String>() {{
            add(GalveRoConstant.serviceUUID.toString());
            add(GalveRoConstant.otaServiceUUID.toString());
            add(GalveRoConstant.firmwareUpdateUUID.toString());
            add(GalveRoConstant.standbyUUID.toString());
        }};
        two.readCharacteristic = new ArrayList<String>() {{
            add(GalveRoConstant.readCharacteristicUUID.toString());
            add(GalveRoConstant.otaWriteUUID.toString());
            add(GalveRoConstant.versionUUID.toString());
            add(GalveRoConstant.dotsUUID.toString());
        }};
        two.writeCharacteristic = new ArrayList<String>() {{
            add(GalveRoConstant.writeCharacteristicUUID.toString());
            add(GalveRoConstant.otaCharacteristicUUID.toString());
            add(GalveRoConstant.batteryUUID.toString());
            add(GalveRoConstant.storageUUID.toString());
        }};
        supportModules.put(GalveRoConstant.devicePrefix, one);
        supportModules.put(GalveRoConstant.appSecret,two);
        supportModules.put(GalveRoConstant.userName,two);

        // With stateUpdating three more keys point at two, with stateIdle two more, with
        // stateReading one; any other value adds none, leaving only the three keys above.
        if(GalveRoVariant.current == GalveRoConstant.stateUpdating){
            supportModules.put(GalveRoConstant.deviceModel,two);
            supportModules.put(GalveRoConstant.userToken,two);
            supportModules.put(GalveRoConstant.deviceSerial,two);
        }else if(GalveRoVariant.current == GalveRoConstant.stateIdle){
            supportModules.put(GalveRoConstant.deviceModel,two);
            supportModules.put(GalveRoConstant.userToken,two);
        }else if(GalveRoVariant.current == GalveRoConstant.stateReading){
            supportModules.put(GalveRoConstant.userToken,two);
        }

        return supportModules;
    }

    public static byte[] hex2Byte(String str){
        // Two characters make one byte, so an odd-length string drops its last character; e.g.
        // "0aFF" gives {0x0A, (byte)0xFF}. A non-hex pair makes parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer
                    .parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Computes a 16-bit CRC over the first length entries, starting from 0 and using only each
     * entry's low 8 bits. Each value is fed as two 4-bit halves, high half first: shift the CRC
     * left 4 within 16 bits, then XOR in the table entry chosen by the nibble shifted out XOR the
     * input nibble. E.g. {0x01}: the high half gives index 0 and leaves 0, the low half gives
     * index 1, so the result is 0x1021. Length 0 returns 0; a length beyond the array throws.
     */
    public static short mkCrc16(short[] bytes, int length)
    {
        final int[] wCRCTable = {0X0000, 0X1021, 0X2042, 0X3063, 0X4084, 0X50A5, 0X60C6, 0X70E7, 0X8108, 0X9129,
                0XA14A, 0XB16B, 0XC18C, 0XD1AD, 0XE1CE, 0XF1EF };

        int nTemp;
        int wCRC = 0x0000;

        for (int i = 0; i < length; i++)
        {
            nTemp = (wCRC >> 12) & 0x0f;
            wCRC <<= 4;
            // Masking drops bits shifted past bit 15 so wCRC stays within 16 bits.
            wCRC = (wCRC & 0XFFFF);
            wCRC ^= wCRCTable[nTemp ^ ((bytes[i] & 0xff) / 16)];
            nTemp = (wCRC >> 12) & 0x0f;
            wCRC <<= 4;
            wCRC = (wCRC & 0XFFFF);
            wCRC ^= wCRCTable[nTemp ^ ((bytes[i] & 0xff) % 16)];
        }

        return (short) (wCRC & 0XFFFF);
    }

    /**
     * Creates sdkvar under the app's internal files folder if missing; mkdir's result is not
     * checked, and the path is stored either way.
     */
    public static void createSDKDataFolder(Context ctx) {
        File appFilesFolder = ctx.getFilesDir();
        String internalStoragePath = appFilesFolder.getAbsolutePath();
        File mainFolder = new File(internalStoragePath, "sdkvar");
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        pathSDKDataFolder = mainFolder.getAbsolutePath();
    }

    // with each pen, create one folder
    public static void createPenVarFolder(String penMac) {
        // Without a base folder from createSDKDataFolder the call does nothing and penVarFolder
        // keeps its old value.
        if (pathSDKDataFolder == null) {
            return;
        }
        // The name is the MD5 hex of the MAC, so a MAC maps to the same folder on every call, and
        // getDeviceId returns that same name.
        String hashPenMac = md5Hash(penMac);
        File mainFolder = new File(pathSDKDataFolder, hashPenMac);
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        penVarFolder =  mainFolder.getAbsolutePath();
    }

    public static String findPenVarFolder(String penMac){
        // Unlike createPenVarFolder, this sets up the base folder on demand from BTLEAdt's context
        // and returns the path without storing it in penVarFolder.
        if (pathSDKDataFolder == null) {
           _Util.createSDKDataFolder(BTLEAdt.getInstance().getContext());
        }
        String hashPenMac = md5Hash(penMac);
        File mainFolder = new File(pathSDKDataFolder, hashPenMac);
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        return mainFolder.getAbsolutePath();
    }

    /**
     * The id the pen's variables are kept under, the name of its folder.
     */
    public static String getDeviceId(String penMac) {
        return md5Hash(penMac);
    }

    static String md5Hash(String tobeHashString) {
        // If hashing throws, the input itself is returned as the name.
        String fileHashName = tobeHashString;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(tobeHashString.getBytes());
            BigInteger number = new BigInteger(1, digest.digest());
            // toString(16) gives lowercase hex without leading zeros, so a digest starting with a
            // zero nibble yields fewer than 32 characters; the same input still always gives the
            // same string.
            String md5Hash = number.toString(16);
            fileHashName = md5Hash;
        } catch (Exception e) { }
        return fileHashName;
    }

    public static BufferedOutputStream createFileToExternal(Context ctx, String fileName){
        File file=null;
        // The path is the app's external files folder with the file name appended after a slash.
        String myFile = ctx.getExternalFilesDir("") + "/" + fileName;
        try {
            file = new File(myFile);
            if(!file.exists())
                file.createNewFile();
            else{
                // An existing file is deleted and recreated, so the stream always starts on an
                // empty file rather than appending.
                file.delete();
                file.createNewFile();
            }

            // The caller owns the returned stream and must close it; null comes back if creating
            // the file or stream throws IOException.
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        // Two uppercase hex digits per byte, high nibble first; e.g. {0x0A, (byte)0xFF} gives
        // "0AFF", and an empty array gives "".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String bytesToHexSpace(byte[] bytes) {
        // Three characters per byte, so the result ends with a space; {0x0A, (byte)0xFF} gives "0A
        // FF ".
        char[] hexChars = new char[bytes.length * (2+1) ];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3 + 0] = hexArray[v >>> 4];
            hexChars[j * 3 + 1] = hexArray[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';  //extra space
        }
        return new String(hexChars);
    }

    /**
     * Each of these four checks tests one bit of the characteristic's property mask; a
     * characteristic can have several set at once.
     */
    public static boolean isCharacterisitcReadable(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
    }

    public static boolean isCharacterisiticNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    public static boolean isCharacteristicWriteWithResponse(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE ) != 0);
    }

    public static boolean isCharacteristicWriteWithoutResponse(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE ) != 0);
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of characters makes one byte, high digit first; for an odd length the last
            // pass reads charAt(i+1) past the end and throws StringIndexOutOfBoundsException,
            // whereas hex2Byte drops the extra character.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static List<PaperSize> getPaperSizes(){
        // Returns the shared list itself, which is null until setPaperSizes gets a non-null list.
        return paperSizes;
    }

    public static boolean checkScanConnectPermission(Context ctx){
        // Returns true only when both BLUETOOTH_CONNECT and BLUETOOTH_SCAN are granted; if either
        // is missing the result is false.
        int PERMISSION_ACCESS_COARSE_LOCATION =ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT);
        int PERMISSION_ACCESS_ADMIN =ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN);

        if
        (
                PERMISSION_ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED &&
                        PERMISSION_ACCESS_ADMIN == PackageManager.PERMISSION_GRANTED
        ) return true;

        return false;
    }

    public static void setPaperSizes(List<PaperSize> arrayList) {
        // A null argument is ignored, so the earlier list stays in place.
        if (arrayList == null){
            return;
        }
        Log.e("setPaperSizes", "");
        // A new list replaces the old one, and each element goes through ParcelHelper.copy, so the
        // caller's list object itself is not kept.
        paperSizes = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            PaperSize n = (PaperSize) ParcelHelper.copy(arrayList.get(i));
            paperSizes.add(n);
        }
        // The new list is then handed to AFRawDevice.AFDoAction together with MAC_ZERO.
        AFRawDevice.AFDoAction(_Util.MAC_ZERO, 9, paperSizes);
    }
}
