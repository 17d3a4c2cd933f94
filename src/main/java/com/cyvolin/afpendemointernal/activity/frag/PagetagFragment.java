/*
 * Shows the user's page tags in a list and lets the user create, rename and delete them.
 * onCreateView inflates the binding, and onActivityCreated then wires the listeners, observes the
 * view model's tag list and hands each update to the list adapter. A new tag comes from the top
 * input field through its confirm button or the keyboard's Done action, and a trimmed name that
 * matches an existing tag is refused with a toast. Each row's text field acts as an editor while
 * focused: its buttons switch to delete and confirm, and losing focus puts back the stored name.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.textfield.TextInputEditText;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.PagetagFragmentBinding;

import java.util.List;

public class PagetagFragment extends Fragment {
    /**
     * Created at the end of onActivityCreated, so it stays null until the rest of the setup has
     * run.
     */
    PageTagAdapter pageTagAdapter;
    private PagetagViewModel mViewModel;

    public static PagetagFragment newInstance() {
        return new PagetagFragment();
    }
    /**
     * Set in onCreateView, which runs before onActivityCreated, so every listener below can use
     * it.
     */
    PagetagFragmentBinding binding ;
    /**
     * Depends on binding already being inflated, and wires the view model, the listeners and the
     * list in that order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, so it is kept across configuration changes
        // but not shared with other screens.
        mViewModel = new ViewModelProvider(this).get(PagetagViewModel.class);
        binding.setViewModel(mViewModel);
        // Focus moves to the surrounding input layout before the text is read. Unlike the Done
        // path, this path neither clears the field nor drops its focus after inserting.
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means " work " and "work" count as the same name for the duplicate
                // check and for storage.
                binding.textinputlayout.requestFocus();
                String tag = binding.tiCreatetag.getText().toString().trim();
                if(mViewModel.isDuplicateTag(tag)){
                    Toast.makeText(getContext(),getString(R.string.fragment_pagetag_duplicate_error),Toast.LENGTH_SHORT).show();
                }else{
                    mViewModel.insertTag(tag);
                }
            }
        });
        // The confirm button is visible only while the input field has focus; INVISIBLE keeps its
        // space in the layout.
        binding.tiCreatetag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    binding.btnConfirm.setVisibility(View.VISIBLE);
                }else{
                    binding.btnConfirm.setVisibility(View.INVISIBLE);
                }
            }
        });
        binding.btnCreateTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.tiCreatetag.requestFocus();
            }
        });
        // Only IME_ACTION_DONE is handled. A successful insert clears the field and drops its
        // focus, which also hides the confirm button through the focus listener.
        binding.tiCreatetag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String tag = v.getText().toString().trim();
                    if(mViewModel.isDuplicateTag(tag)){
                        Toast.makeText(getContext(),getString(R.string.fragment_pagetag_duplicate_error),Toast.LENGTH_SHORT).show();
                    }else{
                        mViewModel.insertTag(tag);
                        v.clearFocus();
                        v.setText("");
                    }
                }
                // Returning false lets the framework also run its default handling of the editor
                // action.
                return false;
            }
        });
        // Every emitted list replaces the adapter's data whole, so inserts, renames and deletes
        // appear once the repository's stored list changes.
        mViewModel.allTags.observe(getViewLifecycleOwner(), new Observer<List<EntityPageTag>>() {
            @Override
            public void onChanged(List<EntityPageTag> entityPageTags) {
                // Guards against a callback arriving before the adapter exists, because the
                // adapter is created after this observer is registered.
                if(pageTagAdapter!=null){
                    pageTagAdapter.setNewData(entityPageTags);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        // Its starting data is whatever allTags holds at this moment, which may still be empty or
        // unset.
        pageTagAdapter = new PageTagAdapter();
        binding.recyclerview.setLayoutManager(linearLayoutManager);
        binding.recyclerview.setAdapter(pageTagAdapter);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        binding = PagetagFragmentBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }
    /**
     * Binds one tag per row, and the row's buttons and field read and write the row's own
     * EntityPageTag.
     */
    class PageTagAdapter extends BaseQuickAdapter<EntityPageTag, BaseViewHolder> {
        public PageTagAdapter(){
            // The row layout is list_editpagetag_item, and the initial data is the view model's
            // current tag list.
            super(R.layout.list_editpagetag_item,mViewModel.allTags.getValue());
        }

        /**
         * Listeners are set again on every bind because rows are reused, so each bind points them
         * at the current pageTag.
         */
        @Override
        protected void convert(final BaseViewHolder helper, final EntityPageTag pageTag) {
            helper.setText(R.id.tiCreatetag,pageTag.tag);
            final AppCompatImageButton confirmButton = (AppCompatImageButton)helper.getView(R.id.btnConfirm);
            final AppCompatImageButton leftButton = (AppCompatImageButton)helper.getView(R.id.btnLeft);
            final TextInputEditText tagEditText = (TextInputEditText)helper.getView(R.id.tiCreatetag);
            // Saves only when the trimmed text differs from the stored name. Example: "work"
            // edited to " home " becomes "home" with a new timestamp and is then written, while
            // "work " is left alone. The entity is changed in place before the asynchronous
            // update.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagEditText.requestFocus();
                    String s = tagEditText.getText().toString().trim();
                    if(!s.equals(pageTag.tag)){
                        pageTag.tag = s;
                        pageTag.timestamp= System.currentTimeMillis();
                        mViewModel.updateEntity(pageTag);
                    }
                }
            });
            // Delete works only while the row's field has focus, which is when this button shows
            // the delete icon; otherwise a click does nothing.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tagEditText.isFocused()){
                        mViewModel.deleteEntity(pageTag);
                    }
                }
            });
            // Focus switches the row between edit mode, with delete and check icons and a border,
            // and display mode, with label and edit icons and no background.
            tagEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        leftButton.setImageResource(R.mipmap.ic_delete);
                        confirmButton.setImageResource(R.mipmap.baseline_check_black_36);
                        helper.itemView.setBackgroundResource(R.drawable.focus_topbot_border);
                    }else{
                        leftButton.setImageResource(R.mipmap.ic_fragment_setting_label);
                        confirmButton.setImageResource(R.mipmap.outline_edit_black_36);
                        helper.itemView.setBackground(null);
                        // Losing focus discards unsaved typing by restoring the stored name; after
                        // a confirmed save, pageTag.tag already holds the new text.
                        tagEditText.setText(pageTag.tag);
                    }
                }
            });
            // The row field handles no editor action itself, and returning false leaves the
            // framework's default handling in place.
            tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
        }
    }
}
