/*
 * A zoomable, pannable view that draws one page layer: background, recorded pictures, live writing
 * or animation frames, placed by the transform of a GestureControllerForPager. init creates the
 * controller, limits zoom to 1–5 and registers listeners. States driven by the user, and reset
 * states, go through applyState, which copies the state into the shared matrix and, for the
 * CONTROL layer, forwards it to the ICustomGestureView. draw calls drawLayers, which chooses what
 * to paint from layerType and iAFPageView. setmode supplies the layer type and gesture callback,
 * and setIAFPageView supplies the page source. All of these are read during drawing, resizing and
 * gesture callbacks.
 */
package com.cyvolin.afpendemointernal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.mattkula.animatedpathview.library.AnimatedPathView;

public class SampleView extends AnimatedPathView implements GestureView {

    /**
     * Holds the current gesture state's transform; applyState and drawLayers both refresh it from
     * the controller.
     */
    Matrix matrix = new Matrix();
    Paint paint = new Paint();

    public enum ZoomFitType {
        FIT_SCREEN,
        FIT_WIDTH,
        FIT_HEIGHT
    }
    final static String TAG="sampleview";

    public enum ViewZLayerType {
        SOFTWARE,
        HARDWARE,
        SOFTWARE_WRITING,
        CONTROL,
        ANIMATION
    }

    private int screenWidth = 0;

    private SurfaceHolder surfaceHolder = null;
    private Thread thread = null;


    SampleView selfView;

    private int screenHeight = 0;

    private boolean threadRunning = false;
    public Bitmap background = null;
    private Drawable backgroundDrawable = null;

    float zoom = 1.0f;
    boolean drawEnabled = true;
    private ZoomFitType mZoomFitType = ZoomFitType.FIT_SCREEN;
    public IAFPageView iAFPageView;

    Bitmap bitmap;
    Boolean pendingFlag = false;
    GestureDetector gestureDetector;
    ICustomGestureView customGestureView;
    ViewZLayerType layerType;

    boolean userGesturing;

    /**
     * Records who is driving the controller; onStateChanged applies new states only while this is
     * USER.
     */
    GestureController.StateSource stateSource = GestureController.StateSource.NONE;
    TextView textView;
    boolean stateApplied;
    public boolean bNeedRedrawBackground;

    /**
     * Render loop for a SurfaceHolder. It locks a canvas, draws the view while synchronized on the
     * holder, and posts in finally, so a locked canvas is released even if draw throws. running
     * starts false, so setRunning(true) must come before start() or run() exits at once. The flag
     * is volatile, so setRunning(false) from another thread ends the loop.
     */
    public class SampleThread extends Thread {
        private SurfaceHolder surfaceholder;
        private SampleView mSampleiView;
        private volatile boolean running = false;

        public SampleThread(SurfaceHolder surfaceholder,SampleView mView) {
            this.surfaceholder = surfaceholder;
            mSampleiView = mView;
        }

        public void run() {
            this.setName("SampleThread");
            while(running) {
                Canvas canvas = null;
                try {
                    canvas = surfaceholder.lockCanvas();
                    synchronized (surfaceholder) {
                        if (canvas != null) {
                            mSampleiView.draw(canvas);
                        }
                    }
                } finally {
                    if (canvas != null) {
                        surfaceholder.unlockCanvasAndPost(canvas);
                    }
                }
            }

        }

        public void setRunning(boolean run) {
            this.running = run;
        }
    }

    public SampleView(Context context){
        super(context);
        init(context);
    }

    public SampleView(Context context,AttributeSet attributeset)
    {
        super(context,attributeset);
        init(context);
    }


