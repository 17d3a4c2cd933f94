/*
 * Carries one pen dot as a Parcelable, in integer form, with extra per-dot fields and a single
 * byte. writeToParcel and CREATOR move the same eleven fields in one shared order. The
 * eleven-argument constructor sets those same fields. timeframe is part of neither, so it stays 0
 * after construction or unparceling.
 */
package com.galvero.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class AFDotD implements Parcelable{
	
	public int X;
	public int Y;
	public int page;
	public int err;
	/**
	 * Uses the same 1 and 2 codes as DotType.
	 */
	public int type; // up:2, down:1
	public int badcount;
	public int istrue;
	public int pr;
	public int highX;
	public int highY;
	public byte lstbit;
	public int timeframe;
	
	/**
	 * This getter and the setter below read and write pr. AFDot's pair with the same names uses
	 * reserved1 instead.
	 */
	public int getFieldRv1() {
		return pr;
	}

	public void setFieldRv1(int pr) {
		this.pr = pr;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public AFDotD() {}
	
	public AFDotD(int x, int y, int page, int err, int type, int badcount,
            int istrue, int pr, int highx, int highy, byte lstbit) {

		this.X = x;
		this.Y = y;
		this.page = page;
		this.err = err;
		this.type = type;
		this.badcount = badcount;
		this.istrue = istrue;
		this.pr = pr;
		this.highX = highx;
		this.highY = highy;				
		this.lstbit = lstbit;
	}
	

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(X);
		parcel.writeInt(Y);
		parcel.writeInt(page);
		parcel.writeInt(err);
		parcel.writeInt(type);
		parcel.writeInt(badcount);
		parcel.writeInt(istrue);
		parcel.writeInt(pr);
		parcel.writeInt(highX);
		parcel.writeInt(highY);
		// lstbit is written as a single byte, so createFromParcel must read it with readByte to
		// stay aligned with the writer.
		parcel.writeByte(lstbit);
	}
	
	public static final Creator<AFDotD> CREATOR = new Creator<AFDotD>() {  
        public AFDotD createFromParcel(Parcel source) {  
        	AFDotD dotD = new AFDotD();  
        	dotD.X = source.readInt();
        	dotD.Y = source.readInt();
        	dotD.page = source.readInt();
        	dotD.err = source.readInt();
        	dotD.type = source.readInt();
        	dotD.badcount = source.readInt();
        	dotD.istrue = source.readInt();
        	dotD.pr = source.readInt();
        	dotD.highX = source.readInt();
        	dotD.highY = source.readInt();
        	dotD.lstbit = source.readByte();
            return dotD;  
        }  

        public AFDotD[] newArray(int size) {  
            return new AFDotD[size];  
        }  
    };  

}
