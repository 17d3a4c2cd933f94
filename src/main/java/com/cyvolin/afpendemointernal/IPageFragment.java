/*
 * Base fragment for page lists shown in a RecyclerView. It turns the visible item into a page
 * number through the PageControlViewModel shared across the activity, and maps a pen page number
 * to a list index, inserting a missing page entry in sorted order. It also sends write paths to
 * the visible AFPageView and keeps the center title in step with the host activity's controller.
 * onAttach keeps the host only if it is a PageViewControlActivity, and onCreate fetches the
 * activity-scoped view model. The paused flag makes a resume that follows a pause reset the
 * controller's data source. Subclasses assign recyclerView and implement reload().
 */
package com.cyvolin.afpendemointernal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;

import java.util.ArrayList;
import java.util.List;

abstract public class IPageFragment extends Fragment {
    ArrayList<Path> paths = new ArrayList<>();

    protected RecyclerView recyclerView;
    ValueAnimator animator;
    /**
     * Queue of path animators where index 0 is the one playing; the end listeners drop the head
     * and start the next, so queued animators run one at a time.
     */
    ArrayList<ValueAnimator> animators = new ArrayList<>();

    LinearSnapHelper snapHelper;
    AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            Log.e("LOG","onAnimationCancel");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.e("LOG","onAnimationEnd");
            // Appends the whole current contour to mDst (starting with a moveTo) and then steps to
            // the next contour; the head animator is removed and the next one started only once no
            // contour is left, which shows up as a length of 0.
            mPathMeasure.getSegment(0, mPathMeasure.getLength(), mDst, true);
            mPathMeasure.nextContour();

            if(mPathMeasure.getLength() == 0) {
                if(animators.size() > 0) {
                    animators.remove(animators.get(0));
                    if(animators.size() > 0) {
                        animators.get(0).start();
                    }
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.e("LOG","onAnimationRepeat");
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("LOG","onAnimationStart");
        }
    };

    PageControlViewModel viewModel;
    int curIndex;

    Fragment fragment;
    boolean paused;

