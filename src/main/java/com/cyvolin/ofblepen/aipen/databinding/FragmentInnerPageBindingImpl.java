/*
 * Binds the inner page layout's views and keeps its recording controls in step with one observable
 * integer, serviceRecording, on a RecordViewModel. The constructor maps the inflated tree into
 * slots, clears the tags used to find views and marks everything dirty. setViewModel and each
 * change to serviceRecording OR a bit into mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits under the lock and reads the value, which is 0 when the model or
 * field is null. From whether that value equals 101, 102 or 103 it sets the menu tint and the
 * visibility of the pause, start and stop controls and both elapsed-time labels.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.R;

public class FragmentInnerPageBindingImpl extends FragmentInnerPageBinding  {

    /**
     * There are no included layouts, so mapBindings gets a null holder.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives each view that has an id but no binding expression its slot in the bindings array.
        // Slots 7 to 46 come from here, which leaves 0 to 6 for the root and the views found by
        // their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewpager2, 7);
        sViewsWithIds.put(R.id.curPageTitle1, 8);
        sViewsWithIds.put(R.id.tab, 9);
        sViewsWithIds.put(R.id.curPageTitle, 10);
        sViewsWithIds.put(R.id.headguideline, 11);
        sViewsWithIds.put(R.id.width_layout, 12);
        sViewsWithIds.put(R.id.widthlv1, 13);
        sViewsWithIds.put(R.id.widthlv2, 14);
        sViewsWithIds.put(R.id.widthlv3, 15);
        sViewsWithIds.put(R.id.widthlv4, 16);
        sViewsWithIds.put(R.id.widthlv5, 17);
        sViewsWithIds.put(R.id.recoder_layout, 18);
        sViewsWithIds.put(R.id.colorpanel, 19);
        sViewsWithIds.put(R.id.colorpanelr1, 20);
        sViewsWithIds.put(R.id.button11, 21);
        sViewsWithIds.put(R.id.button21, 22);
        sViewsWithIds.put(R.id.button31, 23);
        sViewsWithIds.put(R.id.button41, 24);
        sViewsWithIds.put(R.id.button51, 25);
        sViewsWithIds.put(R.id.colorpanelr2, 26);
        sViewsWithIds.put(R.id.button12, 27);
        sViewsWithIds.put(R.id.button22, 28);
        sViewsWithIds.put(R.id.button32, 29);
        sViewsWithIds.put(R.id.button42, 30);
        sViewsWithIds.put(R.id.button52, 31);
        sViewsWithIds.put(R.id.viewer_layout, 32);
        sViewsWithIds.put(R.id.widthsel, 33);
        sViewsWithIds.put(R.id.colorsel, 34);
        sViewsWithIds.put(R.id.deletepage, 35);
        sViewsWithIds.put(R.id.share, 36);
        sViewsWithIds.put(R.id.player_list, 37);
        sViewsWithIds.put(R.id.text_recog, 38);
        sViewsWithIds.put(R.id.player_layout, 39);
        sViewsWithIds.put(R.id.player_play, 40);
        sViewsWithIds.put(R.id.replay_seekbar, 41);
        sViewsWithIds.put(R.id.tvCurTime, 42);
        sViewsWithIds.put(R.id.tvRemainTime, 43);
        sViewsWithIds.put(R.id.loading_view, 44);
        sViewsWithIds.put(R.id.background_dim, 45);
        sViewsWithIds.put(R.id.loader_prueba, 46);
    }
    /**
     * The root ConstraintLayout from slot 0, kept so that its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentInnerPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is one more than the highest slot, 46, so adding a slot above 46 means raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private FragmentInnerPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding tracks; slot 0 is serviceRecording,
        // which executeBindings registers. Each cast takes the slot mapBindings filled for that
        // view, and the order must follow the parameter order of FragmentInnerPageBinding's
        // constructor.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[45]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.ImageButton) bindings[34]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[35]
            , (android.widget.Space) bindings[11]
            , (android.widget.ProgressBar) bindings[46]
            , (android.widget.RelativeLayout) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.ImageButton) bindings[40]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[41]
            , (android.widget.ImageButton) bindings[36]
            , (com.google.android.material.tabs.TabLayout) bindings[9]
            , (android.widget.ImageButton) bindings[38]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.viewpager2.widget.ViewPager2) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[33]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags on the root and the six bound views only served to locate them while mapping,
        // and they are cleared here.
        this.mboundView0.setTag(null);
        this.recMenu.setTag(null);
        this.recPause.setTag(null);
        this.recStart.setTag(null);
        this.recStop.setTag(null);
        this.timeSecondsElapsed.setTag(null);
        this.timeSecondsElapsed2.setTag(null);
        // Attaches this binding to the root view so the library can later return it for that view.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x8 and schedules the first pass, so every
        // control is set once even before a model is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks a full invalidate and is one of the three bits in the 0xd mask that
                // executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a setter or observed change until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids come from the BR class: 2 goes to setViewModel1 and 1 to setViewModel, and
        // a value of the wrong type fails the cast with ClassCastException. Any other id returns
        // false, telling the caller this layout has no such variable.
        if (2 == variableId) {
            setViewModel1((com.cyvolin.afpendemointernal.InnerPageFragment) variable);
        }
        else if (1 == variableId) {
            setViewModel((com.cyvolin.afpendemointernal.service.RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cyvolin.afpendemointernal.service.RecordViewModel ViewModel) {
        this.recordViewModel = ViewModel;
        synchronized(this) {
            // 0x4 marks the model as replaced, so the next pass rereads serviceRecording and moves
            // the listener to the new model's field. notifyPropertyChanged(1) informs observers of
            // this binding, and requestRebind schedules the pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel1(@Nullable com.cyvolin.afpendemointernal.InnerPageFragment ViewModel1) {
        // Only stores the fragment; it sets no dirty bit and requests no rebind.
        this.innerPageFragment = ViewModel1;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this with the slot of a registered observable; only slot 0 is
        // registered, and returning true makes it schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelServiceRecording((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelServiceRecording(androidx.databinding.ObservableInt ViewModelServiceRecording, int fieldId) {
        // ObservableInt reports a change of its whole value with field id 0, so other ids are
        // ignored; 0x1 marks the value as stale.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a change that arrives while
            // views are updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyvolin.afpendemointernal.service.RecordViewModel viewModel = recordViewModel;
        // These starting values only stand when no 0xd bit is dirty, and in that case the write
        // block below is skipped.
        int recStopVisibility = View.INVISIBLE;
        int recStartVisibility = View.VISIBLE;
        boolean viewModelServiceRecordingEq101 = false;
        boolean viewModelServiceRecordingEq103 = false;
        boolean viewModelServiceRecordingEq102 = false;
        int recMenuTint = 0;
        int recPauseVisibility = View.VISIBLE;

        // 0xd is 0x1 | 0x4 | 0x8, so this runs when the value changed, the model was replaced or
        // everything was invalidated.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.ObservableInt viewModelServiceRecording = null;
            int viewModelServiceRecordingGet = 0;
            if (viewModel != null) {
                // read viewModel.serviceRecording
                viewModelServiceRecording = viewModel.serviceRecording;
            }
            // Moves slot 0's listener onto the current ObservableInt, or drops it when that is
            // null, so later set calls reach onFieldChange.
            updateRegistration(0, viewModelServiceRecording);
            if (viewModelServiceRecording != null) {
                // read viewModel.serviceRecording.get()
                viewModelServiceRecordingGet = viewModelServiceRecording.get();
            }
            // A null model or field leaves the value at 0, so all three comparisons are false.
            viewModelServiceRecordingEq101 = viewModelServiceRecordingGet == 101;
            viewModelServiceRecordingEq103 = viewModelServiceRecordingGet == 103;
            viewModelServiceRecordingEq102 = viewModelServiceRecordingGet == 102;
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= viewModelServiceRecordingEq101 ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModelServiceRecordingEq103) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= viewModelServiceRecordingEq102 ? 0x800L : 0x400L;
            }
            // the record menu is tinted red unless the recording state is 101
            recMenuTint = ViewDataBinding.getColorFromResource(this.recMenu, viewModelServiceRecordingEq101 ? R.color.button_tint : R.color.red);
            // The pause control is shown only for 102.
            recPauseVisibility = viewModelServiceRecordingEq102 ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Traced cases: 101 shows start and hides pause, stop and timers; 102 shows pause,
            // stop and timers and hides start; 103 shows start, stop and timers and hides pause;
            // any other value, including 0 from a null model, hides all of them. The tint is red
            // for every value except 101.
            boolean viewModelServiceRecordingEq101OrEq103 = viewModelServiceRecordingEq101 || viewModelServiceRecordingEq103;
            boolean viewModelServiceRecordingEq102OrEq103 = viewModelServiceRecordingEq103 || viewModelServiceRecordingEq102;
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= viewModelServiceRecordingEq101OrEq103 ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= viewModelServiceRecordingEq102OrEq103 ? 0x80L : 0x40L;
            }
            recStartVisibility = viewModelServiceRecordingEq101OrEq103 ? View.VISIBLE : View.INVISIBLE;
            if (viewModelServiceRecordingEq102OrEq103) {
                recStopVisibility = View.VISIBLE;
            }
        }
        else {
            recStopVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The two elapsed-time labels share recStopVisibility, so they appear and disappear
            // together with the stop control.
            com.cyvolin.afpendemointernal.InnerPageFragment.setTintCompat(this.recMenu, recMenuTint);

            this.recPause.setVisibility(recPauseVisibility);
            this.recStart.setVisibility(recStartVisibility);
            this.recStop.setVisibility(recStopVisibility);
            this.timeSecondsElapsed.setVisibility(recStopVisibility);
            this.timeSecondsElapsed2.setVisibility(recStopVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
