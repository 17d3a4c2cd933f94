/*
 * Feeds raw bytes to DPenCtrl.DataFromPen as the pen would send them, once a StandInPen is
 * installed and a client is started and connected, and collects the dots the dot listener
 * receives. frame() wraps a payload with its start byte, code, length and XOR checksum, and dot()
 * lays out a 21-byte little-endian dot payload. Paper sizes are set before any bytes are sent,
 * since each dot's book number, size and offsets are taken from the range its page falls in.
 */
package com.galvero.pen;

import static com.cyvolin.afpendemointernal.PenClientCtrlTest.ADDR;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.NAME;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.cyvolin.afpendemointernal.PenClientCtrlTest;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.PenGripStyle;
import com.galvero.structure.AFDot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bytes from the pen as the native framing puts them together and CommProcessor reads them. */
@RunWith(RobolectricTestRunner.class)
public class CommProcessorTest {
    StandInPen pen;
    /**
     * Filled by the listener and read by the test after waitFor, so it is a synchronized list.
     */
    final List<AFDot> dots = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        pen = new StandInPen(NAME, ADDR).install();
        PenClientCtrlTest.connect(PenClientCtrlTest.start());
        DPenCtrl.getInstance().setDotListener(new IAFPenDotListener() {
            @Override
            public void onReceiveDot(AFDot dot) {
                dots.add(dot);
            }

            @Override
            public void onReceiveGripStyle(PenGripStyle style) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse: the pen is removed before the client ends.
        pen.remove();
        PenClientCtrlTest.end();
    }

    /** 0xA5, code, length (2 bytes), payload, XOR of code, length and payload. */
    static byte[] frame(int code, ByteBuffer payload) {
        // Four header bytes and one checksum byte surround the payload, so a 21-byte dot gives a
        // 26-byte frame.
        byte[] p = payload.array(), f = new byte[p.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = (byte) code;
        // Only the low length byte is written and f[3] stays 0, so this suits payloads of at most
        // 255 bytes.
        f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 4, p.length);
        // The checksum byte starts at 0 and takes the XOR of every byte from the code to the end
        // of the payload, leaving out 0xA5.
        for (int i = 1; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    static ByteBuffer dot(int x, int y, int page, int offset, int type, int force) {
        // x and y take 2 bytes each, page 4, then 4 and 2 zero bytes, offset 4, type 1 and force
        // 2, making up the 21 bytes.
        return ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).putShort((short) x).putShort((short) y)
                .putInt(page).putInt(0).putShort((short) 0).putInt(offset).put((byte) type).putShort((short) force);
    }

    @Test
    public void dotFramesAreJoinedCheckedAndFilledFromThePaperSizes() throws Exception {
        PaperSize note = new PaperSize(), large = new PaperSize();
        note.pageFrom = 1;
        note.pageTo = 48;
        note.bookNum = 1;
        note.width = 3496;
        note.height = 4961;
        large.pageFrom = 1651;
        large.pageTo = 2450;
        large.bookNum = 7;
        large.offsetX = -101;
        large.offsetY = -83;
        DPenCtrl.getInstance().SetPaperSize(Arrays.asList(note, large));

        // bad gets its checksum flipped below, so only first and the page-2000 dot should arrive.
        byte[] first = frame(101, dot(100, 200, 5, 7, 1, 900)), bad = frame(101, dot(1, 1, 5, 8, 1, 900));
        bad[bad.length - 1] ^= 1;
        // Two bytes ahead of 0xA5 must be skipped, and the first frame is split across two calls
        // so it has to be joined.
        DPenCtrl.getInstance().DataFromPen(new byte[]{0x13, 0x00, first[0], first[1]});
        DPenCtrl.getInstance().DataFromPen(Arrays.copyOfRange(first, 2, first.length));
        DPenCtrl.getInstance().DataFromPen(bad);
        DPenCtrl.getInstance().DataFromPen(frame(101, dot(500, 600, 2000, 9, 2, 960)));
        waitFor(() -> dots.size() >= 2);
        AFDot a = dots.get(0), b = dots.get(1);
        // Page 5 falls in 1..48, so the dot keeps 100, 200 and takes book 1 with its width 3496
        // and height 4961; the force comes back in reserved1.
        assertEquals(Arrays.asList(100f, 200f, 5, 1, 7, 900, 1, 3496, 4961),
                Arrays.asList(a.X, a.Y, a.page, a.type, a.mOffset, a.reserved1, a.book_no, a.book_width, a.book_height));
        // Page 2000 falls in 1651..2450, so book 7 and its offsets apply: 500 − 101 = 399 and 600
        // − 83 = 517.
        assertEquals(Arrays.asList(399f, 517f, 2000, 2, 9, 960, 7),
                Arrays.asList(b.X, b.Y, b.page, b.type, b.mOffset, b.reserved1, b.book_no));
    }
}
