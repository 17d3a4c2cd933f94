/*
 * Binds AFPageInfo items to pages of a ViewPager2, sizing each AFPageView to its book's
 * width-to-height ratio and then filling its layered SampleViews. When the view is unsized or its
 * ratio changes, convert waits for the next layout before calling binddata; otherwise it binds at
 * once. binddata resets the layers, allocates fresh bitmaps and canvases, and wires the gesture
 * handlers so the control layer's state is copied to the other layers. It then calls
 * rebuildPathTaskStart, which loads the page's stored paths on a single-thread executor and builds
 * their Bezier paths. On the main thread it then adds pending paths from the view model and posts
 * a load-done event. Flings on a zoomed page switch pages when the view sits at its left or right
 * edge.
 */
package com.cyvolin.afpendemointernal;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galvero.structure.AFDot;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AFPageInfoAdapter extends BaseQuickAdapter<AFPageInfo, BaseViewHolder> {

    /**
     * Optional callback owner: convert notifies it only when it is non-null, but onFling calls
     * isInPlayMode on it directly, so it must be set before flings arrive.
     */
    public IInnerPageFragment iIInnerPageFragment;
    boolean scaling;
    /**
     * Handle to the last submitted page-load task; paired with futureView so that rebinding the
     * same view can cancel it.
     */
    public Future<?> future;

    /**
     * Last item passed to convert, which is not necessarily the page currently shown.
     */
    AFPageInfo currentInfo;
    int layoutId;
    /**
     * Set through setOnGestureListener and attached to each image layer in binddata, so a listener
     * set later only reaches pages bound after that.
     */
    GestureController.OnGestureListener gestureListener;
    Executor executor;
    /**
     * Runs page-load tasks one at a time, in submission order.
     */
    ExecutorService singleExecutor;
    ThreadFactory threadFactory;
    public ListeningExecutorService taskAfterScaling;
    ThreadPoolExecutor poolExecutor;
    Fragment fragment;
    /**
     * The view model supplies the pending written paths that are merged into a page after each
     * load.
     */
    public AFPageInfoAdapter(final ViewPager2 viewPager, final Fragment fragment, final int layoutId, List<AFPageInfo> data,PageControlViewModel viewModel) {
        super(layoutId, data);

        this.viewModel = viewModel;

        threadFactory=new ThreadFactoryBuilder()
                .setNameFormat("1")
                .build();

        // Keeps 10 core threads and allows up to 20, with a bounded queue of 3000 tasks; extra
        // threads start only once the queue is full.
        poolExecutor=new ThreadPoolExecutor(10, 20,
                0L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(3000),threadFactory);

        // Uses the same thread factory as poolExecutor, so threads from both get the same name.
        singleExecutor = Executors.newSingleThreadExecutor(threadFactory);
        this.viewPager = viewPager;
        this.fragment = fragment;
        this.layoutId = layoutId;
    }

    /**
     * -1 means no dot has been buffered yet.
     */
    public  int cachePage=-1;
    List<AFDot> dotBuffer = new ArrayList<>();
    /**
     * Example: dots for pages 5, 5, then 7 leave only the page-7 dot in dotBuffer, with cachePage
     * at 7.
     */
    public void addWaitPagePopulateData(int pagenum, AFDot dot){

        // cachePage follows the page of the latest dot. A dot for a different page clears the
        // buffer before it is added.
        if(cachePage==-1){
            cachePage=pagenum;
        }else{
            if(cachePage!=pagenum){
                dotBuffer.clear();
                cachePage=pagenum;
            }
        }
        dotBuffer.add(dot);
    }

    public boolean bbb=true;
    PageControlViewModel viewModel;
    ViewPager2 viewPager;

    /**
     * The book lookup is repeated inside the layout listener, so that path uses the book that
     * applies when layout finishes.
     */
    @Override
    protected void convert(BaseViewHolder helper, final AFPageInfo pageInfo) {

        Log.e("convert,",""+pageInfo.pageNum);

        if(iIInnerPageFragment!=null)
            iIInnerPageFragment.onConvertCall(pageInfo);

        final AFPageView pageView = helper.itemView.findViewById(R.id.list_image);
        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setStroke(1,0x80808000);
        pageView.setBackground(gd);

        if(fragment.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){
            ((ConstraintLayout.LayoutParams)pageView.getLayoutParams()).setMargins(0,0,0,0);
        }
        else{
            ((ConstraintLayout.LayoutParams)pageView.getLayoutParams()).setMargins(0,0,0,0);
        }
        pageView.setiIInnerPageFragment(iIInnerPageFragment);

        int pageid = pageInfo.pageNum;
        // This integer tag is what createCurrentItemThumbnail searches for with findViewWithTag;
        // binddata tags the inner pageView with a String, which that search does not match.
        helper.itemView.setTag(pageid);
        currentInfo=pageInfo;

        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pageView.getLayoutParams();

        // A specid of 0 means the current book, and an unknown specid falls back to it too; the
        // chosen book becomes the globally active one.
        BookInfo bookinfo =null;
        if(pageInfo.specid==0)
            bookinfo = GlobalObj.getInstance().getCurBookInfo();
        else{
            bookinfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(pageInfo.specid);
            if(bookinfo==null)
                bookinfo = GlobalObj.getInstance().getCurBookInfo();
        }
            GlobalObj.getInstance().setG_activedBookInfo( bookinfo);


        // The width-to-height quotient is kept as a string, which ConstraintLayout reads as a
        // dimension ratio.
        String tgtratio = String.valueOf((bookinfo.getPageWidth() / bookinfo.getPageHeight()));

        // A width of 0 means the view has not been laid out yet; in that case, or when the ratio
        // changed, resetSet and binddata wait until layout has applied the new size.
        if (pageView.getWidth() == 0 || !params.dimensionRatio.equals(tgtratio)) {
            params.dimensionRatio = tgtratio;
            pageView.setLayoutParams(params);
            pageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    BookInfo bookinfo =null;
                    if(pageInfo.specid==0)
                        bookinfo = GlobalObj.getInstance().getCurBookInfo();
                    else{
                        bookinfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(pageInfo.specid);
                        if(bookinfo==null)
                            bookinfo = GlobalObj.getInstance().getCurBookInfo();
                    }

                    pageView.resetSet(bookinfo);
                    // Removed on its first call, so each bind gives one deferred binding and not
                    // one for every later layout.
                    pageView.removeOnLayoutChangeListener(this);
                    binddata(pageView,pageInfo);
                }
            });
        } else {
            pageView.resetSet(bookinfo);
            binddata(pageView,pageInfo);
        }


    }

    /**
     * Must run on the main thread after the view is sized. It reads the software layer's image
     * size, allocates three bitmaps of that size and starts the asynchronous path load.
     */
    public void binddata(AFPageView pageView , AFPageInfo pageInfo){

        pageView.setTag(String.valueOf(pageInfo.pageNum));
        SampleView softwareLayer = pageView.softwareLayer;
        SampleView writingLayer = pageView.writingLayer;
        SampleView hardwareLayer = pageView.hardwareLayer;
        SampleView animationLayer = pageView.animationLayer;
        SampleView imageLayer = pageView.imageLayer;

        pageView.reset();
        // A new detector on each bind wraps the image (CONTROL) layer, so fling paging reads that
        // layer's zoom state.
        GestureDetector gd = new GestureDetector(fragment.getContext(), new CustomGestureDetector(imageLayer));
        imageLayer.getController().setOnGesturesListener(gestureListener);
        imageLayer.setDetector(gd);
        (imageLayer).getController().resetState();


        // Unscaled image size taken from the software layer; setImage writes the same values back.
        int noScaleW = pageView.softwareLayer.getController().getSettings().getImageW();
        int noScaleH = pageView.softwareLayer.getController().getSettings().getImageH();
        pageView.softwareLayer.getController().getSettings().setImage(noScaleW, noScaleH);
        Util.getPreviewFilePath(2, pageInfo);

        // Each ARGB_8888 bitmap takes 4 bytes per pixel, e.g. 1000 x 1414 needs about 5.6 MB, and
        // three are made per bind; writingbitmap backs backCanvas, progressBitmap backs viewCanvas
        // and backgroundBitmap backs mergedCanvas.
        pageView.backgroundBitmap = Bitmap.createBitmap(noScaleW, noScaleH, Bitmap.Config.ARGB_8888);
        if(pageView.progressBitmap!=null)
            pageView.progressBitmap.recycle();
        pageView.progressBitmap = Bitmap.createBitmap(noScaleW, noScaleH, Bitmap.Config.ARGB_8888);
        if(pageView.writingbitmap!=null)
            pageView.writingbitmap.recycle();
        pageView.writingbitmap = Bitmap.createBitmap(noScaleW, noScaleH, Bitmap.Config.ARGB_8888);
        pageView.backCanvas = new Canvas(pageView.writingbitmap);
        pageView.viewCanvas = new Canvas(pageView.progressBitmap);
        pageView.mergedCanvas = new Canvas(pageView.backgroundBitmap);

        // While a gesture runs, control-layer state changes are copied to every other SampleView
        // child and the hardware layer is shown; end applies the final state to the software and
        // animation layers and switches the display back to the software layer.
        ICustomGestureView gestureView = new ICustomGestureView() {
            long startTime = System.currentTimeMillis();
            @Override
            public void stateChanged(SampleView view, State state) {
                if (view == imageLayer) {
                    for (int i = 0; i < pageView.getChildCount(); i++) {
                        // Skips the source view, so its own state is not applied to it a second
                        // time.
                        if (pageView.getChildAt(i) instanceof SampleView && pageView.getChildAt(i) != view) {
                            ((SampleView) pageView.getChildAt(i)).applyState(state);
                        }
                    }
                    softwareLayer.setVisibility(View.INVISIBLE);
                    hardwareLayer.setVisibility(View.VISIBLE);
                    hardwareLayer.invalidate();
                    softwareLayer.invalidate();
                    animationLayer.invalidate();
                }
            }

            @Override
            public void end(SampleView view, State state) {

                softwareLayer.applyState(state);
                animationLayer.applyState(state);
                softwareLayer.setVisibility(View.VISIBLE);
                hardwareLayer.setVisibility(View.INVISIBLE);

            }
        };

        // All five layers share this one gestureView; setmode gives each layer its role.
        softwareLayer.setmode(SampleView.ViewZLayerType.SOFTWARE,gestureView);
        hardwareLayer.setmode(SampleView.ViewZLayerType.HARDWARE,gestureView);
        writingLayer.setmode(SampleView.ViewZLayerType.SOFTWARE_WRITING,gestureView);
        animationLayer.setmode(SampleView.ViewZLayerType.ANIMATION,gestureView);
        imageLayer.setmode(SampleView.ViewZLayerType.CONTROL,gestureView);

        // Cleared before the load starts, so paths from the previously bound page are not drawn
        // while the new list loads.
        pageView.writePaths.clear();
        rebuildPathTaskStart(pageView,pageInfo);
        // On API 23 and below, the writing, software and animation layers are switched to software
        // layers.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (pageView.writingLayer.isHardwareAccelerated()) {
                pageView.writingLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (pageView.softwareLayer.isHardwareAccelerated()) {
                pageView.softwareLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (pageView.animationLayer.isHardwareAccelerated()) {
                pageView.animationLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // The bind ends in the same display state a gesture uses: hardware layer visible, software
        // layer hidden.
        pageView.softwareLayer.setVisibility(View.INVISIBLE);
        pageView.hardwareLayer.setVisibility(View.VISIBLE);
    }
    /**
     * Finds the current page's item view through the integer tag set in convert and builds its
     * thumbnail from backgroundBitmap, the target of mergedCanvas; if no attached view has that
     * tag, nothing is built.
     */
    public void createCurrentItemThumbnail() {
        if (getData().size() > 0) {
            AFPageInfo pageInfo = getData().get(viewPager.getCurrentItem());
            View curView = viewPager.findViewWithTag(pageInfo.pageNum);
            if (curView != null) {
                AFPageView pageView = curView.findViewById(R.id.list_image);
                ViewUtil.PageViewBuildThumbnail(curView, pageView.backgroundBitmap, pageInfo);
            }
        }
    }
    public void setOnGestureListener(GestureController.OnGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }


    /**
     * At touch-down it records whether a zoomed control layer sits at its left or right edge, so
     * onFling can page past that edge. The other callbacks return false and do not consume events.
     */
    class CustomGestureDetector implements GestureDetector.OnGestureListener {
        boolean atLeftEdge, atRightEdge;
        SampleView view;
        public CustomGestureDetector(SampleView ctlView)
        {
            this.view = ctlView;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            if (view.getController().getState().getZoom() != 1) {
                // An X of 0 means the image's left edge lines up with the view's left edge.
                if (view.getController().getState().getX() == 0) {
                    atLeftEdge = true;
                } else {
                    atLeftEdge = false;
                }

                // Right-edge test: the scaled width plus the X offset must be within 5 px of the
                // unscaled width. Example: width 1000, zoom 2, X -1000 gives 2000 - 1000 = 1000, a
                // difference of 0, so the view is at its right edge.
                if (Math.abs(view.getController().getSettings().getImageW() - ((int) (view.getController().getSettings().getImageW() * view.getController().getState().getZoom() + view.getController().getState().getX())) ) < 5) {
                    atRightEdge = true;
                } else {
                    atRightEdge = false;
                }
            }  else {
                atLeftEdge = false;
                atRightEdge = false;
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // In play mode every fling is consumed and never changes the page.
            if( iIInnerPageFragment.isInPlayMode() )
                return true;

            // Only zoomed pages are paged here, and only after a horizontal move of more than 200
            // raw px toward the edge the view sits at.
            if (e2.getAction() == MotionEvent.ACTION_UP) {
                if (view.getController().getState().getZoom() != 1) {
                    int  curViewPageIdx = viewPager.getCurrentItem();
                    if (atLeftEdge) {
                        // A move to the right of more than 200 px goes back one page, unless the
                        // pager is already on item 0.
                        if (e1.getRawX() - e2.getRawX() < -200) {
                            if (curViewPageIdx - 1 > -1) {
                                viewPager.setCurrentItem(curViewPageIdx - 1);
                            }
                        }
                    } else if (atRightEdge) {
                        if (e1.getRawX() - e2.getRawX() > 200) {
                            // A move to the left of more than 200 px goes forward; ViewPager2
                            // clamps the index to the last item.
                            viewPager.setCurrentItem(curViewPageIdx + 1);
                        }
                    }
                }
            }
            return false;
        }
    }
    /**
     * Runs the load runnable and then the listener on the executor thread; if the runnable throws,
     * the listener is skipped and the exception is held in the Future.
     */
    public class CallbackCallable implements Callable<String> {

        public AFPageInfo pageInfo;
        private AFPageInfoAdapter.Listener<AFPageInfo> listener;
        public Runnable runnable;
        public void setListener(AFPageInfoAdapter.Listener<AFPageInfo> listener) {
            this.listener = listener;
        }

        @Override
        public String call() throws Exception {
            if(runnable!=null)
                runnable.run();
            if (listener != null) {
                listener.notify(pageInfo);
            }
            return "result string";
        }
    }
    @FunctionalInterface
    public interface Listener<T> {
        void notify(T data);
    }
    CallbackCallable callable= new CallbackCallable();
    ArrayList<Runnable> runnables = new ArrayList<>();
    /**
     * The view the last submitted load writes into; a load is cancelled only when this same view
     * is rebound.
     */
    AFPageView futureView;

    /**
     * Clears the picture being shown, cancels a pending load for this view and submits a new load,
     * then returns at once.
     */
    public void rebuildPathTaskStart(AFPageView pageView, AFPageInfo info){
        pageView.showingPicture=null;
        Log.e("adapter","rebuildPathTaskStart "+info.rawpage);
        String tag = String.valueOf(info.pageNum);

        // Cancelling interrupts the previous load when it was for this same view. With the
        // single-thread executor, at most one page load runs at a time.
        if(future!=null && futureView==pageView){
            // cancel(true) interrupts the task only if it is running; queued loads for other views
            // still run in order.
            boolean b = future.cancel(true);
            Log.e("adapter","futureb  "+b+" "+future.isCancelled()+" "+future.isDone());
        }

        callable = new CallbackCallable();
        Runnable runnable  =()->{
            Log.e("adapter","service "+info.rawpage);

            // Read on the executor thread; these are the sizes set during binddata.
            int noscaleW= pageView.imageLayer.getController().getSettings().getImageW();
            int noscaleH= pageView.imageLayer.getController().getSettings().getImageH();

            // The book is looked up through this page's specid, falling back to the current book.
            BookInfo bookinfo = info.specid==0 ? null : GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(info.specid);
            if(bookinfo==null)
                bookinfo = GlobalObj.getInstance().getCurBookInfo();

            List<EntityWritePath>  pathslist;
            // Notebook pages are looked up by page number; boards by the book's pagefrom, with the
            // page number as the subpage.
            if(!bookinfo.isBoard()){
                pageView.redrawBackground();
                pathslist=(new WritePathRepository(AppController.getInstance())).findPathsByPage(info.pageNum);
            }
            else{
                pageView.redrawBackground();
                pathslist=(new WritePathRepository(AppController.getInstance())).findBoardPathsBySubPage(bookinfo.pagefrom,info.pageNum);
            }

            // Each path is scaled from book page units to the unscaled image size.
            for (int i = 0; i < pathslist.size(); i++) {
                pathslist.get(i).buildBezierPath((int) bookinfo.getPageWidth(),(int) bookinfo.getPageHeight(),noscaleW,noscaleH);
            }

            // Replaces the list that binddata cleared.
            pageView.writePaths = pathslist;
            pageView.recreateAnims();
            pageView.redrawBackground();
            pageView.invalidateHardwareLayer();
        };
        callable.pageInfo = info;
        callable.runnable=runnable;

        callable.setListener(new AFPageInfoAdapter.Listener<AFPageInfo>() {
            @Override
            public void notify(AFPageInfo pageInfo) {
                Log.e("notify",""+pageInfo.rawpage);
                // Runs on the executor thread after the stored paths are loaded, and hands the
                // pending list to the UI thread. There it adds the pending paths for this rawpage,
                // then clears the whole list; other pages reload theirs from the database.
                new Handler(Looper.getMainLooper()).post(() -> {
                for(int i =0; i< viewModel.writePaths.size(); i++){
                    if((viewModel.writePaths.get(i).page)==pageInfo.rawpage)
                    {
                        pageView.addPath(viewModel.writePaths.get(i), false);
                    }
                }

                if (pageView.hardwareLayer.getVisibility() == View.VISIBLE) {
                    pageView.hardwareLayer.postInvalidate();
                }
                if (pageView.softwareLayer.getVisibility() == View.VISIBLE) {
                    pageView.softwareLayer.postInvalidate();
                }
              viewModel.writePaths.clear();

                // Posted after the pending paths are added and the layers invalidated, so
                // subscribers see the complete page.
                EventBus.getDefault().post(InnerPageFragment.EVBUS_PATHDATA_LOADDONE);
                });

            }
        });
        // On the single thread, execution order is the same as submission order.
        future = singleExecutor.submit(callable);
        futureView = pageView;
    }
}