    /**
     * Draws nothing until setmode has given a layer type. Padding and the controller matrix are
     * applied first, so all layers draw in image coordinates of imageW x imageH.
     */
    void drawLayers(Canvas canvas) {
        if (this!= null && this.layerType == null) {
            return;
        } else {
            if (this.drawEnabled) {
                canvas.save();
                canvas.translate((float)this.getPaddingLeft(), (float)this.getPaddingTop());
                this.getController().getState().get(matrix);
                canvas.concat(this.matrix);
                float imageW = this.getController().getSettings().getImageW();
                float imageH = this.getController().getSettings().getImageH();
                long t0 = System.currentTimeMillis();
                // SOFTWARE, HARDWARE and ANIMATION layers paint a page background.
                // SOFTWARE_WRITING and CONTROL layers get only drawColor(0).
                if (this.layerType.equals(ViewZLayerType.SOFTWARE) || this.layerType.equals(ViewZLayerType.HARDWARE) || this.layerType.equals(ViewZLayerType.ANIMATION)) {
                    if (GlobalObj.getInstance().getCurBookInfo().booktype == Const.VAR.BOOK_TYPE_NOTEBOOK) {
                        // this.background is read from the cache before the cover check, so a
                        // cover re-decoded below appears from the next frame.
                        this.background = GlobalObj.getInstance().background;
                        if (!GlobalObj.getInstance().getCurBookInfo().cover_background.equals(GlobalObj.getInstance().lastbackgroundPath)) {
                            GlobalObj.getInstance().lastbackgroundPath = GlobalObj.getInstance().getCurBookInfo().cover_background;
                            GlobalObj.getInstance().background = GlobalObj.getInstance().getCurBookInfo().decodePageBitmap();
                        }

                        Rect bgSrcRect = new Rect(0, 0, this.background.getWidth(), this.background.getHeight());
                        RectF bgDistRectF = new RectF(0.0F, 0.0F, imageW, imageH);
                        canvas.drawBitmap(this.background, bgSrcRect, bgDistRectF, null);
                    } else {
                        this.background = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
                        // -1 is 0xFFFFFFFF, so the bitmap is filled with opaque white.
                        this.background.eraseColor(-1);
                    }
                    bNeedRedrawBackground =false;

                    // Outside play-recording mode, SOFTWARE draws the recorded Picture, and
                    // HARDWARE and ANIMATION draw the bitmap from backgroundForPlayPath over the
                    // image area.
                    if (this.iAFPageView != null && !this.iAFPageView.isInPlayRecordingMode()) {
                        Rect bgSrcRect = new Rect(0, 0, (int)imageW, (int)imageH);
                        RectF bgDistRectF = new RectF(0.0F, 0.0F, imageW, imageH);
                        if (this.layerType.equals(ViewZLayerType.SOFTWARE)) {
                            if (this.iAFPageView.getRecordPicture() != null) {
                                this.iAFPageView.getRecordPicture().draw(canvas);
                            }
                        } else {
                            canvas.drawBitmap(this.iAFPageView.backgroundForPlayPath(matrix), bgSrcRect, bgDistRectF, null);
                        }
                    }
                } else {
                    canvas.drawColor(0);
                }

                // The live writing layer draws the current in-progress picture over whatever was
                // painted above.
                if (this.layerType.equals(ViewZLayerType.SOFTWARE_WRITING) && this.iAFPageView.get_cur_picture() != null) {
                    this.iAFPageView.get_cur_picture().draw(canvas);
                }

                // ANIMATION draws the record background, then each frame picture in array order; a
                // null array or null entries are skipped.
                if (this.layerType == ViewZLayerType.ANIMATION) {
                    this.iAFPageView.renderRecordBkOn(canvas);
                    Picture[] pictures = this.iAFPageView.get_anim_Picture();

                    if (pictures != null) {
                        for(int i = 0; i < pictures.length; ++i) {
                            Picture picture = pictures[i];
                            if (picture != null) {
                                picture.draw(canvas);
                            }
                        }
                    }
                }

                // Pairs with the save above, so padding and zoom do not leak into later drawing on
                // this canvas.
                canvas.restore();
            }
        }
    }


    /**
     * Copies the state into the controller, refreshes the shared matrix, keeps the image centered
     * and tracks the zoom. Only the CONTROL layer forwards the state to customGestureView.
     */
    public void applyState(State state) {

        getController().getState().set(state);
        getController().getState().get(matrix);
        getController().getSettings().setGravity(Gravity.CENTER);
        stateApplied = true;

        if(state.getZoom() !=  zoom){
            zoom=state.getZoom();
        }

        if (layerType!=null&&layerType.equals(ViewZLayerType.CONTROL)) {
            customGestureView.stateChanged(selfView, state);
        }


    }

    /**
     * Overzoom factor 1 lets no zoom go past the limits, and double tap is off. Both constructors
     * call this, so controller is set once the view is built.
     */
    @SuppressLint("ClickableViewAccessibility")
    void init(Context context) {

        this.pendingFlag = false;
        this.controller = new GestureControllerForPager(this);
        this.selfView = this;
        this.controller.getSettings()
                .setOverzoomFactor((float)1)
                .setPanEnabled(true)
                .setDoubleTapEnabled(false);
        controller.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                // States from animations or from no source are not applied here; a reset is always
                // applied.
                if (stateSource.equals(GestureController.StateSource.USER)) {
                    applyState(state);
                }
            }

