/*
 * Carries one book's paper description across Parcels. writeToParcel writes the eight ints in a
 * fixed order, and the Parcel constructor, called through CREATOR, reads them back in that same
 * order.
 */
package com.galvero.pen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book's paper: its pages pageFrom to pageTo, its size in 1/600 inch, its book number, flip
 * mode and the offset that corrects its dots' position.
 */
public class PaperSize implements Parcelable {
  public int width;
  public int height;
  public int pageFrom;
  public int pageTo;
  public int bookNum;
  public int flipmode;
  public int offsetX;
  public int offsetY;

  public PaperSize() {
  }

  /**
   * The read order must match writeToParcel field for field; a swap would mix up values without
   * any error.
   */
  protected PaperSize(Parcel in) {
    width = in.readInt();
    height = in.readInt();
    pageFrom = in.readInt();
    pageTo = in.readInt();
    bookNum = in.readInt();
    flipmode = in.readInt();
    offsetX = in.readInt();
    offsetY = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(pageFrom);
    dest.writeInt(pageTo);
    dest.writeInt(bookNum);
    dest.writeInt(flipmode);
    dest.writeInt(offsetX);
    dest.writeInt(offsetY);
  }

  @Override
  public int describeContents() {
    // 0 because it holds no file descriptors.
    return 0;
  }

  /**
   * Parcel.readParcelable finds this static field to rebuild instances.
   */
  public static final Creator<PaperSize> CREATOR = new Creator<PaperSize>() {
    @Override
    public PaperSize createFromParcel(Parcel in) {
      return new PaperSize(in);
    }

    @Override
    public PaperSize[] newArray(int size) {
      return new PaperSize[size];
    }
  };
}
