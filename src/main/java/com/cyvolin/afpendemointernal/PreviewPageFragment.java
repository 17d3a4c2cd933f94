/*
 * Shows the pages of the current data source as a two-column grid of thumbnails, each titled with
 * a page number shifted by the current book's range. The adapter starts from the base class's
 * viewModel.pages and is built in ready(), which onViewCreated calls. When the fragment becomes
 * visible again, it pulls a fresh list from the hosting activity's page controller. Taps go back
 * to that controller with the position and item. Thumbnails load from preview files on disk and
 * fall back to a blank drawable.
 */
package com.cyvolin.afpendemointernal;

import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.GestureController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.activity.vm.PreviewPageVM;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.FragmentPreviewPageBinding;

import java.io.File;
import java.util.List;

public class PreviewPageFragment extends IPageFragment {

    PreviewPageVM previewViewModel;
    LinearLayoutManager layoutManager;
    FragmentPreviewPageBinding binding;
    PreviewPageAdapter previewAdapter;

    /**
     * The boolean callbacks all return false, and the others do nothing beyond reading the event's
     * action.
     */
    GestureController.OnGestureListener gestureListener = new GestureController.OnGestureListener() {
        @Override
        public boolean onDoubleTap(@NonNull MotionEvent event) {
            event.getAction();
            return false;
        }

        @Override
        public void onDown(@NonNull MotionEvent event) {
            event.getAction();
        }

        @Override
        public void onLongPress(@NonNull MotionEvent event) {
            event.getAction();
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
            event.getAction();
            PreviewPageFragment.this.viewModel.getCurrentDataSource();
            return false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent event) {
            event.getAction();
            return false;
        }

        @Override
        public void onUpOrCancel(@NonNull MotionEvent event) {
            event.getAction();
        }
    };

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // A separate preview view model; the adapter's initial list comes from the base class's
        // viewModel instead.
        previewViewModel = new PreviewPageVM(AppController.getInstance());

        IntentFilter filter1 = new IntentFilter("action_pen_message");
        filter1.addAction("action_pen_dot");
    }//func

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle b) {
        binding = FragmentPreviewPageBinding.inflate(inf, parent, false);
        return binding.getRoot();
    }//func



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        // Only the change to visible refreshes: the list is fetched again from the activity's page
        // controller and replaces the adapter's data. previewAdapter must already exist, which
        // ready() in onViewCreated ensures.
        if (hidden == false) {
            if (activity != null) {
                List<AFPageInfo> datasrc = activity.iPageViewController.datasource(fragment); //update datasrc
                previewAdapter.setNewData(datasrc);
            }

        }//eif
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        // Spacing is 9% of the screen width, truncated: a 1080-pixel-wide display gives 97 pixels.
        int additionalTopPadding = (int) (Util.getDisplayMetrics().widthPixels * 0.09F);
        binding.mRecyclerView.addItemDecoration(new BookFragment.GridSpacingItemDecoration(2, additionalTopPadding, false));
        binding.mRecyclerView.setLayoutManager(layoutManager);
        // With a zero view cache and no prefetch, items leaving the screen are rebound when they
        // return, so convert reloads their thumbnails from disk each time.
        binding.mRecyclerView.setItemViewCacheSize(0);
        layoutManager.setItemPrefetchEnabled(false);
        // ready() creates previewAdapter, so it must run before anything uses the adapter.
        ready();
        super.onViewCreated(view, b);
    }

    @Override
    public void ready() {
        // Each call builds a new adapter over viewModel.pages and attaches it with the empty-view
        // layout.
        previewAdapter = new PreviewPageAdapter();

        View view = getLayoutInflater().inflate(R.layout.emptyview, null);
        previewAdapter.setEmptyView(view);
        binding.mRecyclerView.setAdapter(previewAdapter);

        previewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (activity != null) {
                    // Forwards this fragment, the position and the item at it; with no activity
                    // attached, the tap does nothing.
                    activity.iPageViewController.pageItemTapped(PreviewPageFragment.this.fragment, position, previewAdapter.getItem(position));
                }

            }
        });
    }

    @Override
    public void reload() {
        if (previewAdapter != null) {
            previewAdapter.notifyDataSetChanged();
        }//eif
    }


    public void scrollToPosition(int position) {
        // Negative positions are ignored. When the target is already the current index, that row
        // is rebound first so it redraws, since scrolling alone would not change it.
        if (position >= 0) {
            if (getCurIdx() == position) {
                previewAdapter.notifyItemChanged(position);
                binding.mRecyclerView.scrollToPosition(position);
            } else {
                binding.mRecyclerView.scrollToPosition(position);
            }
        }//eif
    }//func


    class PreviewPageAdapter extends BaseQuickAdapter<AFPageInfo, BaseViewHolder> {

        public PreviewPageAdapter() {
            super(R.layout.list_pagepreview_item, PreviewPageFragment.this.viewModel.pages);
        }

        @Override
        protected void convert(BaseViewHolder helper, AFPageInfo item) {
            // The displayed number is pageNum - pagefrom + 1 + pageoffset; for pageNum 12,
            // pagefrom 10 and pageoffset 2, the title reads 5.
            int pageReall = (item.pageNum - GlobalObj.getInstance().getCurBookInfo().pagefrom + 1 + GlobalObj.getInstance().getCurBookInfo().pageoffset);
            String titleStr = "" + pageReall;
            helper.setText(com.galvero.R.id.title, titleStr);

            String pathpreview = Util.getPreviewFilePath(2, item);
            File f = new File(pathpreview);
            // The preview file is decoded on the binding thread at full size; if it is absent, the
            // blank background drawable is shown.
            if (f.exists()) {
                helper.setImageBitmap(R.id.list_image, BitmapFactory.decodeFile(f.getAbsolutePath()));
            } else {
                helper.setImageDrawable(R.id.list_image, ContextCompat.getDrawable(getActivity(), R.mipmap.blankbk));
            }
        }
    }


    /**
     * The only constructor sets includeEdge to true, so the outer columns get full spacing and the
     * gap between columns is split between its neighbours.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;
        private final int spacing_top;

        public GridSpacingItemDecoration(int spanCount, int spacing, int spacing_top) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = true;
            this.spacing_top = spacing_top;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 40: column 0 gets left 40 and right 20, column 1
                // gets left 20 and right 40, so every gap, inner and outer, totals 40.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top padding, while every item gets spacing_top below it,
                // so rows are separated by spacing_top.
                if (position < spanCount) { // top edge
                    outRect.top = this.spacing_top;
                }
                outRect.bottom = this.spacing_top; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing_top; // item top
                }
            }
        }
    }
}
