/*
 * Reads the document format. load copies the content behind a Uri into a private file and reads
 * the 512-byte header for the page count and page-table offset. It then decodes one 16-byte entry
 * per page, and for each page a table of 10-byte frame entries. getUINT32 and getUINT16 decode
 * every number as little-endian. paperSize reports a page's size from its first image, so that
 * image must be set.
 */
package com.cyvolin.apw;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.cyvolin.afpendemointernal.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class APWUtil {
    /**
     * Assembles four bytes little-endian, lowest byte at offset, so bytes 01 00 00 00 give 1. The
     * result is a signed int, so a top byte of 0x80 or more gives a negative value, which load
     * rejects for counts.
     */
    public static int getUINT32(byte[] data, int offset) {
        return ((data[offset + 3] & 255) << 24) | (data[offset + 0] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16);
    }

    /**
     * Two bytes little-endian cast to short, so FF FF reads as -1.
     */
    public static short getUINT16(byte[] data, int offset) {
        return (short) ((data[offset + 0] & 255) | ((data[offset + 1] & 255) << 8));
    }

    /**
     * Copies the document to apw.apw in the app files dir, replacing any earlier copy, then reads
     * its tables. IOExceptions are printed, not thrown to the caller, who then gets null.
     */
    public static List<APWPageInfo> load(Uri fileUri) {
        try {
            // The application context lets this static method reach the content resolver and the
            // files directory.
            Context context = AppController.getInstance().getApplicationContext();
            File sdCard = context.getFilesDir();
            File dir = new File(sdCard.getAbsolutePath());
            // The copy lets the tables be read with seek through RandomAccessFile, which a content
            // stream cannot do.
            File file = new File(dir, "apw.apw");

            // All three streams close when copying ends, so the copy is complete before it is
            // reopened for reading.
            try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "r");
                 InputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                 OutputStream outputStream = new FileOutputStream(file)) {

            byte[] buffer = new byte[1024];
            while (true) {
                int l = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the copy; with a 1024-byte buffer
                // it does not return 0.
                if (l<=0){
                    break;
                }
                outputStream.write(buffer,0,l);
            }

            }

            try (RandomAccessFile apwfile = new RandomAccessFile(file, "r")) {
            long apwLength = apwfile.length();
            byte[] header = new byte[512];
            // This is read, not readFully: bytes past the end of a short file stay zero. A file of
            // 100 bytes or fewer therefore reads as zero pages at offset 0, and load returns an
            // empty list.
            apwfile.read(header);
            // The page count is in header bytes 100–103 and the page-table offset in bytes
            // 104–107.
            int pageCnt = getUINT32(header, 100);
            int pageOffset = getUINT32(header, 104);
            // Rejects negative values and a page table that would run past the end of the file.
            // The product is computed as a long so a huge count cannot overflow int; for example,
            // 10 pages need 160 bytes after pageOffset.
            if (pageCnt < 0 || pageOffset < 0 || (long) pageCnt * 16 > apwLength - pageOffset) {
                throw new IOException("invalid page table");
            }
            apwfile.seek(pageOffset);

            byte[] pageTable = new byte[pageCnt * 16];
            // Cannot reach end of file, because the check above guarantees pageCnt * 16 bytes
            // remain after pageOffset.
            apwfile.readFully(pageTable);

            ArrayList<APWPageInfo> mApwPageInfos = new ArrayList<>();
            for (int i = 0; i < pageCnt; i++) {
                APWPageInfo pi = new APWPageInfo();
                // Each entry holds four ints: page offset, frame count, frame-table address, and
                // image/action address.
                pi.pageOffset = getUINT32(pageTable, (i * 16) + 0);
                pi.frameCnt = getUINT32(pageTable, (i * 16) + 4);
                pi.addrFrameInfo = getUINT32(pageTable, (i * 16) + 8);
                pi.addrImgAction = getUINT32(pageTable, (i * 16) + 12);
                mApwPageInfos.add(pi);
            }

            for (int p = 0; p < mApwPageInfos.size(); p++) {

                ArrayList<APWFrameInfo> infoFrames = new ArrayList();
                APWPageInfo apwpageinfo = mApwPageInfos.get(p);
                // An address past the end is only logged here; the frame-table check below rejects
                // it.
                if (apwpageinfo.addrFrameInfo>apwLength){
                    Log.e("","err2");
                }
                // A negative address makes seek throw an IOException, which ends load with null.
                apwfile.seek(apwpageinfo.addrFrameInfo);
                // Same long-based bound as the page table, at 10 bytes per frame. An address past
                // the end makes the remaining length negative, so even a count of 0 is rejected.
                if (apwpageinfo.frameCnt < 0 || (long) apwpageinfo.frameCnt * 10 > apwLength - apwpageinfo.addrFrameInfo) {
                    throw new IOException("invalid frame table");
                }
                byte[] frameTable = new byte[apwpageinfo.frameCnt * 10];
                apwfile.readFully(frameTable);

                for (int f = 0; f < apwpageinfo.frameCnt; f++) {
                    APWFrameInfo fi = new APWFrameInfo();
                    // Entry layout: offset in bytes 0–3, 16-bit type in bytes 4–5, address in
                    // bytes 6–9.
                    fi.frameOffset = getUINT32(frameTable, (f * 10) + 0);
                    fi.frameType = getUINT16(frameTable, (f * 10) + 4);
                    fi.frameAddr = getUINT32(frameTable, (f * 10) + 6);
                    infoFrames.add(fi);

                }
                // Only the frame table is attached; images, shapes and actions stay null, while
                // intersectsRect and paperSize need them.
                apwpageinfo.infoFrames = infoFrames;

                List<APWAction> pageActions = new ArrayList<>();

            }
            // Returned from inside the try-with-resources, which closes the file before the caller
            // gets the list.
            return mApwPageInfos;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CGSize paperSize(APWPageInfo info) {
        // Width and height come from the first image's tif_Xpix and tif_Ypix, so images must not
        // be empty.
        APWImage image = info.images.get(0);
        return CGSize.CGSizeMake(image.tif_Xpix, image.tif_Ypix);
    }
}
