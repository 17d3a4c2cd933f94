/*
 * Carries one pen dot as a Parcelable so it can pass between Android components: float
 * coordinates, a page, an up/down type, an offset and optional notebook number and size.
 * writeToParcel and CREATOR must handle the fields in the same order, because a Parcel holds
 * values by position only.
 */
package com.galvero.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class AFDot implements Parcelable{

	public float X;
	public float Y;
	public int page;
	/**
	 * These codes are the same as DotType's PEN_ACTION_DOWN and PEN_ACTION_UP values, so
	 * DotType.isPenActionDown(type) can test this field.
	 */
	public int type; // up:2, down:1
	public int mOffset;
	public int reserved1;
	
	public int book_no; // Notebook_no
	public int book_width; // Notebook width
	public int book_height; // Notebook height
	
	public int getFieldRv1() {
		return reserved1;
	}

	public void setFieldRv1(int reserved1) {
		this.reserved1 = reserved1;
	}

	public AFDot() {}
	
	/**
	 * Leaves book_no, book_width and book_height at 0; use the eight-argument form when notebook
	 * data is known.
	 */
	public AFDot(float x, float y, int page, int type, int mOffset){
		this.X = x;
		this.Y = y;	
		this.page = page;
		this.type = type;
		this.mOffset = mOffset;
	}
	
	public AFDot(float x, float y, int page, int type, int mOffset,
			int notebook_no, int notebook_width, int notebook_height) {
		this.X = x;
		this.Y = y;	
		this.page = page;
		this.type = type;
		this.mOffset = mOffset;
		
		this.book_no = notebook_no;
		this.book_width = notebook_width;
		this.book_height = notebook_height;
	}
	
	public AFDot(AFDot dot){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The notebook fields are written before mOffset here, although they come after it in the
		// constructors; createFromParcel reads them back in exactly this order.
		parcel.writeFloat(X);
		parcel.writeFloat(Y);
		parcel.writeInt(page);
		parcel.writeInt(type);
		parcel.writeInt(book_no);
		parcel.writeInt(book_width);
		parcel.writeInt(book_height);
		parcel.writeInt(mOffset);
		parcel.writeInt(reserved1);
	}
	
	public static final Creator<AFDot> CREATOR = new Creator<AFDot>() {  
        public AFDot createFromParcel(Parcel source) {  
        	AFDot dot = new AFDot();  
        	dot.X = source.readFloat();
        	dot.Y = source.readFloat();	
        	dot.page = source.readInt();
        	dot.type = source.readInt();
        	dot.book_no = source.readInt();
        	dot.book_width = source.readInt();
        	dot.book_height = source.readInt();
        	dot.mOffset = source.readInt();
        	dot.reserved1 = source.readInt();
            return dot;  
        }  

        public AFDot[] newArray(int size) {  
            return new AFDot[size];  
        }  
    };  
}
