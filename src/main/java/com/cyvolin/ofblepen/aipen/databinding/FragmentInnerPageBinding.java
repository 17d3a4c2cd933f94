/*
 * Declares typed, non-null references to the views of the fragment_inner_page layout, plus two
 * bindable variables: a RecordViewModel and an InnerPageFragment. Instances come from the static
 * inflate and bind overloads, which pass the layout id to ViewDataBinding so it can create the
 * concrete subclass. That subclass supplies every view to the protected constructor and implements
 * the two abstract setters. The two getters return the protected fields directly, and this class's
 * constructor never assigns them, so they stay null unless a subclass sets them.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.service.RecordViewModel;

public abstract class FragmentInnerPageBinding extends ViewDataBinding {

    @Bindable
    protected RecordViewModel recordViewModel;
    /**
     * Read through getViewModel1. Like recordViewModel, it is not assigned by this class's
     * constructor.
     */
    @Bindable
    protected InnerPageFragment innerPageFragment;
    /**
     * Declared as a plain View, so a caller that needs a narrower type must cast it.
     */
    @NonNull
    public final View backgroundDim;

    /**
     * The ten ImageButtons from button11 to button52 are separate fields with no array grouping
     * them, so code that handles all of them must name each one.
     */
    @NonNull
    public final ImageButton button11;

    @NonNull
    public final ImageButton button12;

    @NonNull
    public final ImageButton button21;

    @NonNull
    public final ImageButton button22;

    @NonNull
    public final ImageButton button31;

    @NonNull
    public final ImageButton button32;

    @NonNull
    public final ImageButton button41;

    @NonNull
    public final ImageButton button42;

    @NonNull
    public final ImageButton button51;

    @NonNull
    public final ImageButton button52;

    /**
     * The three ConstraintLayouts colorpanel, colorpanelr1 and colorpanelr2 are independent
     * fields, and nothing in this class relates them to each other.
     */
    @NonNull
    public final ConstraintLayout colorpanel;

    @NonNull
    public final ConstraintLayout colorpanelr1;

    @NonNull
    public final ConstraintLayout colorpanelr2;

    @NonNull
    public final ImageButton colorsel;

    @NonNull
    public final TextView curPageTitle;

    @NonNull
    public final TextView curPageTitle1;

    @NonNull
    public final ImageButton deletepage;

    @NonNull
    public final Space headguideline;

    @NonNull
    public final ProgressBar loaderPrueba;

    @NonNull
    public final RelativeLayout loadingView;

    @NonNull
    public final ConstraintLayout playerLayout;

    @NonNull
    public final ImageButton playerList;

    @NonNull
    public final ImageButton playerPlay;

    @NonNull
    public final ImageButton recMenu;

    @NonNull
    public final ImageButton recPause;

    @NonNull
    public final ImageButton recStart;

    @NonNull
    public final ImageButton recStop;

    @NonNull
    public final ConstraintLayout recoderLayout;

    /**
     * Written with its fully qualified name although AppCompatSeekBar is also imported; both refer
     * to the same class.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar replaySeekbar;

    @NonNull
    public final ImageButton share;

    /**
     * The TabLayout and the ViewPager2 below are only stored here; this class does not link the
     * tabs to the pager.
     */
    @NonNull
    public final TabLayout tab;

    @NonNull
    public final ImageButton textRecog;

    @NonNull
    public final TextView timeSecondsElapsed;

    @NonNull
    public final TextView timeSecondsElapsed2;

    @NonNull
    public final TextView tvCurTime;

    @NonNull
    public final TextView tvRemainTime;

    @NonNull
    public final ConstraintLayout viewerLayout;

    @NonNull
    public final ViewPager2 viewpager2;

    @NonNull
    public final ConstraintLayout widthLayout;

    /**
     * widthlv1 to widthlv5 and widthsel, like the other buttons, are stored individually and are
     * never set up by this class.
     */
    @NonNull
    public final ImageButton widthlv1;

    @NonNull
    public final ImageButton widthlv2;

    @NonNull
    public final ImageButton widthlv3;

    @NonNull
    public final ImageButton widthlv4;

    @NonNull
    public final ImageButton widthlv5;

    @NonNull
    public final ImageButton widthsel;

    /**
     * Parameters follow the field order above, and a subclass must pass all 46 views in that
     * order. Many neighbouring parameters share a type (ImageButton, TextView, ConstraintLayout),
     * so a swapped argument would compile and bind the wrong view.
     */
    protected FragmentInnerPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View backgroundDim, ImageButton button11, ImageButton button12, ImageButton button21,
        ImageButton button22, ImageButton button31, ImageButton button32, ImageButton button41,
        ImageButton button42, ImageButton button51, ImageButton button52, ConstraintLayout colorpanel,
        ConstraintLayout colorpanelr1, ConstraintLayout colorpanelr2, ImageButton colorsel,
        TextView curPageTitle, TextView curPageTitle1, ImageButton deletepage, Space headguideline,
        ProgressBar loaderPrueba, RelativeLayout loadingView, ConstraintLayout playerLayout,
        ImageButton playerList, ImageButton playerPlay, ImageButton recMenu, ImageButton recPause,
        ImageButton recStart, ImageButton recStop, ConstraintLayout recoderLayout,
        AppCompatSeekBar replaySeekbar, ImageButton share, TabLayout tab, ImageButton textRecog,
        TextView timeSecondsElapsed, TextView timeSecondsElapsed2, TextView tvCurTime,
        TextView tvRemainTime, ConstraintLayout viewerLayout, ViewPager2 viewpager2,
        ConstraintLayout widthLayout, ImageButton widthlv1, ImageButton widthlv2,
        ImageButton widthlv3, ImageButton widthlv4, ImageButton widthlv5, ImageButton widthsel) {
        // Each field is final and assigned exactly once here, so no view reference can be replaced
        // after construction.
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundDim = backgroundDim;
        this.button11 = button11;
        this.button12 = button12;
        this.button21 = button21;
        this.button22 = button22;
        this.button31 = button31;
        this.button32 = button32;
        this.button41 = button41;
        this.button42 = button42;
        this.button51 = button51;
        this.button52 = button52;
        this.colorpanel = colorpanel;
        this.colorpanelr1 = colorpanelr1;
        this.colorpanelr2 = colorpanelr2;
        this.colorsel = colorsel;
        this.curPageTitle = curPageTitle;
        this.curPageTitle1 = curPageTitle1;
        this.deletepage = deletepage;
        this.headguideline = headguideline;
        this.loaderPrueba = loaderPrueba;
        this.loadingView = loadingView;
        this.playerLayout = playerLayout;
        this.playerList = playerList;
        this.playerPlay = playerPlay;
        this.recMenu = recMenu;
        this.recPause = recPause;
        this.recStart = recStart;
        this.recStop = recStop;
        this.recoderLayout = recoderLayout;
        this.replaySeekbar = replaySeekbar;
        this.share = share;
        this.tab = tab;
        this.textRecog = textRecog;
        this.timeSecondsElapsed = timeSecondsElapsed;
        this.timeSecondsElapsed2 = timeSecondsElapsed2;
        this.tvCurTime = tvCurTime;
        this.tvRemainTime = tvRemainTime;
        this.viewerLayout = viewerLayout;
        this.viewpager2 = viewpager2;
        this.widthLayout = widthLayout;
        this.widthlv1 = widthlv1;
        this.widthlv2 = widthlv2;
        this.widthlv3 = widthlv3;
        this.widthlv4 = widthlv4;
        this.widthlv5 = widthlv5;
        this.widthsel = widthsel;
    }

    /**
     * Abstract, so the subclass decides how the value is stored and whether a rebind follows.
     * getViewModel reflects a call only if the subclass writes the value into recordViewModel.
     */
    public abstract void setViewModel(@Nullable RecordViewModel viewModel);
    /**
     * Returns the field as it is, which is null if no subclass has stored a value.
     */
    @Nullable
    public RecordViewModel getViewModel() {
        return recordViewModel;
    }

    /**
     * Abstract like setViewModel. getViewModel1 reflects the call only if the subclass stores the
     * value in innerPageFragment.
     */
    public abstract void setViewModel1(@Nullable InnerPageFragment viewModel1);
    @Nullable
    public InnerPageFragment getViewModel1() {
        return innerPageFragment;
    }

    @NonNull
    public static FragmentInnerPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and delegates to the deprecated four-argument overload.
        // attachToRoot decides whether the new view is added to root, or whether root only lends
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInnerPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, through the deprecated two-argument
        // overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInnerPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_inner_page, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentInnerPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes a null root and false, so the inflated hierarchy stays detached until the caller
        // adds it somewhere.
        return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_inner_page, null, false, component);
    }

    public static FragmentInnerPageBinding bind(@NonNull View view) {
        // Uses the default component. The view must have been inflated from fragment_inner_page.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentInnerPageBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind picks the binding class by this layout id, so a view from any other
        // layout does not produce this binding.
        return ViewDataBinding.bind(component, view, com.cyvolin.ofblepen.aipen.R.layout.fragment_inner_page);
    }
}
