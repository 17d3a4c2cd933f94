/*
 * Shows a two-column grid of page previews from the shared view model and lets a long press switch
 * into a multi-select edit mode, where three floating buttons share, delete or select all of the
 * chosen pages. The selection is kept as adapter positions in selectedPositions. The bEditMode
 * observer set up in ready clears it and shows or hides the buttons whenever the mode changes, and
 * the adapter reads it on every bind to draw the checkmark. A tap outside edit mode records the
 * page as active in GlobalObj, picking the setter by fragment tag, and passes the page to the
 * hosting controller. Deletion runs on a worker thread and, on success, posts an EventBus event;
 * the fragment is registered only while resumed and leaves edit mode when that event arrives.
 */
package com.cyvolin.afpendemointernal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.activity.vm.PreviewPageVM;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.dialogfrag.BottomSheetDialogShare;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.DialogA5boardShareOperationBinding;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationBinding;
import com.cyvolin.ofblepen.aipen.databinding.FragmentBoardlistBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoardListFragment extends IPageFragment {

    /**
     * Bundle key under which newInstance stores the fragment tag that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    BoardPreviewItemAdapter adapter ;
    /**
     * Starts false. Each setValue, even with the same value, runs the observer registered in
     * ready, and that observer empties selectedPositions, so any code that sets this also clears
     * the selection.
     */
    public final MutableLiveData<Boolean> bEditMode=new MutableLiveData<>(false);
    LinearLayoutManager layoutManager ;
    public PreviewPageVM vmThisFrag;
    FragmentBoardlistBinding binding;

    Handler handler = new Handler(Looper.getMainLooper());
    BottomSheetDialog bottomSheetDialog;
    BookInfo bookInfo;
    /**
     * Holds adapter positions, not page objects. The share and delete handlers use them as indexes
     * into the list captured in onViewCreated.
     */
    protected HashSet<Integer> selectedPositions =new HashSet<>();//选中位置

    /**
     * Event used on EventBus to ask this fragment to leave edit mode; BoardListFragmentEvtExitEdit
     * is the only code the subscriber acts on.
     */
    static class BoardListFragmentEvt{
       public static  final int BoardListFragmentEvtExitEdit=1;
        public int eventcode;
        public BoardListFragmentEvt(int code){
            eventcode =code;
        }
    }
    /**
     * Read from the arguments in onCreate. The item click handler compares it with two fixed tag
     * strings to choose which GlobalObj setter records a tapped page; any other value records
     * nothing.
     */
    String tag; //fragment tag
    public BoardListFragment() {
        // Required empty public constructor
    }
    /**
     * Passes the name through the arguments Bundle rather than a field, so it survives when the
     * framework re-creates the fragment with the empty constructor above.
     */
    public static BoardListFragment newInstance(String pagelist_name) {
        BoardListFragment fragment = new BoardListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pagelist_name);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString(ARG_PARAM1);
        }
        IntentFilter iFilter=new IntentFilter("action_pen_message");
        iFilter.addAction("action_pen_dot");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentBoardlistBinding.inflate(inflater, container,false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs on the main thread, as LiveData.setValue requires. It only receives events while the
     * fragment is resumed, because registration follows onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoardListFragmentEvt evt) {
        if(evt.eventcode==BoardListFragmentEvt.BoardListFragmentEvtExitEdit){
            bEditMode.setValue(false);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(activity!=null){
                List<AFPageInfo> pases= activity.iPageViewController.datasource(fragment);
                adapter.setNewData(pases);
            }
        }
       bEditMode.setValue(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so the subscriber is registered once per resumed
        // period and gets no events while paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Scoped to the activity, so idxWillLoad is shared with other components of that activity;
        // a value of -1 means there is no target to scroll to.
        vmThisFrag = new ViewModelProvider(requireActivity()).get(PreviewPageVM.class);
        vmThisFrag.idxWillLoad.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if(integer!=-1){
                    scrollToPosition(integer);
                }

            }
        });
        // The share and delete closures below index into this list, not the adapter's current
        // data, using the selected positions.
        final List<AFPageInfo> pages = viewModel.getCurrentDataSource();
         adapter =new BoardPreviewItemAdapter(pages);

