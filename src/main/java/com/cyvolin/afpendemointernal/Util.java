/*
 * Static helpers that render stored write paths of notebook or board pages onto PDF pages or
 * bitmaps and save them as PDF, PNG or a zip of PNGs for sharing, start video and GIF exports of
 * one page, copy the database file as a backup, and do small conversions such as hex strings,
 * dotted version comparison and preview file paths. The two share entry points, sharepages and
 * sharebook, both turn the shared paper-function flag in GlobalObj off, do their file work on a
 * new single-thread executor, and post EvtShareBook progress events on the default EventBus. A
 * callback then turns the flag back on and shuts the executor down. Book layout comes from the
 * BookInfo list held in GlobalObj, matched by specid or by a raw page lying inside a book's
 * pagefrom..pageto range. Strokes come from WritePathRepository by page and subpage, and every
 * render scales stroke width by output width over screen width and takes fill or stroke style from
 * setStrokeStyle.
 */
package com.cyvolin.afpendemointernal;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.ConnGetBooksRM;
import com.cyvolin.afpendemointernal.share.GifRenderer;
import com.cyvolin.afpendemointernal.share.MediaEncoder;
import com.cyvolin.afpendemointernal.share.MediaMuxerWrapper;
import com.cyvolin.afpendemointernal.share.MediaScreenEncoder;
import com.cyvolin.ofblepen.aipen.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class Util {

    /**
     * Share type codes compared against the sharetype argument of sharepages, sharebook and
     * drawPageContent: 1 saves PNG images, 2 gathers all pages into one PdfDocument, 3 packs
     * per-page PNGs into a zip archive (only sharebook writes the archive).
     */
    public static int SHARETYPE_IMAGE = 1;
    public static int SHARETYPE_PDF = 2;
    public static int SHARETYPE_ZIP_IMAGES = 3;

    /**
     * backupDatabase passes this name to Context.getDatabasePath to find the file it copies.
     */
    public static final String DATABASE_NAME = "word_database";


    /**
     * Paints one page onto a canvas that may belong to a PdfDocument page or to a bitmap, in a
     * fixed order: background, then each stroke, then the printed page number, so each step draws
     * over the previous one.
     */
    static void drawPageContent(Canvas canvas, String fullPathName, List<EntityWritePath> writePathList, BookInfo bookInfo, final int sharetype, int pageno)
    {
        Paint drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        // Round caps keep stroke ends rounded; color and style are set again for every stroke in
        // the loop below.
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setDither(true);

        // All drawing is fitted to the clip bounds, which for a freshly created PDF page or bitmap
        // canvas cover the whole surface.
        Rect bounds = canvas.getClipBounds();
        // Boards get no background image; for other books the decoded page image is stretched to
        // the bounds, and a null decode falls back to the same plain white fill a board gets.
        Bitmap bmp = bookInfo.isBoard() ? null : bookInfo.decodePageBitmap();
        if(bmp != null){
            canvas.drawBitmap(bmp, new Rect(0,0,bmp.getWidth(),bmp.getHeight()),
                    new RectF(bounds.left,bounds.top,bounds.right,bounds.bottom), null);
        }else {
            canvas.drawColor(Color.WHITE);
        }

        // Stroke widths stay relative to the screen width, so they grow with the output: bounds
        // 2480 px wide and a 1080 px screen give a scale of about 2.30, so a width of 4 px from
        // lineWidthByLevel is drawn about 9.2 px wide.
        final float scale = (float)bounds.width() / GlobalObj.getInstance().widthPixels;

        for (int ii = 0; ii < writePathList.size(); ii++) {
            EntityWritePath writePath = writePathList.get(ii);
            // The path is rebuilt from the book page size to this canvas size before it is read,
            // so one stored stroke fits a half-size bitmap and a PDF page alike.
            writePath.buildBezierPath((int) bookInfo.getPageWidth(), (int) bookInfo.getPageHeight(), bounds.width(), bounds.height());
            String linecolor = writePath.lineColor;
            // Strokes whose built path is null are skipped. Color.parseColor throws
            // IllegalArgumentException for a lineColor string it cannot parse, which ends the
            // whole render.
            if (writePath.getFullPath() != null) {
                setStrokeStyle(drawPaint, GlobalObj.getInstance().lineWidthByLevel(writePath.lineWidth)*scale);
                drawPaint.setColor(Color.parseColor(linecolor));
                canvas.drawPath(writePath.getFullPath(), drawPaint);
            }
        }

        // Page numbers are printed only on books that are neither A4 nor boards.
        if(!bookInfo.isA4() && !bookInfo.isBoard()) {
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.pdfpagetext));

            int xPos = (canvas.getWidth() / 2);
            // The baseline is placed from the bottom edge using the font's ascent and descent,
            // then lifted by 50 pixels.
            int yPos = (int) ((canvas.getHeight() - (paint.descent() + paint.ascent()))
                    - 50);

            // The printed number is the page's position within its book plus the book offset:
            // pageno 104, pagefrom 100 and pageoffset 0 print 5.
            canvas.drawText("" + ( pageno + 1 - bookInfo.pagefrom + bookInfo.pageoffset), xPos, yPos, paint);
        }

    }
