/*
 * Plain data holder for one page image: its bytes and address, byte size, format, DPI, and pixel
 * dimensions.
 */
package com.cyvolin.apw;

public class APWImage {
    public int addrImgData;
    public short imgDPI;
    public byte[] imgData;
    public short imgFormat;
    public short imgHPx;
    public short imgWPx;
    public int lenImgSize;
    public int tif_Xpix;
    public int tif_Ypix;
}