//share
        binding.floatingActionButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit component targets for two share apps. They are used both to check
                // whether each app is installed and as the target passed to Util.sharepages.
                ComponentName compwechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                ComponentName compQQ = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                bottomSheetDialog = new BottomSheetDialogShare(getActivity());
                DialogA5boardShareOperationBinding a5ShareOPCBinding = null;
                 DialogBookOperationBinding bookShareOPCBinding = null;

                // With more than one page selected, the multi-page layout is used, and each
                // per-app image button is hidden when resolveActivity finds no matching activity.
                // One or zero selected pages use the book layout with b1 hidden.
                if(selectedPositions.size()>1) {
                    a5ShareOPCBinding = DialogA5boardShareOperationBinding.inflate(getActivity().getLayoutInflater());
                    Intent int_ca = new Intent();
                    int_ca.setClassName(compwechat.getPackageName(),compwechat.getClassName());
                    Intent int_qq = new Intent();
                    int_qq.setClassName(compQQ.getPackageName(),compQQ.getClassName());
                    if (getContext().getPackageManager().resolveActivity(int_ca,PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        a5ShareOPCBinding.bPNGWECHAT.setVisibility(View.GONE);
                    }
                    if (getContext().getPackageManager().resolveActivity(int_qq,PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        a5ShareOPCBinding.bPNGQQ.setVisibility(View.GONE);
                    }
                    bottomSheetDialog.setContentView(a5ShareOPCBinding.getRoot());

                }else{
                    bookShareOPCBinding=DialogBookOperationBinding.inflate(getActivity().getLayoutInflater());
                    bookShareOPCBinding.b1.setVisibility(View.GONE);
                    bottomSheetDialog.setContentView(bookShareOPCBinding.getRoot());

                }
                bottomSheetDialog.show();
                // Copied into final locals so the anonymous listener can capture them; exactly one
                // of the two is non-null, depending on the branch taken above.
                final DialogA5boardShareOperationBinding finalA5ShareOPCBinding = a5ShareOPCBinding;
                final DialogBookOperationBinding finalBookShareOPCBinding = bookShareOPCBinding;


                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built in the HashSet's iteration order, which need not match the order
                        // in which pages were selected.
                        ArrayList<AFPageInfo> sharepages=new ArrayList<>();
                        for (Integer idx : selectedPositions) {
                            sharepages.add(pages.get(idx));
                        }

                        // Repeats the count test used when the dialog was built, so the buttons
                        // are compared against the binding that was actually inflated.
                        if(selectedPositions.size()>1){

                            if(v==finalA5ShareOPCBinding.b3){
                                Util.sharepages(sharepages,EvtShareBook.ShareType.PDF,null);
                            }else{
                                if(v==finalA5ShareOPCBinding.bPNGQQ){
                                    Util.sharepages(sharepages,EvtShareBook.ShareType.IMAGE,compQQ);
                                }else if(v==finalA5ShareOPCBinding.bPNGWECHAT){
                                    Util.sharepages(sharepages,EvtShareBook.ShareType.IMAGE,compwechat);
                                }else if(v==finalA5ShareOPCBinding.bPNG){
                                    Util.sharepages(sharepages,EvtShareBook.ShareType.IMAGE,null);
                                }
                            }
                        }else{
                            if(v==finalBookShareOPCBinding.b3){
                                Util.sharepages(sharepages,EvtShareBook.ShareType.PDF,null);
                            }else if(v==finalBookShareOPCBinding.b4){
                                Util.sharepages(sharepages,EvtShareBook.ShareType.IMAGE,null);
                            }
                        }

                        // Any button press closes the sheet, including buttons that match no
                        // branch above, which share nothing.
                        bottomSheetDialog.dismiss();

                    }
                };
                // One listener is attached to every button of whichever layout was inflated, and
                // it tells the actions apart by comparing view identity.
                if(finalBookShareOPCBinding!=null){
                    finalBookShareOPCBinding.b1.setOnClickListener(listener);
                    finalBookShareOPCBinding.b2.setOnClickListener(listener);
                    finalBookShareOPCBinding.b3.setOnClickListener(listener);
                    finalBookShareOPCBinding.b4.setOnClickListener(listener);
                }
                if(finalA5ShareOPCBinding!=null){
                    finalA5ShareOPCBinding.bPNGQQ.setOnClickListener(listener);
                    finalA5ShareOPCBinding.bPNG.setOnClickListener(listener);
                    finalA5ShareOPCBinding.bPNGWECHAT.setOnClickListener(listener);
                    finalA5ShareOPCBinding.b3.setOnClickListener(listener);
                }


            }
        });

