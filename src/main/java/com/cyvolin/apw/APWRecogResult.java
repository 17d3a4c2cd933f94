/*
 * Plain data holder for a recognition result: the recognized text, the answer, and a pass flag.
 */
package com.cyvolin.apw;

public class APWRecogResult {
    public String ans;
    public boolean bPass;
    public String recogResult;
}
