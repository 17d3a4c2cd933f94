/*
 * Plain data holder for one action: its text, text length and property, its action type, and three
 * audio fields that start at zero.
 */
package com.cyvolin.apw;

public class APWAction {
    public String actionTextContent;
    public int actionTextLen;
    public APWPageInfo.APWActionTextProperty actionTextProperty;
    public short actionType;
    public short actionTextAudioCnt = 0;
    public short actionTextPlayTimes = 0;
    public short actionTextPlayType = 0;
}