    /**
     * Same end-of-animation chaining as animatorListener, but it measures the PathMeasure passed
     * in instead of mPathMeasure; both still append into the shared mDst and pop the shared
     * animators queue.
     */
    public class CustomAnimatorListenerAdapter extends AnimatorListenerAdapter {
        PathMeasure pathMeasure;
        public CustomAnimatorListenerAdapter(PathMeasure mPathMeasure) {
            pathMeasure = mPathMeasure;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.e("LOG","onAnimationCancel");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.e("LOG","onAnimationEnd");
            pathMeasure.getSegment(0, pathMeasure.getLength(), mDst, true);
            pathMeasure.nextContour();

            if(pathMeasure.getLength() == 0) {
                if(animators.size() > 0) {
                    animators.remove(animators.get(0));
                    if(animators.size() > 0) {
                        animators.get(0).start();
                    }
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.e("LOG","onAnimationRepeat");
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("LOG","onAnimationStart");
        }
    };

    public void addWritePathToCurrentPageView(EntityWritePath event) {
        AFPageView pageView = getCurPageView();
        if(pageView != null)
            pageView.addPath(event,true);
    }

    /**
     * Get current page index to view
     *
     * @return begin with 0
     */
    public int getCurIdx(){
        // Assumes a LinearLayoutManager; when no item is visible this returns
        // RecyclerView.NO_POSITION (-1).
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * @return current page number in current fragment, or -1 if there is none
     */
    public int getCurPageNum() {
        List<AFPageInfo> ds =viewModel.getCurrentDataSource();
        int curIdx = getCurIdx();
        // Returns -1 both when nothing is visible and when the visible index lies past the end of
        // the data source.
        return curIdx < 0 || curIdx >= ds.size() ? -1 : ds.get(curIdx).pageNum;
    }

    /**
     * Like getCurPageNum(), but falls back to the first page's number.
     *
     * @see #getCurPageNum()
     */
    public int get_cur_pagenum() {
        List<AFPageInfo> ds = viewModel.getCurrentDataSource();
        int curIdx = getCurIdx();
        // The fallback reads index 0, so the data source must not be empty when no valid item is
        // visible.
        return curIdx >= 0 && ds.size() > curIdx ? ds.get(curIdx).pageNum : ds.get(0).pageNum;
    }

    public void ready() {
    }

    int indexOfPage(int iPageNum) {
        List<AFPageInfo> ds = viewModel.getCurrentDataSource();
        BookInfo pageHints = GlobalObj.getInstance().getG_activedBookInfo();
        // Board books look up a sub page (A4 or board variant) and need a row matching both that
        // sub page and the raw page; with no match they return 0 and insert nothing.
        if (pageHints.isBoard()) {//for board, return the page index
            int subpage = pageHints.isA4()?GlobalObj.getInstance().getG_activedSubPageForA4(iPageNum):GlobalObj.getInstance().getG_activedSubPageForBoard(iPageNum);
            for (int i = 0 ; i< ds.size(); ++i) {
                if(ds.get(i).pageNum == subpage && ds.get(i).rawpage == iPageNum)
                    return i;
            }
            return 0;
        }
        // Display label offset from the book's first page, e.g. pagefrom 10, pageoffset 2 and
        // iPageNum 12 give (12 - 10 + 1) + 2 = 5, so "5".
        String summedPageNum = "" + ((iPageNum - pageHints.pagefrom + 1) + pageHints.pageoffset);
        // insert a missing page in order of page number
        for (int i = 0; i < ds.size(); ++i) {
            // Relies on ds being sorted by pageNum: an equal entry returns its index, otherwise a
            // new entry goes before the first larger one, e.g. [3, 7] with page 5 inserts at index
            // 1 and returns 1. This changes the view model's shared list.
            if (ds.get(i).pageNum == iPageNum) {
                return i;
            } else if (iPageNum < ds.get(i).pageNum) {
                AFPageInfo info = new AFPageInfo(iPageNum, summedPageNum,pageHints.booktype,pageHints.specid);
                info.rawsubpage = -1;
                ds.add(i, info);
                info.rawpage = iPageNum;
                return i;
            }
        }
        // Reached when the page is larger than every entry or the list is empty; the page is
        // appended and its index is the last one.
        AFPageInfo info = new AFPageInfo(iPageNum, summedPageNum,pageHints.booktype,pageHints.specid);
        info.rawpage = iPageNum;
        info.rawsubpage = -1;
        ds.add(info);
        return ds.size() - 1;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null when the host is another activity; every later use of activity checks for null
        // first.
        activity = (PageViewControlActivity) (context instanceof PageViewControlActivity ? context : null);
    }
    private float mAnimatorValue;
    private Path mDst = new Path();
    private PathMeasure mPathMeasure = new PathMeasure();
    PageViewControlActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so fragments of the same activity share one view model and
        // its data source.
        viewModel = new ViewModelProvider(getActivity()).get(PageControlViewModel.class);
        fragment = this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after a hide transaction gets no onResume, so the title is
        // refreshed here.
        if(!hidden)
            updateCenterTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // paused is set only in onPause, so the first resume after creation skips the reset; only
        // the main and notebook-preview tags trigger it.
        if (paused) {
            if ("TAG_FRAGMENT_MAIN".equals(getTag()) || "TAG_FRAGMENT_NOTEBOOKPREVIEW".equals(getTag())) {
                if (activity != null) {//main page
                    activity.iPageViewController.worker_resetsource();
                }
            }
        }
        updateCenterTitle();
        paused = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    abstract public void reload();

    AFPageView getCurPageView() {
        RecyclerView rv = recyclerView;
        // Looks up the holder at the first visible position; it is null when that position has no
        // bound holder, including -1, and then null is returned.
        RecyclerView.ViewHolder vh = rv.findViewHolderForLayoutPosition(getCurIdx());
        if (vh != null) {
            return vh.itemView.findViewById(R.id.list_image);
        }
        return null;
    }

    void updateCenterTitle() {
        // getView() must already exist; the title is set only when the view is a TextView and a
        // PageViewControlActivity host is present.
        View view = getView().findViewById(R.id.centerTitle);
        if(view != null && view instanceof TextView) {
            TextView tv = (TextView) view;
            if(activity != null) {
                tv.setText(activity.iPageViewController.getFragmentCenterTitle(this));
            }
        }
    }
}
