/*
 * Parcelable bundle of one pen connection setup: a paper width and height, a device name prefix
 * and the service, read-characteristic and write-characteristic UUIDs as strings. Callers can pass
 * every value to the public constructor, or use the package-private constructors, which copy the
 * prefix and UUIDs from GalveRoConstant. writeToParcel and the Parcel constructor move the same
 * six fields in one fixed order, and CREATOR hands that constructor to Android when a parceled
 * instance is rebuilt.
 */
package com.galvero.pen;

import android.os.Parcel;
import android.os.Parcelable;

public class AFPenConnSetting implements Parcelable
{
    /**
     * Android unmarshals instances through this field; createFromParcel defers to the protected
     * Parcel constructor, so both depend on the field order fixed in writeToParcel.
     */
    public static final Creator<AFPenConnSetting> CREATOR = new Creator<AFPenConnSetting>()
    {
        @Override
        public AFPenConnSetting createFromParcel(Parcel in)
        {
            return new AFPenConnSetting(in);
        }

        @Override
        public AFPenConnSetting[] newArray(int size)
        {
            return new AFPenConnSetting[size];
        }
    };
    public String ServiceUUID;
    public int paperH;
    public int paperW;
    public String device_prefix;
    public String readCharacteristicUUID;
    public String writeCharacteristicUUID;

    /**
     * The parameter order (width, height, prefix, service, read, write) is not the field order, so
     * positional calls must follow the signature.
     */
    public AFPenConnSetting(int paperWidth, int paperHeight, String prefix, String serviceUUID, String readCharUUID, String writeCharUUID)
    {
        this.ServiceUUID = serviceUUID;
        this.paperW = paperWidth;
        this.paperH = paperHeight;
        this.device_prefix = prefix;
        this.readCharacteristicUUID = readCharUUID;
        this.writeCharacteristicUUID = writeCharUUID;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * describeContents returning 0 reports no file descriptors inside the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must stay identical to the reads in the Parcel constructor; the four
        // strings share one type, so swapping two would silently exchange UUIDs rather than fail.
        dest.writeInt(this.paperW);
        dest.writeInt(this.paperH);
        dest.writeString(this.device_prefix);
        dest.writeString(this.ServiceUUID);
        dest.writeString(this.readCharacteristicUUID);
        dest.writeString(this.writeCharacteristicUUID);
    }

    /**
     * The UUID constants are stored via UUID.toString, the lowercase hyphenated form, while the
     * paper size comes from the caller.
     */
    AFPenConnSetting(int paperWidth, int paperHeight)
    {
        this.ServiceUUID = GalveRoConstant.serviceUUID.toString();
        this.paperW = paperWidth;
        this.paperH = paperHeight;
        this.device_prefix = GalveRoConstant.devicePrefix;
        this.readCharacteristicUUID = GalveRoConstant.readCharacteristicUUID.toString();
        this.writeCharacteristicUUID = GalveRoConstant.writeCharacteristicUUID.toString();
    }

    AFPenConnSetting()
    {
        this.ServiceUUID = GalveRoConstant.serviceUUID.toString();
        // Only the no-argument constructor supplies this default paper size of 4960 by 7040.
        this.paperW = 4960;
        this.paperH = 7040;
        this.device_prefix = GalveRoConstant.devicePrefix;
        this.readCharacteristicUUID = GalveRoConstant.readCharacteristicUUID.toString();
        this.writeCharacteristicUUID = GalveRoConstant.writeCharacteristicUUID.toString();
    }

    protected AFPenConnSetting(Parcel in)
    {
        // Reads back in exactly the order writeToParcel wrote: two ints, then prefix, service,
        // read and write strings.
        this.paperW = in.readInt();
        this.paperH = in.readInt();
        this.device_prefix = in.readString();
        this.ServiceUUID = in.readString();
        this.readCharacteristicUUID = in.readString();
        this.writeCharacteristicUUID = in.readString();
    }
}