            @Override
            public void onStateReset(State oldState, State newState) {
                applyState(newState);
            }
        });

        controller.setOnStateSourceChangeListener(new GestureController.OnStateSourceChangeListener() {
            @Override
            public void onStateSourceChanged(GestureController.StateSource source)
            {
                // Entering USER marks the gesture and reports the current state. Returning to NONE
                // clears the flag and calls end. ANIMATION only logs and leaves stateSource
                // unchanged.
                if (source.equals(GestureController.StateSource.USER)) {
                    stateSource = GestureController.StateSource.USER;
                    Log.e("GestureController","USER");
                    customGestureView.stateChanged(selfView,getController().getState());
                    userGesturing = true;
                }else if (source.equals(GestureController.StateSource.NONE)){
                    stateSource = GestureController.StateSource.NONE;
                    Log.e("GestureController","NONE");
                    userGesturing =false;
                    customGestureView.end(selfView,getController().getState());
                }else if (source.equals(GestureController.StateSource.ANIMATION)){
                    Log.e("GestureController","ANIMATION");
                }


            }
        });



        // These handlers only read the action and return false, so no tap is consumed by this
        // listener.
        this.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            public void onDown(@NonNull MotionEvent event) {
                event.getAction();
            }

            public void onUpOrCancel(@NonNull MotionEvent event) {
                event.getAction();
            }

            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                event.getAction();

                return false;
            }

            public boolean onDoubleTap(@NonNull MotionEvent event) {
                event.getAction();

                return false;
            }

            public void onLongPress(@NonNull MotionEvent event) {
                event.getAction();
            }

            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        // A minimum zoom of 1 stops the page shrinking below its fitted size.
        controller.getSettings().setMaxZoom(5.0F);
        controller.getSettings().setMinZoom(1.0F);


        paint.setColor(Color.RED);
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);//不闭合
        paint.setStrokeCap(Paint.Cap.ROUND);//圆形
        paint.setStrokeWidth(1);
    }



        public void setBackgroundImage(Bitmap background) {
        }

        public void setIAFPageView(IAFPageView iAFPageView) {
            this.iAFPageView = iAFPageView;
        }



        /**
         * SOFTWARE_WRITING forces drawing on; other modes leave drawEnabled as it was.
         */
        public void setmode(ViewZLayerType mode,ICustomGestureView mICustomGestureView) {
            this.layerType = mode;
            this.customGestureView = mICustomGestureView;
            if (mode.equals(ViewZLayerType.SOFTWARE_WRITING)) {
                this.drawEnabled = true;
            }
        }

        public  void  testdraw(){

            Paint mPaint = new android.graphics.Paint();
            mPaint.setStyle(android.graphics.Paint.Style.STROKE);//不闭合
            mPaint.setColor(Color.RED);
            mPaint.setStrokeWidth(10);
            Path path = new android.graphics.Path();
            float x = 200, y = 400;
            path.lineTo(x, y);
            float x2 = 400, y2 = 600;
            path.lineTo(x2, y2);
            float rx2 = 400, ry2 = 600;
            path.rLineTo(rx2, ry2);

        }


    @Override
    public GestureControllerForPager getController() {
        return this.controller;
    }

    private GestureControllerForPager controller;


    /**
     * The AnimatedPathView content is drawn first, and the page layers are drawn on top of it.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        long t1 = System.currentTimeMillis();
        drawLayers(canvas);
        long t2 = System.currentTimeMillis();
    }


    /**
     * iAFPageView must be set before the first layout or this call fails. updateState then lets
     * the controller recompute its state for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        iAFPageView.onSizeChanged(this,w,h,oldw,oldh);
        controller.updateState();
    }

    /**
     * The controller handles the event first, and its result is returned. The optional detector
     * sees the same event for taps, but its result is ignored.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean ret = controller.onTouch(this, event);
        if (gestureDetector!=null) {//需要判断手势，没有就算了
            gestureDetector.onTouchEvent(event);//其他的tap要用gestures
        }
        return ret;
    }

    public void setDetector(GestureDetector mGesture) {
        gestureDetector = mGesture;
    }
}
