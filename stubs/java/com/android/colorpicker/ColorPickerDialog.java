// Stand-in for the AOSP colour picker's ColorPickerDialog (com.android.colorpicker, not served): a dialog with the
// given colours as swatches in a grid; tapping one reports it to the listener and closes the dialog.
package com.android.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_SMALL = 2;

    static final String KEY_TITLE_ID = "title_id";
    static final String KEY_COLORS = "colors";
    static final String KEY_SELECTED_COLOR = "selected_color";
    static final String KEY_COLUMNS = "columns";
    static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener mListener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int selected = args.getInt(KEY_SELECTED_COLOR);
        float density = getResources().getDisplayMetrics().density;
        int side = (int) ((args.getInt(KEY_SIZE) == SIZE_SMALL ? 48 : 64) * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(args.getInt(KEY_COLUMNS));
        for (int color : args.getIntArray(KEY_COLORS)) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(new ColorPickerSwatch(requireContext(), color, color == selected, this), params);
        }
        return new AlertDialog.Builder(requireContext()).setTitle(args.getInt(KEY_TITLE_ID)).setView(grid).create();
    }

    @Override
    public void onColorSelected(int color) {
        requireArguments().putInt(KEY_SELECTED_COLOR, color);
        // Only the listener set through setOnColorSelectedListener hears the choice; the library's
        // dialog also passes it to a target fragment that implements the listener.
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        dismiss();
    }
}
