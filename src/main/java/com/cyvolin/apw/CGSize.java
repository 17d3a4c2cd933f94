/*
 * Holds an int width and height. CGSizeMake builds one, taking width first, as paperSize uses it.
 */
package com.cyvolin.apw;

public class CGSize {
    public int height;
    public int width;

    public static CGSize CGSizeMake(int width, int height) {
        CGSize info = new CGSize();
        info.width = width;
        info.height = height;
        return info;
    }
}
