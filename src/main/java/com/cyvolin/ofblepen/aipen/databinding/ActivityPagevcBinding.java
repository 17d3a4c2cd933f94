/*
 * Gives typed, non-null handles to the views of the activity_pagevc layout, plus a bindable
 * PageControlViewModel slot. Callers get an instance through the static inflate or bind factories.
 * Each factory ends in a ViewDataBinding library call keyed by R.layout.activity_pagevc, which
 * creates the concrete subclass; that subclass fills the final view fields through the protected
 * constructor. The view model is read back through getViewModel, and the subclass decides what
 * setViewModel does with it.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.cyvolin.afpendemointernal.PageControlViewModel;
import com.cyvolin.ofblepen.aipen.R;

public abstract class ActivityPagevcBinding extends ViewDataBinding {
    @NonNull
    public final View bnavTopline;

    @NonNull
    public final BottomNavigationView bottomNavigationView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnPen;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FloatingActionButton floatingActionButton;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final View headDivider;

    @NonNull
    public final ConstraintLayout layRoot;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final TextView verinfo;

    /**
     * Holds whatever setViewModel last stored, and stays null until then, so getViewModel can
     * return null.
     */
    @Bindable
    protected PageControlViewModel mViewModel;

    /**
     * Receives views the subclass has already located and cast, and stores each argument in the
     * field of the same name. The parameter order is fixed, so any change to it must be matched in
     * the subclass's argument list.
     */
    protected ActivityPagevcBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    View bnavTopline, BottomNavigationView bottomNavigationView, ImageButton btnBack,
                                    ImageButton btnPen, DrawerLayout drawerLayout,
                                    FloatingActionButton floatingActionButton, FrameLayout frameLayout, View headDivider,
                                    ConstraintLayout layRoot, NavigationView navView, ProgressBar progressbar,
                                    TextView verinfo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bnavTopline = bnavTopline;
        this.bottomNavigationView = bottomNavigationView;
        this.btnBack = btnBack;
        this.btnPen = btnPen;
        this.drawerLayout = drawerLayout;
        this.floatingActionButton = floatingActionButton;
        this.frameLayout = frameLayout;
        this.headDivider = headDivider;
        this.layRoot = layRoot;
        this.navView = navView;
        this.progressbar = progressbar;
        this.verinfo = verinfo;
    }

    /**
     * Abstract, so the subclass alone decides how the view model is stored and whether anything is
     * refreshed.
     */
    public abstract void setViewModel(@Nullable PageControlViewModel viewModel);

    @Nullable
    public PageControlViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default binding component. With attachToRoot true the inflated layout is added to
     * root; with false, root only supplies layout parameters.
     */
    @NonNull
    public static ActivityPagevcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, so the returned root view has no parent layout
     * parameters until it is placed somewhere.
     */
    @NonNull
    public static ActivityPagevcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated, yet every three-argument inflate call ends here; component may be null.
     */
    @Deprecated
    @NonNull
    public static ActivityPagevcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityPagevcBinding>inflateInternal(inflater, R.layout.activity_pagevc, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityPagevcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityPagevcBinding>inflateInternal(inflater, R.layout.activity_pagevc, null, false, component);
    }

    /**
     * Attaches a binding to a view already inflated from activity_pagevc, using the default
     * component.
     */
    public static ActivityPagevcBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPagevcBinding bind(@NonNull View view, @Nullable Object component) {
        // The library result is cast to this type, and the method is not marked non-null.
        return (ActivityPagevcBinding)bind(component, view, R.layout.activity_pagevc);
    }
}
