/*
 * Shows a list of strings in a RecyclerView using the platform simple_list_item_activated_1 row,
 * whose text1 view receives each item.
 */
package com.cyvolin.afpendemointernal.util.bottomsheet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BottomRvAdapter extends BaseQuickAdapter<String, BottomRvAdapter.RvViewHolder> {
    private List<String> mList;

    public BottomRvAdapter(List<String> list) {
        // The list is passed to BaseQuickAdapter, which holds the data and inflates the platform
        // row layout.
        super(android.R.layout.simple_list_item_activated_1,list);
    }

    @Override
    protected void convert(RvViewHolder helper, String item) {
        // Binds one row by putting the item text into the holder's cached text1 view.
        helper.textView.setText(item);
    }

    class RvViewHolder extends  BaseViewHolder{
        TextView textView;


        RvViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so that convert does not search the row on every bind.
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

}
