/*
 * Replays the handwritten strokes of one page as an animation, drawn frame by frame onto a Surface
 * by a background thread. start() launches a Renderer thread that paints the page background (or
 * white), then walks the page's write paths in order. It draws each stroke progressively and,
 * wherever a voice recording matches the paths, adds held frames or strokes replayed in sync with
 * the recording. Each posted frame calls the listener with a timestamp derived from its frame
 * index, and progress goes out on EventBus after each path. When the pass ends the Handler gets
 * message 1, or message 2 with recording segment positions when withRecord is set.
 */
package com.cyvolin.afpendemointernal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.databinding.ObservableField;

import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class Mp4FrameRenderer {
    Handler handler;
    long startTimeMillis;

    /**
     * Formats the time since start() as minutes:seconds:milliseconds, e.g. 75,250 ms gives
     * "01:15:250"; minutes are not wrapped at 60.
     */
    String formatElapsedTime() {
        long millis = System.currentTimeMillis() - startTimeMillis;
        int elapsedTime = (int) millis;
        int seconds = elapsedTime / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        elapsedTime = elapsedTime % 1000;

        return String.format("%02d:%02d:%03d", minutes, seconds, elapsedTime);
    }

    Renderer renderer = null;

    /**
     * Does nothing while a renderer reference exists, even one whose single pass has finished,
     * until stopAndWait() clears it.
     */
    public void start() {
        if (renderer == null) {
            renderer = new Renderer();
            renderer.setRunning(true);
            renderer.start();
            startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Clearing running only takes effect before or after a full pass, since run() checks the flag
     * once per pass; an interrupt during join is ignored and the reference is still dropped so
     * start() can create a new thread.
     */
    public void stopAndWait() {
        if (renderer != null) {
            renderer.setRunning(false);
            try {
                renderer.join();
            } catch (InterruptedException ex) {
            }
            renderer = null;
        }
    }

    public ObservableField<Boolean> taskdone = new ObservableField<>(false);

    /**
     * Result of a pass with recordings: the three lists are parallel, index n giving the frame
     * counter value where recording n's segment starts, where it ends, and its audio path; the
     * list values are frame indices, e.g. frame 120 at 60 fps is 2000 ms.
     */
    public static class MP4WithRecordInfo {

        /**
         * Computed as the final frameCounter times the frame interval, divided by 1000, e.g. 600
         * frames gives 10 seconds.
         */
        public float totalVideoSecond;
        public ArrayList<Long> recoredStartTimems;
        public ArrayList<Long> recoredEndTimems;
        public ArrayList<String> recordFilePaths;

        public MP4WithRecordInfo(float totalVideoSecond, ArrayList<Long> recoredStartTimems, ArrayList<Long> recoredEndTimems, ArrayList<String> recordFilePaths) {
            this.totalVideoSecond = totalVideoSecond;
            this.recoredStartTimems = recoredStartTimems;
            this.recoredEndTimems = recoredEndTimems;
            this.recordFilePaths = recordFilePaths;
        }

    }

    class Renderer extends Thread {
        int frameTotal = 0;
        int frameCounter = 0;

        Bitmap frameBitmap = null;
        boolean useAltBitmap = false;
        Bitmap altBitmap = null;

        int fps = 60;  // 每秒多少帧
        /**
         * About 16.667 ms at 60 fps; every frame count below is a duration divided by this and
         * rounded up.
         */
        float frameIntervalMs = 1000.0f / fps; // mp4每帧的时间
        /**
         * Set on the first drawFrame call and kept for the pass, so all frame timestamps share one
         * origin; run() declares its own local of the same name, which drawFrame does not see.
         */
        long startNanos = 0;

        /**
         * Copies the whole offscreen bitmap to the Surface, then reports startNanos + frameIndx *
         * frameIntervalMs * 1000 to the listener, e.g. frame 3 adds about 50,000; useAltBitmap is
         * reset so the alternate bitmap shows for one frame at most.
         */
        void drawFrame(int frameIndx) {
            Canvas cvs = surface.lockCanvas(null);
            Rect rect = cvs.getClipBounds();
            if (useAltBitmap) {
                cvs.drawBitmap(altBitmap, rect, rect, null);
            } else {
                cvs.drawBitmap(frameBitmap, rect, rect, null);
            }
            surface.unlockCanvasAndPost(cvs);

            if (startNanos == 0) {
                startNanos = System.nanoTime();
            }
            listener.onDoneFrame(startNanos + (long) (frameIndx * frameIntervalMs * 1000));
            useAltBitmap = false;
        }

        @Override
        public void run() {
            // A page wider than tall gets a 1920x1080 target, otherwise 1080x1920, so a square
            // page goes portrait.
            float videoWidth = 1920, videoHeight = 1080;
            if (!(bookInfo.getPageWidth() > bookInfo.getPageHeight())) {
                videoWidth = 1080;
                videoHeight = 1920;
            }

            // Fits the page to the full video width and centres it vertically: a 2000x1000 page
            // gives ratio 2, height 960 and offsetY 60, so destVideoRect is (0,60,1920,1020).
            float scaleVideoYToXScale = bookInfo.getPageWidth() / bookInfo.getPageHeight();
            int videoAF_Height = (int) (videoWidth / scaleVideoYToXScale);
            int offsetY = (int) (videoHeight - videoAF_Height) / 2;

            Rect destVideoRect = new Rect(0, offsetY, (int) videoWidth, offsetY + videoAF_Height);

            // The canvas is locked here only to read the surface size, which sizes both offscreen
            // bitmaps.
            Canvas lockedCvs = surface.lockCanvas(null);
            Rect surfaceClipRect = lockedCvs.getClipBounds();
            surface.unlockCanvasAndPost(lockedCvs);

            frameBitmap = Bitmap.createBitmap(surfaceClipRect.width(), surfaceClipRect.height(), Bitmap.Config.ARGB_8888);
            altBitmap = Bitmap.createBitmap(surfaceClipRect.width(), surfaceClipRect.height(), Bitmap.Config.ARGB_8888);



            WritePathRepository repo = new WritePathRepository(AppController.getInstance());
            RecordFileRepository recordRepo = new RecordFileRepository(AppController.getInstance());
            List<EntityRecordFile> recordFiles = recordRepo.findByPageInfo(pageInfo);
            List<EntityWritePath> paths;
            ArrayList<Long> recordstartTimeMs = new ArrayList<>();
            ArrayList<Long> recordEndTimeMs = new ArrayList<>();
            ArrayList<String> recordFilePaths = new ArrayList<>();
            // Boards look up paths by the book's pagefrom and sub-page, other books by page number
            // alone.
            if (bookInfo.isBoard()) {
                paths = repo.findBoardPathsBySubPage(bookInfo.pagefrom, pageInfo.pageNum);
            } else {
                paths = repo.findPathsByPage(pageInfo.pageNum);
            }
            for (EntityWritePath path : paths) {
                int dotsize = path.dots.size();
            }
            // The body runs at most once, because it clears running at its end.
            while (running) {

                Paint pp = new Paint();
                pp.setStyle(Paint.Style.STROKE);
                pp.setAntiAlias(true);
                pp.setStrokeCap(Paint.Cap.ROUND);
                pp.setDither(true);
                Util.setStrokeStyle(pp, 0);

                long startNanos = System.nanoTime();
                Canvas cvs = new Canvas(frameBitmap);
                Canvas cvs2 = new Canvas(altBitmap);

                // Stroke widths are defined for the device screen, so they are scaled by surface
                // width over screen width, e.g. 1920 / 1080 gives about 1.78.
                float scale = (float) surfaceClipRect.width() / GlobalObj.getInstance().widthPixels;

                int bkImageW = (int) bookInfo.getPageWidth();
                int bkImageH = (int) bookInfo.getPageHeight();
                int dispW = destVideoRect.width();
                int dispH = destVideoRect.height();

                Bitmap afBitMap = null;
                if (bookInfo.isBoard()) {    // 如果是电子白板，则填充白色
                } else {
                    afBitMap = bookInfo.decodePageBitmap();
                }

                // A board, or a page whose bitmap decode returns null, gets a white rectangle
                // instead; both offscreen canvases receive the same background.
                if (afBitMap != null) {
                    Rect bitmapRect = new Rect(0, 0, afBitMap.getWidth(), afBitMap.getHeight());
                    RectF dstRectf = new RectF(0, 0, surfaceClipRect.width(), surfaceClipRect.height());
                    cvs.drawBitmap(afBitMap, bitmapRect, destVideoRect, null);
                    cvs2.drawBitmap(afBitMap, bitmapRect, destVideoRect, null);
                } else {
                    Paint fillPaint = new Paint();
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(Color.WHITE);
                    cvs.drawRect(destVideoRect, fillPaint);
                    cvs2.drawRect(destVideoRect, fillPaint);
                }
                // Frame 0 shows the background alone and fixes the timestamp origin.
                drawFrame(frameCounter++);


                // Path coordinates from here on are relative to the page rectangle, so strokes
                // line up with the background inside the letterbox.
                cvs.translate(destVideoRect.left, destVideoRect.top);
                cvs2.translate(destVideoRect.left, destVideoRect.top);
                // Runs one step past the last path: that step, with path null, only looks for a
                // recording that started after the last path's last dot.
                for (int pathidx = 0; pathidx <= paths.size(); pathidx++) {

                    EntityWritePath path = null;
                    EntityRecordFile recordFile = null;
                    Boolean isRecord = false;

                    if (pathidx < paths.size()) { // 判断当前任务属于录音任务还是笔迹任务
                        path = paths.get(pathidx);

                        pp.setColor(Color.parseColor(path.lineColor));
                        pp.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path.lineWidth) * scale);

                        // Every path must have at least one dot here.
                        EntityDot firstDot = path.dots.get(0);
                        // A path tied to a recording leaves isRecord false with recordFile set,
                        // which selects the time-synced replay below.
                        if (path.recordId != 0) {  //path属于录音
                            for (int i = 0; i < recordFiles.size(); ++i) {
                                if (recordFiles.get(i).Id == path.recordId) {
                                    recordFile = recordFiles.get(i);
                                    break;
                                }
                            }
                        } else {
                            if (pathidx == 0) {   // 第一个笔迹为无录音的笔迹
                                // The first recording in list order that started before this path
                                // counts; a match sets isRecord.
                                for (int i = 0; i < recordFiles.size(); ++i) {
                                    if (recordFiles.get(i).starttimestamp < firstDot.timestamp) {
                                        isRecord = true;
                                        recordFile = recordFiles.get(i);
                                        break;
                                    }
                                }
                            } else {
                                // Only a recording starting between the previous path's last dot
                                // and this path's first dot counts.
                                for (int i = 0; i < recordFiles.size(); ++i) {
                                    if (recordFiles.get(i).starttimestamp < firstDot.timestamp && recordFiles.get(i).starttimestamp > paths.get(pathidx - 1).dots.get(paths.get(pathidx - 1).dots.size() - 1).timestamp) {
                                        isRecord = true;
                                        recordFile = recordFiles.get(i);
                                        break;
                                    }
                                }
                            }
                        }

                    } else {
                        // With no paths this step never checks recordings, so an empty page yields
                        // only the background frame.
                        if (pathidx > 0 && paths.get(pathidx - 1).dots.size() > 0) {
                            for (int i = 0; i < recordFiles.size(); ++i) {
                                if (recordFiles.get(i).starttimestamp > paths.get(pathidx - 1).dots.get(paths.get(pathidx - 1).dots.size() - 1).timestamp) {
                                    isRecord = true;
                                    recordFile = recordFiles.get(i);
                                    break;
                                }
                            }
                        }
                    }

                    // A recording with no strokes repeats the current image for ceil(duration /
                    // frameIntervalMs) frames, e.g. 5000 gives 300, bracketed by its start and end
                    // frame indices; if path is set, the else-if below then draws it.
                    if (isRecord) {
                        recordstartTimeMs.add(Long.valueOf(frameCounter));
                        recordFilePaths.add(recordFile.path);
                        double frameCount = Math.ceil((long) recordFile.duration / frameIntervalMs);
                        for (int i = 1; i <= frameCount; ++i) {
                            drawFrame(frameCounter++);
                        }
                        recordEndTimeMs.add(Long.valueOf(frameCounter));
                    }

                    int i = pathidx;
                    // Frame k shows the strokes of consecutive paths carrying this recording's Id
                    // up to k * frameIntervalMs after the recording began.
                    if (!isRecord && recordFile != null) {
                        recordstartTimeMs.add(Long.valueOf(frameCounter));
                        recordFilePaths.add(recordFile.path);

                        Boolean isTouchPressEnd = false;
                        EntityWritePath nowWritePath = null;

                        // 按录音时间逐帧绘制属于该录音的笔迹
                        int prePathIdx = -1;
                        double frameCount = Math.ceil((long) recordFile.duration / frameIntervalMs);
                        for (int k = 1; k <= frameCount; ++k) {
                            long imgDrawTimeStemp = (long) ((k) * frameIntervalMs);
                            // Within one frame, finished paths are drawn whole and the loop moves
                            // on; it breaks without advancing i when a path has not started or is
                            // still being written, so the next frame resumes on it.
                            for (; i < paths.size() && paths.get(i).recordId == recordFile.Id; i++) {
                                if (prePathIdx != i) {
                                    nowWritePath = paths.get(i);
                                    nowWritePath.buildBezierPath(bkImageW, bkImageH, dispW, dispH, nowWritePath.lastDrawIdx, nowWritePath.dots.size());

                                    pp.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(nowWritePath.lineWidth) * scale);
                                    pp.setColor(Color.parseColor(nowWritePath.lineColor));
                                }
                                long recordTimeStemp = nowWritePath.PathTime();
                                long startPointTime = (nowWritePath.dots.get(0).timestamp - recordFile.starttimestamp);
                                long endPointTime = (nowWritePath.dots.get(nowWritePath.dots.size() - 1).timestamp - recordFile.starttimestamp);
                                // The division happens in long arithmetic before widening to
                                // float, e.g. 1000 over 3 dots gives 333.0.
                                float dotGapTime = recordTimeStemp / nowWritePath.dots.size();

                                if (imgDrawTimeStemp >= startPointTime) {
                                    // E.g. a path starting at 500 ms with a 20 ms gap shows 5 dots
                                    // at 600 ms; a zero gap past the start gives an infinite
                                    // quotient, which casts to Integer.MAX_VALUE and draws the
                                    // whole path.
                                    int dotIndex = (int) ((imgDrawTimeStemp - startPointTime) / dotGapTime);
                                    if (dotIndex >= nowWritePath.dots.size()) {
                                        cvs.drawPath(nowWritePath.buldPressureStrokePath(bkImageW, bkImageH, dispW, dispH, nowWritePath.dots.size()), pp);
                                    } else {
                                        cvs.drawPath(nowWritePath.buldPressureStrokePath(bkImageW, bkImageH, dispW, dispH, dotIndex), pp);
                                    }
                                    if (imgDrawTimeStemp < endPointTime) {
                                        isTouchPressEnd = true;
                                    }
                                } else {
                                    isTouchPressEnd = true;
                                }

                                if (isTouchPressEnd) {
                                    isTouchPressEnd = false;
                                    break;
                                }
                            }

                            drawFrame(frameCounter++);
                            // Remembering i skips rebuilding the Bezier path and paint when the
                            // next frame continues on the same path.
                            prePathIdx = i;
                        }

                        // Leaves pathidx one before the index where replay stopped, so the outer
                        // loop's increment continues there.
                        if (i > pathidx) {
                            i--;
                            pathidx = i;
                        }
                        recordEndTimeMs.add(Long.valueOf(frameCounter));
                    } else if (path != null) {
                        // An unrecorded path is drawn over ceil(PathTime / frameIntervalMs) frames
                        // at evenly spaced fractions of its dots, e.g. 50 with 30 dots gives
                        // frames of 10, 20 and 30 dots.
                        ArrayList<Float> progessAry = new ArrayList<>();
                        int countFr = (int) Math.ceil(path.PathTime() / frameIntervalMs);
                        for (int j = 1; j <= countFr; j++) {
                            progessAry.add(1.0f / countFr * j);
                        }
                        // Ensures the last frame shows every dot, adding 1 when rounding left the
                        // last fraction off 1.0 or a zero-length path produced no fractions.
                        if (progessAry.size() == 0 || progessAry.get(progessAry.size() - 1) != 1.0) {
                            progessAry.add(1f);
                        }
                        for (int k = 0; k < progessAry.size(); k++) {
                            cvs.drawPath(path.buldPressureStrokePath(bkImageW, bkImageH, dispW, dispH, (int) (progessAry.get(k) * path.dots.size())), pp);
                            drawFrame(frameCounter++);
                        }
                    }

                    EvtShareBook ev = new EvtShareBook();
                    ev.shareType = shareType;
                    ev.fullPath = sharePath;
                    // E.g. index 3 of 12 paths gives 25; with no paths 0/0 is NaN, which casts to
                    // 0.
                    ev.progress = (int) ((float) i / (float) paths.size() * 100.0f);
                    ev.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                    EventBus.getDefault().post(ev);
                }

                float totalVideoSecond = (frameCounter*frameIntervalMs) / 1000.0f;
                if (withRecord) {
                    MP4WithRecordInfo mp4WithRecordInfo = new MP4WithRecordInfo(totalVideoSecond, recordstartTimeMs, recordEndTimeMs, recordFilePaths);
                    Message mess = new Message();
                    // what 2 carries the recording segments; what 1 signals completion with no
                    // payload.
                    mess.what = 2;
                    mess.obj = mp4WithRecordInfo;
                    handler.sendMessage(mess);
                } else {
                    handler.sendEmptyMessage(1);
                }

                running = false;
            }

        }

        /**
         * Volatile so a value written by start() or stopAndWait() on another thread is seen by
         * run().
         */
        volatile boolean running;
        public void setRunning(boolean v) {
            running = v;
        }
    }

    /**
     * Called once per frame posted to the Surface, with the timestamp computed in drawFrame.
     */
    public interface OnRendererEvt {
        abstract void onDoneFrame(long  timestamp);
    }

    OnRendererEvt listener;
    Surface surface;
    AFPageInfo pageInfo;
    String sharePath;
    BookInfo bookInfo;

    int width = 100, height = 100;
    int shareType = EvtShareBook.ShareType.VIDEO_MP4;
    boolean withRecord;

    /**
     * Sets everything run() reads; the listener must be non-null since drawFrame calls it on each
     * frame.
     */
    public Mp4FrameRenderer(Surface surface, BookInfo bookInfo, AFPageInfo pageInfo, String sharePath, @Nonnull OnRendererEvt listener, Handler handler, boolean withRecord) {
        this.listener = listener;
        this.surface = surface;
        this.handler = handler;
        this.bookInfo = bookInfo;
        this.pageInfo = pageInfo;
        this.sharePath = sharePath;
        this.withRecord = withRecord;
    }

    /**
     * Sets only width and height; surface, bookInfo, pageInfo, listener and handler stay null, and
     * run() reads all of them.
     */
    public Mp4FrameRenderer(Surface surface, int width, int height) {

        this.width = width;
        this.height = height;
    }
}
