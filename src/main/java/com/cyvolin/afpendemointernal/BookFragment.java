/*
 * Shows the books in viewModel.notebooks as a two-column grid of covers and titles. A long press
 * on a book opens a bottom sheet to rename it, pick a new cover, or share it as PDF or as zipped
 * images. onCreateView inflates pageBinding, and onViewCreated sets up the grid layout and
 * spacing. ready() then attaches the snap helper, scroll listener, adapter and click handlers, so
 * pageBinding must exist before ready() runs. A tap goes to the activity's page controller with
 * the tapped position, edits go through the view model, and reload() rebinds the rows afterwards.
 */
package com.cyvolin.afpendemointernal;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.dialogfrag.BottomSheetDialogShare;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationBinding;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationEdittitleBinding;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationEdtcoverBinding;
import com.cyvolin.ofblepen.aipen.databinding.FragmentBookPageBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookFragment extends IPageFragment {


    /**
     * Built on viewModel.notebooks, and the click handlers read the book at a row's position from
     * that same list, so row order must match the list order.
     */
    class BookInfoAdapter extends BaseQuickAdapter<NoteBook, BaseViewHolder> {

        public BookInfoAdapter() {
            super(R.layout.list_bookinfo_item,viewModel.notebooks);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoteBook item) {
            //通过specid去获取书籍信息,设置封面
            BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(item.info.specid);
            // A null or empty thumbnail name gets ophayacov10; otherwise the name is looked up as
            // a mipmap id, and a result of -1 falls back to the mipmap named by
            // DEFAULT_BOOK_THUMBCOVER, "cover1".
            String imageWidHolder = item.info.thumbResName;
            if(imageWidHolder==null||"".equals(imageWidHolder)){
                helper.setImageDrawable(R.id.list_image, ContextCompat.getDrawable(getActivity(), R.mipmap.ophayacov10));
            }else{
                int imwid = Util.getResId(imageWidHolder,R.mipmap.class);
                if(imwid==-1)
                    imwid = Util.getResId(Const.RESOURCE.DEFAULT_BOOK_THUMBCOVER,R.mipmap.class);
                helper.setImageDrawable(R.id.list_image, ContextCompat.getDrawable(getActivity(), imwid));
            }
            // A null title shows as an empty name.
            if(item.info.title!=null){
                helper.setText(com.galvero.R.id.title,item.info.title);
            }else{
                helper.setText(com.galvero.R.id.title,"");
            }
            final TextView textview = helper.getView(com.galvero.R.id.title);
            // Auto-sizing is posted to the view's queue so it runs after the current bind, and it
            // sizes the title uniformly between 1 sp and 112 sp in 1 sp steps, so a long name
            // shrinks to fit the cell.
            textview.post(new Runnable() {
                @Override
                public void run() {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textview,1,112,1, TypedValue.COMPLEX_UNIT_SP);
                }
            });
        }
    }

    /**
     * Each item is a drawable resource id from coverResIds, set directly as the row image, so a
     * row's position is also the index used to look the chosen id back up.
     */
    class BookCoverSelectAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


        public BookCoverSelectAdapter() {
            super(R.layout.list_bookcover_select_item,coverResIds);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setImageResource(R.id.list_image,item);
        }
    }



    /**
     * Scans the current data source in order and returns the first index whose pageNum matches, or
     * -1 when none matches or the source is empty.
     */
    @Override
    int indexOfPage(int pagenumber) {
        List<AFPageInfo> datasource = viewModel.getCurrentDataSource();
        for(int i = 0;i<datasource.size();i++){
            AFPageInfo pageInf = datasource.get(i);
            if(pageInf.pageNum==pagenumber)
                return i;
        }
        return -1;
    }

    BookInfoAdapter bookInfoAdapter;
    /**
     * Latest RecyclerView scroll state, one of the SCROLL_STATE_ constants, written by the scroll
     * listener added in ready().
     */
    int scrollState;

    /**
     * Set in onCreateView; ready() and scrollToPosition reach the list through it, so they must
     * not run before onCreateView.
     */
    FragmentBookPageBinding pageBinding;

    /**
     * Shares one fixed gap among the cells of a grid so every column gets the same width: each
     * cell takes part of the gap on its left and right according to its column, and top or bottom
     * spacing separates the rows.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position modulo spanCount, which holds only while
            // every item takes exactly one cell.
            int column = position % spanCount; // item column

            // With spanCount 2 and spacing 90, column 0 gets left 90 and right 45, and column 1
            // gets left 45 and right 90. The inner gap is 45+45 = 90 and both outer edges also get
            // 90; the first row gets top spacing and every row gets bottom spacing.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 2 and spacing 90, column 0 gets left 0 and right 45, and column 1
                // gets left 45 and right 0, so only the inner gap of 90 shows. Integer division
                // can split an odd spacing unevenly, e.g. 91 gives 46 and 45. Top spacing starts
                // at the second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * checkLayoutParams returns true for every params object, so RecyclerView keeps an item's
     * existing LayoutParams instead of generating grid-specific ones.
     */
    public static class CustomGridManager extends GridLayoutManager{

        public CustomGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public CustomGridManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public CustomGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageBinding = FragmentBookPageBinding.inflate(inflater,container,false);
        return pageBinding.getRoot();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Two columns scrolling vertically, with a column gap of 9% of the screen width, e.g.
        // (int)(0.09 × 1080) = 97 px on a 1080 px display, and no outer edge spacing.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),2,RecyclerView.VERTICAL,false);
        pageBinding.recyclerList.setLayoutManager(manager);

        float itemmargin = 0.09f * Util.getDisplayMetrics().widthPixels;

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2,(int)itemmargin,false);
        pageBinding.recyclerList.addItemDecoration(itemDecoration);

        // With no off-screen view cache and no prefetch, a row scrolled back into view is bound
        // again through convert() and shows the current title and cover.
        pageBinding.recyclerList.setItemViewCacheSize(0);
        //关闭预加载
        manager.setItemPrefetchEnabled(false);

        // ready() needs the layout manager and decoration above already in place, and it runs
        // before the superclass handler gets the view.
        ready();
        super.onViewCreated(view, savedInstanceState);
    }

    List<Integer> coverResIds = new ArrayList<>();
    BottomSheetDialog bottomSheetDialog;

    @Override
    public void ready() {
        super.ready();
        // Rebuilt every time ready() runs: the covers the books name, the default one first.
        coverResIds = new ArrayList<>();
        Collections.addAll(coverResIds, R.mipmap.cover1, R.mipmap.ophayacov10);

        // Attaching a LinearSnapHelper makes a fling settle with an item snapped into place; the
        // helper is kept in the snapHelper field.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(pageBinding.recyclerList);

        pageBinding.recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only stores the new state and prints it; nothing here reacts to it.
                scrollState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        System.out.println("The RecyclerView is not scrolling");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("Scrolling now");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Scroll Settling");
                        break;

                }

            }
        });

        bookInfoAdapter = new BookInfoAdapter();
        pageBinding.recyclerList.setAdapter(bookInfoAdapter);

        // The adapter shows this view instead of rows while viewModel.notebooks is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview,null);
        bookInfoAdapter.setEmptyView(emptyView);

        bookInfoAdapter.setNewData(viewModel.notebooks);
        bookInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are dropped while no activity is attached; otherwise the page controller
                // gets this fragment and the tapped position, an index into viewModel.notebooks.
                if(activity!=null){
                    activity.iPageViewController.pageItemTapped(fragment,position,null);
                }

            }
        });

        bookInfoAdapter.setOnItemLongClickListener(longClickListener);
    }

    @Override
    public void reload() {
        // Before ready() has built the adapter there is nothing to refresh; after that, every
        // visible row is rebound from viewModel.notebooks.
        if(bookInfoAdapter!=null){
            bookInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Negative indexes, such as the -1 from indexOfPage, are ignored. When the index is already
     * the current one, the row is rebound first, so a list that doesn't move still refreshes that
     * book.
     */
    public void scrollToPosition(int index) {
        if(index<0)
            return;

        if(getCurIdx()==index){
            bookInfoAdapter.notifyItemChanged(index);
            pageBinding.recyclerList.scrollToPosition(index);
        }else{
            pageBinding.recyclerList.scrollToPosition(index);
        }
    }

    /**
     * Opens a bottom sheet of four actions on the pressed book, each acting on viewModel.notebooks
     * at the captured position: b1 renames, b2 picks a cover, b3 shares as PDF and b4 as zipped
     * images.
     */
    BaseQuickAdapter.OnItemLongClickListener longClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            final int longClickBookIndex = position;

            // Kept in the bottomSheetDialog field so the rename and cover dialogs can close it
            // when they are dismissed; each new long press replaces it.
            bottomSheetDialog = new BottomSheetDialogShare(getActivity());
            DialogBookOperationBinding binding = DialogBookOperationBinding.inflate(getActivity().getLayoutInflater());
            bottomSheetDialog.setContentView(binding.getRoot());

            bottomSheetDialog.show();

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v==binding.b1){
                        //修改名称
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        DialogBookOperationEdittitleBinding binding1 = DialogBookOperationEdittitleBinding.inflate(getActivity().getLayoutInflater());
                        // Confirm saves the typed text as the book title. However the dialog
                        // closes, including Cancel, its dismiss listener also closes the action
                        // sheet if it is still showing.
                        AlertDialog dialog = builder.setView(binding1.getRoot())
                                .setPositiveButton(R.string.dialog_normal_confirm,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        viewModel.updateBookTitle(viewModel.notebooks.get(longClickBookIndex),binding1.booktitle.getText().toString());
                                    }
                                })
                                .setNegativeButton(R.string.dialog_normal_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if(bottomSheetDialog.isShowing())
                                            bottomSheetDialog.dismiss();
                                    }
                                })
                                .create();
                            dialog.show();
                    }else if(v==binding.b2){
                        //修改封面
                        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
                        DialogBookOperationEdtcoverBinding bindingcover = DialogBookOperationEdtcoverBinding.inflate(getActivity().getLayoutInflater());
                        dialog.setContentView(bindingcover.getRoot());

                        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
                        // Choosing a cover saves the drawable id at that position in coverResIds
                        // and dismisses the picker; the picker's dismiss listener then closes the
                        // action sheet.
                        BaseQuickAdapter coverAdapter = new BookCoverSelectAdapter();
                        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                viewModel.updateBookCover(viewModel.notebooks.get(longClickBookIndex),coverResIds.get(position));
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                bottomSheetDialog.dismiss();
                            }
                        });
                        bindingcover.recyclerview.setLayoutManager(manager);
                        bindingcover.recyclerview.setAdapter(coverAdapter);

                        dialog.show();
                    }else if(v==binding.b3){
                        // Both share actions leave the action sheet open and differ only in the
                        // share type passed to Util.sharebook, PDF here and ZIP_IMAGES below.
                        Util.sharebook(viewModel.notebooks.get(longClickBookIndex),null, EvtShareBook.ShareType.PDF);
                    }else if(v==binding.b4){
                        Util.sharebook(viewModel.notebooks.get(longClickBookIndex),null, EvtShareBook.ShareType.ZIP_IMAGES);
                    }
                }
            };

            binding.b1.setOnClickListener(clickListener);
            binding.b2.setOnClickListener(clickListener);
            binding.b3.setOnClickListener(clickListener);
            binding.b4.setOnClickListener(clickListener);
            // Returning true marks the long press as handled.
            return true;
        }
    };
}
