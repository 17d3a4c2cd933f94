package com.cyvolin.afpendemointernal.dialogfrag;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.util.bottomsheet.BaseBottomSheetDialogFragment;
import com.cyvolin.afpendemointernal.util.bottomsheet.BottomRvAdapter;
import com.cyvolin.ofblepen.aipen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet fragment that lists the share formats for a page: PDF, PNG, GIF, MP4 with
 * recording, and MP4. The item listener passed in receives clicks on these rows in that order. The
 * close button, when the layout has one, runs the cancel listener. Both cancel and dismiss switch
 * the global paper function back on. After the first layout pass, the sheet's height is set to the
 * list's height.
 */
public class BottomSheetSharePageDialogFragment extends BaseBottomSheetDialogFragment {

    BaseQuickAdapter.OnItemClickListener onItemChildClickListener;
    View.OnClickListener cancelOnClickListener;

    /**
     * Leaves both listeners null, so the rows and the close button then have no click handlers.
     */
    public BottomSheetSharePageDialogFragment() {
    }

    public BottomSheetSharePageDialogFragment(BaseQuickAdapter.OnItemClickListener mOnItemChildClickListener, View.OnClickListener cancelOnClickListener) {
        this.onItemChildClickListener = mOnItemChildClickListener;
        this.cancelOnClickListener = cancelOnClickListener;
    }

    /**
     * List positions follow this order, so the click listener maps position 0 to PDF through
     * position 4 to MP4. Inserting or reordering entries changes what each position means.
     */
    private List<String> getData() {
        List<String> chatMsgList = new ArrayList<>();
        final Resources res = getResources();

        chatMsgList.add(res.getString(R.string.bottom_sheet_sharepage_pdf));
        chatMsgList.add(res.getString(R.string.bottom_sheet_sharepage_png));
        chatMsgList.add(res.getString(R.string.bottom_sheet_sharepage_gif));
        chatMsgList.add(res.getString(R.string.bottom_sheet_sharepage_mp4withrecord));
        chatMsgList.add(res.getString(R.string.bottom_sheet_sharepage_mp4));

        return chatMsgList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_sheet;
    }

    /**
     * Cancel and dismiss both restore the paper function, so closing by either path turns it back
     * on.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        GlobalObj.getInstance().setPaperFunctionEnable(true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        GlobalObj.getInstance().setPaperFunctionEnable(true);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        BottomRvAdapter bottomRvAdapter = new BottomRvAdapter(getData());
        bottomRvAdapter.setOnItemClickListener(onItemChildClickListener);
        recyclerView.setAdapter(bottomRvAdapter);

        // Fit the sheet height to the list once it has been laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Makes the sheet exactly as tall as the laid-out list. requestLayout
                        // makes the new height take effect.
                        rootView.getLayoutParams().height = recyclerView.getHeight();
                        rootView.requestLayout();
                        // Removing the listener makes this run only once; left in place, each
                        // later layout would reset the height again.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        ImageView iv_close = rootView.findViewById(R.id.iv_close);
        // A layout without this view simply has no close button.
        if (iv_close != null) {
            iv_close.setOnClickListener(cancelOnClickListener);
        }

    }
}
