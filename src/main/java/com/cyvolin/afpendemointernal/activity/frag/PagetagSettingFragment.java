/*
 * Lists every tag as a checkbox, ticked when the tag is mapped to the page currently selected in
 * the activity-wide PageControlViewModel. The page's records are loaded first, and observing the
 * tag list begins inside that callback, so rows are bound once the mapping data is known. Clicking
 * a box asks PagetagSettingViewModel to add or remove the mapping. The header is hidden while that
 * save runs and shown again when it ends.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolin.afpendemointernal.PageControlViewModel;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.PageInfo.MapPageTagWithTag;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.PagetagSettingFragmentBinding;

import java.util.List;

public class PagetagSettingFragment extends Fragment {
    PagetagSettingFragmentBinding binding;
    private PagetagSettingViewModel thisViewModel;
    PageTagAdapter pageTagAdapter;
    /**
     * Obtained from the activity's scope, so it carries the page selection made elsewhere in the
     * activity.
     */
    PageControlViewModel pageControlViewModel;
    public static PagetagSettingFragment newInstance() {
        return new PagetagSettingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PagetagSettingFragmentBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControlViewModel = new ViewModelProvider(getActivity()).get(PageControlViewModel.class);
        thisViewModel = new ViewModelProvider(this).get(PagetagSettingViewModel.class);
        binding.setViewModel(thisViewModel);
        // load must run before any row binds, because convert reads pageInfoRecords, which load
        // assigns; the tag observer is registered only after the page records first arrive.
        thisViewModel.load(pageControlViewModel.selectedAFPageInfo.get()).observe(getViewLifecycleOwner(), new Observer<List<PageInfoWithRecord>>() {
            @Override
            public void onChanged(List<PageInfoWithRecord> pageInfoWithRecords) {
                thisViewModel.allTags.observe(getViewLifecycleOwner(), new Observer<List<EntityPageTag>>() {
                    @Override
                    public void onChanged(List<EntityPageTag> entityPageTags) {
                        if(pageTagAdapter!=null){
                            pageTagAdapter.setNewData(entityPageTags);
                        }
                    }
                });
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        // Built with allTags' current value, which may not be loaded yet; the observer above later
        // replaces the data.
        pageTagAdapter = new PageTagAdapter();
        binding.recyclerview.setLayoutManager(linearLayoutManager);
        binding.recyclerview.setAdapter(pageTagAdapter);
        // saveStatus is true while a mapping write is in progress, so the header is hidden then
        // and restored when it is posted false.
        thisViewModel.saveStatus.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    binding.head.setVisibility(View.INVISIBLE);
                }else{
                    binding.head.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Binds each tag to a checkbox labelled with the tag's text.
     */
    class PageTagAdapter extends BaseQuickAdapter<EntityPageTag, BaseViewHolder> {
        public PageTagAdapter(){
            super(R.layout.list_editpagetagsetting_item,thisViewModel.allTags.getValue());
        }

        @Override
        protected void convert(final BaseViewHolder helper, final EntityPageTag pageTag) {
            helper.setText(R.id.chkbox,pageTag.tag);
            final AppCompatCheckBox chk = helper.getView(R.id.chkbox);
            // Rows are reused, so the box is reset first and then ticked only when a match is
            // found below.
            chk.setChecked(false);
            // Check the box if this tag is already mapped to the selected page
            List<PageInfoWithRecord> pageInfoWithRecords = thisViewModel.pageInfoRecords.getValue();
            if(pageInfoWithRecords!=null&&pageInfoWithRecords.size()>0){
                // Only the first record for the page is consulted, and tags are matched by their
                // text rather than their Id.
                List<MapPageTagWithTag> maptags = pageInfoWithRecords.get(0).maptags;
                for(MapPageTagWithTag maptag :maptags){
                    if(maptag.tag.tag.equals(pageTag.tag)){
                        chk.setChecked(true);
                        break;
                    }
                }
            }
            // A click listener rather than a checked-change listener, so the setChecked calls
            // during binding trigger no save; only user clicks do.
            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof AppCompatCheckBox){
                        final AppCompatCheckBox cb = (AppCompatCheckBox)v;
                        // By the time the click listener runs, the checkbox has already toggled,
                        // so isChecked is the new state the user chose.
                        final boolean checked = cb.isChecked();
                        thisViewModel.setCheckedTag(checked,pageControlViewModel.selectedAFPageInfo.get(),pageTag);
                    }
                }
            });
        }
    }
}
