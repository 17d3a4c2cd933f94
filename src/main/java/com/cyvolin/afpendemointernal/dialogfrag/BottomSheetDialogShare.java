/*
 * Share bottom sheet that switches the global paper function off while it is on screen and back on
 * when it closes. Every constructor installs the same pair of listeners.
 */
package com.cyvolin.afpendemointernal.dialogfrag;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyvolin.afpendemointernal.GlobalObj;

public class BottomSheetDialogShare extends BottomSheetDialog {
    public BottomSheetDialogShare(@NonNull Context context) {
        super(context);
        setupListeners(context);

    }

    /**
     * The show listener turns the paper function off and the dismiss listener turns it back on.
     * Calling setOnShowListener or setOnDismissListener later replaces them, and the flag would
     * then not be restored on dismiss.
     */
    void setupListeners(Context ctx) {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GlobalObj.getInstance().setPaperFunctionEnable(false);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalObj.getInstance().setPaperFunctionEnable(true);
            }
        });
    }

    public BottomSheetDialogShare(@NonNull Context context, int theme) {
        super(context, theme);
        setupListeners(context);
    }

    protected BottomSheetDialogShare(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupListeners(context);
    }
}
