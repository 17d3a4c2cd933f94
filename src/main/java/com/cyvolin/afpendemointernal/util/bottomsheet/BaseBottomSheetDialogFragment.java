/*
 * Base for dialog fragments shown as a bottom sheet. The dialog comes from BottomSheetDialogShare,
 * the content view is inflated from the layout id a subclass supplies, and the subclass fills that
 * view in initContent once it exists. When the fragment starts, the sheet container is sized to
 * getPeekHeight and opened fully expanded, so a subclass changes the sheet height only by
 * overriding getPeekHeight.
 */
package com.cyvolin.afpendemointernal.util.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.ui.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyvolin.afpendemointernal.dialogfrag.BottomSheetDialogShare;

public abstract class BaseBottomSheetDialogFragment extends DialogFragment {
    protected View rootView;
    /**
     * Converts dp to pixels using the display density, rounded to the nearest int; at density
     * 2.75, 400 dp gives 1100 px.
     */
    int dpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().density));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog must be a BottomSheetDialog because onStart casts getDialog() to that type.
        BottomSheetDialog bs=new BottomSheetDialogShare(getContext());
        return bs;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment places the returned view itself; rootView
        // keeps it for subclasses.
        rootView=inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, after the dialog's views exist; the cast holds because onCreateDialog
        // builds a BottomSheetDialog.
        BottomSheetDialog dialog= (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the Material sheet container; if it is not found, the sheet keeps
        // its default size and state.
        FrameLayout bottomSheet=dialog.getDelegate().findViewById( R.id.design_bottom_sheet);
        if (bottomSheet!=null){
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bottomSheet. getLayoutParams ();
            // The container height and the peek height are both getPeekHeight, so the expanded
            // sheet is exactly that tall rather than sized to its content.
            lp. height = getPeekHeight ();
            bottomSheet. setLayoutParams (lp);
            BottomSheetBehavior<FrameLayout> from = BottomSheetBehavior.from(bottomSheet);
            from.setPeekHeight(getPeekHeight());
            // Opens the sheet fully at once instead of stopping at the peek height.
            from.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initContent runs only after the view is inflated, so subclasses can look up child views
        // of rootView there.
        initContent(savedInstanceState);
    }

    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * Default of 400 dp converted with dpToPx, used as both the container height and the
     * behavior's peek height.
     */
    protected int getPeekHeight(){
        return  dpToPx(400);
    }
    protected abstract int getLayoutId();
}