/**
 * Copies the database file byte for byte into a timestamped file in a backup folder under the
 * app's external Documents folder, then records that file's name in the GlobalObj preferences
 * under backupFileName.
 */
public static void backupDatabase(Context context){

        // The log is written into the database file before copying, so the copy holds every row; the
        // database stays open for the app. The checkpoint runs only when its cursor is stepped.
        try (Cursor checkpoint = ExpenseDatabase.getDatabase(context).getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)")) {
            checkpoint.moveToFirst();
        }

        final String inFileName = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        File docFolder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"backup");
        String filename = "backup"+System.currentTimeMillis();
        final String outFileName = docFolder.getPath() + File.separator + filename;

        if(!docFolder.exists()){
            docFolder.mkdirs();
        }

        // An existing file of the same name is removed first so createNewFile can succeed; if
        // creation still fails the method returns without copying and without touching the
        // preferences.
        File enBookFile = new File(outFileName);
        if(enBookFile.exists()){
            enBookFile.delete();
        }
        try {
            if(!enBookFile.createNewFile())
                return;

            // Copies in 8 KiB chunks until read returns -1 at end of file; a file stream read into
            // a non-empty buffer blocks rather than return 0 before the end.
            byte[] buffer = new byte[8192];
            int length = 0;

            OutputStream output = new FileOutputStream(outFileName);
            InputStream input = new FileInputStream(inFileName);
            while((length = input.read(buffer, 0, buffer.length)) > 0)
            {
                output.write(buffer, 0, length);
            }
            output.flush();
            input.close();
            output.close();

            // The name is stored only after the copy completes, so a failed copy leaves the
            // previous backup name in place; any exception is only printed, so callers get no
            // signal of failure.
            SharedPreferences.Editor _editor = context.getSharedPreferences("GlobalObj", Context.MODE_PRIVATE).edit();
            _editor.putString("backupFileName",filename);
            _editor.apply();

        }
        catch(Exception e){
            e.printStackTrace();
        }



    }
