/*
 * uihandle only hides the recognition button and ignores its other arguments; recog has an empty
 * body, and IRecogTarget supplies page and subpage numbers.
 */
package com.cyvolin.afpendemointernal;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

public class RecogPage {

    public static void uihandle(ImageButton recogButton, FragmentManager fragMan, IRecogTarget target) {
        recogButton.setVisibility(View.GONE);
    }

    public static void recog(int page) {
    }

    public interface IRecogTarget {
        int page();
        int subpage();
    }
}
