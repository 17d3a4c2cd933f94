package com.cyvolin.afpendemointernal.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the offline sync: its message is the percentage done, and it stays up until the sync
 * dismisses it, so touches and back don't close it.
 */
public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
