/*
 * Pairs a write buffer with a command code and a retry counter starting at zero.
 */
package com.galvero.pen;

class AFWriterPackage
{
    public int retrytimes = 0;

    public byte[] buffer;
    public int cmd;

    public AFWriterPackage(byte[] buf, int icmd)
    {
        this.buffer = buf;
        this.cmd = icmd;
    }
}
