package com.galvero.pen;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelHelper {
  /**
   * A separate instance, made by writing the object to a Parcel and reading it back.
   */
  static <T> T copy(Parcelable p) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeParcelable(p, 0);
      parcel.setDataPosition(0);
      return parcel.readParcelable(p.getClass().getClassLoader());
    } finally {
      parcel.recycle();
    }
  }
}
