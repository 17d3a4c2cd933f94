/*
 * Holds recognition output for one page: a list of rectangle-and-text entries plus a separate text
 * string.
 */
package com.cyvolin.afpendemointernal;

import android.graphics.Rect;

import java.util.ArrayList;

public class RecogPageResult {
    public static class RecogPage {
        public Rect rect;
        public String recogResult;
    };
    public ArrayList<RecogPage> recogs = new ArrayList<>();
    public String text;
}
