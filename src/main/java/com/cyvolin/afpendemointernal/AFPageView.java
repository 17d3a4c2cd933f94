/*
 * Shows a handwriting page as five stacked SampleView layers that all draw from state served by
 * one IAFPageView callback: live pen input, finished strokes, a stroke-by-stroke replay, and a
 * replay tied to audio recordings. Live dots arrive through addDot, which re-records the growing
 * stroke into currentPicture. addPath stores each finished EntityWritePath in writePaths, replaces
 * showingPicture with the old picture plus the new stroke, and extends the cumulative durations in
 * picture_timestamp. Replay runs from animtest: a ValueAnimator repeating every dotDuration
 * milliseconds draws one more piece of the current stroke into animPicture per cycle, folds
 * finished strokes into showingPicture through getPictureByPathIdx, and reports elapsed time to
 * the fragment's slider. Recording replay needs prepareRecordAnim to group strokes by recordId,
 * then setRecordingData to pick one recording, then showRecordingOffset to draw what was written
 * up to a time offset.
 */
package com.cyvolin.afpendemointernal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvero.structure.AFDot;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AFPageView extends RelativeLayout {

    /**
     * Global switch between two renderings. When true, strokes whose drawMethod is not 1 are drawn
     * as filled pressure outlines at width 1, and replay steps through one outline per second dot.
     * When false, each stroke's centerline fullPath is stroked at a width taken from its line
     * level, and replay steps through the path's contours.
     */
    public static boolean PERFECTHAND_METHOD = true;
    //以开关手写时贝塞尔曲线是否是描边模式
    public static boolean BOOLEAN_DRAW_OUTLINE = false;

    /**
     * Holds this view, so the anonymous animator listener can pass it to updateSlider.
     */
    AFPageView selfView;
    Paint paint = new Paint();
    Canvas recordCanvas;
    Canvas mergedCanvas;
    Canvas viewCanvas;
    Canvas backCanvas;
    public Bitmap backgroundBitmap;
    /**
     * Read and cleared in one step by the callback's needRedrawBackground.
     */
    boolean backgroundNeedsRedraw;
    Context context;

    Path animationPath;

    List<Path> contourPaths = new ArrayList<>();
    public boolean bEraseMode = false;
    /**
     * Finished strokes in writing order, wrapped in a synchronized list. Every stroke index used
     * by replay (currentPathIndex, pathIdx) points into this list, and the callback hands it out
     * for block 1.
     */
    List<EntityWritePath> writePaths = Collections.synchronizedList(new ArrayList<>());
    ArrayList<EntityWritePath> otherWritePaths = new ArrayList<>();

    Canvas pendingCanvas;
    Canvas layerCanvas;
    int pendingIndex;
    /**
     * Index in writePaths of the stroke being replayed. getPictureByPathIdxDotIdx and showprogress
     * set it, the animator advances it, and reset, showLast and the end of replay put it back to
     * 0.
     */
    int currentPathIndex;

    String label;

    /**
     * Strokes with recordId 0, drawn at alpha 0x40. prepareRecordAnim builds it and addPath
     * extends it; it stays null until prepareRecordAnim runs, so addPath skips it before then.
     */
    Picture recordedPicture;
    /**
     * Strokes of the selected recording drawn up to recordingOffset, rebuilt by
     * showRecordingOffset and emptied by resetRecordingNotFocusAndInvalidate.
     */
    Picture recordingOffsetPicture;
    /**
     * Strokes of the recordings not being replayed; setRecordingData rebuilds it without the
     * selected one whenever recordingDirty is set.
     */
    Picture recordingFocusPicture;
    boolean recordingDirty;

    public Bitmap progressBitmap;

    /**
     * Maps each non-zero recordId to a Picture holding that recording's strokes, filled by
     * prepareRecordAnim.
     */
    public HashMap<Long, Picture> recordingPictures = new HashMap<>();
    public ArrayList<EntityWritePath> recordingPaths = new ArrayList<>();
    /**
     * For each selected stroke that has timestamps, the milliseconds from the recording's start to
     * the stroke's last timestamp; showRecordingOffset compares the playback offset against these.
     */
    ArrayList<Integer> recordingOffsets = new ArrayList<>();

    EntityRecordFile currentRecording;
    /**
     * Last offset drawn by showRecordingOffset; continueToOffset only redraws for offsets below
     * it.
     */
    int recordingOffset;

    /**
     * Most callback methods and the animator listener dereference this without a null check (only
     * endOnDraw checks), so setiIInnerPageFragment has to run before layers draw or replay starts.
     */
    IInnerPageFragment innerPageFragment;

    /**
     * The single object every layer calls to get the pictures, bitmaps, paths and mode flags it
     * draws, so the layers never touch this view's fields directly.
     */
    IAFPageView pageCallback = new IAFPageView() {
        @Override
        public Picture getRecordPicture() {
            return showingPicture;
        }

        @Override
        public Bitmap backgroundForPlayPath(Matrix matrix) {
            pageCallback.get_writePaths(1);
            // In play mode the layer draws on progressBitmap; otherwise it draws on
            // backgroundBitmap.
            if (innerPageFragment.isInPlayMode()) {
                return progressBitmap;
            }
            return backgroundBitmap;
        }

        @Override
        public Picture[] backgroundForPlayRecord() {
            // During recording playback the layer gets the view model's picture; otherwise it gets
            // showingPicture. Either way the result is null when that picture is missing.
            if (innerPageFragment.isInPlayRecordingMode()) {
                if (innerPageFragment.getRecordGroupPlaybackViewModel().getPic() != null) {
                    return new Picture[]{innerPageFragment.getRecordGroupPlaybackViewModel().getPic()};
                }
            } else {
                Picture picture = showingPicture;
                if (picture != null) {
                    return new Picture[]{picture};
                }
            }
            return null;
        }

        @Override
        public void endOnDraw(View view, Bitmap bitmap) {
            IInnerPageFragment fragment = innerPageFragment;
            if (fragment != null) {
                fragment.endOnDraw(view, bitmap);
            }
        }

        @Override
        public Path getAnimationPath() {
            return animationPath;
        }

        @Override
        public Picture[] get_anim_Picture() {
            // Recording playback draws nothing from animPicture, so the layer gets null instead of
            // the stroke replay overlay.
            if (innerPageFragment.isInPlayRecordingMode()) {
                return null;
            }
            return new Picture[]{animPicture};
        }

        @Override
        public Bitmap get_anim_b() {
            return innerPageFragment.getRecordGroupPlaybackViewModel().getDrawing();
        }

        @Override
        public Picture get_cur_picture() {
            return currentPicture;
        }

        @Override
        public List<EntityWritePath> get_writePaths(int block) {
            // Block 1 gives the finished strokes in writePaths; any other value gives
            // otherWritePaths.
            if (block == 1) {
                return writePaths;
            }
            return otherWritePaths;
        }

        @Override
        public boolean isInPlayRecordingMode() {
            return innerPageFragment.isInPlayRecordingMode();
        }

        @Override
        public boolean needRedrawBackground() {
            // Read-and-clear, so after the flag is set only the first layer to ask sees true.
            boolean needRedraw = backgroundNeedsRedraw;
            backgroundNeedsRedraw = false;
            return needRedraw;
        }

        @Override
        public void onSizeChanged(SampleView view, int width, int height, int oldWidth, int oldHeight) {
            BookInfo curBookInfo = GlobalObj.getInstance().getCurBookInfo();
            curBookInfo.getPageWidth();
            curBookInfo.getPageHeight();
            // Sizes the calling layer's image and viewport to its new pixel size. A fresh empty
            // viewportPicture is then made, which animtest later records its clearing rectangle
            // into.
            view.getController().getSettings().setImage(width, height).setViewport(width, height);
            viewportPicture = new Picture();
        }

        @Override
        public void renderRecordBkOn(Canvas canvas) {
            if (innerPageFragment.isInPlayRecordingMode()) {
                innerPageFragment.getRecordGroupPlaybackViewModel().renderBk(canvas);
            }
        }
    };

    Picture viewportPicture;
    public Picture showingPicture;
    public Picture animPicture = new Picture();

    Picture currentPicture = new Picture();
    public ArrayList<Float> picture_timestamp = new ArrayList<>();
    Path accumulatedPath = new Path();

    Path segmentPath = new Path();
    /**
     * Fresh per animtest call; not read elsewhere in this class.
     */
    Path scratchPath;

    Paint highlightPaint;
    int dotIndex = 0;
    File file;
    /**
     * Shared by animtest, the repeat listener and the frame drawers. Its contour position counts
     * replay steps within the current stroke.
     */
    PathMeasure pathMeasure = new PathMeasure();
    int subpathIndex;
    boolean pendingRedraw = false;

    /**
     * Stroke being written live; replaced with an empty one when a dot of type 2 ends it.
     */
    AFStroke stroke = new AFStroke();
    /**
     * Contour index within the current stroke where replay resumes. getPictureByPathIdxDotIdx sets
     * it, animtest skips that many contours, and drawAnimFrame's first frame consumes it and
     * resets it to 0.
     */
    int pendingOffset;
    public Bitmap writingbitmap;

    ConstraintLayout constraintLayout;
    /**
     * Stacked in addView order by init_subviews: hardwareLayer at the bottom, then softwareLayer,
     * writingLayer, animationLayer, and imageLayer on top. Image and viewport sizes are read from
     * imageLayer and softwareLayer throughout.
     */
    SampleView softwareLayer;
    SampleView writingLayer;
    SampleView hardwareLayer;
    SampleView imageLayer;
    SampleView animationLayer;

    public AFPageView(Context context) {
        super(context);
        init_subviews(context);
    }

    public AFPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init_subviews(context);
    }

    public AFPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_subviews(context);
    }

    public AFPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_subviews(context);
    }

    /**
     * True only while the replay animator exists, is running, and is not flagged paused;
     * showprogress uses this to decide whether to restart replay itself.
     */
    public boolean isAnimating() {

        boolean bIn = mLoadingAnimator != null &&
                mLoadingAnimator.isRunning() && !paused;

        return bIn;
    }

    /**
     * Feeds one live pen dot into the current AFStroke and rebuilds its Bezier outline at the
     * image layer's size. A dot of type 2 closes the stroke: the writing layer repaints the
     * stroke's bounds, and both the stroke and currentPicture start empty for the next one. Any
     * other dot re-records currentPicture, which the writing layer reads through get_cur_picture,
     * with the whole stroke so far.
     */
    public void addDot(AFDot dot) {
        stroke.add(dot);
        int w, h;
        w = this.imageLayer.getController().getSettings().getImageW();
        h = this.imageLayer.getController().getSettings().getImageH();
        stroke.buildBezierPath(w, h);

        if (dot.type == 2) {
            Paint paint2 = new Paint();
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


            RectF flatBounds = new RectF();
            Rect rect = new Rect();
            if (stroke.fullPath != null) {
                stroke.fullPath.computeBounds(flatBounds, true);
                flatBounds.round(rect);
                writingLayer.invalidate(rect);
            }

            currentPicture = new Picture();
            stroke = new AFStroke();

        } else {
            if (stroke.fullPath != null) {
                // Starting a new recording on the same Picture replaces its content, so
                // currentPicture holds just the latest full outline, not one copy per dot.
                Canvas canvas = currentPicture.beginRecording(w, h);
                paint.setColor(GlobalObj.getInstance().lineColor);
                // Perfect-hand strokes are filled outlines (stroked edges when
                // BOOLEAN_DRAW_OUTLINE) at width 1; otherwise the centerline is stroked at the
                // width of the level currently in use.
                if (PERFECTHAND_METHOD) {
                    paint.setStrokeWidth(1);
                    if (BOOLEAN_DRAW_OUTLINE)
                        paint.setStyle(Paint.Style.STROKE);
                    else
                        paint.setStyle(Paint.Style.FILL);
                } else
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(GlobalObj.getInstance().getLineWidthUsing()));

                canvas.drawPath(stroke.fullPath, paint);

                currentPicture.endRecording();

                RectF flatBounds = new RectF();
                Rect rect = new Rect();
                stroke.fullPath.computeBounds(flatBounds, true);
                flatBounds.round(rect);
                // Only the stroke's rounded bounds are invalidated, which keeps each per-dot
                // repaint small.
                writingLayer.invalidate(rect);
            }
        }
    }

    /**
     * Commits a finished stroke. It builds the Bezier paths by scaling from the book page size to
     * the image size, appends the stroke to writePaths, and replaces showingPicture with a new
     * recording of the old picture plus this stroke. The stroke is also painted onto mergedCanvas,
     * which must be non-null here. When bInvalidate is set, only the stroke's bounds on the
     * visible hardware and software layers are repainted.
     */
    public void addPath(EntityWritePath mWritePath, boolean bInvalidate) {

        mWritePath.buildBezierPath((int) GlobalObj.getInstance().getCurBookInfo().getPageWidth()
                , (int) GlobalObj.getInstance().getCurBookInfo().getPageHeight()
                , imageLayer.getController().getSettings().getImageW()
                , imageLayer.getController().getSettings().getImageH());

        writePaths.add(mWritePath);
        int w = this.imageLayer.getController().getSettings().getImageW();
        int h = this.imageLayer.getController().getSettings().getImageH();
        Picture picture = new Picture();

        // The previous showingPicture is replayed first, so each new picture holds every stroke
        // added so far, and recording cost grows with the stroke count.
        recordCanvas = picture.beginRecording(w, h);
        if (this.showingPicture != null) {
            this.showingPicture.draw(recordCanvas);
        }

        // Normal mode uses SRC, so the stroke color replaces what lies beneath. Erase mode uses
        // color 0 with CLEAR, which wipes pixels along the stroke instead of painting them.
        if (!bEraseMode) {
            paint.setAlpha(0);
            paint.setColor(Color.parseColor(mWritePath.lineColor));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setAlpha(0);
            paint.setColor(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        // A drawMethod 1 stroke strokes fullPath at the lineWidthByLevel2 width. Other strokes
        // fill the fullPath2 outline, and the style goes back to STROKE afterwards so later users
        // of the shared paint get strokes.
        if (PERFECTHAND_METHOD) {
            if (mWritePath.drawMethod == 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel2(mWritePath.lineWidth));
                recordCanvas.drawPath(mWritePath.fullPath, paint);
                mergedCanvas.drawPath(mWritePath.fullPath, paint);
            } else {
                if (BOOLEAN_DRAW_OUTLINE)
                    paint.setStyle(Paint.Style.STROKE);
                else
                    paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
                recordCanvas.drawPath(mWritePath.fullPath2, paint);
                mergedCanvas.drawPath(mWritePath.fullPath2, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        } else {
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
            recordCanvas.drawPath(mWritePath.fullPath, paint);
            mergedCanvas.drawPath(mWritePath.fullPath, paint);
        }
        picture.endRecording();

        // Each entry is the running total of replay time up to the end of that stroke, weighted by
        // timestamp count. For example, strokes with 10 and then 5 timestamps give 320 and then
        // 320 + 160 = 480 ms at dotDuration 32.
        if (picture_timestamp.size() == 0)
            picture_timestamp.add(mWritePath.timestamps.size() * dotDuration);
        else
            picture_timestamp.add(
                    picture_timestamp.get(picture_timestamp.size() - 1) + mWritePath.timestamps.size() * dotDuration
            );

        showingPicture = picture;

        RectF flatBounds = new RectF();
        Rect rect = new Rect();


        mWritePath.fullPath.computeBounds(flatBounds, true);
        flatBounds.round(rect);

        // Grows the rounded bounds by one pixel right and down, so the dirty rectangle also covers
        // the pixels on the rounded box's far edges.
        rect.set(rect.left, rect.top, rect.right + 1, rect.bottom + 1);

        if (bInvalidate) {
            if (this.hardwareLayer.getVisibility() == View.VISIBLE)
                hardwareLayer.invalidate(rect);
            if (this.softwareLayer.getVisibility() == View.VISIBLE)
                softwareLayer.invalidate(rect);
        }

        // Keeps recordedPicture in step with prepareRecordAnim: a new stroke that belongs to no
        // recording joins the faint picture at alpha 0x40.
        if (mWritePath.recordId == 0 && recordedPicture != null) {
            Picture pic = new Picture();
            Canvas canvas = pic.beginRecording(w, h);
            recordedPicture.draw(canvas);
            paint.setColor(Color.parseColor(mWritePath.lineColor));
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
            paint.setAlpha(0x40);
            canvas.drawPath(mWritePath.fullPath, paint);
            pic.endRecording();
            recordedPicture = pic;
        }

        // The paint is shared across all drawing here, so full opacity is restored after the faint
        // and transparent settings above.
        paint.setAlpha(255);
    }

    /**
     * Pauses only a running animator; the paused flag then makes isAnimating report false.
     */
    public void anim_pause() {
        if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
            mLoadingAnimator.pause();
            paused = true;
        }
    }

    boolean paused;

    /**
     * Toggles replay. While playing, the animator is cancelled and paused becomes true. While
     * paused, replay jumps to progress percent and restarts. Because the cancel comes first,
     * isAnimating is false inside showprogress, so animtest here is the only restart.
     */
    public void anim_play_pause(int progress) {
        if (mLoadingAnimator != null && mLoadingAnimator.isRunning())
            mLoadingAnimator.cancel();

        if (paused) {
            showprogress(progress);
            animtest();
            paused = false;
        } else {
            paused = true;
        }
    }

    /**
     * 动画时间设置/间距
     */
    float dotDuration = 32f;

    /**
     * 开始anim Path的区域
     */
    public void animtest() {
        scratchPath = new Path();
        Path strokePath;
        List<EntityWritePath> writepaths = pageCallback.get_writePaths(1);

        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }

        // recordCanvas is non-null once addPath or a frame has recorded. viewportPicture, which
        // onSizeChanged must have created, is then re-recorded as a full-viewport clear, and
        // accumulatedPath is emptied so the first frame starts from nothing.
        if (recordCanvas != null) {
            accumulatedPath.reset();
            recordCanvas = viewportPicture.beginRecording(
                    softwareLayer.getController().getSettings().getViewportW(),
                    softwareLayer.getController().getSettings().getViewportH());
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            recordCanvas.drawRect(0, 0,
                    softwareLayer.getController().getSettings().getViewportW(),
                    softwareLayer.getController().getSettings().getViewportH(),
                    paint);
            viewportPicture.endRecording();

        }

        mLoadingAnimator = ValueAnimator.ofFloat(0f, 1f);
        mLoadingAnimator.setDuration((long) (dotDuration));
        mLoadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        //监听每一帧的时候,animation的进度(fraction)
        mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        /*
         *设置重复的监听
         */
        mLoadingAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animStep = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (PERFECTHAND_METHOD) {
                            writePaths.get(currentPathIndex).dots.size();
                        }


                        // A successful nextContour means the current stroke still has pieces left:
                        // one frame is drawn, the step is counted, and the slider moves to the
                        // previous stroke's end time plus animStep × dotDuration. For example,
                        // with earlier strokes ending at 320 ms and animStep 3, the slider reaches
                        // 416 of the total.
                        if (pathMeasure.nextContour()) {//一小段结束

                            //更新动画进度内容
                            mProgress = 1f;
                            drawAnimFrame();
                            //动画步++
                            animStep++;

                            float total = picture_timestamp.get(picture_timestamp.size() - 1);
                            if (currentPathIndex - 1 >= 0) {
                                float br = picture_timestamp.get(currentPathIndex - 1) + animStep * dotDuration;
                                innerPageFragment.updateSlider(selfView, br, total);
                            } else if (currentPathIndex == 0) {
                                float n = animStep * dotDuration;
                                innerPageFragment.updateSlider(selfView, n, total);
                            }
                            return;
                        } else {
                            // The stroke is exhausted, so the growing overlay path starts over for
                            // whatever comes next.
                            accumulatedPath.reset();

                            if (currentPathIndex < writePaths.size() - 1) {//需要开始下一个Path的动画


                                // Bakes the finished stroke in: with the default dot index,
                                // strokes 0 through currentPathIndex are drawn complete, so the
                                // overlay for this stroke is no longer needed.
                                showingPicture = getPictureByPathIdx(currentPathIndex, subpathIndex);
                                invalidateLayers();

                                segmentPath.reset();

                                currentPathIndex++;
                                // Points the measure at the next stroke's first contour, so the
                                // next cycle's nextContour starts counting that stroke's steps.
                                pathMeasure.setPath(writePaths.get(currentPathIndex).fullPath, false);
                                float total = picture_timestamp.get(picture_timestamp.size() - 1);
                                float br = picture_timestamp.get(currentPathIndex - 1);
                                innerPageFragment.updateSlider(selfView, br, total);
                                animStep = 0;
                                dotIndex = 0;

                                // Rebuilds the pieces list for the new stroke, the same way
                                // animtest builds it for the first stroke it plays.
                                contourPaths = new ArrayList<>();

                                if (PERFECTHAND_METHOD) {
                                    BookInfo bookInfo = GlobalObj.getInstance().getCurBookInfo();

                                    // One outline per even dot index. For example, 7 dots give
                                    // outlines for indices 0, 2, 4 and 6, four in all.
                                    for (int index = 0; index < writePaths.get(currentPathIndex).dots.size(); index += 2) {

                                        Path subPath = writePaths.get(currentPathIndex).buldPressureStrokePath(
                                                (int) bookInfo.getPageWidth(), (int) bookInfo.getPageHeight(),
                                                imageLayer.getController().getSettings().getImageW(),
                                                imageLayer.getController().getSettings().getImageH(),
                                                index);
                                        contourPaths.add(subPath);
                                    }
                                    // Returns with the measure still at the new stroke's first
                                    // contour, as set above.
                                    return;
                                } else {

                                    do {
                                        Path subPath = new Path();
                                        pathMeasure.getSegment(0, pathMeasure.getLength(), subPath, true);
                                        contourPaths.add(subPath);
                                    } while (pathMeasure.nextContour());

                                }
                                pathMeasure.setPath(writePaths.get(currentPathIndex).getFullPath(), false);
                                return;
                            } else {//动画结束啊!


                                // Last stroke finished. The full picture is shown, the overlay is
                                // cleared, the slider goes to the total, and the animator stops.
                                // currentPathIndex returns to 0 and paused to true, so the next
                                // tap on play starts at the first stroke.
                                showingPicture = getPictureByPathIdx(currentPathIndex, subpathIndex);
                                invalidateLayers();
                                Log.e("pageview", "end anim");
                                animPicture = new Picture();
                                segmentPath.reset();
                                animationLayer.invalidate();
                                currentPathIndex = 0;
                                paused = true;
                                animationLayer.invalidate();

                                float total = picture_timestamp.get(picture_timestamp.size() - 1);

                                innerPageFragment.updateSlider(selfView, total, total);
                                animation.cancel();
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animStep = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animStep = 0;
                    }
                }
        );

        for (int n = 0; n < writepaths.size(); n++) {
        }

        // Replay only starts when currentPathIndex names an existing stroke; with no strokes
        // nothing happens and paused keeps its value.
        if (writePaths.size() > currentPathIndex) {

            // During replay the software layer is shown in place of the hardware layer.
            softwareLayer.setVisibility(VISIBLE);
            hardwareLayer.setVisibility(INVISIBLE);

            pathMeasure.setPath(writePaths.get(currentPathIndex).getFullPath(), false);

            contourPaths = new ArrayList<>();
            strokePath = new Path();

            // The stroke is split into contours, and then the measure is re-pointed and moved
            // ahead by pendingOffset contours. Playback then resumes where
            // getPictureByPathIdxDotIdx left off. Perfect-hand strokes get one outline for every
            // pair of dots, as for the next stroke in onAnimationRepeat.
            if (PERFECTHAND_METHOD) {
                BookInfo bookInfo = GlobalObj.getInstance().getCurBookInfo();
                for (int index = 0; index < writePaths.get(currentPathIndex).dots.size(); index += 2) {
                    contourPaths.add(writePaths.get(currentPathIndex).buldPressureStrokePath(
                            (int) bookInfo.getPageWidth(), (int) bookInfo.getPageHeight(),
                            imageLayer.getController().getSettings().getImageW(),
                            imageLayer.getController().getSettings().getImageH(), index));
                }
            } else do {
                Path subPath = new Path();
                pathMeasure.getSegment(0, pathMeasure.getLength(), subPath, true);
                contourPaths.add(subPath);

            } while (pathMeasure.nextContour());

            pathMeasure.setPath(writePaths.get(currentPathIndex).fullPath, false);
            // Skips the contours already drawn by getPictureByPathIdxDotIdx. For example,
            // pendingOffset 3 moves the measure three contours on, or fewer if the stroke runs
            // out.
            for (int index = 0; index < pendingOffset && pathMeasure.nextContour(); index++) {
            }

            mLoadingAnimator.start();
            // With paused cleared and the animator running, isAnimating now reports true.
            paused = false;
        }
    }

    private float mProgress;

    /**
     * Frames drawn in the current stroke. It indexes contourPaths in centerline mode and scales
     * slider time; start, end, cancel and each new stroke reset it to 0.
     */
    int animStep = 0;

    /**
     * 绘制动画的frame.
     */
    void drawAnimFrame() {

        recordCanvas = animPicture.beginRecording(softwareLayer.getController().getSettings().getViewportW(),
                softwareLayer.getController().getSettings().getViewportH());

        pathMeasure.getLength();
        if (PERFECTHAND_METHOD) {
            // dotIndex steps by 2 and is clamped to the last dot, and the piece drawn is outline
            // dotIndex/2. For example, with 7 dots dotIndex goes 2, 4, 6, 6, choosing outlines 1,
            // 2, 3, 3.
            if (dotIndex < writePaths.get(currentPathIndex).dots.size() - 1)
                dotIndex += 2;
            else
                dotIndex = writePaths.get(currentPathIndex).dots.size() - 1;
            if (dotIndex / 2 < contourPaths.size())
                segmentPath = contourPaths.get(dotIndex / 2);

        } else {
            // The first frame after a resume draws contour pendingOffset and moves animStep there.
            // Clearing pendingOffset hands control back to animStep for later frames.
            if (pendingOffset > 0) {
                if (pendingOffset < contourPaths.size()) {
                    segmentPath = contourPaths.get(pendingOffset);
                }
                animStep = pendingOffset;
                pendingOffset = 0;
            } else {
                if (animStep < contourPaths.size()) {
                    segmentPath = contourPaths.get(animStep);
                }
            }
        }

        // When the index is out of range, segmentPath keeps its previous piece, and that piece is
        // appended again.
        accumulatedPath.addPath(segmentPath);

        // Only the color is set here; width and style stay as the last user of the shared paint
        // left them.
        paint.setColor(Color.parseColor(writePaths.get(currentPathIndex).lineColor));
        recordCanvas.drawPath(accumulatedPath, paint);


        RectF flatBounds = new RectF();
        Rect rect = new Rect();

        accumulatedPath.computeBounds(flatBounds, true);
        flatBounds.round(rect);

        animPicture.endRecording();

        animationLayer.invalidate();
    }

    /**
     * 绘制所有动画的frame.
     */
    void drawAllContours() {
        recordCanvas = animPicture.beginRecording(
                softwareLayer.getController().getSettings().getViewportW(),
                softwareLayer.getController().getSettings().getViewportH());


        pathMeasure.getLength();
        float s = 0;
        do {
            pathMeasure.getSegment(s, pathMeasure.getLength(), accumulatedPath, true);
            segmentPath.addPath(accumulatedPath);
            Log.e("drawnext", System.currentTimeMillis() + " no tour");

        } while (pathMeasure.nextContour());


        recordCanvas.drawPath(segmentPath, highlightPaint);

        RectF flatBounds = new RectF();
        Rect rect = new Rect();

        accumulatedPath.computeBounds(flatBounds, true);
        flatBounds.round(rect);

        animPicture.endRecording();
        animationLayer.invalidate();
    }

    /**
     * Redraws only when seeking earlier than the last drawn offset. For example, after drawing
     * 5000 ms, a request for 3000 redraws, while 6000 leaves the picture unchanged.
     */
    public void continueToOffset(int offset) {
        if (offset < recordingOffset) {
            showRecordingOffset(offset);
        }

    }

    /**
     * Repaints only the layers that are visible; hidden layers are skipped.
     */
    void invalidateLayers() {
        if (softwareLayer.getVisibility() == View.VISIBLE)
            softwareLayer.invalidate();
        if (hardwareLayer.getVisibility() == View.VISIBLE)
            hardwareLayer.invalidate();


        if (animationLayer.getVisibility() == VISIBLE) {
            animationLayer.invalidate();
        }
    }

    public Path getAnimationPath() {
        return animationPath;
    }

    /**
     * Passes dot index -1, which makes the stroke at pathIdx come out complete.
     */
    public Picture getPictureByPathIdx(int pathIdx, int subPathIdx) {
        return getPictureByPathIdxDotIdx(pathIdx, subPathIdx, -1);
    }


    /**
     * @param pathIdx 第几条笔画
     * @param dotIdx  笔画上的第几个dot
     */
    public Picture getPictureByPathIdxDotIdx(int pathIdx, int subPathIdx, int dotIdx) {
        Path dotPath;
        List<EntityWritePath> writepaths = pageCallback.get_writePaths(1);
        int w = this.softwareLayer.getController().getSettings().getViewportW();
        int h = this.softwareLayer.getController().getSettings().getViewportH();
        Picture pic = new Picture();
        Canvas cc = pic.beginRecording(w, h);
        for (int index = 0; index < pathIdx; index++) {
            EntityWritePath mWritePath = writepaths.get(index);
            paint.setColor(Color.parseColor(mWritePath.lineColor));
            if (PERFECTHAND_METHOD) {
                if (mWritePath.drawMethod == 1) {
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel2(mWritePath.lineWidth));
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    paint.setStrokeWidth(1);
                    if (BOOLEAN_DRAW_OUTLINE)
                        paint.setStyle(Paint.Style.STROKE);
                    else
                        paint.setStyle(Paint.Style.FILL);
                }
                cc.drawPath(mWritePath.getFullPath(), paint);
            } else {
                paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                cc.drawPath(writepaths.get(index).fullPath, paint);

                RectF flatBounds = new RectF();
                Rect rect = new Rect();
                accumulatedPath.computeBounds(flatBounds, true);
                flatBounds.round(rect);
            }
        }


        EntityWritePath mWritePath = writepaths.get(pathIdx);
        PathMeasure pathMeasure = new PathMeasure();

        if (PERFECTHAND_METHOD) {
            pathMeasure.setPath(mWritePath.getFullPath(), false);
            paint.setStrokeWidth(1);
        } else {
            pathMeasure.setPath(mWritePath.fullPath, false);
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
        }
        paint.setColor(Color.parseColor(mWritePath.lineColor));
        float s = 0;

        // Whole-stroke case; a filled outline uses stroke width 0 here, unlike the width 1 used
        // for earlier strokes.
        if (dotIdx == -1) {
            if (PERFECTHAND_METHOD) {
                if (mWritePath.drawMethod == 1) {
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel2(mWritePath.lineWidth));
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    paint.setStrokeWidth(0);
                    if (BOOLEAN_DRAW_OUTLINE)
                        paint.setStyle(Paint.Style.STROKE);
                    else
                        paint.setStyle(Paint.Style.FILL);
                }
                cc.drawPath(mWritePath.getFullPath(), paint);

            } else
                cc.drawPath(mWritePath.fullPath, paint);

        } else {
            // Draws the single outline that buldPressureStrokePath builds for dotIdx, scaled from
            // page size to image size.
            if (PERFECTHAND_METHOD) {
                BookInfo bookInfo = GlobalObj.getInstance().getCurBookInfo();
                dotPath = mWritePath.buldPressureStrokePath(
                        (int) bookInfo.getPageWidth(),
                        (int) bookInfo.getPageHeight(),
                        imageLayer.getController().getSettings().getImageW(),
                        imageLayer.getController().getSettings().getImageH(),
                        dotIdx);
                cc.drawPath(dotPath, paint);
            } else {
                // Draws the first dotIdx/2 + 1 contours. For example, dotIdx 5 gives seriesIdx 2,
                // so contours 0 to 2 are drawn, and pendingOffset ends at 3 when a fourth contour
                // exists. A stroke of two contours stops after contour 1 with pendingOffset 1.
                int seriesIdx = dotIdx / 2;
                Path tmpPath = new Path();
                pendingOffset = 0;
                for (int index = 0; index <= seriesIdx; index++) {

                    dotPath = new Path();
                    pathMeasure.getSegment(s, pathMeasure.getLength(), dotPath, true);
                    tmpPath.addPath(dotPath);

                    if (!pathMeasure.nextContour())
                        break;
                    pendingOffset++;
                }
                cc.drawPath(tmpPath, paint);
                //建立animStep 和pathMeaure的Contour的关系
                animStep = pendingOffset;
            }
        }

        currentPathIndex = pathIdx;
        pic.endRecording();

        // viewCanvas is cleared to transparent before the new picture is drawn on it, so no
        // earlier frame remains beneath.
        viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        pic.draw(viewCanvas);

        return pic;
    }

    /**
     * Total replay length in ms: the last cumulative entry, truncated to an int; 0 when no stroke
     * has been added.
     */
    public int getPlayerPathDur() {
        if (picture_timestamp != null && picture_timestamp.size() > 0) {
            return picture_timestamp.get(picture_timestamp.size() - 1).intValue();
        }
        return 0;
    }

    public IInnerPageFragment getiIInnerPageFragment() {
        return innerPageFragment;
    }

    /**
     * Every constructor runs this. It makes five full-size layers, hands each the shared callback,
     * stacks them, and sets up the highlight paint and the shared paint's defaults: antialiased,
     * dithered, round caps, stroke style, width 1.
     */
    public void init_subviews(Context context) {
        selfView = this;
        this.context = context;

        softwareLayer = new SampleView(context);
        softwareLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        writingLayer = new SampleView(context);
        writingLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        hardwareLayer = new SampleView(context);
        hardwareLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        imageLayer = new SampleView(context);
        imageLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        animationLayer = new SampleView(context);
        animationLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The animation layer starts hidden; its overlay is only needed during replay.
        animationLayer.setVisibility(INVISIBLE);


        softwareLayer.setIAFPageView(pageCallback);
        writingLayer.setIAFPageView(pageCallback);
        hardwareLayer.setIAFPageView(pageCallback);
        animationLayer.setIAFPageView(pageCallback);
        imageLayer.setIAFPageView(pageCallback);

        // addView order sets the drawing order, so imageLayer, added last, is drawn on top.
        addView(hardwareLayer);
        addView(softwareLayer);
        addView(writingLayer);
        addView(animationLayer);
        addView(imageLayer);

        /*
         * 高亮笔的设置
         */
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setStrokeWidth(2);
        if (PERFECTHAND_METHOD)
            highlightPaint.setStyle(Paint.Style.FILL);
        else
            highlightPaint.setStyle(Paint.Style.STROKE);


        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        paint.setDither(true);

    }

    public void invalidateAnimationLayer() {
        animationLayer.invalidate();
    }

    public void invalidateAnimationLayerRect(Rect rect) {
        animationLayer.invalidate(rect);
    }

    /**
     * postInvalidate may be called from threads other than the UI thread, unlike invalidate.
     */
    public void invalidateHardwareLayer() {
        hardwareLayer.postInvalidate();
    }

    public void invalidateSoftwareLayer() {
        softwareLayer.postInvalidate();
    }

    public void invalidateWritingLayer() {
        writingLayer.invalidate();
    }

    /**
     * 当前的写字部分的动画生成.
     */
    private ValueAnimator mLoadingAnimator;

    /**
     * Splits writePaths by recording. Strokes with recordId 0 go faintly into recordedPicture;
     * every other recordId gets its own Picture, whose canvas stays open in canvasSet while the
     * loop runs. For example, recordIds 0, 7, 7, 9 give one faint stroke, recording 7 with two
     * strokes and recording 9 with one, and recordingPaths gets those three in order.
     */
    public void prepareRecordAnim() {
        Picture picture = new Picture();
        recordingPictures = new HashMap<>();
        recordingPaths = new ArrayList<>();
        Canvas canvas;

        HashMap<Long, Canvas> canvasSet = new HashMap<>();
        Canvas existedCanvas;
        int w, h;
        w = imageLayer.getController().getSettings().getImageW();
        h = imageLayer.getController().getSettings().getImageH();

        canvas = picture.beginRecording(w, h);
        for (int n = 0; n < writePaths.size(); n++) {
            EntityWritePath mWritePath = writePaths.get(n);
            // setColor also replaces alpha, so the 0x40 alpha has to come after it.
            if (mWritePath.recordId == 0) {
                paint.setColor(Color.parseColor(mWritePath.lineColor));
                paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                paint.setAlpha(0x40);
                canvas.drawPath(mWritePath.fullPath, paint);
            } else {
                if (recordingPictures.containsKey(mWritePath.recordId)) {
                    existedCanvas = canvasSet.get(mWritePath.recordId);
                    Picture currPicture = recordingPictures.get(mWritePath.recordId);
                    paint.setColor(Color.parseColor(mWritePath.lineColor));
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                    existedCanvas.drawPath(mWritePath.fullPath, paint);
                } else {
                    Picture currPicture = new Picture();
                    Canvas currCanvas = currPicture.beginRecording(w, h);
                    paint.setColor(Color.parseColor(mWritePath.lineColor));
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                    currCanvas.drawPath(mWritePath.fullPath, paint);
                    canvasSet.put(mWritePath.recordId, currCanvas);
                    recordingPictures.put(mWritePath.recordId, currPicture);
                }
                recordingPaths.add(mWritePath);
            }
        }

        // Each recording's Picture is ended only after the loop, since a recording's strokes may
        // be interleaved with strokes of other recordings.
        for (Picture p : recordingPictures.values()) {
            p.endRecording();
        }
        picture.endRecording();

        recordedPicture = picture;
        paint.setAlpha(255);
        resetRecordingNotFocusAndInvalidate();
    }

    public void recordingModeAddPath(Canvas canvas, EntityWritePath mWritePath) {
    }

    /**
     * Rebuilds showingPicture from all strokes in one pass and replaces picture_timestamp with
     * totals weighted by contour count, where addPath weights by timestamp count. The result is
     * then painted into mergedCanvas under the software layer's current transform, shifted by this
     * view's padding, after clearing it.
     */
    public void recreateAnims() {
        long t11 = System.currentTimeMillis();
        List<EntityWritePath> writepaths = this.pageCallback.get_writePaths(1);
        List<Picture> pictures = new ArrayList<>();
        ArrayList<Float> timestamps = new ArrayList<>();
        pictures.clear();
        timestamps.clear();

        int index;
        int w = softwareLayer.getController().getSettings().getViewportW();
        int h = softwareLayer.getController().getSettings().getViewportH();
        Picture pic1 = new Picture();
        Canvas cc = pic1.beginRecording(w, h);

        float timestamp = 0f;
        for (index = 0; index < writepaths.size(); index++) {
            EntityWritePath mWritePath = writepaths.get(index);

            paint.setColor(Color.parseColor(mWritePath.lineColor));

            if (PERFECTHAND_METHOD) {
                if (mWritePath.drawMethod == 1) {
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel2(mWritePath.lineWidth));
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    paint.setStrokeWidth(1);
                    if (BOOLEAN_DRAW_OUTLINE)
                        paint.setStyle(Paint.Style.STROKE);
                    else
                        paint.setStyle(Paint.Style.FILL);
                }
                cc.drawPath(mWritePath.getFullPath(), paint);
            } else {
                paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                cc.drawPath(writepaths.get(index).fullPath, paint);
            }

            RectF flatBounds = new RectF();
            Rect rect = new Rect();
            accumulatedPath.computeBounds(flatBounds, true);
            flatBounds.round(rect);


            // 统计该笔画的轮廓段数
            int length = 0;
            PathMeasure pathMeasure = new PathMeasure();
            pathMeasure.setPath(mWritePath.fullPath, false);
            do {
                length++;
            } while (pathMeasure.nextContour());

            // For example, strokes of 3 and then 5 contours give totals of 96 and 256 ms.
            timestamp += length * dotDuration;

            timestamps.add(timestamp);
        }
        pic1.endRecording();
        pictures.add(pic1);

        if (pictures.size() > 0) {
            showingPicture = pictures.get(pictures.size() - 1);
            picture_timestamp = timestamps;
        }


        Matrix matrix = new Matrix();
        // Copies the software layer's current state transform into matrix, so mergedCanvas draws
        // the picture the same way that layer shows it.
        softwareLayer.getController().getState().get(matrix);

        mergedCanvas.save();

        mergedCanvas.translate(getPaddingLeft(), getPaddingTop());

        mergedCanvas.concat(matrix);
        mergedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        showingPicture.draw(mergedCanvas);
        mergedCanvas.restore();


        long t12 = System.currentTimeMillis();
        Log.e("sampleview", "t12-t11" + (System.currentTimeMillis() - t12));

        softwareLayer.postInvalidate();

        Log.e("sampleview", "recreateAnims" + (System.currentTimeMillis() - t11));
    }

    /**
     * Flags only the software, writing and hardware layers; the animation and image layers are not
     * flagged.
     */
    public void redrawBackground() {
        this.softwareLayer.bNeedRedrawBackground = true;
        this.writingLayer.bNeedRedrawBackground = true;
        this.hardwareLayer.bNeedRedrawBackground = true;
    }

    /**
     * Returns replay to the first stroke in a paused state and drops the live stroke picture;
     * showingPicture and writePaths are kept.
     */
    public void reset() {
        this.paused = true;
        this.currentPicture = new Picture();
        currentPathIndex = 0;
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
    }

    /**
     * Merges every recording into recordingFocusPicture, empties the offset picture, and sets
     * recordingDirty so the next setRecordingData rebuilds the focus picture without the selected
     * recording.
     */
    public void resetRecordingNotFocusAndInvalidate() {
        int w = this.imageLayer.getController().getSettings().getImageW();
        int h = this.imageLayer.getController().getSettings().getImageH();

        this.recordingFocusPicture = new Picture();
        Canvas canvas = recordingFocusPicture.beginRecording(w, h);
        for (Picture picture : this.recordingPictures.values()) {
            picture.draw(canvas);
        }
        this.recordingFocusPicture.endRecording();

        this.recordingDirty = true;
        this.recordingOffsetPicture = new Picture();
        invalidateLayers();

        invalidateAnimationLayer();
    }

    /**
     * Sizes all five layers' image and viewport to this view's current size, and re-attaches the
     * shared callback to each. Before layout, getWidth and getHeight return 0, so the layers would
     * get a zero size.
     */
    public void resetSet(BookInfo bookInfo) {
        bookInfo.getPageWidth();
        bookInfo.getPageHeight();
        float height = this.getHeight();
        float width = this.getWidth();

        softwareLayer.setIAFPageView(pageCallback);
        writingLayer.setIAFPageView(pageCallback);
        hardwareLayer.setIAFPageView(pageCallback);
        animationLayer.setIAFPageView(pageCallback);
        imageLayer.setIAFPageView(pageCallback);
        softwareLayer.getController().getSettings().
                setImage((int) width, (int) height).
                setViewport((int) width, (int) height);

        writingLayer.getController().getSettings().
                setImage((int) width, (int) height).
                setViewport((int) width, (int) height);

        hardwareLayer.getController().getSettings().
                setImage((int) width, (int) height).
                setViewport((int) width, (int) height);

        animationLayer.getController().getSettings().
                setImage((int) width, (int) height).
                setViewport((int) width, (int) height);

        imageLayer.getController().getSettings().
                setImage((int) width, (int) height).
                setViewport((int) width, (int) height);
    }

    public void setAnimationPath(Path p) {
        animationPath = p;
    }

    /*
     * 设置当前正在播放的录音
     */
    public void setRecordingData(EntityRecordFile recording) {
        Log.e("v", "setRecordingData");
        int w;
        int h;
        this.currentRecording = recording;

        w = this.imageLayer.getController().getSettings().getImageW();
        h = this.imageLayer.getController().getSettings().getImageH();
        if (recordingDirty) {
            this.recordingFocusPicture = new Picture();
            Canvas canvas = recordingFocusPicture.beginRecording(w, h);
            for (Long key : this.recordingPictures.keySet()) {
                if (key != recording.Id)
                    this.recordingPictures.get(key).draw(canvas);
            }
            this.recordingFocusPicture.endRecording();
            invalidateLayers();
        }

        this.recordingPaths = new ArrayList<>();
        this.recordingOffsets = new ArrayList<>();

        for (int index = 0; index < writePaths.size(); index++) {
            if (writePaths.get(index).recordId != recording.Id)
                continue;
            this.recordingPaths.add(this.writePaths.get(index));
        }

        for (int index = 0; index < recordingPaths.size(); index++) {
            EntityWritePath path = recordingPaths.get(index);
            if (path.recordId != recording.Id)
                continue;
            // Strokes without timestamps add no entry, so position n in recordingOffsets matches
            // position n in recordingPaths only while every earlier stroke has timestamps.
            if (path.timestamps.size() > 0) {
                int ofs = (int) (path.timestamps.get(path.timestamps.size() - 1) - recording.starttimestamp);
                recordingOffsets.add(ofs);
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

    }

    public void setiIInnerPageFragment(IInnerPageFragment iInnerPageFragment) {
        this.innerPageFragment = iInnerPageFragment;
    }

    /**
     * Cancels replay and shows every stroke complete. currentPathIndex, which getPictureByPathIdx
     * sets to the last stroke, is put back to 0 so the next play starts at the first stroke.
     */
    public void showLast() {

        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();

        }
        List<EntityWritePath> writePaths = this.pageCallback.get_writePaths(1);
        if (writePaths.size() > 0) {
            showingPicture = getPictureByPathIdx(writePaths.size() - 1, writePaths.get(writePaths.size() - 1).buildedPaths.size() - 1);
            invalidateLayers();
        }
        currentPathIndex = 0;
    }


    /**
     * Draws the selected recording as it stood offset ms after its start: every stroke that has
     * ended by then in full, plus the stroke in progress cut at the first timestamp not yet
     * reached. Offset 0 or an empty recording leaves the pictures as they were. setRecordingData
     * must have run first.
     */
    public void showRecordingOffset(int offset) {
        if (offset == 0)
            return;
        long t = System.currentTimeMillis();

        Rect flatBounds = new Rect();

        Log.e("showRecordingOffset", "in=" + t + " offsetMillsec=" + offset);
        if (this.recordingPaths.size() == 0)
            return;

        this.recordingOffsetPicture = new Picture();
        int w, h;
        w = this.imageLayer.getController().getSettings().getImageW();
        h = this.imageLayer.getController().getSettings().getImageH();

        Canvas canvas = this.recordingOffsetPicture.beginRecording(w, h);

        EntityWritePath currentGroupPath = this.recordingPaths.get(0);

        long offsetTimestamp = currentGroupPath.timestamps.get(0);
        offsetTimestamp = this.currentRecording.starttimestamp;
        offsetTimestamp += offset;
        int n;


        // Stops at the first stroke ending after offset, so n is left at the stroke in progress,
        // or at the end when every stroke has finished.
        for (n = 0; n < recordingOffsets.size(); n++) {
            EntityWritePath mWritePath = recordingPaths.get(n);
            if (mWritePath.recordId != this.currentRecording.Id)
                continue;
            if (mWritePath.dots.size() > 0) {
                if (offset >= recordingOffsets.get(n)) {
                    paint.setColor(Color.parseColor(mWritePath.lineColor));
                    paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                    canvas.drawPath(mWritePath.fullPath, paint);
                    RectF bounds = new RectF();
                    mWritePath.fullPath.computeBounds(bounds, true);
                    bounds.round(flatBounds);

                } else {//该笔画的结束时间晚于当前播放位置
                    break;
                }
            }
        }

        // For example, a stroke starting 200 ms into the recording with offset 260 is 60 ms in.
        // With timestamps 1200, 1232, 1264 and 1296, the elapsed times are 0, 32, 64 and 96, and
        // the first not below 60 is index 2, so contours 0 and 1 are drawn.
        if (n < recordingPaths.size()) {
            EntityWritePath mWritePath = recordingPaths.get(n);
            long localOffset = mWritePath.dots.get(0).timestamp - currentRecording.starttimestamp;
            if (offset > localOffset) {
                localOffset = (int) (offset - localOffset);

                int timeIdx = 0;
                int timeIdx2 = mWritePath.timestamps.size();
                for (timeIdx = 0; timeIdx < mWritePath.timestamps.size(); timeIdx++) {
                    if (localOffset > mWritePath.timestamps.get(timeIdx) - mWritePath.timestamps.get(0)) {
                        continue;
                    } else {
                        timeIdx2 = timeIdx;
                        break;
                    }
                }

                PathMeasure pathMeasure = new PathMeasure();
                pathMeasure.setPath(mWritePath.fullPath, false);

                Path subPath;

                Path tmpPath = new Path();
                int s = 0;
                int index2;
                for (index2 = 0; index2 < timeIdx2; index2++) {
                    subPath = new Path();
                    pathMeasure.getSegment(s, pathMeasure.getLength(), subPath, true);
                    tmpPath.addPath(subPath);

                    if (!pathMeasure.nextContour())
                        break;

                }
                RectF bounds = new RectF();
                tmpPath.computeBounds(bounds, true);
                bounds.round(flatBounds);

                paint.setColor(Color.parseColor(mWritePath.lineColor));
                paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(mWritePath.lineWidth));
                canvas.drawPath(tmpPath, paint);
            }
        }

        recordingOffset = offset;
        recordingOffsetPicture.endRecording();
        // Invalidates only the bounds of the last stroke drawn, partial or full, on the animation
        // layer.
        animationLayer.invalidate(flatBounds);
        t = System.currentTimeMillis();
    }

    /**
     * Moves replay to progress percent of all dots, counted across strokes. For example, strokes
     * of 10, 6 and 4 dots give running totals 10, 16 and 20; 60 percent gives dot 12, which falls
     * in stroke 1 at local dot 2. With no strokes nothing is shown.
     */
    public void showprogress(int progress) {

        animPicture = new Picture();
        segmentPath.reset();

        List<EntityWritePath> writepaths = this.pageCallback.get_writePaths(1);

        float cardinalR = (float) progress / 100f;

        List<Integer> dotsCount = new ArrayList<>();
        Integer prgDotIndex = 0;
        for (int index = 0; index < writepaths.size(); index++) {
            prgDotIndex += writepaths.get(index).dots.size();
            dotsCount.add(prgDotIndex);
        }

        int dotIdx = -1;
        dotIdx = (int) (prgDotIndex * cardinalR);

        int pathIdx = -1;
        for (int index = 0; index < dotsCount.size(); index++) {
            // Picks the first stroke whose running total reaches dotIdx, then makes dotIdx local
            // to that stroke by subtracting the totals of the strokes before it.
            if (dotsCount.get(index) >= dotIdx) {
                pathIdx = index;
                if (pathIdx > 0)
                    dotIdx -= dotsCount.get(pathIdx - 1);
                break;
            }
        }


        if (pathIdx > -1) {
            Picture pic = getPictureByPathIdxDotIdx(pathIdx, 0, dotIdx);
            this.showingPicture = pic;

            currentPathIndex = pathIdx;
            dotIndex = dotIdx;

            animPicture = new Picture();
            segmentPath.reset();

            animationLayer.invalidate();
            invalidateLayers();
            if (writepaths.size() > 0) {

                // Only a replay that is already running restarts from the new position; a paused
                // one stays paused at it.
                if (isAnimating()) {
                    animtest();
                }
            }
        }
    }

    /**
     * Holds a line level, a color and a sub-path together as one drawable piece.
     */
    public static class DrawSubPath {
        public DrawSubPath(int i, int c, Path p) {
            this.lineLevel = i;
            this.lineColor = c;
            this.subPath = p;
        }

        int lineLevel;
        int lineColor;
        Path subPath;
    }
}
