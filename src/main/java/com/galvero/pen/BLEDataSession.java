/*
 * Sends a data file to the pen as a numbered sequence of hex-encoded blocks and tracks the
 * device's per-block acknowledgements. While status is AfterSetURL, dealOTASizeReceived frames
 * filedata into blocks, first transforming it with buildPacket when compat mode is on. While
 * status is Transfering, writePkt sends blocks[idxBlock] and pageWrited starts a one-second
 * timeout. dealOTAProcessReceived then either advances idxBlock and reports progress, or maps an
 * error code and resets. Everything reaches the owner through IBLEDataSession.reportStatus, and
 * reset clears the shared state so the status-gated methods do nothing afterwards.
 */
package com.galvero.pen;

import android.content.Context;

import com.galvero.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class BLEDataSession
{
    static final String TAG = "BLEDataSession";

    /**
     * reportStatus carries BLEDataSessionStatus values (1, 2, 3, 5) as well as the error codes set
     * in dealOTAProcessReceived (13, 15, 16, 19 to 23) and 18 from the timeout task.
     */
    public interface IBLEDataSession
    {
        void reportStatus(int status, int value);

        void timeoutAfterWrited();

        Context getContext();
    }

    /**
     * Besides these codes, status is 0 after reset, a value that passes none of the status checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BLEDataSessionStatus
    {
        int FileSizeIllegal = 1;
        int AfterSetURL = 2;
        int Transfering = 3;
        int BlocksWriteDone = 5;
    }


    /**
     * Must be set before dealOTASizeReceived, which reads its length with no null check.
     */
    public byte[] filedata;
    public int fileSize;
    public int status;
    /**
     * Index of the block now being sent; only dealOTAProcessReceived advances it.
     */
    public int idxBlock = 0;
    public Context context;
    public IBLEDataSession iBLEDataSession;
    public List<String> blocks;
    /**
     * Timeout retries left for the current block; restored to 2 on each accepted acknowledgement
     * and on reset.
     */
    public int retrytimes = 2;
    /**
     * The timeout Runnable runs on this single scheduler thread, not on the caller's thread.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    Future<?> timeoutTask;


    /**
     * Last percentage reported, so that a repeated value is not reported again.
     */
    int lastProgress;

    /**
     * Builds a new array from two slices of packet, both located from header bytes: 256 bytes at
     * paperOffSet, then everything from Y to the end, each byte XORed with prc[i % 4]. A 4-byte
     * big-endian output length is appended. For states other than idle, updating, reading and
     * writing, it returns the input plus its length instead.
     */
    byte[] buildPacket(byte[] packet)
    {
        int sendDataLength = 256;
        int paperIDIndex = 247;
        int dataOffset = 512;
        int paperLength = packet[57] & 0xFF;
        int paperOffSet = paperLength + dataOffset;
        // Example: packet[57] = 10 and packet[247] = 20 give paperOffSet = 522 and Y = 522 + 256 +
        // 20 = 798.
        int Y = paperOffSet + sendDataLength + (packet[paperIDIndex] & 0xFF);

        byte[] res = null;
        // With the example offsets and a 2000-byte packet, length = 2000 - 798 + 256 = 1458, so
        // res has 1462 bytes.
        int length = packet.length - Y + 256;
        byte[] prc = new byte[4];
        byte[] rn = new byte[4];

        // rn holds the positions in packet whose bytes are mixed into prc
        if (GalveRoVariant.variantType == GalveRoConstant.stateIdle || GalveRoVariant.variantType == GalveRoConstant.stateUpdating)
        {
            rn[0] = (byte) 0xAF;
            rn[1] = (byte) 0xB0;
            rn[2] = (byte) 0xB1;
            rn[3] = (byte) 0xB2;
        }
        else if (GalveRoVariant.variantType == GalveRoConstant.stateReading)
        {
            rn[0] = (byte) 0x7A;
            rn[1] = (byte) 0x7B;
            rn[2] = (byte) 0x7C;
            rn[3] = (byte) 0x7D;
        }
        else if (GalveRoVariant.variantType == GalveRoConstant.stateWriting)
        {
            rn[0] = (byte) 0x9F;
            rn[1] = (byte) 0xA0;
            rn[2] = (byte) 0xA1;
            rn[3] = (byte) 0xA2;
        }
        else
        {
            ByteArrayOutputStream outuStream;
            int len = packet.length;

            outuStream = new ByteArrayOutputStream();

            try
            {
                ByteBuffer ipByt = ByteBuffer.allocate(4);
                ipByt.order(ByteOrder.BIG_ENDIAN);
                // For a 1000-byte packet the result has 1004 bytes, ending 00 00 03 E8.
                ipByt.putInt(len);
                outuStream.write(packet);
                outuStream.write(ipByt.array());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return outuStream.toByteArray();

            // other modes: the data is returned unchanged with its length appended
        }
        byte[] rnd = {};

        for (int i = 0; i < 4; i++)
        {
            prc[i] = (byte) (rnd[i] ^ packet[rn[i] & 0xFF]);
        }

        int i2;
        res = new byte[length + 4];
        ByteBuffer ipByt = ByteBuffer.allocate(4);
        ipByt.order(ByteOrder.BIG_ENDIAN);
        ipByt.putInt(length);
        byte[] byt = ipByt.array();
        // big-endian length trailer after the payload
        i2 = length;
        res[i2] = byt[0];
        res[i2 + 1] = byt[1];
        res[i2 + 2] = byt[2];
        res[i2 + 3] = byt[3];

        // Indices 0 to 255 read packet[paperOffSet + i2]; from 256 on they read packet[Y + i2 -
        // 256], so with Y = 798, res[256] comes from packet[798].
        for (i2 = 0; i2 < length; ++i2)
        {
            if (i2 < 256)
            {
                int h = i2;
                res[h] = (byte) ((packet[paperOffSet + h] ^ prc[i2 % 4]) & 0xFF);
            }
            else
            {
                int h2 = i2;
                int h3 = Y + h2 - 256;

                res[h2] = (byte) ((packet[h3] ^ prc[i2 % 4]) & 0xFF);
            }
        }
        return res;
    }


    /**
     * Pauses the caller's thread for 70 ms, and only while Transfering; an interrupt is printed
     * and swallowed, which leaves the thread's interrupt flag cleared.
     */
    public void afterWriteUint()
    {
        if (status == BLEDataSessionStatus.Transfering)
        {
            try
            {
                int delayTime;
                delayTime = 70;

                Thread.sleep(delayTime);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires blocks built by dealOTASizeReceived. Any pending timeout is cancelled first, since
     * an acknowledgement, good or bad, answers the last write.
     */
    public void dealOTAProcessReceived(short page, boolean b, int error)
    {
        LogUtil.e("dealOTAProcessReceived page=" + page + " " + b + " " + error);

        if (timeoutTask != null)
        {
            timeoutTask.cancel(true);
        }

        // A failure reported while idxBlock is the last index skips this branch and is handled by
        // the page checks below.
        if (!b && idxBlock != blocks.size() - 1)
        {
            int errType = 0;
            boolean isDealed = true;

            // known error codes are reported without a value
            if (error == 70)
            {
                error = 0;
                errType = 19;
            }
            else if (error == 65)
            {
                error = 0;
                errType = 20;
            }
            else if (error == 66)
            {
                error = 0;
                errType = 21;
            }
            else if (error == 67)
            {
                error = 0;
                errType = 22;
            }
            else if (error == 68)
            {
                error = 0;
                errType = 13;
            }
            else if (error == 69)
            {
                // Code 69 asks the owner to resend the block, without resetting or reporting.
                iBLEDataSession.timeoutAfterWrited();
                isDealed = false;
            }
            else if (error == 71)
            {
                error = 0;
                errType = 15;
            }
            else if (error == 72)
            {
                error = 0;
                errType = 16;
            }
            else
            {
                // Unrecognised codes become type 23 and keep the raw code as the reported value.
                errType = 23;
            }
            if (isDealed)
            {
                reset();
                iBLEDataSession.reportStatus(errType, error);
            }
        }
        else if (page == idxBlock || (page & 0xFFFF) == 0x8421)
        {
            retrytimes = 2;

            int this_progress = -1;
            // Either the last block's page or page 0x8421 finishes the transfer.
            if ((page & 0xFFFF) == 0x8421 || (page == blocks.size() - 1))
            {
                status = BLEDataSessionStatus.BlocksWriteDone;
                if (iBLEDataSession != null)
                {
                    iBLEDataSession.reportStatus(BLEDataSessionStatus.BlocksWriteDone, 0);
                }
            }
            else if (page < blocks.size() - 1)
            {
                // Progress uses the index before incrementing, truncated: idxBlock 1 of 4 blocks
                // gives 25, and progress never reaches 100 here.
                this_progress = (int) ((idxBlock * 1.0f / blocks.size() * 100));
                ++idxBlock;

                if (iBLEDataSession != null && lastProgress != this_progress)
                {
                    iBLEDataSession.reportStatus(BLEDataSessionStatus.Transfering, this_progress);
                }
                lastProgress = this_progress;
            }

        }
    }

    /**
     * Acts only while status is AfterSetURL; otherwise the call does nothing.
     */
    public void dealOTASizeReceived(int size)
    {
        if (status == BLEDataSessionStatus.AfterSetURL)
        {
            idxBlock = 0;
            blocks = new ArrayList<String>();

            byte[] data = filedata;
            fileSize = data.length;

            if (GalveRoConstant.isCompatMode)
            {
                data = buildPacket(data);
                // fileSize leaves out the 4-byte length trailer that buildPacket appends.
                fileSize = data.length - 4;
            } // extended packet

            int len = data.length;
            // Cuts data into 256-byte chunks and adds one end block; 600 bytes give chunks of 256,
            // 256 and 88 plus the end block, 4 in all. Empty data still gives one empty chunk and
            // the end block.
            for (int i = 0; ; )
            {
                int step = 256;
                int olen = len - i;
                if (olen <= step)
                {
                    step = olen;
                }

                byte[] bytes = Arrays.copyOfRange(data, i, i + step);
                byte[] pre = new byte[]{(byte) 0xff, (byte) 0xfe,};
                byte[] tail = new byte[]{(byte) 0xff, (byte) 0xfd,};
                List<byte[]> extended = new ArrayList<byte[]>();

                int odd = 0;
                int real_len = bytes.length;
                // Odd-length chunks get one 0xff pad byte, so payloads always have an even length.
                odd = (real_len % 2 == 0) ? 0 : 1;

                // Eight leading bytes are reserved before the chunk; a full chunk makes a 264-byte
                // buffer.
                ByteBuffer dt = ByteBuffer.allocate(real_len + odd + 8);
                dt.order(ByteOrder.BIG_ENDIAN);
                dt.position(8);
                dt.put(bytes);
                if (odd == 1)
                {
                    dt.put((byte) 0xff);
                }

                int idx = i / 256;
                int headerLength = real_len + odd + 4;

                byte[] header = new byte[]{};

                dt.order(ByteOrder.BIG_ENDIAN);
                dt.position(0);
                dt.put(header);

                // The CRC covers the whole buffer, leading bytes and padding included, and is
                // appended high byte first.
                short crc16 = (short) CRC16.CRC16_XMODEM(dt.array());

                int crc = crc16;
                byte b1 = (byte) ((crc >> 8) & 0xff);
                byte b2 = (byte) (crc & 0xFF);
                byte[] bytes2 = new byte[]{b1, b2};
                dt.position(0);
                // Frame = 2-byte prefix, buffer, CRC, 2-byte suffix; a full chunk yields 270
                // bytes, or 540 hex characters.
                ByteBuffer f1 = ByteBuffer.allocate(dt.capacity() + 6);
                f1.put(pre);
                f1.put(dt);
                f1.put(bytes2);
                f1.put(tail);
                byte[] bytes1 = f1.array();

                String hex = _Util.bytesToHex(bytes1);
                blocks.add(hex);

                i += step;
                if (i >= len)
                {

                    byte[] last_pre = new byte[]{};
                    byte[] last_data = new byte[]{};
                    byte[] end_tail = new byte[]{};

                    // The end block is always 14 bytes: an 8-byte buffer plus its CRC.
                    ByteBuffer ed = ByteBuffer.allocate(8);
                    ed.order(ByteOrder.BIG_ENDIAN);
                    ed.position(0);
                    ed.put(last_data);


                    short lcrc16 = (short) CRC16.CRC16_XMODEM(ed.array());

                    int lcrc = lcrc16;
                    byte lb1 = (byte) ((lcrc >> 8) & 0xff);
                    byte lb2 = (byte) (lcrc & 0xFF);
                    byte[] lbytes2 = new byte[]{lb1, lb2};


                    ed.position(0);
                    ByteBuffer ld1 = ByteBuffer.allocate(ed.capacity() + 6);
                    ld1.put(last_pre);
                    ld1.put(ed);
                    ld1.put(lbytes2);
                    ld1.put(end_tail);

                    byte[] lbytes1 = ld1.array();


                    String endhex = _Util.bytesToHex(lbytes1);
                    blocks.add(endhex);

                    break;
                }
            }
            // Status stays AfterSetURL, so a repeated call rebuilds blocks from index 0.
            status = BLEDataSessionStatus.AfterSetURL;
            if (iBLEDataSession != null)
            {
                iBLEDataSession.reportStatus(BLEDataSessionStatus.AfterSetURL, 0);
            }

        } // after set url
    }

    /**
     * Returns null when blocks is null (after reset) or when idxBlock is past the last block.
     */
    public byte[] getCurrWritePkt()
    {
        if (blocks == null)
        {
            return null;
        }
        if (idxBlock >= blocks.size())
        {
            return null;
        }
        return _Util.hex2Byte(blocks.get(idxBlock));
    }

    /**
     * Unlike getCurrWritePkt, this needs non-null blocks and an index in range.
     */
    public byte[] getPage()
    {
        byte[] data = _Util.hex2Byte(blocks.get(idxBlock));
        return data;
    }

    /**
     * Replaces any earlier timeout, so only the latest write is timed; with retrytimes at 2, two
     * timeouts ask for resends and the third ends the session.
     */
    public void pageWrited()
    {
        if (status == BLEDataSessionStatus.Transfering)
        {
            if (timeoutTask != null)
            {
                timeoutTask.cancel(true);
            }

            timeoutTask = scheduler.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    if (retrytimes > 0)
                    {
                        retrytimes--;
                        iBLEDataSession.timeoutAfterWrited();
                    }
                    else
                    {
                        // The failed block index is kept so it can be reported as the value with
                        // code 18.
                        int idx = idxBlock;
                        reset();

                        iBLEDataSession.reportStatus(18, idx);
                    }
                }
            }, 1, TimeUnit.SECONDS);

            timeoutTask.isDone();
        }
    }

    /**
     * Status 0 makes writePkt, pageWrited, afterWriteUint and dealOTASizeReceived no-ops; idxBlock
     * is left as it is.
     */
    public void reset()
    {
        retrytimes = 2;
        status = 0;
        blocks = null;
        if (timeoutTask != null)
        {
            timeoutTask.cancel(true);
        }
    }

    /**
     * prevCmd is set on the writer before the write; the block goes out with command 0, and a null
     * buffer if getCurrWritePkt finds no block.
     */
    public void writePkt(BTLEAdt.ConnectedThread writer)
    {
        if (status == BLEDataSessionStatus.Transfering)
        {
            AFWriterPackage dt = new AFWriterPackage(getCurrWritePkt(), 0);
            writer.prevCmd = new CommProcessor.PKTCMD(0x82, 0x82, true);
            writer.write(dt);
        }
    }

}