//delete
        binding.floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(getActivity().getString(R.string.dialog_confirm_delete_msg))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The pages are collected on the main thread before the worker
                                // starts, while the positions still match the captured list.
                                ArrayList<AFPageInfo> deletepages=new ArrayList<>();
                                for (Integer idx : selectedPositions) {
                                  deletepages.add( pages.get(idx));
                                }
                                // A new single-thread executor is created for each confirmation.
                                // The callback runs on that same executor and shuts it down in
                                // both outcomes, so its thread ends after the job.
                                ListeningExecutorService service=MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                                ListenableFuture<Integer> future=service.submit(new Callable<Integer>() {
                                    @Override
                                    public Integer call() throws Exception {
                                        // The returned value is ignored; the callback only cares
                                        // whether this call finished without throwing.
                                        viewModel.deletePagesAsync(deletepages);
                                        return 0;
                                    }
                                });
                                Futures.addCallback(future, new FutureCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer result) {
                                        // Posted from the worker thread. The subscriber's MAIN
                                        // thread mode moves delivery to the main thread, where
                                        // bEditMode is reset.
                                        EventBus.getDefault().post(new BoardListFragmentEvt(BoardListFragmentEvt.BoardListFragmentEvtExitEdit));
                                        service.shutdown();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        service.shutdown();
                                    }
                                },service);

                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

     //selectALL
        binding.floatingActionButtonSelectall.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Toggle: if every row is already selected, clear the set; otherwise add every
                // index from 0 to size-1. For example, with 3 of 5 rows selected, indexes 0 to 4
                // are added and the set ends with 5 entries.
                if(selectedPositions.size()==adapter.getData().size()){
                    //取消全选
                    selectedPositions.clear();
                }else{
                    //全选
                    for(int i=0;i<adapter.getData().size();i++){
                        selectedPositions.add(i);
                    }
                }
                // A full refresh, because any number of checkmarks may have changed.
                adapter.notifyDataSetChanged();
            }
        });


        // Two columns in vertical orientation, using the tolerant layout manager defined below.
        layoutManager =new NpaGridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        // The column gap is 9% of the screen width, truncated; for example, 1080 px gives
        // (int)97.2 = 97 px.
        final int space2=(int)(Util.getDisplayMetrics().widthPixels*0.09f);
        binding.recyclerList.addItemDecoration(new BookFragment.GridSpacingItemDecoration(2,space2,false));
        binding.recyclerList.setLayoutManager(layoutManager);
        // With no view cache and no prefetch, rows coming back into view are rebound through
        // convert, so checkmarks and previews show the current state.
        binding.recyclerList.setItemViewCacheSize(0);
        layoutManager.setItemPrefetchEnabled(false);
        binding.recyclerList.setAdapter(adapter);
        // ready attaches listeners and observers to the adapter and binding, so it must run only
        // after both are set up.
        this.ready();
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * Ignores negative indexes. When idx equals getCurIdx, that row is also rebound before the
     * scroll so its cell is redrawn.
     */
    public void scrollToPosition(int idx){
        if(idx>=0){
            if(getCurIdx()==idx){
                adapter.notifyItemChanged(idx);
                binding.recyclerList.scrollToPosition(idx);
            }else{
                binding.recyclerList.scrollToPosition(idx);
            }
        }
    }

    @Override
    public void ready() {
        super.ready();
        // Bound to the view lifecycle, so the observer is removed with the view and does not touch
        // a destroyed binding.
        this.bEditMode.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                selectedPositions.clear();
                if(aBoolean){
                    binding.floatingActionButton.show();
                    binding.floatingActionButtonShare.show();
                    binding.floatingActionButtonSelectall.show();
                }else{
                    binding.floatingActionButton.hide();
                    binding.floatingActionButtonShare.hide();
                    binding.floatingActionButtonSelectall.hide();
                }
                // Throws away recycled view holders so that later binds start from fresh rows
                // rather than reused ones.
                if (null != binding.recyclerList && null != binding.recyclerList.getRecycledViewPool()) {
                    binding.recyclerList.getRecycledViewPool().clear();
                }

                adapter.notifyDataSetChanged();
            }
        });
        // Displayed by the adapter in place of the grid when the data list is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        adapter.setEmptyView(emptyView);
        // Scrolls at once to a target index that was already pending; null or -1 means there is
        // nothing to do.
        if(vmThisFrag.idxWillLoad.getValue()!=null){
            int curs= vmThisFrag.idxWillLoad.getValue();
            if(curs!=-1){
                scrollToPosition(curs);
            }
        }

        // A long press enters edit mode with the pressed row selected, or leaves edit mode if
        // already in it. The add comes after setValue(true) because setValue runs the active
        // observer at once, and that observer clears the set.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if(!bEditMode.getValue()){
                    bEditMode.setValue(true);
                    selectedPositions.add(position);
                }else{
                    bEditMode.setValue(false);
                }
                adapter.notifyItemChanged(position);
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap toggles the row's selection; removing the last selected row
                // also leaves edit mode.
                if(bEditMode.getValue()){
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position);
                        if( selectedPositions.size()==0){
                            bEditMode.setValue(false);
                        }
                    } else {
                        selectedPositions.add(position);
                    }
                    adapter.notifyItemChanged(position);
                }else{
                    // Re-reads the current data source so the tapped position refers to the list
                    // as it is now.
                    final List<AFPageInfo> pages = viewModel.getCurrentDataSource();
                    if("TAG_FRAGMENT_BOARDPREVIEW".equals(tag)){
                        GlobalObj.getInstance().setG_activedSubPageForBoard(pages.get(position).rawpage,pages.get(position).pageNum);
                    }else if("TAG_FRAGMENT_A4PREVIEW".equals(tag)){
                        GlobalObj.getInstance().setG_activedSubPageForA4(pages.get(position).rawpage,pages.get(position).pageNum);
                    }
                    if(activity!=null){
                        activity.iPageViewController.pageItemTapped(fragment,position, pages.get(position));
                    }
                }
            }
        });




    }

    @Override
    public void reload(){
        if(adapter!=null)adapter.setNewData(viewModel.getCurrentDataSource());
    }

    /**
     * Grid layout manager that turns off predictive item animations and catches
     * IndexOutOfBoundsException during layout, printing its stack trace instead of letting it
     * propagate.
     */
    private static class NpaGridLayoutManager extends GridLayoutManager {
        public NpaGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Swallows IndexOutOfBoundsException thrown during layout.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * Disables predictive item animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Binds each page to a cell showing a label, a preview image, a selection checkmark and a
     * recording badge. It reads selectedPositions from the enclosing fragment.
     */
    class BoardPreviewItemAdapter extends BaseQuickAdapter<AFPageInfo, BaseViewHolder> {
        List<AFPageInfo> pages;
        /**
         * Looked up from the first page's specid in setNewData. While it is null, convert falls
         * back to the current book's pageoffset.
         */
        BookInfo bookInfo;
        public BoardPreviewItemAdapter(List<AFPageInfo> pages){
            super(R.layout.list_boardpreview_item, pages);
            this.pages=pages;
        }

        @Override
        protected void convert(BaseViewHolder helper, AFPageInfo item) {
            if (item == null) {
                return;
            }
            if (item.bookType==Const.VAR.BOOK_TYPE_NOTEBOOK) {
                // The notebook label is pageNum - pagefrom + 1 + pageoffset. For example, pageNum
                // 12, pagefrom 10 and offset 2 give "5". pagefrom always comes from the current
                // book in GlobalObj.
                if(bookInfo==null)helper.setText(com.galvero.R.id.title, "" + (item.pageNum-GlobalObj.getInstance().getCurBookInfo().pagefrom + 1+GlobalObj.getInstance().getCurBookInfo().pageoffset));
                 else helper.setText(com.galvero.R.id.title, "" + (item.pageNum-GlobalObj.getInstance().getCurBookInfo().pagefrom + 1+bookInfo.pageoffset));
            } else {
                helper.setText(com.galvero.R.id.title, item.title);
            }
            // The preview file is decoded on the calling thread during bind; when the file is
            // missing, a blank drawable is shown instead.
            String previewfilepath= Util.getPreviewFilePath(2,item);
            File f=new File(previewfilepath);
            if (f.exists() ) {
                helper.setImageBitmap(R.id.list_image, BitmapFactory.decodeFile(f.getAbsolutePath()));
            } else {
                helper.setImageDrawable(R.id.list_image, ContextCompat.getDrawable(getActivity(), R.mipmap.blankbk));
            }
            // indexOf maps the item back to its position in the list given to the constructor,
            // which is the index kind stored in selectedPositions; an item not found gives -1,
            // which is never selected.
            if(selectedPositions.contains(pages.indexOf(item))){
                helper.setVisible(R.id.checkmark,true);
            }else{
                helper.setVisible(R.id.checkmark,false);

            }
            // Only the recording badge depends on the item; the label group is hidden for every
            // cell.
            if(item.bHasRecord) helper.setVisible(R.id.hasRecord,true);else helper.setVisible(R.id.hasRecord,false);
            helper.setVisible(R.id.lay_label,false);

        }
        @Override
        public void setNewData(@Nullable List<AFPageInfo> data) {
            if(data.size()>0){
                bookInfo=  GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(data.get(0).specid);
            }
            binding.recyclerList.setAdapter(adapter);
            super.setNewData(data);
        }
    }
}