public static void t1(){

}

    /**
     * Numeric dotted version whose parts compare as integers, with missing trailing parts read as
     * 0, so 1.10 is greater than 1.9 and 1.2 equals 1.2.0.
     */
    public static class Version implements Comparable<Version> {

        private String version;

        public final String get() {
            return this.version;
        }

        public Version(String version) {
            // The pattern accepts only digit runs joined by single dots, such as 1 or 2.0.13; v1,
            // 1., 1..2 and the empty string are rejected with IllegalArgumentException.
            if(version == null)
                throw new IllegalArgumentException("Version can not be null");
            if(!version.matches("[0-9]+(\\.[0-9]+)*"))
                throw new IllegalArgumentException("Invalid version format");
            this.version = version;
        }

        @Override
        public int compareTo(Version that) {
            // Any version sorts after null.
            if(that == null)
                return 1;
            String[] parts = this.get().split("\\.");

            String[] thatParts = that.get().split("\\.");

            // Walks the longer of the two part lists: 1.2 against 1.2.1 compares 1 with 1, 2 with
            // 2, then 0 with 1, giving -1. A part too large for int makes parseInt throw
            // NumberFormatException, since the pattern limits only the characters, not the length.
            int length = Math.max(parts.length, thatParts.length);
            for(int i = 0; i < length; i++)
            {
                int thisPart = i < parts.length ?
                        Integer.parseInt(parts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if(thisPart < thatPart)
                    return -1;
                if(thisPart > thatPart)
                    return 1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object that) {
            if(this == that)
                return true;
            if(that == null)
                return false;
            // An instance of a subclass never equals a plain Version; otherwise equality means
            // comparing as 0, so 1.0 equals 1.
            if(this.getClass() != that.getClass())
                return false;
            return this.compareTo((Version) that) == 0;
        }

    }

    /**
     * With PERFECTHAND_METHOD each path is painted as a filled outline and the width argument has
     * no effect; otherwise it is stroked at lineWidth. Callers pass a width already multiplied by
     * their output scale.
     */
    public static void setStrokeStyle(Paint drawPaint, float lineWidth)
    {
        if(AFPageView.PERFECTHAND_METHOD) {
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setStrokeWidth(0);
        }
        else {
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(lineWidth);
        }
    }

    /**
     * Exports the given pages, which may come from different books, in the background: PDF puts
     * all pages into one document saved at the first page's share path, while the image type saves
     * one PNG per page.
     */
    public static void sharepages(final ArrayList<AFPageInfo> pages, final int sharetype, final ComponentName componentName){
        // Turned back on only in the future's callbacks, whether the job succeeds or fails.
        GlobalObj.getInstance().setPaperFunctionEnable(false);

        // Each call gets its own single-thread executor, which runs the render job and then the
        // callback, and is shut down from the callback.
        final ListeningExecutorService executor =
                MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

        ListenableFuture<EvtShareBook> future = executor.submit(
                new Callable<EvtShareBook>() {
                    @Override
                    public EvtShareBook call() throws Exception {
                        // The book list is read from the shared GlobalObj response; each page's
                        // raw page number selects the first book whose pagefrom..pageto range
                        // contains it.
                        ConnGetBooksRM booksRM = GlobalObj.getInstance().mConnGetBooksRM;
                        BookRepository bookRepository = new BookRepository(AppController.getInstance());
                        ArrayList<String> imagePathArray = new ArrayList<>();

                        String fullPathi = null;
                        Bitmap bmp = null;
                        PdfDocument document = null;
                        PdfDocument.Page page = null;
                        Canvas canvas = null;
                        NoteBook book = null;

                        if (sharetype == SHARETYPE_PDF) {
                            document = new PdfDocument();
                        }
                        // Progress 0 is posted before any page is drawn, so listeners learn the
                        // share has started.
                        final EvtShareBook progressevt = new EvtShareBook();
                        progressevt.shareType = sharetype;
                        progressevt.progress = 0;
                        progressevt.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                        EventBus.getDefault().post(progressevt);


                        for (int ii = 0; ii < pages.size(); ii++) {
                            AFPageInfo pInfo = pages.get(ii);
                            BookInfo bookInfo = null;

                            // the notebook title is taken from the first page only
                            if (ii == 0) {
                                // Looked up by the first page's specid; an empty result leaves
                                // book null, so titles fall back to queryBookTitleAtBackground for
                                // every page.
                                List<NoteBook> noteBookList = bookRepository.findBySpecid(pInfo.specid);

                                if (noteBookList.size() > 0) {
                                    book = noteBookList.get(0);
                                }
                            }

                            for (int x = 0; x < booksRM.books.size(); x++) {

                                if (booksRM.books.get(x).pagefrom <= pInfo.rawpage && booksRM.books.get(x).pageto >= pInfo.rawpage) {
                                    bookInfo = booksRM.books.get(x);
                                    break;
                                }
                            }


                            // Boards are named by the page title; other books by the title plus a
                            // page label for images (pageNum 103, pagefrom 100, pageoffset 0 give
                            // p4) and by the title with an empty label for other types.
                            if (bookInfo.isBoard()) {
                                fullPathi = GlobalObj.getInstance().get_temp_share_path(sharetype, pInfo.title);
                            } else {
                                String pageno = "";
                                // Only image shares get a "p<n>" suffix.
                                if (sharetype == SHARETYPE_IMAGE) {
                                    pageno = "p" + (pInfo.pageNum - bookInfo.pagefrom + 1 + bookInfo.pageoffset);
                                }

                                fullPathi = GlobalObj.getInstance().get_temp_share_path(sharetype, String.format(Locale.getDefault(), "%s %s", book != null ? book.info.title : bookInfo.queryBookTitleAtBackground(), pageno));
                            }


                            // Board strokes are stored under the board's first page with the page
                            // number as subpage; other books use the page number with subpage -1.
                            int bookpage = bookInfo.isBoard() ? bookInfo.pagefrom : pInfo.pageNum;

                            int bookSubpage = bookInfo.isBoard() ? pInfo.pageNum : -1;

                            List<EntityWritePath> entityWritePathList = new WritePathRepository(AppController.getInstance()).findPathsByPageAndSubpage(bookpage, bookSubpage);

                            // The PDF page is the book size times 72/600 (4960 becomes 595), while
                            // bitmaps are half the book size in RGB_565, which has no alpha
                            // channel.
                            int cal_width = (int) bookInfo.getPageWidth();
                            int cal_height = (int) bookInfo.getPageHeight();


                            Paint drawPaint = new Paint();


                            if (sharetype == SHARETYPE_PDF) {
                                // PdfDocument.getPages lists finished pages only, so it is empty
                                // while the first page is open; only the first page's path is
                                // recorded, and the whole PDF is written there after the loop.
                                page = document.startPage(new PdfDocument.PageInfo.Builder((int) (cal_width / 600.0f * 72), (int) (cal_height / 600.0f * 72), 1).create());
                                if (document.getPages().size() == 0) {
                                    imagePathArray.add(fullPathi);
                                }
                                canvas = page.getCanvas();
                            } else {
                                bmp = Bitmap.createBitmap(cal_width / 2, cal_height / 2, Bitmap.Config.RGB_565);
                                canvas = new Canvas(bmp);
                            }

                            drawPageContent(canvas, fullPathi, entityWritePathList, bookInfo, sharetype, bookpage);

                            if (sharetype == SHARETYPE_PDF) {
                                document.finishPage(page);
                            } else {
                                if (sharetype == SHARETYPE_IMAGE) {

                                    FileOutputStream fos = new FileOutputStream(fullPathi);
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();
                                }

                                // Only the image type writes a file in this branch; for other
                                // non-PDF types the path is listed only if a file already exists
                                // at it.
                                if (new File(fullPathi).exists())
                                    imagePathArray.add(fullPathi);
                            }


                            final EvtShareBook stepevt = new EvtShareBook();
                            stepevt.shareType = sharetype;
                            // Progress is posted after each page as ii over size, so 4 pages
                            // report 0, 25, 50 and 75 after the initial 0; the end is signalled by
                            // the COMPLETED event, not by 100.
                            stepevt.progress = (int) (((float) ii) / (float) pages.size() * 100f);
                            stepevt.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                            EventBus.getDefault().post(stepevt);
                        }

                        try {
                            // A FileNotFoundException is printed and rethrown, which fails the
                            // future and runs onFailure; with an empty page list imagePathArray is
                            // empty and get(0) throws, which fails the future the same way.
                            if (sharetype == SHARETYPE_PDF) {
                                FileOutputStream fout = new FileOutputStream(imagePathArray.get(0));
                                document.writeTo(fout);
                                document.close();
                                fout.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            throw e;
                        }

                        // The done event carries a single path in fullPath or several in
                        // fullPaths, and neither when no path was collected; componentName is
                        // passed through unchanged for the receiver.
                        final EvtShareBook doneEvtSharebook = new EvtShareBook();
                        doneonxecuted:
                        while (true) {
                            doneEvtSharebook.shareType = sharetype;
                            doneEvtSharebook.mComponentName = componentName;
                            if (imagePathArray.size() == 1) {
                                doneEvtSharebook.fullPath = imagePathArray.get(0);
                            }
                            else if(imagePathArray.size() > 1) {
                                doneEvtSharebook.fullPaths = imagePathArray;
                            }

                            doneEvtSharebook.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                            break doneonxecuted;
                        }
                        return doneEvtSharebook;
                    }
                }
        );

        // Runs on the same executor once the job ends. Success re-enables the paper function and
        // posts the done event; failure only re-enables it, so listeners see no completion event.
        Futures.addCallback(
                future,
                new FutureCallback<EvtShareBook>() {
                    @Override
                    public void onSuccess(EvtShareBook result) {
                        GlobalObj.getInstance().setPaperFunctionEnable(true);
                        EventBus.getDefault().post(result);
                        executor.shutdown();
                    }

                    @Override
                    public void onFailure(Throwable thrown) {
                        GlobalObj.getInstance().setPaperFunctionEnable(true);
                        executor.shutdown();
                    }
                },
                executor);

    }


    /**
     * Each pair of hex digits becomes one byte, high digit first: 1F gives 31 and ff gives -1 as a
     * signed byte. An odd length makes charAt read one past the end and throw
     * StringIndexOutOfBoundsException; a non-hex character enters the sum as -1, the value
     * Character.digit returns for it.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two upper-case digits per byte; masking with 0xFF first maps negative bytes to
     * 0..255, so byte -1 becomes FF and the bytes 0x0A, 0x3C become 0A3C. An empty array gives a
     * string of length zero.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Fills a new DisplayMetrics on every call from the default display of the application
     * context's window manager.
     */
    public static DisplayMetrics getDisplayMetrics(){
        WindowManager wm = (WindowManager) AppController.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Returns the bare file name without its last extension: /a/b/c.tar.gz gives c.tar, and /a.b/c
     * gives c because the directory part is cut before any dot is searched for.
     */
    public static String removeExtension(String filePath) {
        String name = filePath;
        // Cut off the last slash and everything before it
        int lastSlashIndex = filePath.lastIndexOf(System.getProperty("file.separator"));

        if (lastSlashIndex != -1) {
            name = filePath.substring(lastSlashIndex+1);
        }

        int extIndex = name.lastIndexOf(".");

        // No extension, return the bare file name
        if (extIndex == -1) return name;

        return name.substring(0, extIndex);
    }

    /**
     * Renders one page to an MP4 in the background: builds the share path, creates a muxer and a
     * screen encoder for the page, starts recording, and stops the muxer once the frame renderer
     * flags its task as done.
     */
    private static class ShareMP4Task extends AsyncTask<Object,Void,Void>{
        /**
         * Holds the muxer of the most recent task; each run replaces it.
         */
        private static MediaMuxerWrapper sMuxer;

        /**
         * One listener shared by every encoder; both of its callbacks are empty.
         */
        private static final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
            @Override
            public void onPrepared(final MediaEncoder encoder) {

            }

            @Override
            public void onStopped(final MediaEncoder encoder) {

            }

        };

        @Override
        protected Void doInBackground(Object... objects) {

            // Arguments must arrive as BookInfo, AFPageInfo and Boolean in that order, as
            // shareHistoryPageVideo passes them; any other type throws ClassCastException.
            final BookInfo bookInfo = (BookInfo)objects[0];
            final AFPageInfo mAFPageInfo = (AFPageInfo)objects[1];
            final Boolean donot_write_text_when_generate_multimedia = (Boolean)objects[2];

            try {
                BookRepository mBookRepository = new BookRepository(AppController.getInstance());

                List<NoteBook> noteBookList = mBookRepository.findBySpecid(mAFPageInfo.specid);
                // Same page label as the image share: pageNum 12, pagefrom 10 and pageoffset 0
                // give p3.
                String pageno = "p" + (mAFPageInfo.pageNum - bookInfo.pagefrom + 1 + bookInfo.pageoffset);

                String fullpath = GlobalObj.getInstance().get_temp_share_path(EvtShareBook.ShareType.VIDEO_MP4, String.format(Locale.getDefault(), "%s %s", bookInfo.queryBookTitleAtBackground(), pageno));

                final MediaMuxerWrapper muxer = new MediaMuxerWrapper(AppController.getInstance(), fullpath);
                sMuxer = muxer;
                MediaScreenEncoder captureEncoder = new MediaScreenEncoder(sMuxer,
                        fullpath,
                        mMediaEncoderListener,
                        1080,
                        1920,
                        (int) (248832000 * 0.07f),
                        60,
                        bookInfo,
                        mAFPageInfo,
                        donot_write_text_when_generate_multimedia);

                // prepare must run before startRecording. Stopping happens later, from the
                // property callback, on whichever thread changes taskdone.
                sMuxer.prepare();
                sMuxer.startRecording();
                captureEncoder.mMp4FrameRenderer.taskdone.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        muxer.stopRecording();
                    }
                });
            } catch (IOException e) {

            }

            // An IOException during setup is dropped, so the task ends with no file and no event.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // doInBackground returns right after recording starts, so the paper function is turned
            // back on at that point, not when the video is finished.
            GlobalObj.getInstance().setPaperFunctionEnable(true);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Dispatches a single-page video share: both MP4 modes run ShareMP4Task, with the record mode
     * asking it not to write text; GIF mode turns the paper function off and starts a GifRenderer
     * with 720 as its last argument. Any other mode does nothing.
     */
    public static void shareHistoryPageVideo(BookInfo bookInfo, AFPageInfo pageInfo, int shareMode) {

        if (shareMode == EvtShareBook.ShareType.VIDEO_MP4 || shareMode == EvtShareBook.ShareType.VIDEO_MP4_WITH_RECORD) {
            ShareMP4Task shareTask = new ShareMP4Task();
            Boolean donot_write_text_when_generate_multimedia = false;
            if(shareMode == EvtShareBook.ShareType.VIDEO_MP4_WITH_RECORD){
                donot_write_text_when_generate_multimedia = true;
            }
            // SERIAL_EXECUTOR runs queued AsyncTasks one at a time, so repeated MP4 requests are
            // set up in order rather than in parallel.
            shareTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bookInfo, pageInfo, donot_write_text_when_generate_multimedia);
        }
        else if(shareMode == EvtShareBook.ShareType.VIDEO_GIF){
            GlobalObj.getInstance().setPaperFunctionEnable(false);
            (new GifRenderer(bookInfo, pageInfo, EvtShareBook.ShareType.VIDEO_GIF, 720)).start();
        }
    }

    /**
     * Delegates with the page's book type, raw page and raw subpage.
     */
    public static String getPreviewFilePath(int previewtype, AFPageInfo mAFPageInfo){

        return getPreviewFilePath(previewtype, mAFPageInfo.bookType, mAFPageInfo.rawpage, mAFPageInfo.rawsubpage);
    }

    /**
     * Builds a path under files/previewpage, creating the folder if needed. previewtype 1 picks a
     * th prefix and 2 a pr prefix, ending in b for write boards and n otherwise; the raw page and
     * subpage follow as digits with no separator, so type 2, a normal book, page 12 and subpage 3
     * give prn123. Any other previewtype leaves the prefix empty.
     */
    public static String getPreviewFilePath(int previewtype, int booktype, int mAFPageInfo_rawpage, int mAFPageInfo_rawsubpage){
        File cacheDirectory = new File(AppController.getInstance().getFilesDir(), "previewpage");
        if(!cacheDirectory.exists()){
            cacheDirectory.mkdirs();
        }

        String path = "";

        if(booktype == Const.VAR.BOOK_TYPE_WRITEBOARD){
            if(previewtype == 1){
                path = "thb";
            }
            else if(previewtype == 2){
                path = "prb";
            }
        }
        else{
            if(previewtype == 1){
                path = "thn";
            }
            else if(previewtype == 2){
                path = "prn";
            }
        }

        return cacheDirectory + File.separator + path + mAFPageInfo_rawpage+mAFPageInfo_rawsubpage;
    }

    /**
     * Returns files/recorded, creating it with mkdir; one level is enough because getFilesDir
     * creates the app files folder itself.
     */
    public static String getTempDirectoryPath(Context ctx) {
        File file = new File(ctx.getFilesDir().getAbsolutePath(), "recorded");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Exports a whole book, or only one of its pages when pInfo is given, into a single file at
     * the share path: one PDF, one PNG or one zip of per-page PNGs. The book is matched by
     * book.info.specid when book is given, else by pInfo.rawpage within a book's page range; when
     * neither finds a book no job starts.
     */
    public static void sharebook(NoteBook book, final AFPageInfo pInfo, final int sharetype){
        GlobalObj.getInstance().setPaperFunctionEnable(false);

        ConnGetBooksRM booksRM = GlobalObj.getInstance().mConnGetBooksRM;
        final BookInfo targetBook;
        if(book != null){
            BookInfo sourceInfo = null;
            for (int x = 0; x < booksRM.books.size(); x++) {
                if (booksRM.books.get(x).specid == book.info.specid) {
                    sourceInfo = booksRM.books.get(x);
                    break;
                }
            }
            targetBook = sourceInfo;
        }
        else if(pInfo != null){
            BookInfo sourceInfo = null;
            for (int x = 0; x < booksRM.books.size(); x++) {
                if (booksRM.books.get(x).pagefrom <= pInfo.rawpage && booksRM.books.get(x).pageto >= pInfo.rawpage) {
                    sourceInfo = booksRM.books.get(x);
                    break;
                }
            }
            targetBook = sourceInfo;
        }
        else{
            targetBook = null;
        }

        if(targetBook != null){
            final ListeningExecutorService executor =
                    MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

            ListenableFuture<EvtShareBook> future = executor.submit(

                    new Callable<EvtShareBook>() {
                        @Override
                        public EvtShareBook call() throws Exception {
                            // A single page adds the same p label as the other shares; a whole
                            // book uses the bare title.
                            String booktitle = targetBook.queryBookTitleAtBackground();

                            if(pInfo != null){
                                booktitle = String.format(Locale.getDefault(), "%s %s", booktitle, "p" + (pInfo.pageNum - targetBook.pagefrom + 1 + targetBook.pageoffset));
                            }

                            final String fullPath = GlobalObj.getInstance().get_temp_share_path(sharetype, booktitle);
                            // Scratch file that each zip page is written to before being copied
                            // into the archive.
                            final String imgPath = GlobalObj.getInstance().get_temp_file_path("TmpFileTypeShareImg");

                            // Any earlier file at the share path is deleted so the new output does
                            // not mix with it.
                            File shareIO = new File(fullPath);
                            if(shareIO.exists()){
                                shareIO.delete();
                            }


                            WritePathRepository writePathRepository = new WritePathRepository(AppController.getInstance());
                            List<Integer> pageList = new ArrayList<>();

                            final EvtShareBook progressevt = new EvtShareBook();

                            progressevt.shareType = sharetype;
                            progressevt.fullPath = fullPath;
                            progressevt.progress = 0;
                            progressevt.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                            EventBus.getDefault().post(progressevt);

                            int specpage = -1;

                            // One page: boards keep their strokes under pagefrom with the page
                            // number as subpage, other books use pageNum with subpage -1. Whole
                            // book: the page list comes from findPathsDistinctBetweenPage over the
                            // book's range.
                            if(pInfo != null){

                                int _pageno = pInfo.pageNum;

                                if(targetBook.isBoard()){
                                    _pageno = targetBook.pagefrom;
                                    specpage = pInfo.pageNum;
                                }
                                pageList.add(_pageno);
                            }
                            else{
                                pageList = writePathRepository.findPathsDistinctBetweenPage(targetBook.pagefrom, targetBook.pageto);
                            }

                            int currentPage = 0;


                            // Starts as a black stroke, but each stroke sets its own color and
                            // setStrokeStyle may switch it to fill.
                            Paint drawPaint = new Paint();
                            drawPaint.setColor(0xFF000000);
                            drawPaint.setAntiAlias(true);
                            drawPaint.setStyle(Paint.Style.STROKE);
                            drawPaint.setStrokeCap(Paint.Cap.ROUND);
                            drawPaint.setDither(true);

                            PdfDocument document = null;
                            ZipOutputStream zos = null;
                            Bitmap bmp = null;
                            Bitmap thisPage_bmp = null;


                            if(sharetype == SHARETYPE_PDF){
                                document = new PdfDocument();
                            }
                            else if(sharetype == SHARETYPE_ZIP_IMAGES){
                                // Only the zip type opens a zip stream on fullPath.
                                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(shareIO),1048576));
                            }

                            // The cover_background name is looked up as a mipmap resource of this
                            // package and drawn behind every page; boards get a plain white fill
                            // instead.
                            bmp = targetBook.isBoard() ? null : BitmapFactory.decodeResource(AppController.getInstance().getResources(),
                                    AppController.getInstance().getApplicationContext().getResources().getIdentifier(
                                            targetBook.cover_background,
                                            "mipmap", AppController.getInstance().getPackageName()));

                            for(Integer pageno : pageList) {

                                PdfDocument.Page page = null;
                                Canvas canvas = null;
                                if(sharetype == SHARETYPE_PDF){
                                    // PDF pages are the book size times 72/600, so 4960 x 7016
                                    // becomes 595 x 841 points, numbered from 1; other types draw
                                    // on a half-size RGB_565 bitmap created again for each page.
                                    page = document.startPage(new PdfDocument.PageInfo.Builder((int)(targetBook.getPageWidth() / 600.0f * 72), (int)(targetBook.getPageHeight() / 600.0f * 72), currentPage+1).create());
                                    canvas = page.getCanvas();
                                }
                                else{
                                    thisPage_bmp = Bitmap.createBitmap((int)(targetBook.getPageWidth()/2), (int)(targetBook.getPageHeight()/2), Bitmap.Config.RGB_565);
                                    canvas = new Canvas(thisPage_bmp);
                                }

                                List<EntityWritePath> entityWritePathList = null;

                                // Whole-book shares load paths by page alone; single-page shares
                                // also filter by subpage, which is -1 for books that are not
                                // boards.
                                if (pInfo == null) {
                                    entityWritePathList = writePathRepository.findPathsByPage(pageno);

                                } else {
                                    entityWritePathList = writePathRepository.findPathsByPageAndSubpage(pageno, specpage);
                                }
                                Rect mbounds = canvas.getClipBounds();

                                if(bmp != null){
                                    canvas.drawBitmap(bmp, new Rect(0,0,bmp.getWidth(),bmp.getHeight()),
                                            new RectF(mbounds.left,mbounds.top,mbounds.right,mbounds.bottom), null);
                                }
                                else {
                                    canvas.drawColor(Color.WHITE);
                                }

                                // Same width scaling as drawPageContent: output width over screen
                                // width.
                                float scale = (float)mbounds.width() / GlobalObj.getInstance().widthPixels;

                                for (int ii = 0; ii < entityWritePathList.size(); ii++) {
                                    EntityWritePath writePath = entityWritePathList.get(ii);
                                    writePath.buildBezierPath((int) targetBook.getPageWidth(), (int) targetBook.getPageHeight(), mbounds.width(), mbounds.height());
                                    String linecolor = writePath.lineColor;
                                    if (writePath.getFullPath() != null) {
                                        setStrokeStyle(drawPaint,GlobalObj.getInstance().lineWidthByLevel(writePath.lineWidth) * scale);
                                        drawPaint.setColor(Color.parseColor(linecolor));
                                        canvas.drawPath(writePath.getFullPath(), drawPaint);
                                    }
                                }

                                Paint text = new Paint();
                                text.setColor(Color.GRAY);
                                text.setTextAlign(Paint.Align.CENTER);

                                // Same label as in the file name, without the p: page 57 of a book
                                // starting at 50 with offset 0 prints 8.
                                String page_str =  "" + ( pageno - targetBook.pagefrom + 1 + targetBook.pageoffset);

                                Rect textBound = new Rect();
                                float _textsize = 30f;
                                // shrink the page number text until it fits the width limit
                                while(true) {
                                    text.setTextSize(_textsize);
                                    text.getTextBounds(page_str, 0, page_str.length(), textBound);


                                    // The limit is 2 percent of the canvas width per character: a
                                    // 1240 px wide bitmap and the label 12 allow 49 px, so the
                                    // size steps down by 1 from 30 until the text bounds fit.
                                    int widthlimit = (int) (canvas.getWidth() * (0.02f * (float) page_str.length()));
                                    if (textBound.width() <= widthlimit) {
                                        break;
                                    }

                                    _textsize -= 1;
                                }
                                int xpos = (canvas.getWidth() / 2);
                                // The baseline is placed from the bottom edge using ascent and
                                // descent, then lifted by 6 percent of the page height so the gap
                                // scales with the page.
                                int ypos = (int) (canvas.getHeight() - (text.descent() + text.ascent())) - (int) (canvas.getHeight() * 0.06);
                                canvas.drawText(page_str, xpos, ypos, text);



                                if(sharetype == SHARETYPE_PDF){
                                    document.finishPage(page);
                                }
                                else{
                                    // Each page is compressed to imgPath, then streamed into a new
                                    // zip entry named after its printed page number, such as
                                    // 8.png, using a 1 MiB buffer that matches the buffered
                                    // streams.
                                    if(sharetype == SHARETYPE_ZIP_IMAGES) {
                                        FileOutputStream fos = new FileOutputStream(imgPath);
                                        thisPage_bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        fos.close();
                                        File imgio = new File(imgPath);
                                        byte[] buffer = new byte[1048576];
                                        int length;

                                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imgio),1048576);
                                        ZipEntry zipEntry = new ZipEntry(""+(pageno - targetBook.pagefrom + 1 + targetBook.pageoffset)+".png");
                                        zos.putNextEntry(zipEntry);
                                        while((length = bis.read(buffer)) != -1) {
                                            zos.write(buffer, 0, length);
                                        }
                                        bis.close();
                                        zos.flush();
                                        zos.closeEntry();
                                    }
                                }

                                currentPage++;

                                final EvtShareBook _progressevt = new EvtShareBook();

                                _progressevt.shareType = sharetype;
                                _progressevt.fullPath = fullPath;
                                // Counted after incrementing, so the last page reports 100: 4
                                // pages give 25, 50, 75 and 100.
                                _progressevt.progress = (int) (((float) currentPage) / (float) pageList.size() * 100f);
                                _progressevt.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                                EventBus.getDefault().post(_progressevt);
                            }
                            availBitmap:
                            {
                                doFlush:
                                try {

                                    // PDF output is written to fullPath and closed; closing the
                                    // zip stream writes the archive's central directory; the image
                                    // type saves the last bitmap drawn, which is the only one when
                                    // a single page was requested. Errors are printed and
                                    // rethrown, failing the future.
                                    if (sharetype == SHARETYPE_PDF) {
                                        FileOutputStream fout = new FileOutputStream(fullPath);
                                        document.writeTo(fout);
                                        document.close();
                                        fout.close();
                                    }
                                    else if(sharetype == SHARETYPE_ZIP_IMAGES){
                                        zos.close();
                                    }
                                    else {
                                        FileOutputStream fos = new FileOutputStream(fullPath);
                                        thisPage_bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        fos.close();
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    throw e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                                break availBitmap;
                            }

                            // The done event carries fullPath; it is posted by the success
                            // callback, not here.
                            final EvtShareBook doneevt = new EvtShareBook();
                            doneevt.shareType = sharetype;
                            doneevt.fullPath = fullPath;
                            doneevt.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                            return doneevt;
                        }
                    });

            // On success the done event is posted before the paper function is re-enabled; on
            // failure no event is posted. In both cases the executor is shut down, which lets the
            // running callback finish.
            Futures.addCallback(
                    future,
                    new FutureCallback<EvtShareBook>() {
                        @Override
                        public void onSuccess(EvtShareBook doneevt) {
                            EventBus.getDefault().post(doneevt);

                            GlobalObj.getInstance().setPaperFunctionEnable(true);
                            executor.shutdown();
                        }

                        @Override
                        public void onFailure(Throwable thrown) {
                            GlobalObj.getInstance().setPaperFunctionEnable(true);
                            executor.shutdown();
                        }
                    },
                    executor);

        }
    }

    /**
     * Reads a static int field by name from a class by reflection, for example an R resource
     * class, so an id can be found from a string. A missing or non-int field prints the error and
     * returns -1; the object passed to getInt is ignored for static fields.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * API 31+ needs the three Bluetooth permissions, and API 23–30 needs fine location for
     * scanning. Older versions grant at install time.
     */
    public static boolean hasRunningPermission(Activity context) {
        // checkSelfPermission reports only granted or denied, so any result other than denied
        // counts as granted; on API 31 and up all three must be granted.
        int permissionResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            int permissionResult_connect = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
            int permissionResult_admin = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE);
            return permissionResult != PackageManager.PERMISSION_DENIED && permissionResult_connect != PackageManager.PERMISSION_DENIED && permissionResult_admin != PackageManager.PERMISSION_DENIED;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            return permissionResult != PackageManager.PERMISSION_DENIED;
        }
        else{
            return true;
        }

    }
    /**
     * Asks for the same permissions hasRunningPermission checks, using request code 4099 on API 31
     * and up and 4098 on API 23 to 30, so the activity's onRequestPermissionsResult can tell the
     * two apart. Below API 23 nothing is requested.
     */
    public static void requestRunningPermission(Activity context) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            context.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 4099);
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            context.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 4098);
        }
    }


}
