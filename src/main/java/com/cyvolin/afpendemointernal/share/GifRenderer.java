/*
 * Replays the handwritten strokes of one page into an animated GIF on a background thread.
 * Progress, completion and error are reported as EvtShareBook events on EventBus. start() launches
 * the inner Renderer thread. Its run() loads the page's stored paths, takes their combined
 * bounding box and sizes the output from it and outputMaxWidth. It then draws the strokes one by
 * one onto a single white bitmap, encoding a GIF frame after each drawn stroke. After that pass,
 * run() calls stopAndWait() from its own thread, which ends its loop and clears the renderer
 * reference so start() can launch a new thread.
 */
package com.cyvolin.afpendemointernal.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.Surface;

import androidx.databinding.ObservableField;

import com.galvero.structure.DotType;
import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.AFPageView;
import com.cyvolin.afpendemointernal.AFStroke;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GifRenderer  {


    // 렌더러가 프레임을 출력했을 때 이벤트
    public interface OnRendererEvt {
        /**
         * Called on the rendering thread with a timestamp that starts at System.nanoTime() and
         * grows by 16666 per drawing step; the listener supplied by start() ignores it.
         */
        void onDoneFrame(long presentationTimeUs);      // 프레임 출력 시간 전달
    }

    public ObservableField<Boolean> taskdone = new ObservableField<>(false);

    TextPaint textPaint;

    Surface surface;

    BookInfo bookInfo;
    AFPageInfo pageInfo;
    int shareType;
    int outputMaxWidth;



    public GifRenderer(BookInfo bookInfo, AFPageInfo currentPage, int shareType, int outputMaxWidth) {
        this.bookInfo = bookInfo;
        this.pageInfo = currentPage;
        this.shareType = shareType;
        this.outputMaxWidth = outputMaxWidth;                  // 결과 gif 최대 너비 지정
    }

    OnRendererEvt rendererListener ;

    Renderer renderer;
    long startTime;                 // 렌더링 시작 시간

    // 렌더링 시작 후 경과 시간 (분:초:밀리초)
    String formatElapsedTime(){
        // Measured from startTime, which start() sets after launching the thread. For 125,430 ms
        // elapsed: sec 125, min 2, then sec 5 and ms 430 after the modulos, giving "02:05:430".
        int ms = (int)(System.currentTimeMillis()-startTime);
        int sec = ms/1000;
        int min = sec/60;
        sec %= 60;
        ms %= 1000;
        return String.format("%02d:%02d:%03d",min,sec,ms);
    }


    Handler handler;

    class Renderer extends  Thread {
        /**
         * Read by run()'s loop on the rendering thread and written from the caller's thread by
         * start() and stopAndWait(), hence volatile.
         */
        volatile boolean running;


        int outputMaxWidth;
        OnRendererEvt listener;

        BookInfo bookInfo;
        AFPageInfo pageInfo;
        int shareType;


        public Renderer(BookInfo bookInfo, AFPageInfo pageInfo, int shareType, int outputMaxWidth, OnRendererEvt rendererListener) {

            this.bookInfo = bookInfo;
            this.pageInfo = pageInfo;
            this.shareType = shareType;

            this.outputMaxWidth = outputMaxWidth;
            this.listener = rendererListener;
        }

        /**
         * Moves and scales the given path in place, so the caller's Path object is changed. The
         * translation puts sourceRect's top-left at (50, 50) before scaling. The scale is then
         * taken about (50, 50), so that 50-pixel offset stays.
         */
        void drawScaledPath(Canvas canvas, Path path, Rect outputRect, Paint paint, Rect sourceRect) {
            Matrix matrix = new Matrix();

            // 1. 패스의 전체 영역을 미리 계산 (이동 전 상태에서)
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);

            // 2. 이동: 전체 패스 영역의 좌상단이 (50, 50)에 오도록 이동
            matrix.postTranslate(-(sourceRect.left-50), -(sourceRect.top-50));

            // 3. 캔버스 영역에 맞춰 비율 맞추기 위한 배율 계산
            // 너비와 높이 배율 중 큰 쪽을 사용합니다.
            float scaleX = (float) (outputRect.width() - 50) / sourceRect.width();
            // Taking the larger factor fills the frame on one axis, and the other axis can reach
            // past the bitmap edge. For example, a 450x300 frame (400x250 after the margin)
            // against 200x250 source bounds gives scaleX 2.0 and scaleY 1.0. Scale is then 2.0, so
            // the height maps to 500.
            float scaleY = (float) (outputRect.height() - 50) / sourceRect.height();
            float scale = Math.max(scaleX, scaleY);

            // 4. 변환 적용 (이동을 먼저 패스에 적용한 뒤 스케일 변경 적용)
            // Matrix는 단순히 점들의 좌표를 바꿀 뿐이므로 순서대로 적용 가능합니다.
            path.transform(matrix);

            // setScale replaces the earlier translation in the matrix. The translation has already
            // been applied to the path, so only the scale, about (50, 50), is applied next.
            matrix.setScale(scale, scale, 50, 50);
            path.transform(matrix);

            // 5. 드로잉
            canvas.drawPath(path, paint);
        }




        @Override
        public void run() {
            AppController context = AppController.getInstance();
            WritePathRepository dbWritePath = new WritePathRepository(context);

            // This local hides the bookInfo field passed to the constructor, so page numbering,
            // page size and the board check all use GlobalObj's current book.
            BookInfo bookInfo = GlobalObj.getInstance().getCurBookInfo();

            String title = bookInfo.queryBookTitleAtBackground();

            // Example: pageNum 105, pagefrom 100, pageoffset 0 gives page 6, titled "p6".
            int relativePageNo = pageInfo.pageNum - bookInfo.pagefrom + 1 + bookInfo.pageoffset;

            String pageTitle = "p" + relativePageNo;

            List<EntityWritePath> pathList = null;

            // 보드 모드면 서브 페이지 기준으로 패스 조회
            if (bookInfo.isBoard()) {
                int offsetPageNo = pageInfo.pageNum;
                // Board books look paths up by the book's first page plus the absolute page
                // number, instead of by page number alone.
                pathList = dbWritePath.findBoardPathsBySubPage(bookInfo.pagefrom, offsetPageNo);
            } else
                pathList = dbWritePath.findPathsByPage(pageInfo.pageNum);

            // 패스들의 영역을 계산
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
            // The box spans each path's start/end extents; the maxima start at 0, so an empty list
            // leaves maxX and maxY at 0.
            for (int i = 0; i < pathList.size(); i++) {
                EntityWritePath path = pathList.get(i);
                if (minX > path.xStart)
                    minX = path.xStart;
                if (minY > path.yStart)
                    minY = path.yStart;
                if (maxX < path.xEnd)
                    maxX = path.xEnd;
                if (maxY < path.yEnd)
                    maxY = path.yEnd;
            }

            // Zero maxima mean no usable paths: an ERROR event with an empty fullPath is posted
            // and the thread ends before any file is created.
            if (maxX == 0 || maxY == 0) {
                EvtShareBook shareBook = new EvtShareBook();
                shareBook.shareType = shareType;
                shareBook.fullPath = "";
                shareBook.status = EvtShareBook.EvtShareBookStatus.ERROR;
                EventBus.getDefault().post(shareBook);

                return;
            }

            Rect allPathBounds = new Rect(minX, minY, maxX, maxY);



            // 첫번째 출력 프레임크기 계산
            float scalePathWidth = (float) allPathBounds.width() / bookInfo.getPageWidth();
            float scalePathHeight = (float) allPathBounds.height() / bookInfo.getPageHeight();
            // 출력 gif 파일의 height는 outputMaxWidth 비율만큼 축소
            float ratio = bookInfo.getPageWidth() / bookInfo.getPageHeight();
            // For example, with outputMaxWidth 800, a page of 800x1000, and bounds of 400x250, the
            // output is 400 by 800/0.8*0.25 = 250. A 50-pixel margin is then added at the left and top.
            int outputWidth = (int) (outputMaxWidth * scalePathWidth);
            int outputHeight = (int) ((float) outputMaxWidth / ratio * scalePathHeight);

            // The 50-pixel margin matches drawScaledPath, which places the bounds' top-left at
            // (50, 50).
            int ww = outputWidth+50;
            int hh = outputHeight + 50;

            Rect outputRect = new Rect(0,0, ww, hh);
            Bitmap bitmap = null;
            Canvas canvas = null;

            String title2 = String.format(Locale.getDefault(), "%s %s", title, pageTitle);
            // The temporary file name is built from the book title and page title, for example
            // "Title p6".
            String path = GlobalObj.getInstance().get_temp_share_path(EvtShareBook.ShareType.VIDEO_GIF, title2);  // 임시 gif 생성 path


            ArrayList<AFStroke.CGPoint> arrPoints = null;
            // Counts how many bezier points are buffered in arrPoints for the stroke being built;
            // reset to 0 at each stroke's first dot.
            int idx = 0;            // point 배열 index
            int pathCount = 0;
            // True only until the first stroke, so one bitmap collects every stroke and each
            // encoded frame shows the drawing so far.
            boolean needClearCanvas = true;

            GifEncoder encoder = new GifEncoder();


            for (EntityWritePath path1 : pathList) {
                pathCount += path1.dots.size();
            }

            // One pass normally: stopAndWait() at the end of the body clears running.
            while (running) {

                EvtShareBook evtShareBook = new EvtShareBook();

                Paint strokePathPaint = new Paint();

                // Stroke widths are scaled from screen pixels to the output. For example,
                // outputMaxWidth 800 on a 1080-pixel-wide display gives 750/1080 ≈ 0.69.
                float scale = (float) (outputMaxWidth-50) /  (float) Resources.getSystem().getDisplayMetrics().widthPixels;


                // 공용 변수들 초기화
                strokePathPaint.setStyle(Paint.Style.STROKE);
                strokePathPaint.setAntiAlias(true);
                strokePathPaint.setDither(true);

                strokePathPaint.setStrokeCap(Paint.Cap.ROUND);


                try {
                    // The encoder writes to the temporary path; a FileNotFoundException here skips
                    // straight to the catch below.
                    encoder.init(outputRect.width(), outputRect.height(), path, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);

                    long elapsedTimeUs = System.nanoTime();  // 현재 프레임 출력 시간
                    // Per-step increment added to the timestamp passed to onDoneFrame.
                    long fps = 16666L;

                    for (int i = 0; i < pathList.size(); i++) {
                        Log.e("onDoneFrame" , "path=" + i );

                        EntityWritePath path1 = pathList.get(i);

                        strokePathPaint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path1.lineWidth) * scale);
                        // lineColor must be a string Color.parseColor accepts, otherwise it
                        // throws.
                        strokePathPaint.setColor(Color.parseColor(path1.lineColor));

                        if (needClearCanvas) {
                            // Created inside the stroke loop so the canvas exists before either
                            // drawing branch uses it.
                            bitmap = Bitmap.createBitmap(outputRect.width(), outputRect.height(), Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                            canvas.drawColor(Color.WHITE);

                            needClearCanvas = false;

                            listener.onDoneFrame(elapsedTimeUs);
                        }

                        int pageWidth = (int) bookInfo.getPageWidth();
                        int pageHeight = (int) bookInfo.getPageHeight();

                        Path _pathPoints = new Path();
                        // Pressure mode builds each whole stroke at once from all its dots; the
                        // frame delay is the stroke's PathTime().
                        if (AFPageView.PERFECTHAND_METHOD) {
                            Util.setStrokeStyle(strokePathPaint, 0);
                            Path strokePath = null;
                            strokePath = path1.buldPressureStrokePath(pageWidth, pageHeight, pageWidth, pageHeight, path1.dots.size());

                            listener.onDoneFrame(elapsedTimeUs += fps);

                            drawScaledPath(canvas, strokePath, outputRect, strokePathPaint, allPathBounds);
                            encoder.encodeFrame(bitmap, (int) path1.PathTime());

                            evtShareBook = new EvtShareBook();
                            evtShareBook.shareType = shareType;
                            evtShareBook.fullPath = path;
                            // Progress uses the index before the stroke counts as done. Stroke 3
                            // of 10 reports 30, and the last reports 90; the COMPLETED event
                            // follows later.
                            evtShareBook.progress = (int) ((i / (float) pathList.size()) * 100);
                            evtShareBook.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                            EventBus.getDefault().post(evtShareBook);

                        } else {
                            // A stroke of fewer than four dots ending in pen-up only has its
                            // points added and timestamps advanced. It then moves to the next
                            // stroke without drawing or encoding a frame.
                            if (path1.dots.size() < 4 && path1.dots.get(path1.dots.size() - 1).type == DotType.PEN_ACTION_UP.getValue()) {
                                EntityDot dot = path1.dots.get(0);
                                AFStroke.CGPoint currPoint;
                                currPoint = AFStroke.BLEPoint2Point(pageWidth, pageHeight, dot.X, dot.Y, pageWidth, pageHeight);
                                _pathPoints.moveTo(currPoint.x, currPoint.y);
                                for (int j = 1; j < path1.dots.size(); j++) {
                                    dot = path1.dots.get(j);
                                    currPoint = AFStroke.BLEPoint2Point(pageWidth, pageHeight, dot.X, dot.Y, pageWidth, pageHeight);
                                    _pathPoints.lineTo(currPoint.x, currPoint.y);
                                    elapsedTimeUs += fps;

                                    listener.onDoneFrame(elapsedTimeUs);
                                }

                                continue;
                            }

                            arrPoints = new ArrayList<>();
                            // Five slots are reserved, though only indices 0 to 3 are written
                            // below.
                            for (int j = 0; j < 5; j++)
                                arrPoints.add(new AFStroke.CGPoint(0, 0));

                            for (int j = 0; j < path1.dots.size(); j++) {
                                EntityDot dot = path1.dots.get(j);
                                AFStroke.CGPoint cgDotPoint = AFStroke.BLEPoint2Point(pageWidth, pageHeight, dot.X, dot.Y, pageWidth, pageHeight);

                                // ------------ 안드로이드 2차 베지어 패스 변환 -----------
                                if (j == 0) {
                                    // 시작점이면 0번에 저장
                                    arrPoints.set(0, cgDotPoint);
                                    idx = 0;
                                }
                                else {     // X, Y 값 차례로 저장
                                    // Slots fill in order 1, 2, 3; reaching 3 triggers a curve
                                    // segment.
                                    arrPoints.set(++idx, cgDotPoint);
                                }

                                if (idx == 3) {
                                    // idx==3 이면(3개 좌표값 모임)
                                    float xEnd = (float)((arrPoints.get(1).x+arrPoints.get(3).x)/2.0);
                                    float yEnd = (float)((arrPoints.get(1).y+arrPoints.get(3).y)/2.0);
                                    arrPoints.set(2, new AFStroke.CGPoint(xEnd, yEnd));
                                    _pathPoints.moveTo(arrPoints.get(0).x, arrPoints.get(0).y);

                                    _pathPoints.quadTo(arrPoints.get(1).x, arrPoints.get(1).y, arrPoints.get(2).x, arrPoints.get(2).y);


                                    // The segment's end becomes the next start and slot 3 becomes
                                    // the next control point. With idx back at 1, two more dots
                                    // complete the next segment.
                                    arrPoints.set(0, arrPoints.get(2));
                                    arrPoints.set(1, arrPoints.get(3));
                                    idx = 1;

                                    elapsedTimeUs += fps;
                                    listener.onDoneFrame(elapsedTimeUs);

                                }
                                // 마지막 점에서 남은 좌표를 마무리한 뒤 프레임 출력
                                if (j == path1.dots.size() - 1 && dot.type == DotType.PEN_ACTION_UP.getValue() && (0 < idx && idx < 3)) {
                                    if (idx == 1) {
                                        // One leftover point is joined with a straight line.
                                        _pathPoints.lineTo(arrPoints.get(idx).x, arrPoints.get(idx).y);
                                    } else {
                                        // idx=2 경우 quad곡선 처리안된 좌표가 사용되지 않도록 하기 위함
                                        _pathPoints.cubicTo(arrPoints.get(idx-1).x, arrPoints.get(idx-1).y, arrPoints.get(idx-1).x, arrPoints.get(idx-1).y, arrPoints.get(idx).x, arrPoints.get(idx).y);
                                    }

                                    drawScaledPath(canvas, _pathPoints, outputRect, strokePathPaint, allPathBounds);
                                    // Each stroke frame in this branch is shown for a fixed delay
                                    // of 16 by the encoder.
                                    encoder.encodeFrame(bitmap, 16);
                                    elapsedTimeUs += fps;
                                    listener.onDoneFrame(elapsedTimeUs);

                                    evtShareBook = new EvtShareBook();
                                    evtShareBook.shareType = shareType;
                                    evtShareBook.fullPath = path;

                                    int percentProgress = (int) ((i / (float) pathList.size()) * 100);
                                    evtShareBook.progress = percentProgress;
                                    evtShareBook.status = EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS;
                                    EventBus.getDefault().post(evtShareBook);
                                }
                            }
                        }
                    }

                    // The finished drawing is held for a longer final delay of 2000 before closing
                    // the file. COMPLETED is posted only after close().
                    encoder.encodeFrame(bitmap, 2000);
                    encoder.close();


                    EvtShareBook evtShareBook11 = new EvtShareBook();
                    evtShareBook11.shareType = shareType;
                    evtShareBook11.fullPath = path;
                    evtShareBook11.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                    EventBus.getDefault().post(evtShareBook11);

                } catch (FileNotFoundException e) {
                    // On this exception no COMPLETED or ERROR event is posted.
                    e.printStackTrace();
                }

                // Called on the rendering thread itself, so it only clears running and the
                // renderer reference without joining.
                stopAndWait();
            }
        }
        public void setRunning(boolean a) { running=a; }

    }

    public void start() {
        // A second start() while a renderer exists does nothing.
        if(renderer == null) {

            renderer = new Renderer(bookInfo, pageInfo, shareType, outputMaxWidth, new OnRendererEvt() {
                @Override
                public void onDoneFrame(long presentationTimeUs) {

                }
            });


            renderer.setRunning(true);
            renderer.start();

            // Set after the thread starts, so formatElapsedTime measures from this point.
            startTime = System.currentTimeMillis();
        }
    }





    // 렌더링 중단 후 스레드 종료 대기
    public void stopAndWait() {
        if(renderer!=null) {
            renderer.setRunning(false);
            // 렌더링 스레드 자신에서 호출되면 join 하지 않음
            if (Thread.currentThread() != renderer) {
                try {
                    renderer.join();
                } catch (InterruptedException ignored) {

                }
            }
            // Cleared so a later start() can create a new Renderer; a Thread object cannot be
            // started twice.
            renderer = null;
        }
    }


}
