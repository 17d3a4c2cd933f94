package com.cyvolin.apw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cyvolin.afpendemointernal.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * .apw files made from what the parser reads: a 512-byte header with the page count at 100 and the
 * page table's offset at 104, 16-byte page entries (page offset, frame count, frame table address,
 * image/action address) and 10-byte frame entries (offset, 16-bit type, address), all little-endian.
 */
@RunWith(RobolectricTestRunner.class)
public class APWUtilTest {

    // two pages, with 2 and 1 frames; frame tables at 600 and 620, the page table at 512
    static ByteBuffer apw() {
        ByteBuffer b = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(100, 2).putInt(104, 512);
        b.position(512);
        b.putInt(0x1000).putInt(2).putInt(600).putInt(0x2000);
        b.putInt(0x3000).putInt(1).putInt(620).putInt(0x4000);
        b.position(600);
        b.putInt(7).putShort((short) 1).putInt(0x5000);
        b.putInt(8).putShort((short) 0xFFFE).putInt(0x6000);
        b.position(620);
        b.putInt(9).putShort((short) 3).putInt(0x7000);
        return b;
    }

    static List<APWPageInfo> load(ByteBuffer b) throws Exception {
        File file = new File(AppController.getInstance().getCacheDir(), "book.apw");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return APWUtil.load(Uri.fromFile(file));
    }

    @Test
    public void readsThePageAndFrameTables() throws Exception {
        List<APWPageInfo> pages = load(apw());

        assertEquals(2, pages.size());
        APWPageInfo p = pages.get(0);
        assertArrayEquals(new int[]{0x1000, 2, 600, 0x2000}, new int[]{p.pageOffset, p.frameCnt, p.addrFrameInfo, p.addrImgAction});
        assertEquals(0x3000, pages.get(1).pageOffset);
        APWFrameInfo f = p.infoFrames.get(1);
        // types are read as signed 16-bit values
        assertArrayEquals(new int[]{8, -2, 0x6000}, new int[]{f.frameOffset, f.frameType, f.frameAddr});
        assertEquals(0x7000, pages.get(1).infoFrames.get(0).frameAddr);
        // the document is kept as a copy in the files dir
        assertTrue(new File(AppController.getInstance().getFilesDir(), "apw.apw").length() == 640);
    }

    @Test
    public void tablesRunningPastTheFileAreRejected() throws Exception {
        assertNull(load(apw().putInt(100, 9)));
        // the second page's frame table would end past the end of the file
        assertNull(load(apw().putInt(512 + 16 + 4, 3)));
        assertNull(load(apw().putInt(104, -1)));
    }
}
