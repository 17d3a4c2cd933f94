/*
 * Shows the view model's book list as a vertical RecyclerView of cover thumbnails and passes row
 * taps to the activity's page view controller. onCreateView inflates the binding. onViewCreated
 * sets up the layout manager and calls ready() before the superclass hook. ready() builds the
 * adapter over viewModel.books. reload() redraws every row after that shared list changes.
 * indexOfPage searches a different list, the view model's current data source, by page number.
 */
package com.cyvolin.afpendemointernal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.FragmentRecordlistBinding;

import java.util.List;

public class RecordListPreviewFragment extends IPageFragment {
    LinearLayoutManager layoutManager;
    FragmentRecordlistBinding binding;

    /**
     * Linear scan that returns the first index whose pageNum matches, or -1 when none does,
     * including on an empty list; e.g. pageNums [3, 5, 7] and pageNum 5 give 1.
     */
    @Override
    int indexOfPage(int pageNum) {
        List<AFPageInfo> list = viewModel.getCurrentDataSource();
        int idx;
        for (idx = 0; idx < list.size(); ++idx) {
            if (list.get(idx).pageNum == pageNum) {
                return idx;
            }
        }
        return -1;
    }


    RecordListPreviewAdapter adapter;//自定义的适配器
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentRecordlistBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerList.setLayoutManager(layoutManager);
        // With no item view cache and no prefetch, a row that scrolls back into view is rebound
        // through convert rather than reused from the cache.
        binding.recyclerList.setItemViewCacheSize(0);
        layoutManager.setItemPrefetchEnabled(false);

        // ready() attaches the adapter to binding.recyclerList, so it must run after onCreateView
        // has set the binding and the layout manager is in place.
        ready();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void ready(){
        //创建适配器
        super.ready();
        adapter = new RecordListPreviewAdapter();
        binding.recyclerList.setAdapter(adapter);
        //关联
        adapter.setNewData(viewModel.books);
        //点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (activity != null) {
                    // The position is the row index in viewModel.books; the tap is dropped while
                    // no activity is attached.
                    activity.iPageViewController.pageItemTapped(fragment, position, null);
                }
            }
        });

    }

    @Override
    public void reload() {
        //数据源改变，让RecyclerView进行更新显示
        if (adapter != null) {
            // Does nothing before ready() has created the adapter.
            adapter.notifyDataSetChanged();
        }

    }

    class RecordListPreviewAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {


        public RecordListPreviewAdapter() {
            super(R.layout.list_bookinfo_item,viewModel.books);

        }


        @Override
        protected void convert(BaseViewHolder helper, BookInfo item) {
            // Resolves the book's thumbnail_cover name to a mipmap resource id through
            // Util.getResId and shows that drawable in the row's image.
            helper.setImageDrawable(R.id.list_image, ContextCompat.getDrawable(getActivity(), Util.getResId(item.thumbnail_cover,R.mipmap.class)));
        }

    }

    /**
     * Negative indexes are ignored. When idx is already the current index, that row is rebound
     * before the scroll so it redraws. The adapter is used without a null check, so this needs
     * ready() to have run.
     */
    public void scrollToPosition(int idx) {
        if (idx >= 0 ) {
            if (getCurIdx() == idx) {
                adapter.notifyItemChanged(idx);
                binding.recyclerList.scrollToPosition(idx);
            }
            else {
                binding.recyclerList.scrollToPosition(idx);
            }
        }
    }


}
