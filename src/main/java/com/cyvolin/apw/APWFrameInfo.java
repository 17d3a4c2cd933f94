/*
 * Holds one 10-byte frame-table entry as load decodes it: offset, type and address.
 */
package com.cyvolin.apw;

public class APWFrameInfo {
    int frameAddr;
    int frameOffset;
    short frameType;
}
