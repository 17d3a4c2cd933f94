/*
 * Java face of the native library AFBLE, loaded when the class is first initialized. Callers
 * register IAFECallback and IAFNotifyDataCallback implementations through the two native setters,
 * then pass pen bytes and action requests through the remaining native methods. AFE_EVENT_TYPE and
 * AFA_ACTION_TYPE group the integer codes used for event types and action types; with source
 * retention they exist only for compile-time checking.
 */
package com.galvero.pen;

import com.galvero.structure.AFDot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class AFRawDevice
{
    /**
     * Registered with AFSetAFECallback; evt takes an event code plus raw bytes, while AFEGetDots
     * and offlineDataDidReceivePenData carry dot data.
     */
    public interface IAFECallback
    {
        void evt(int nEvtTyp, byte[] data);

        void AFEGetDots(int nPKtIdx, int nSt, int nCnt, int nDotsCnt, byte[] dots);

        void offlineDataDidReceivePenData(AFDot[] pDotList);
    }

    /**
     * Registered with AFSetNotifyDataDelegate; the byte array is paired with an explicit length,
     * so only the first nDataLen bytes need be read.
     */
    public interface IAFNotifyDataCallback
    {
        void NotifyPenData(long lasttime, byte[] data, int nDataLen);
    }

    /**
     * Interface fields are implicitly public static final, so these codes compile to int
     * constants; the annotation itself is dropped after compilation. The codes fall in two runs,
     * 101 to 110 and 120 to 138.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AFE_EVENT_TYPE
    {
        int AFE_Connected = 120;
        int AFE_DisConnected = 121;
        int AFE_AU1 = 122;
        int AFE_AU2 = 123;
        int AFE_GetBLEVersion = 124;
        int AFE_CalibResult = 125;
        int AFE_GetWorkingMode = 126;
        int AFE_DEvtBefDot = 127;
        int AFE_SetWorkingModeResult = 128;
        int AFE_ReadOTASize = 129;
        int AFE_UpdatingOTA = 130;
        int AFE_UpdateFW = 131;
        int AFE_UpdateFWProgress = 132;
        int AFE_GetCalibPara = 133;
        int AFE_ReadADCValue = 134;
        int AFE_DEvtBefDotPkt = 135;
        int AFE_ABCDNotify = 136;
        int AFE_GetStandbyTime = 137;
        int AFE_SetStandbyTime = 138;
        int AFE_Dot = 101;
        int AFE_GetVersion = 102;
        int AFE_GetBattery = 103;
        int AFE_GetStorageSize = 104;

        int AFE_ClearStorage = 105;

        int AFE_GetDotsCount = 106;
        int AFE_GetDots = 107;
        int AFE_GetDeviceName = 108;

        int AFE_NotifyTimeout = 109;
        int AFE_GetID = 110;

    }

    /**
     * Action codes 1 to 18 in one unbroken run; AFDoAction marks its nType parameter with this
     * annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AFA_ACTION_TYPE
    {
        int AFA_GetID = 1;

        int AFA_SetID = 2;

        int AFA_GetVersion = 3;

        int AFA_GetBattery = 4;

        int AFA_GetStorageSize = 5;

        int AFA_ClearStorage = 6;
        int AFA_GetDotsCount = 7;

        int AFA_GetDots = 8;

        int AFA_SetPaperSize = 9;

        int AFA_GetBLEVersion = 10;

        int AFA_GetOTASize = 11;

        int AFA_StartUpdateFW = 12;

        int AFA_Do = 13;

        int AFA_GetCalibPara = 14;

        int AFA_ReadADCValue = 15;

        int AFA_GetStandbyTime = 16;
        int AFA_SetStandbyTime = 17;
        int AFA_SetPowndownTime = 18;

    }

    public static native boolean AFSetAFECallback(IAFECallback callback);

    public static native boolean AFSetNotifyDataDelegate(IAFNotifyDataCallback callback);

    public static native int AFDoState(long lastTime, int nDataLen, Object object);

    public static native int AFDo1(long lastTime, byte[] data, int nDataLen);

    public static native int AFDoAction(byte[] data, @AFA_ACTION_TYPE int nType, Object object);

    public static native int AFReceivedData(byte[] data, int nDataLen, byte[] data1);

    /**
     * Returns a byte array built natively from a point, a width and height and a page number.
     */
    public static native byte[] AFP(double x, double y, int w, int h, int pagenum);

    public static native void settmp1(int dpi);

    static
    { // loads the native library behind the methods above
        try
        {
            System.loadLibrary("AFBLE");
        }
        catch (Throwable e)
        {
            // Rethrowing makes class initialization fail: the first use then throws
            // ExceptionInInitializerError and every later use NoClassDefFoundError, so no native
            // method can run without the library.
            throw new RuntimeException(e);
        }
    }

}
