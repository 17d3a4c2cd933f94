/*
 * Holds six int values in public fields and moves them between Android components as a Parcelable.
 * writeToParcel writes all six fields in declaration order, and CREATOR reads them back in that
 * same order into an object made with the no-argument constructor.
 */
package com.galvero.pen;

import android.os.Parcel;
import android.os.Parcelable;

class _AFDot implements Parcelable {

    public int sX;
    public int sY;
    public int page;
    public int type;
    public int badcount;
    public int err;

    public _AFDot(int x, int y, int page, int type, int badc, int err) {
        this.sX = x;
        this.sY = y;
        this.page = page;
        this.type = type;
        this.badcount = badc;
        this.err = err;
    }

    /**
     * Leaves badcount and err as they were, so a reused object keeps those two values from its
     * earlier data.
     */
    public void setData(int x, int y, int page, int type) {
        this.sX = x;
        this.sY = y;
        this.page = page;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.sX);
        out.writeInt(this.sY);
        out.writeInt(this.page);
        out.writeInt(this.type);
        out.writeInt(this.badcount);
        out.writeInt(this.err);
    }

    public static final Parcelable.Creator<_AFDot> CREATOR = new Parcelable.Creator<_AFDot>() {
        @Override
        public _AFDot createFromParcel(Parcel in) {
            // Fields must be read in the order writeToParcel wrote them; swapping two reads would
            // silently put one field's value into another.
            _AFDot deltaDot = new _AFDot();
            deltaDot.sX = in.readInt();
            deltaDot.sY = in.readInt();
            deltaDot.page = in.readInt();
            deltaDot.type = in.readInt();
            deltaDot.badcount = in.readInt();
            deltaDot.err = in.readInt();
            return deltaDot;
        }

        @Override
        public _AFDot[] newArray(int size) {
            return new _AFDot[size];
        }
    };

    public _AFDot(_AFDot dot) {
    }

    public _AFDot() {
    }
}
