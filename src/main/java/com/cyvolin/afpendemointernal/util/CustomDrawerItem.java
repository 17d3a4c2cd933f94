/*
 * A drawer list entry for one record group, showing the group's name and three buttons. Edit,
 * delete and share clicks go to the delegate with this item as the argument. The bEdit flag picks
 * which buttons show: edit and delete in edit mode, share otherwise. Visibility is applied only in
 * bindView, so setEditShow takes effect on the next bind.
 */
package com.cyvolin.afpendemointernal.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.cyvolin.ofblepen.aipen.R;

import java.util.List;

public class CustomDrawerItem
        extends AbstractDrawerItem<CustomDrawerItem, CustomDrawerItem.GridViewHolder> {

    /**
     * Source of the row title: bindView reads the name of its group.
     */
    public RecordGroupAndAllRecords entityRecordFile;
    CustomDrawerItemDelegate delegate;

    public boolean bEdit;

    public CustomDrawerItem(RecordGroupAndAllRecords entityRecordFile, CustomDrawerItemDelegate mDelegate) {

        this.entityRecordFile = entityRecordFile;

        bEdit = false;
        delegate = mDelegate;
    }

    public interface CustomDrawerItemDelegate {
        void BtnEditClicked(CustomDrawerItem item);

        void BtnDeleteClicked(CustomDrawerItem item);

        void BtnShareClicked(CustomDrawerItem item);
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCol1;
        private AppCompatImageButton btnEdit, btnDelete, btnShare;

        public GridViewHolder(View itemView) {
            super(itemView);
            txtCol1 = (TextView) itemView.findViewById(R.id.list_image_title);

            btnEdit = itemView.findViewById(R.id.btnedit);
            btnDelete = itemView.findViewById(R.id.btndelete);
            btnShare = itemView.findViewById(R.id.btnshare);
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.list_record_drawer_item;
    }


    @Override
    @SuppressLint("ResourceType")
    public int getType() {
        // Every instance returns the same type value, so all rows of this class share one view
        // type in the drawer's list.
        return 1;
    }

    public void setEditShow(boolean bedit) {
        this.bEdit = bedit;
    }

    @Override
    public void bindView(final GridViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // The holder is kept out of RecyclerView's reuse pool, so its listeners and button
        // visibility are not carried over to another row.
        viewHolder.setIsRecyclable(false);

        // Captured here because inside the anonymous listener, this refers to the listener rather
        // than to the drawer item.
        AbstractDrawerItem item = this;
        viewHolder.txtCol1.setText(entityRecordFile.group.name);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // One listener serves all three buttons and tells them apart by view identity;
                // clicks from any other view do nothing.
                if (view == viewHolder.btnShare) {

                    delegate.BtnShareClicked((CustomDrawerItem) item);

                } else if (view == viewHolder.btnDelete) {

                    delegate.BtnDeleteClicked((CustomDrawerItem) item);

                } else if(view == viewHolder.btnEdit) {
                    delegate.BtnEditClicked((CustomDrawerItem) item);
                }
            }
        };

        viewHolder.btnEdit.setOnClickListener(clickListener);
        viewHolder.btnDelete.setOnClickListener(clickListener);
        viewHolder.btnShare.setOnClickListener(clickListener);

        // INVISIBLE keeps a hidden button's space, so the row reserves the same room for its
        // buttons in both modes.
        if (bEdit) {
            viewHolder.btnEdit.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.btnShare.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.btnEdit.setVisibility(View.INVISIBLE);
            viewHolder.btnDelete.setVisibility(View.INVISIBLE);
            viewHolder.btnShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GridViewHolder getViewHolder(View v) {
        return new CustomDrawerItem.GridViewHolder(v);
    }
}
