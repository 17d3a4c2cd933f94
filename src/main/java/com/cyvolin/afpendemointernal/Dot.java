/*
 * A pen dot with position X and Y, page, type and timestamp. It can be written to and read from a
 * Parcel, and Gson maps page, type and timestamp to the short JSON keys p, tp and t.
 */
package com.cyvolin.afpendemointernal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dot implements android.os.Parcelable {
    /**
     * This constructor leaves timestamp at 0.
     */
    public Dot(int x,int y,int page,int type){
        X = x;
        Y = y;
        this.page = page;
        this.type = type;
    }

    public Dot(Dot dot){
    }
    public Dot(){

    }
    public int X;
    public int Y;
    @SerializedName("p")
    public int page;
    @SerializedName("tp")
    public int type;
    @SerializedName("t")
    public long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in the order X, Y, page, type, timestamp, and CREATOR reads them back
        // in exactly that order, so changing one side without the other mixes up the fields.
        parcel.writeInt(X);
        parcel.writeInt(Y);
        parcel.writeInt(page);
        parcel.writeInt(type);
        parcel.writeLong(timestamp);
    }

    public static final Parcelable.Creator<Dot> CREATOR = new Parcelable.Creator<Dot>(){

        @Override
        public Dot createFromParcel(Parcel parcel) {
            Dot pos = new Dot();
            pos.X = parcel.readInt();
            pos.Y = parcel.readInt();
            pos.page = parcel.readInt();
            pos.type = parcel.readInt();
            pos.timestamp = parcel.readLong();
            return pos;
        }
        @Override
        public Dot[] newArray(int size) {
            return new Dot[size];
        }
    };

}
