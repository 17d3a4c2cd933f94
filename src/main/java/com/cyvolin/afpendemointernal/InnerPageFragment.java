/*
 * Shows a book's pages in a ViewPager2 and lets the user write on them, pick a pen colour and
 * stroke width, record audio for the current page, and replay a page either as a timed stroke
 * animation or in step with recorded audio groups. Pen dots arrive through a local broadcast and
 * go to handleDot, which draws them on the visible page view or scrolls to the page that owns
 * them. Two LiveData values, viewMode and playerMode, decide which panels show, and their
 * observers reset playback and the seek bar. The activity-scoped RecordGroupPlaybackViewModel
 * reports progress through property callbacks and a main-thread Handler. Database work runs on
 * background executors and hands results back to the main thread. ready(), called at the end of
 * onViewCreated, creates the adapter that most handlers use, so those handlers expect the view to
 * have been set up first.
 */
package com.cyvolin.afpendemointernal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvero.structure.AFDot;
import com.alexvasilkov.gestures.GestureController;
import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.common.primitives.Ints;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.mikepenz.materialdrawer.Drawer;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.audioplayback.RecordGroupPlaybackViewModel;
import com.cyvolin.afpendemointernal.busevt.EvtActionDot;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.BookInfoAction;
import com.cyvolin.afpendemointernal.dialogfrag.BottomSheetSharePageDialogFragment;
import com.cyvolin.afpendemointernal.service.RecordViewModel;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.FragmentInnerPageBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InnerPageFragment extends IPageFragment{

    /**
     * EventBus marker string: onEventMainThread(String) compares incoming strings against it and,
     * in play mode, restarts the selected kind of playback once path data has loaded.
     */
    public static String EVBUS_PATHDATA_LOADDONE = "EVBUS_PATHDATA_LOADDONE";

    public static final boolean FUNC_SUPPORT_RECORD_SCREEN = false;

    /**
     * Request code passed to requestPermissions when the audio permission is missing in
     * checkPermissionsAndRecord.
     */
    private static final int REQUEST_DANGEROUS_PERMISSIONS = 0;


    /**
     * record timer
     */
    TextView elapsedTimeText;
    /**
     * Activity-scoped recording state, fetched in onViewCreated; handlers that stop or start
     * recording assume that has already run.
     */
    private RecordViewModel recordViewModel;
    /**
     * Inflated in onCreateView through a themed context; every view reference below is taken from
     * it, so none is valid before onCreateView or after the view is destroyed.
     */
    FragmentInnerPageBinding binding;


    /**
     * menu and panel
     */
    ImageButton widthLevel1Button;
    /**
     * Width buttons share widthClickListener, which tells them apart by comparing view references,
     * so these fields must hold the exact bound views.
     */
    ImageButton widthLevel2Button;
    ImageButton widthLevel3Button;
    ImageButton widthSelectButton;
    /**
     * Recording controls: start goes through the permission check, pause and stop go straight to
     * recordViewModel.
     */
    ImageButton recordStartButton;
    ImageButton recordPauseButton;
    ImageButton recordStopButton;

    /**
     * layout
     */
    public final ObservableInt tabMinWidth = new ObservableInt(300);
    /**
     * Drawer listing a page's record groups; closeRecordDrawerIfShowing checks it for null before
     * use, so it may be absent.
     */
    public Drawer fg_drawerRecordList;
    BottomSheetDialog bottomSheet;
    ViewPager2 pageViewPager;
    /**
     * Kept in a field so the one-shot global layout listener set in ready() can remove itself
     * after its first call.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    ConstraintLayout playerLayout;
    /**
     * Group being played in record mode; null means none is loaded. applyViewMode clears it on
     * return to view mode, and the Handler, slider observer and seek bar skip their work while it
     * is null.
     */
    RecordGroupAndAllRecords currentRecordGroup;
    TextView remainTimeText;
    TextView currentTimeText;
    ImageButton playPauseButton;
    /**
     * Seek bar in percent, 0 to 100, used by both path and record playback; setSliderProgress
     * keeps the time labels in step with it.
     */
    AppCompatSeekBar replaySeekBar;
    ImageButton deletePageButton;
    ImageButton playerListButton;
    ImageButton shareButton;
    /**
     * Created in ready(); methods that read its data before ready() has run would dereference
     * null.
     */
    public AFPageInfoAdapter mAFPageInfoAdapter;
    /**
     * options
     */
    BookInfo curBookInfo;
    /**
     * Built in onViewCreated from penColors with four columns; its selection is written straight
     * into GlobalObj.
     */
    ColorPickerDialog colorPicker;


    /**
     * Recreated on each share tap; every item click and the cancel action dismiss it.
     */
    BottomSheetSharePageDialogFragment shareSheet;
    /**
     * A single dialog reused for page deletion; the delete button replaces its title and both
     * buttons on every tap, so only the latest page's handler is attached.
     */
    AlertDialog confirmDialog;



    /**
     * viewMode values: 1 for viewing and writing, 2 for playback. They are compared with ==
     * against unboxed LiveData values.
     */
    static public int InnerPageModeView = 1;
    static public int InnerPageModePlay = 2;

    /**
     * playerMode values: 1 animates the strokes along their path, 2 replays recorded audio groups
     * with their strokes.
     */
    static public int InnerPagePlayerModeRecord = 2;
    static public int InnerPagePlayerModePath = 1;
    /**
     * Starts in view mode; viewModeObserver turns each change into a call to applyViewMode.
     */
    public final MutableLiveData<Integer> viewMode = new MutableLiveData<>(InnerPageModeView);
    /**
     * Starts in path mode; playerModeObserver sets up the chosen playback on each change.
     */
    public final MutableLiveData<Integer> playerMode = new MutableLiveData<>(InnerPagePlayerModePath);

    boolean playLastRecordInRecordMode; //切换到录音播放模式时是否播放当前页面的上次录音
    boolean playLastRecordOnReady; //页面布局完成时是否播放当前页面的上次录音
    /**
     * Set true when the record tab is selected and cleared when playLastRecord finds a group to
     * play.
     */
    boolean defaultOpenDrawer;
    /**
     * Activity-scoped playback state shared with the page views through
     * pageCallback.getRecordGroupPlaybackViewModel.
     */
    RecordGroupPlaybackViewModel playbackViewModel;
    /**
     * The three property callbacks are kept in fields so onDestroyView can detach them from
     * observables that outlive the fragment's view.
     */
    Observable.OnPropertyChangedCallback secondsElapsedCallback;
    Observable.OnPropertyChangedCallback playerStateCallback;
    Observable.OnPropertyChangedCallback serviceRecordingCallback;
    /**
     * Held so changeOrientation can remove the previous layout listener before adding a new one,
     * leaving at most one attached.
     */
    View.OnLayoutChangeListener orientationLayoutListener;

    /**
     * Ten palette colours read from app resources when the fragment is constructed; penColors[i]
     * is paired with buttonArray[i] in onViewCreated and also forms the colour picker's palette.
     */
    final int[] penColors = new int[]{ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel1),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel2),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel3),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel4),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel5),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel6),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel7),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel8),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel9),
            ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel10)

    };

    /**
     * Returns the requested permissions not yet granted, in the order given; an empty array means
     * all are granted. requireActivity throws if the fragment is not attached.
     */
    public static String[] checkPermissions(Fragment fragment, String... permissions) {
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            boolean hasPermission = ContextCompat.checkSelfPermission(fragment.requireActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                toRequest.add(permission);
            }
        }
        return toRequest.toArray(new String[toRequest.size()]);
    }

    public InnerPageFragment() {
        // Required empty public constructor


    }

    /**
     * Binding adapter for the app:tabMinWidth layout attribute, registered so the layout's binding
     * expression resolves.
     */
    @BindingAdapter("app:tabMinWidth")
    public static void setLayoutHeight(TabLayout view, float tabminwidth) {
    }

    /**
     * Binding adapter for android:tint, also called directly by setStrokeColor to tint the colour
     * button; ImageView.setImageTintList needs API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    @BindingAdapter("android:tint")
    public static void setTintCompat(ImageView view, @ColorInt int tint) {
        view.setImageTintList(ColorStateList.valueOf(tint));
    }

    /**
     * Turns a playback offset in ms, measured from the group start, into a percent of the group's
     * length. Example: group from 10,000 to 70,000 gives dur 60,000; an offset of 15,000 gives 25.
     * With dur 0 the double division gives infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    Observer sliderOffsetObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long l) {
            if (currentRecordGroup != null) {
                long dur = currentRecordGroup.group.endTimestamp - currentRecordGroup.group.startTimestamp;
                int val = (int) ((double) l / (double) dur * 100);
                setSliderProgress(val);
            }
        }
    };

    /**
     * Each frame rectangle the playback model emits triggers a redraw of the current page's
     * animation layer; the rectangle itself is not read.
     */
    Observer frameUpdateObserver = new Observer<Rect>() {
        @Override
        public void onChanged(Rect rect) {
            AFPageView pageView = getCurPageView();
            if (pageView != null) {
                pageView.invalidateAnimationLayer();
            }
        }
    };

    Observer viewModeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            applyViewMode(integer);
        }
    };


    /**
     * After setting up the chosen mode, always pauses the path animation, puts the slider at 0 and
     * shows the play icon, so each mode switch starts stopped at the beginning. playLastRecord
     * works asynchronously, so its playRecord runs after this reset.
     */
    Observer playerModeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            if (integer == InnerPagePlayerModePath) {
                showPathPlayback();
            } else if (integer == InnerPagePlayerModeRecord) {
                startRecordPlayback();

                // playLastRecord clears playLastRecordInRecordMode, so this automatic play happens
                // only once per setter call.
                if (playLastRecordInRecordMode) {
                    playLastRecord();
                }
            }
            AFPageView pageView = getCurPageView();
            if (pageView != null) {
                pageView.anim_pause();
            }
            setSliderProgress(0);
            playPauseButton.setImageResource(R.mipmap.play24);
        }
    };

    /**
     * Lays out the screen for a view mode. Landscape hides the title, tabs and both control bars
     * and drops the pager margins. Portrait restores 64 dp top and bottom margins and shows either
     * the viewer controls (mode 1) or the player tabs and bar (mode 2). In both orientations it
     * then resets playerMode, which fires playerModeObserver, releases group playback and zeroes
     * the slider.
     */
    void applyViewMode(Integer integer) {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            binding.curPageTitle.setVisibility(View.GONE);
            binding.tab.setVisibility(View.GONE);
            binding.viewerLayout.setVisibility(View.GONE);
            binding.playerLayout.setVisibility(View.GONE);

            // Margins can only be set on MarginLayoutParams; changing the params in place does not
            // trigger layout, hence requestLayout.
            if (binding.viewpager2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.viewpager2.getLayoutParams()).setMargins(0, 0, 0, 0);
                binding.viewpager2.requestLayout();
            }
        } else {

            // 64 dp converted to pixels for the current density; at density 3.0 this gives 192 px.
            if (binding.viewpager2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.viewpager2.getLayoutParams()).setMargins(0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        64,
                        requireActivity().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        64,
                        requireActivity().getResources().getDisplayMetrics()));
                binding.viewpager2.requestLayout();
            }

            if (integer == InnerPageModeView) {

                // View mode shows the hardware layer holding the finished strokes and hides the
                // animation layer; play mode swaps the two.
                if (getCurPageView() != null) {
                    getCurPageView().animationLayer.setVisibility(View.INVISIBLE);
                    getCurPageView().hardwareLayer.setVisibility(View.VISIBLE);
                }
                showPathPlayback();
                binding.curPageTitle.setVisibility(View.VISIBLE);
                binding.viewerLayout.setVisibility(View.VISIBLE);
                binding.tab.setVisibility(View.INVISIBLE);
                playerLayout.setVisibility(View.INVISIBLE);
                // Swiping is allowed only in view mode, so the page cannot change under playback
                // in play mode.
                pageViewPager.setUserInputEnabled(true);
                // Dropping the group stops the Handler and slider observer from moving the seek
                // bar.
                currentRecordGroup = null;
            } else if (integer == InnerPageModePlay) {
                if (getCurPageView() != null) {
                    getCurPageView().animationLayer.setVisibility(View.VISIBLE);
                    getCurPageView().hardwareLayer.setVisibility(View.INVISIBLE);
                }

                binding.curPageTitle.setVisibility(View.INVISIBLE);
                binding.widthLayout.setVisibility(View.INVISIBLE);//关闭宽度调节
                binding.colorpanel.setVisibility(View.INVISIBLE);//关闭pencolor
                binding.recoderLayout.setVisibility(View.INVISIBLE);//关闭录音控制面板
                binding.viewerLayout.setVisibility(View.GONE);
                binding.tab.setVisibility(View.VISIBLE);
                pageViewPager.setUserInputEnabled(false);
                // Selecting tab 0 runs the tab listener, which sets playerMode to path mode.
                binding.tab.getTabAt(0).select();
                playerLayout.setVisibility(View.VISIBLE);

                // Two-step hint: the first highlights the path tab, and clicking it shows a second
                // one on the record tab. Any exception from building or showing them is swallowed
                // so the mode switch still completes.
                try {
                    new MaterialIntroView.Builder(getActivity())
                            .enableDotAnimation(false)
                            .enableIcon(false)
                            .setFocusGravity(FocusGravity.CENTER)
                            .setFocusType(Focus.MINIMUM)
                            .setDelayMillis(1)
                            .enableFadeAnimation(false)
                            .performClick(true)
                            .setInfoText(getString(R.string.spotlight_hinttext_playertab0))
                            .setTarget(binding.tab.getTabAt(0).view)
                            .setUsageId("playertab0")
                            .dismissOnTouch(true)
                            .setListener(new MaterialIntroListener() {
                                @Override
                                public void onUserClicked(String materialIntroViewId) {
                                    new MaterialIntroView.Builder(getActivity())
                                            .enableDotAnimation(false)
                                            .enableIcon(false)
                                            .setFocusGravity(FocusGravity.CENTER)
                                            .setFocusType(Focus.MINIMUM)
                                            .setDelayMillis(1)
                                            .enableFadeAnimation(false)
                                            .performClick(true)
                                            .setInfoText(getString(R.string.spotlight_hinttext_playertab1))
                                            .setTarget(binding.tab.getTabAt(1).view)
                                            .setUsageId("playertab1")
                                            .dismissOnTouch(true)
                                            .setListener(new MaterialIntroListener() {
                                                @Override
                                                public void onUserClicked(String materialIntroViewId) {

                                                }
                                            })
                                            .show();
                                }
                            })
                            .show();
                } catch (Exception ex) {
                }
            }
        }
        // Runs in both orientations; with playLastRecordInRecordMode set, record mode is chosen so
        // its observer can start the last recording.
        if (playLastRecordInRecordMode) {
            playerMode.setValue(InnerPagePlayerModeRecord);
        } else {
            playerMode.setValue(InnerPagePlayerModePath);
        }
        // Releases any group playback so the new mode starts with nothing loaded in the playback
        // model.
        playbackViewModel.group_release();
        setSliderProgress(0f);
    }

    /**
     * Maps the tapped button to one of five pen width levels and posts the matching BookInfoAction
     * on the default EventBus; a view that matches none leaves evt null and nothing is posted.
     */
    View.OnClickListener widthClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            BookInfoAction evt = null;
            if (view == widthLevel1Button) {
                evt = BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel1);

            } else if (view == widthLevel2Button) {
                evt = BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel2);

            } else if (view == widthLevel3Button) {
                evt = BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel3);
            } else if (view == binding.widthlv4) {
                evt = BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel4);
            } else if (view == binding.widthlv5) {
                evt = BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel5);
            }
            if (evt != null)
                EventBus.getDefault().post(evt);
        }
    };


    /**
     * Set to 1 when the Handler redraws the animation layer for a nonzero offset.
     */
    int dotHandledFlag = 0;

    /**
     * The no-argument Handler binds to the Looper of the creating thread, the main thread here, so
     * progress from secondsElapsedCallback is handled there. Message what 0 carries in arg1 the ms
     * played within the current recording; this becomes a percent of the group. Example: recording
     * start 20,000 and ms 5,000 give playedTo 25,000; a group starting at 10,000 and lasting
     * 60,000 gives (15,000 / 60,000) * 100 = 25.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (currentRecordGroup != null) {
                    int ms = msg.arg1;
                    long playedTo = playbackViewModel.getRecordingData().starttimestamp + ms;
                    long from = currentRecordGroup.group.startTimestamp;
                    int val = (int) (((double) (playedTo - from) / (double) currentRecordGroup.getDurationMS()) * 100);

                    // The slider moves only while playerState is 0 or 1; states 3 and -1 are
                    // handled by playerStateCallback.
                    if (playbackViewModel.playerState.get() == 0 || playbackViewModel.playerState.get() == 1) {
                        setSliderProgress(val);
                    }

                    AFPageView pageView = getCurPageView();

                    if (pageView != null && msg != null) {
                        // A zero offset does not redraw the animation layer.
                        if (ms != 0) {
                            pageView.invalidateAnimationLayer();
                            dotHandledFlag = 1;
                        }
                    }
                }

            }
        }
    };

    /**
     * Starts recording on the current page. An empty page list does nothing. Below API 23 there
     * are no runtime permissions, so recording starts at once. Otherwise a missing RECORD_AUDIO
     * permission is requested and onRequestPermissionsResult starts recording; with the permission
     * granted, view mode is forced first.
     */
    public void checkPermissionsAndRecord() {


        if (mAFPageInfoAdapter.getData().size() == 0) {
            return;
        }

        if (!marshmallow) {

            recordViewModel.startStopRecording(mAFPageInfoAdapter.getData().get(getCurIdx()), 1);
            return;
        }

        String[] permissions = checkPermissions(this, Manifest.permission.RECORD_AUDIO);
        if (permissions.length > 0) {
            // We don't have permission so prompt the user
            requestPermissions(
                    permissions,
                    REQUEST_DANGEROUS_PERMISSIONS);
        } else {
            // We have permission so start the service
            if (viewMode.getValue() != InnerPageModeView) {
                // Setting view mode runs applyViewMode through its observer, which also releases
                // any group playback before recording starts.
                viewMode.setValue(InnerPageModeView);
            }
            recordViewModel.startStopRecording(mAFPageInfoAdapter.getData().get(getCurIdx()), 1);
        }
    }

    Random random = new Random();

    public void addSimulateData() {

    }


    /**
     * Starts recording only if the result array is non-empty and every entry is granted; unlike
     * the direct path in checkPermissionsAndRecord it does not switch to view mode first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean allPermissionsGranted = grantResults.length > 0;
        // An empty grantResults array (the request was cancelled) counts as not granted.
        for (int grantResult : grantResults) {
            allPermissionsGranted = allPermissionsGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
        }

        if (allPermissionsGranted) {
            // Do the task now that the permission is granted
            int pageNum = getCurPageNum();

            recordViewModel.startStopRecording(mAFPageInfoAdapter.getData().get(getCurIdx()), 1);
        }
    }

    /**
     * initialize
     */
    final private boolean marshmallow = android.os.Build.VERSION.SDK_INT >=
            android.os.Build.VERSION_CODES.M;


    /**
     * The pager's current item. After the data shrinks it can lie past the end, so callers compare
     * it with the list size before indexing.
     */
    @Override
    public int getCurIdx() {
        return pageViewPager.getCurrentItem();
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. Returns the page view at adapter
     * position 0, not the current page, or null when that position has no laid-out view.
     */
    AFPageView getTopPageView() {
        RecyclerView r = (RecyclerView) pageViewPager.getChildAt(0);
        RecyclerView.LayoutManager retrieveManger = r.getLayoutManager();
        if (retrieveManger != null) {
            View v = retrieveManger.findViewByPosition(0);
            if (v != null) {
                AFPageView pageView = v.findViewById(R.id.list_image);
                return pageView;
            }
        }
        return null;
    }

    /**
     * Finds the current page's item view by a tag equal to its page number, which relies on the
     * adapter tagging item views with pageNum. Null while that page is not bound, so callers check
     * before use.
     */
    @Override
    AFPageView getCurPageView() {
        View v = pageViewPager.findViewWithTag(getCurPageNum());
        if (v != null) {
            AFPageView pageView = v.findViewById(R.id.list_image);
            return pageView;
        }
        return null;
    }


    /**
     * Result of a tap lookup: the record group to play and the offset in ms from the group's
     * start.
     */
    public static class TapPlayObj {
        public RecordGroupAndAllRecords mRecordGroupAndAllRecords;
        public int timeOffset;

        public TapPlayObj(RecordGroupAndAllRecords mRecordGroupAndAllRecords, int timeOffset) {
            this.mRecordGroupAndAllRecords = mRecordGroupAndAllRecords;
            this.timeOffset = timeOffset;
        }
    }

    /**
     * Returns true when it closed an open record drawer; it also selects tab 0, which switches
     * playerMode to path mode through the tab listener.
     */
    public boolean closeRecordDrawerIfShowing() {
        if (fg_drawerRecordList != null && fg_drawerRecordList.isDrawerOpen()) {
            fg_drawerRecordList.closeDrawer();
            binding.tab.getTabAt(0).select();
            return true;
        }
        return false;
    }

    /**
     * Given to the adapter in ready(). Only the confirmed single tap does work; the other
     * callbacks return false so the gesture controller's default handling goes on.
     */
    GestureController.OnGestureListener gestureListener = new GestureController.OnGestureListener() {
        @Override
        public void onDown(@NonNull MotionEvent event) {
            event.getAction();
        }

        @Override
        public void onUpOrCancel(@NonNull MotionEvent event) {
            event.getAction();
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
            event.getAction();
            AFPageView pageView = getCurPageView();
            if (pageView == null) {
                return false;
            }
            //点击发声位置
            if (viewMode.getValue() == InnerPageModePlay && playerMode.getValue() == InnerPagePlayerModeRecord) {
                float itemW = pageView.imageLayer.getController().getSettings().getImageW() * pageView.imageLayer.getController().getState().getZoom();
                float itemH = pageView.imageLayer.getController().getSettings().getImageH() * pageView.imageLayer.getController().getState().getZoom();
                float imgX = pageView.imageLayer.getController().getState().getX();
                float imgY = pageView.imageLayer.getController().getState().getY();
                float valX = event.getX();
                float valY = event.getY();

                float pageW;
                float pageH;
                pageW = GlobalObj.getInstance().getCurBookInfo().getPageWidth();
                pageH = GlobalObj.getInstance().getCurBookInfo().getPageHeight();
                int tapX = (int) ((valX - imgX) / itemW * pageW);
                int tapY = (int) ((valY - imgY) / itemH * pageH);

                // Runs off the main thread. Loads the current page's strokes (board books by board
                // subpage), rebuilds each stroke at page resolution and tests the tap against its
                // bounds widened by 100 units. For a hit stroke with a record file, a dot within
                // 100 units picks the time, and the first group on the page holding that file
                // gives the offset.
                final Callable<TapPlayObj> task = new Callable<TapPlayObj>() {
                    @Override
                    public TapPlayObj call() throws Exception {
                        WritePathRepository repository = new WritePathRepository(AppController.getInstance());
                        RecordFileRepository recordfilerepository = new RecordFileRepository(AppController.getInstance());
                        List<EntityWritePath> paths = new ArrayList<>();
                        AFPageInfo pageinfo = viewModel.getCurrentDataSource().get(getCurIdx());
                        if (!viewModel.getCurBookInfo().isBoard()) {
                            paths = new WritePathRepository(AppController.getInstance()).findPathsByPage(pageinfo.pageNum);
                        } else {
                            paths = new WritePathRepository(AppController.getInstance()).findBoardPathsBySubPage(viewModel.getCurBookInfo().pagefrom, pageinfo.pageNum);
                        }
                        for (EntityWritePath tmppath : paths) {
                            //更新路径的路径数据
                            tmppath.lastDrawIdx = 0;
                            RectF result = new RectF();

                            tmppath.buildBezierPath((int) viewModel.getCurBookInfo().getPageWidth(), (int) viewModel.getCurBookInfo().getPageHeight(), (int) pageW, (int) pageH);
                            tmppath.fullPath.computeBounds(result, true);
                            // A negative inset grows the rectangle: bounds from 200 to 300 become
                            // 100 to 400 on each axis.
                            result.inset(-100, -100);
                            if (result.contains(tapX, tapY)) {
                                EntityRecordFile rf = recordfilerepository.findById(tmppath.recordId);
                                if (rf != null) {

                                    for (int i = 0; i < tmppath.dots.size(); i++) {
                                        EntityDot dot = tmppath.dots.get(i);
                                        // Both axes are tested separately with a strict limit, so
                                        // the catch area is a 200-unit square around the tap, not
                                        // a circle.
                                        if (Math.abs((dot.X - tapX)) < 100 && Math.abs((dot.Y - tapY)) < 100) {
                                            //点击笔迹找到位置 去找到包含笔迹的录音 并且返回录音中对应的点击位置的timestamp
                                            List<RecordGroupAndAllRecords> groups = findRecordGroups(pageinfo.rawpage, pageinfo.rawsubpage);
                                            // findRecordGroups gives null when the page has no
                                            // page record, and the search then moves on to the
                                            // next dot.
                                            if (groups != null) {
                                                for (int z = 0; z < groups.size(); z++) {
                                                    for (int r = 0; r < groups.get(z).records.size(); r++) {
                                                        if (groups.get(z).records.get(r).Id == rf.Id) {
                                                            // Example: dot timestamp 45,000 and group start
                                                            // 40,000 give an offset of 5,000 ms.
                                                            return new TapPlayObj(groups.get(z), (int) (dot.timestamp - groups.get(z).group.startTimestamp));
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }
                };

                // A new single-thread executor for each tap; the listener shuts it down once the
                // future finishes. The callback runs on that executor thread, so playRecord is
                // posted to the UI thread, and a null result, meaning no match, plays nothing.
                ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                ListenableFuture<TapPlayObj> future = service.submit(task);
                Futures.addCallback(future, new FutureCallback<TapPlayObj>() {
                    @Override
                    public void onSuccess(final TapPlayObj obj) {
                        if (obj != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playRecord(obj.mRecordGroupAndAllRecords, obj.timeOffset);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable thrown) {

                    }

                }, service);
                future.addListener(service::shutdown, MoreExecutors.directExecutor());

                float imgH = pageView.imageLayer.getHeight();
                float imgW = pageView.imageLayer.getWidth();
            }
            // Each single tap that reaches here, in any mode, is also reported to the activity's
            // page controller with the current index and page info.
            if (activity.iPageViewController != null) {

                List<AFPageInfo> curDataList = viewModel.getCurrentDataSource();
                int idx = getCurIdx();
                activity.iPageViewController.pageItemTapped(fragment, idx, curDataList.get(idx));
            }

            // Returns false so the tap is not consumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent event) {
            event.getAction();
            return false;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent event) {
            event.getAction();
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent event) {
            event.getAction();

            return false;
        }
    };

    /**
     * Looks up the page record by raw page and subpage and loads the record groups of the first
     * match; returns null when there is no page record. It queries the database, so callers run it
     * on background threads.
     */
    List<RecordGroupAndAllRecords> findRecordGroups(int rawpage, int rawsubpage) {
        List<PageInfoWithRecord> list = new PageInfoRepository(AppController.getInstance()).findByPageSubpage(rawpage, rawsubpage);
        if (list.size() > 0) {

            return new EntityRecordGroupRepository(AppController.getInstance()).find(list.get(0).info.Id);
        }
        return null;
    }

    /**
     * Plays a group from an offset in ms after its start. A group already playing (state 0) is
     * released and its frame cleared. Pending Handler messages are dropped so stale progress
     * cannot move the slider. Then the group, page size, strokes and image size are handed to the
     * model before seeking and setting status 0. The page view is dereferenced without a check, so
     * a current page view must be bound.
     */
    public void playRecord(RecordGroupAndAllRecords mRecordGroupAndAllRecords, long offsetms) {
        AFPageView curPageView = getCurPageView();
        if (currentRecordGroup != null && playbackViewModel.playerState.get() == 0) {
            playbackViewModel.group_release();
            curPageView.invalidateAnimationLayer();
        }
        myHandler.removeCallbacksAndMessages(null);
        currentRecordGroup = mRecordGroupAndAllRecords;
        playbackViewModel.group = currentRecordGroup;
        playbackViewModel.setFrameData(viewModel.getCurBookInfo().getPageWidth(), viewModel.getCurBookInfo().getPageHeight(), curPageView.writePaths, curPageView.imageLayer.getController().getSettings().getImageW(), curPageView.imageLayer.getController().getSettings().getImageH());

        playbackViewModel.recordingSeekTo(offsetms);
        playbackViewModel.setGroupPlayStatus(0);
    }

    /**
     * Board books match a dot only when the page's raw page equals dot.page and its pageNum equals
     * the subpage currently active for that raw page (tracked separately for A4 and other boards);
     * other books match on pageNum alone. The book for the page's specid is expected to exist.
     */
    boolean isDotOnPage(AFPageInfo pageinfo, AFDot dot) {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(pageinfo.specid);

        if (bookInfo.isBoard()) {
            int page = dot.page; //字段：原始页码
            int activePage = 0;
            if (bookInfo.isA4()) {
                activePage = GlobalObj.getInstance().getG_activedSubPageForA4(page);
            } else {
                activePage = GlobalObj.getInstance().getG_activedSubPageForBoard(page);

            }
            if (pageinfo.pageNum == activePage && pageinfo.rawpage == page) {
                return true;
            }
            return false;
        } else {
            if (pageinfo.pageNum == dot.page) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before a book change, builds the thumbnail for the entry at the current index of the
     * previous book's data, drawing from the top page view; skipped when that index is past the
     * previous data or no background bitmap is ready.
     */
    public void saveCurrentPageViewThumbBeforeChange(EvtActionDot evtActionDot) {
        int idx = getCurIdx();
        AFPageView pageView = getTopPageView();
        if (viewModel.getDataSource(evtActionDot.prevBookInfo).size() > idx) {
            AFPageInfo info = viewModel.getDataSource(evtActionDot.prevBookInfo).get(idx);
            if (pageView != null && pageView.backgroundBitmap != null) {
                ViewUtil.PageViewBuildThumbnail(pageView.hardwareLayer, pageView.backgroundBitmap, info);
            }
        }
    }

    /**
     * Routes one pen dot. It leaves early while the view model's notifyDatasource flag is false
     * and an adapter exists. It syncs the adapter to the current data by reference and picks the
     * target index. If the target page view is bound and the adapter's load has finished, the dot
     * is drawn at once. Otherwise the pager scrolls to the dot's page and recording stops.
     */
    public void handleDot(AFDot dot) {
        if (!viewModel.notifyDatasource.getValue() && mAFPageInfoAdapter != null) {
            return;
        }
        List<AFPageInfo> curData = viewModel.getCurrentDataSource();
        if (mAFPageInfoAdapter.getData() != curData) {
            mAFPageInfoAdapter.setNewData(curData);
        }

        boolean smoothScroll = false;
        // The target index is recomputed from the dot's page when none is pending (-1), when there
        // are no pages, when the pending index is at or past the end, or when the page being shown
        // does not hold the dot.
        if (viewModel.idxWillLoad == -1 || curData.size() == 0 || viewModel.idxWillLoad > curData.size() || (curData.size() > pageViewPager.getCurrentItem() && !isDotOnPage(curData.get(pageViewPager.getCurrentItem()), dot)) || viewModel.idxWillLoad >= curData.size()) {
            viewModel.idxWillLoad = indexOfPage(dot.page);
            smoothScroll = true;
        }

        // While paused, only the pending index is updated; nothing is drawn or scrolled.
        if (paused) {
            return;
        }
        // A dot arriving during playback returns the screen to view mode.
        if (viewMode.getValue() == InnerPageModePlay) {
            viewMode.setValue(InnerPageModeView);
        }

        if (curData.size() == 0) {
            return;
        }
        // The item view for the target page, found by its page-number tag; null when that page is
        // not bound.
        final View ov = pageViewPager.findViewWithTag(curData.get(viewModel.idxWillLoad).pageNum);


        // Direct drawing needs no page caching in progress (cachePage -1), a target index, a bound
        // view and a finished adapter load.
        if (mAFPageInfoAdapter != null && mAFPageInfoAdapter.cachePage == -1 && viewModel.idxWillLoad != -1 && ov != null) {
            if (mAFPageInfoAdapter.future != null && mAFPageInfoAdapter.future.isDone()) {
                AFPageView pageView = getCurPageView();
                if (pageView == null) {
                    pageView = ov.findViewById(R.id.list_image);
                }

                // Prefers the current page view and falls back to the target's view; the early
                // return skips the scroll below.
                pageView.addDot(dot);
                return;
            }
        }
        // The pager is moved to the dot's page, and any recording stops.
        if (smoothScroll) {
            scrollToPosition(viewModel.idxWillLoad);
            recordViewModel.stopRecording();
        }
    }


    /**
     * Writes the bitmap as a PNG in the app's files directory, removing an older file of the same
     * name first. PNG is lossless, so Bitmap.compress ignores the quality value 70. I/O errors are
     * only printed.
     */
    void savePageThumbnail(final Bitmap bitmap, int page) {
        String path = getActivity().getFilesDir().getAbsolutePath();
        String fname = String.format("%s_preview_page_%d.png", "1", page);
        File file = new File(path + "/" + fname);

        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(path + "/" + fname);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives two app-local broadcasts: pen messages, whose extras are read, and pen dots, which
     * are unparcelled and passed to handleDot on the main thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pen_message".equals(action)) {
                String penAddress = intent.getStringExtra("pen_address");
                int messageType = intent.getIntExtra("message_type", 0);
                String content = intent.getStringExtra("content");

            } else if ("action_pen_dot".equals(action)) {
                AFDot dot = intent.getParcelableExtra("dot");
                handleDot(dot);
            }
        }
    };

    /**
     * lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on the activity, not exported, so only broadcasts from this
        // app reach it; onDestroy unregisters it, matching the fragment's lifetime rather than its
        // view's.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action_pen_message");
        filter.addAction("action_pen_dot");
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Inflates the layout through a context wrapped in InnerFragmentTheme, so the theme applies to
     * this fragment's views only, then stores view references and wires the panel, text
     * recognition, erase and title handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentInnerPageBinding.inflate(inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.InnerFragmentTheme)), container, false);

        binding.recMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSubPanel(binding.recoderLayout);
            }
        });



        recordStartButton = binding.recStart;
        recordPauseButton = binding.recPause;
        recordStopButton = binding.recStop;
        pageViewPager = binding.viewpager2;
        elapsedTimeText = binding.timeSecondsElapsed;
        playerLayout = binding.playerLayout;
        widthLevel1Button = binding.widthlv1;
        widthLevel2Button = binding.widthlv2;
        widthLevel3Button = binding.widthlv3;




        playPauseButton = binding.playerPlay;

        // The recognition target reports the current page's raw page and subpage, or -1 for both
        // when there are no pages.
        RecogPage.uihandle(binding.textRecog, getActivity().getSupportFragmentManager(), new RecogPage.IRecogTarget() {
            @Override
            public int page() {
                if (mAFPageInfoAdapter.getData().size() > 0)
                    return mAFPageInfoAdapter.getData().get(getCurIdx()).rawpage;
                return -1;
            }

            @Override
            public int subpage() {
                if (mAFPageInfoAdapter.getData().size() > 0)
                    return mAFPageInfoAdapter.getData().get(getCurIdx()).rawsubpage;
                return -1;
            }
        });

        binding.playerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the global erase mode and copies the new value onto the current page view.
                boolean eraseMode = !GlobalObj.getInstance().isEraseMode();
                GlobalObj.getInstance().setEraseMode(eraseMode);
                getCurPageView().bEraseMode = eraseMode;
            }
        });
        // The page title opens the tags of the page shown, to tick.
        binding.curPageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is checked against the adapter data, since the pager index can lie
                // past the end of a shrunken list.
                if (getCurIdx() >= 0 && getCurIdx() < mAFPageInfoAdapter.getData().size()) {
                    viewModel.selectedAFPageInfo.set(mAFPageInfoAdapter.getData().get(getCurIdx()));
                    activity.addPagetagSettingFragment();
                }
            }
        });


        remainTimeText = binding.tvRemainTime;
        currentTimeText = binding.tvCurTime;

        return binding.getRoot();
    }

    /**
     * Pairs with the registration in onCreate; it goes through getActivity(), so the activity must
     * still be attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * The callbacks sit on activity-scoped observables, so they are removed here to stop them
     * firing on a destroyed view. LiveData observers bound to the view lifecycle remove
     * themselves; the two bound to the fragment stay until the fragment is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playbackViewModel.secondsElapsed.removeOnPropertyChangedCallback(secondsElapsedCallback);
        playbackViewModel.playerState.removeOnPropertyChangedCallback(playerStateCallback);
        recordViewModel.serviceRecording.removeOnPropertyChangedCallback(serviceRecordingCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * EventBus delivers on the main thread between onStart and onStop. A nonzero value is shown on
     * the current page as the recording offset; zero is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer val) {
        AFPageView pageView = getCurPageView();
        if (pageView != null) {
            if (val != 0) {
                pageView.showRecordingOffset(val);
            }
        }
    }

    /**
     * Acts only on the path-data-loaded marker: in play mode the hardware layer is hidden and
     * record or path playback is started again to match the player mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String path) {
        AFPageView pageView = getCurPageView();
        if (pageView != null) {
            if (EVBUS_PATHDATA_LOADDONE.equals(path)) {
                if (pageCallback.isInPlayMode()) {
                    pageView.hardwareLayer.setVisibility(View.INVISIBLE);


                    if (pageCallback.isInPlayRecordingMode()) {
                        startRecordPlayback();
                    } else {
                        showPathPlayback();
                    }

                }
            }
        }
    }

    /**
     * Hiding builds the current item's thumbnail, notifies the controller, stops recording and
     * forces portrait. Showing reloads the page list from the controller, scrolls to any pending
     * index and reapplies the current view mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mAFPageInfoAdapter.createCurrentItemThumbnail();

            activity.iPageViewController.fragementAction(fragment, PageViewControlActivity.FragmentAction.InnerFragActionTapHidden);

            recordViewModel.stopRecording();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            List<AFPageInfo> pageInfos = activity.iPageViewController.datasource(fragment);
            mAFPageInfoAdapter.setNewData(pageInfos);
            if (viewModel.idxWillLoad != -1) {
                scrollToPosition(viewModel.idxWillLoad);
            }
            applyViewMode(viewMode.getValue());
        }
    }

    /**
     * Pauses group playback when the fragment pauses; the null check covers a pause before
     * onViewCreated has fetched the model.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playbackViewModel != null) {
            playbackViewModel.group_pause();
        }
    }

    /**
     * EventBus registration is paired with onStart and onStop, so events arrive only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Read elsewhere to decide whether the record group drawer opens on its own; cleared by
     * playLastRecord when it plays something.
     */
    public void setbDefaultOpenDrawer(boolean defaultOpenDrawer) {
        this.defaultOpenDrawer = defaultOpenDrawer;
    }

    /**
     * Read by the layout listener set in ready(): on the first layout with pages, playLastRecord
     * runs once.
     */
    public void setbDefaultOpenPlayLastRecord(boolean playLastRecord) {
        this.playLastRecordOnReady = playLastRecord;
    }

    /**
     * When set, entering record player mode plays the page's last recording, and applyViewMode
     * picks record mode instead of path mode.
     */
    public void setbWhenPlayRecordModePlayLastRecord(boolean playLastRecord) {
        this.playLastRecordInRecordMode = playLastRecord;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The order of steps matters: the view models are fetched before callbacks and bindings use
     * them, listeners are wired to views bound in onCreateView, and ready() comes last because it
     * needs the pager, the view models and the callbacks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // The cancel button does nothing, and setCancelable(false) keeps back presses and outside
        // taps from closing the dialog, so only the buttons dismiss it.
        confirmDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.dialog_confirm_download_msg)
                .setMessage("")
                .setNegativeButton(R.string.dialog_normal_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();


        // ViewModelProvider on the activity returns the same instance to every fragment of that
        // activity, so playback state is shared.
        playbackViewModel = new ViewModelProvider(requireActivity()).get(RecordGroupPlaybackViewModel.class);

        // Observed with the fragment, not the view, as lifecycle owner.
        playbackViewModel.getSliderOffsetLive().observe(this, sliderOffsetObserver);
        playbackViewModel.getFrameUpdateLive().observe(this, frameUpdateObserver);

        recordViewModel = new ViewModelProvider(requireActivity()).get(RecordViewModel.class);
        // Sets the layout's two binding variables: recording state and this fragment, whose
        // viewMode, playerMode and tabMinWidth the layout can read.
        binding.setViewModel(recordViewModel);
        binding.setViewModel1(this);
        // The model may change secondsElapsed off the main thread, so the value is sent as a
        // what-0 message to myHandler; Message.obtain takes one from the shared pool.
        playbackViewModel.secondsElapsed.addOnPropertyChangedCallback(secondsElapsedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                ObservableInt ms = (ObservableInt) observable;
                if (currentRecordGroup != null) {

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = ms.get();
                    myHandler.sendMessage(msg);
                }
            }
        });

        // State 0 means playing: the pause icon shows and the paper function is off; any other
        // state shows play and turns it back on. State 3 seeks to the end of the current recording
        // within the group; state -1 zeroes the slider.
        playbackViewModel.playerState.addOnPropertyChangedCallback(playerStateCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                AFPageView pageView = getCurPageView();
                ObservableInt state = (ObservableInt) sender;
                if (pageView != null) {

                    if (state.get() == 0) {
                        GlobalObj.getInstance().setPaperFunctionEnable(false);
                        playPauseButton.setImageResource(R.mipmap.pause24);
                    } else {


                        playPauseButton.setImageResource(R.mipmap.play24);
                    }
                    if (state.get() == 3) {
                        int recordIdx = -1;
                        // The loop does not stop early, so if an Id appears twice the last index
                        // wins.
                        for (int i = 0; i < playbackViewModel.group.records.size(); i++) {
                            if (playbackViewModel.group.records.get(i).Id == playbackViewModel.getRecordingData().Id) {
                                recordIdx = i;
                            }
                        }
                        if (recordIdx != -1) {
                            EntityRecordFile rr = playbackViewModel.group.records.get(recordIdx);
                            // Example: recording start 30,000, duration 12,000 and group start
                            // 10,000 give a seek to 32,000 ms.
                            long curOffsetPath = rr.starttimestamp + (long) rr.duration - playbackViewModel.group.group.startTimestamp;
                            playbackViewModel.recordingSeekTo(curOffsetPath);
                        }
                    }
                    if (state.get() == -1) {
                        setSliderProgress(0f);
                    }
                }
                // Runs even when no page view is bound, so the paper function comes back on for
                // every non-playing state.
                if (state.get() != 0) {
                    GlobalObj.getInstance().setPaperFunctionEnable(true);
                }
            }
        });
        // Posted to the UI thread. Recording or paused shows the status icon and disables the
        // player, share and delete buttons; any other state shows the idle icon, hides the
        // recorder panel and enables them.
        recordViewModel.serviceRecording.addOnPropertyChangedCallback(serviceRecordingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyid) {
                if (sender instanceof ObservableInt) {
                    int val = ((ObservableInt) sender).get();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (val == RecordViewModel.RECORD_RECORDING || val == RecordViewModel.RECORD_PAUSED) {
                                    if (val == RecordViewModel.RECORD_PAUSED) {
                                        binding.recMenu.setImageResource(R.mipmap.ic_rec_status_pause);
                                    } else if (val == RecordViewModel.RECORD_RECORDING) {
                                        binding.recMenu.setImageResource(R.mipmap.ic_rec_status_recording);
                                    }
                                    binding.playerList.setEnabled(false);
                                    binding.share.setEnabled(false);
                                    binding.deletepage.setEnabled(false);
                                } else {
                                    binding.recMenu.setImageResource(R.mipmap.ic_recording_init);
                                    binding.recoderLayout.setVisibility(View.INVISIBLE);
                                    binding.playerList.setEnabled(true);
                                    binding.share.setEnabled(true);
                                    binding.deletepage.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            }
        });

        recordViewModel.secondsElapsed.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer secondsElapsed) {
                // Whole seconds as minutes and seconds: 125 shows "02:05"; 100 minutes or more
                // print three digits.
                elapsedTimeText.setText(String.format("%02d:%02d", secondsElapsed / 60, secondsElapsed % 60));
            }
        });


        // Once the tab bar has a width, half of it becomes tabMinWidth; the listener removes
        // itself so this runs only once.
        binding.tab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabMinWidth.set(binding.tab.getWidth() / 2);
                binding.tab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 1 asks for record playback. If record mode is already set, the page's groups
                // load and a replay prompt appears; otherwise setting playerMode lets its observer
                // do the setup.
                if (tab.getPosition() == 1) {
                    defaultOpenDrawer = true;
                    if (playerMode.getValue() == InnerPagePlayerModeRecord) {
                        loadRecordGroupsAndPlay();
                    } else {
                        playerMode.setValue(InnerPagePlayerModeRecord);
                    }
                } else if (tab.getPosition() == 0) {
                    playerMode.setValue(InnerPagePlayerModePath);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping an already selected tab behaves like selecting it, except that
                // defaultOpenDrawer is left unchanged.
                if (tab.getPosition() == 1) {
                    if (playerMode.getValue() == InnerPagePlayerModeRecord) {
                        loadRecordGroupsAndPlay();
                    } else {
                        playerMode.setValue(InnerPagePlayerModeRecord);
                    }
                } else if (tab.getPosition() == 0) {
                    playerMode.setValue(InnerPagePlayerModePath);
                }
            }
        });


        // Both observers follow the view lifecycle and so detach when the view is destroyed.
        viewMode.observe(getViewLifecycleOwner(), viewModeObserver);

        playerMode.observe(getViewLifecycleOwner(), playerModeObserver);


        widthLevel1Button.setOnClickListener(widthClickListener);

        widthLevel2Button.setOnClickListener(widthClickListener);

        widthLevel3Button.setOnClickListener(widthClickListener);
        binding.widthlv4.setOnClickListener(widthClickListener);
        binding.widthlv5.setOnClickListener(widthClickListener);

        widthSelectButton = binding.widthsel;
        // Acts only in play mode with a bound page view. Path mode toggles the stroke animation
        // from the slider position and updates the icon to match. Record mode with a group either
        // toggles play from the slider position (status 0) or starts it again through playRecord,
        // releasing it first when status is 2. Without a group, the page's last group loads and
        // plays.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AFPageView pageView = getCurPageView();
                if (pageView != null) {
                    if (viewMode.getValue() != InnerPageModeView && viewMode.getValue() == InnerPageModePlay) {
                        if (playerMode.getValue() == InnerPagePlayerModePath) {
                            pageView.anim_play_pause(replaySeekBar.getProgress());
                            if (pageView.isAnimating()) {
                                playPauseButton.setImageResource(R.mipmap.pause24);
                            } else {
                                playPauseButton.setImageResource(R.mipmap.play24);
                            }
                        } else if (playerMode.getValue() == InnerPagePlayerModeRecord) {
                            if (currentRecordGroup != null) {

                                if (playbackViewModel.playRecordStatus == 0) {
                                    // The slider percent becomes an offset in the group: duration
                                    // 80,000 ms at 25 gives 20,000 ms.
                                    playbackViewModel.group_play_pause((long) (currentRecordGroup.getDurationMS() * (replaySeekBar.getProgress() / 100f)));
                                } else {
                                    if (playbackViewModel.playRecordStatus == 2) {
                                        playbackViewModel.group_release();
                                    }
                                    playRecord(currentRecordGroup, (long) (currentRecordGroup.getDurationMS() * (replaySeekBar.getProgress() / 100f)));
                                }
                            } else {
                                AFPageInfo info = viewModel.getCurrentDataSource().get(getCurIdx());

                                final Callable<RecordGroupAndAllRecords> task = new Callable<RecordGroupAndAllRecords>() {
                                    @Override
                                    public RecordGroupAndAllRecords call() throws Exception {
                                        RecordGroupAndAllRecords result = null;
                                        List<RecordGroupAndAllRecords> groups = findRecordGroups(info.rawpage, info.rawsubpage);
                                        // A null or empty list leaves result null, and onSuccess
                                        // then plays nothing.
                                        if (groups != null && !groups.isEmpty()) {
                                            // Takes the last group returned for the page. It is
                                            // stored as current on the main thread.
                                            result = groups.get(groups.size() - 1);
                                        }
                                        return result;
                                    }
                                };

                                ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                                ListenableFuture<RecordGroupAndAllRecords> future = service.submit(task);
                                // shutdown only stops new submissions; the task already submitted
                                // still runs to completion.
                                service.shutdown();
                                Futures.addCallback(future, new FutureCallback<RecordGroupAndAllRecords>() {
                                    @Override
                                    public void onSuccess(final RecordGroupAndAllRecords result) {
                                        if (result != null) {
                                            currentRecordGroup = result;
                                            playRecord(currentRecordGroup, (long) (currentRecordGroup.getDurationMS() * (replaySeekBar.getProgress() / 100f)));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable thrown) {

                                    }

                                }, ContextCompat.getMainExecutor(AppController.getInstance()));

                            }
                        }

                    }
                }
            }
        });
        // Recording start goes through the permission check; pause and stop call recordViewModel
        // directly.
        recordStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndRecord();
            }
        });

        recordPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordViewModel.pauseRecording();
            }
        });

        recordStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordViewModel.stopRecording();
            }
        });


        // Colour, width and recorder panels are mutually exclusive through toggleSubPanel.
        binding.colorsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubPanel(binding.colorpanel);
            }
        });

        widthSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSubPanel(binding.widthLayout);
            }
        });


        replaySeekBar = view.findViewById(R.id.replay_seekbar);
        // Slider moves by the user preview the chosen point. Grabbing the thumb in record mode
        // pauses playback and remembers its status, and letting go resumes from the new point only
        // if it was playing (status 0) before.
        replaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Held on the listener so the status seen at touch start is still known at touch end.
            int previousPlayStatus;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags act; programmatic setProgress calls from setSliderProgress are
                // ignored here.
                if (fromUser) {
                    AFPageView pageView = getCurPageView();
                    if (pageView != null) {
                        if (viewMode.getValue() == InnerPageModePlay) {
                            if (playerMode.getValue() == InnerPagePlayerModePath) {
                                pageView.showprogress(progress);
                            } else if (playerMode.getValue() == InnerPagePlayerModeRecord) {
                                if (currentRecordGroup != null) {
                                    float percent = (float) progress / 100f;
                                    long seekOffset = currentRecordGroup.getDurationMS();
                                    // A zero-length group is skipped, so no offset is set.
                                    if (seekOffset != 0) {
                                        playbackViewModel._setRecordingOffset(currentRecordGroup, (long) (percent * seekOffset));
                                        pageView.invalidateAnimationLayer();
                                    }

                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (playerMode.getValue() == InnerPagePlayerModeRecord && currentRecordGroup != null) {
                    previousPlayStatus = playbackViewModel.playRecordStatus;
                    playbackViewModel.group_pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerMode.getValue() == InnerPagePlayerModeRecord && currentRecordGroup != null) {
                    if (previousPlayStatus == 0) {
                        float percent = (float) seekBar.getProgress() / 100f;
                        long seekOffset = currentRecordGroup.getDurationMS();
                        playbackViewModel.group_play_pause((long) (percent * seekOffset));
                    }
                }
            }
        });

        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener((View v) -> {

            // Sheet items by position: 0 PDF, 1 image, 2 GIF, 3 MP4 with recording, 4 MP4. Each
            // one acts on the current page and then closes the sheet.
            shareSheet = new BottomSheetSharePageDialogFragment(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<AFPageInfo> pages = viewModel.getCurrentDataSource();
                    if (position == 0) {
                        Util.sharebook(viewModel.getSelectedNoteBook(), pages.get(getCurIdx()), EvtShareBook.ShareType.PDF);
                    } else if (position == 1) {
                        Util.sharebook(viewModel.getSelectedNoteBook(), pages.get(getCurIdx()), EvtShareBook.ShareType.IMAGE);
                    } else if (position == 2) {
                        Util.shareHistoryPageVideo(viewModel.getCurBookInfo(), pages.get(getCurIdx()), EvtShareBook.ShareType.VIDEO_GIF);
                    } else if (position == 3) {
                        Util.shareHistoryPageVideo(viewModel.getCurBookInfo(), pages.get(getCurIdx()), EvtShareBook.ShareType.VIDEO_MP4_WITH_RECORD);
                    } else if (position == 4) {
                        Util.shareHistoryPageVideo(viewModel.getCurBookInfo(), pages.get(getCurIdx()), EvtShareBook.ShareType.VIDEO_MP4);
                    }

                    shareSheet.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareSheet.dismiss();
                }
            });
            shareSheet.showNow(getActivity().getSupportFragmentManager(), null);

        });


        deletePageButton = view.findViewById(R.id.deletepage);
        deletePageButton.setOnClickListener((View v) -> {
            int page = -1;
            int subpage = -1;
            // With no pages there is nothing to delete and no dialog is shown.
            if (mAFPageInfoAdapter.getData().size() == 0) {
                return;
            }
            page = mAFPageInfoAdapter.getData().get(getCurIdx()).rawpage;
            subpage = mAFPageInfoAdapter.getData().get(getCurIdx()).rawsubpage;

            confirmDialog.setTitle(R.string.dialog_confirm_delete_page);
            AFPageInfo info = mAFPageInfoAdapter.getData().get(getCurIdx());

            int finalPage = page;
            int finalSubpage = subpage;
            // The page info is captured when delete is tapped, so the confirm handler deletes that
            // page even if the pager moves while the dialog is open.
            confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_normal_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    List<AFPageInfo> DataList = mAFPageInfoAdapter.getData();
                    final JSONDel newp = new JSONDel(info.rawpage, info.specid, info.rawsubpage, 0, 0);
                    // Board and A4 books queue a board delete. Other books renumber pages and shrink the
                    // book range.
                    if (viewModel.getCurBookInfo().isBoard()) {
                        // Queue size before delNewPage; only if that call added an entry is a
                        // board-delete action built, queued offline and applied to the view model.
                        int n = viewModel.delBoardPageQueue.size();
                        viewModel.delNewPage(newp.getQueueById());
                        if (viewModel.delBoardPageQueue.size() > n) {
                            BookInfo craftBookInfo = viewModel.getCurBookInfo().fromJSONBookInfoAction(BookInfoAction.BookInfoActionType.BookInfoActionBoardPageDelete.ordinal(), (JSONBookInfoAction) newp.getJSON());
                            // The view model builds the board copy list from the crafted book info
                            // and the single page being deleted.
                            List<AFPageInfo> copyList = viewModel.onBoardPageCopy(craftBookInfo, Collections.singletonList(info), 0);
                            BookInfoAction action = new BookInfoAction(BookInfoAction.BookInfoActionType.BookInfoActionBoardPageDelete);
                            action.bi_old = viewModel.getCurBookInfo();
                            action.bi_new = craftBookInfo;
                            action.list = copyList;
                            final int ft = finalPage;
                            final int fs = finalSubpage;
                            QueueItem queueitem = new QueueItem(action.bi_new);
                            // The queue item carries the crafted book info for the board delete.
                            GlobalObj.getInstance().offlineQueueDelete.add(queueitem);
                            ListenableFuture future = AppController.getInstance().getApplicationExecutors().diskIO().submit(new Callable<BookInfo>() {
                                @Override
                                public BookInfo call() throws Exception {
                                    // On the disk executor, ensures book and sub-book rows exist
                                    // for the page and subpage and then deletes the rows for that
                                    // page; its callback posts an empty runnable.
                                    BookInfoRepository infoRepository = new BookInfoRepository(AppController.getInstance());
                                    infoRepository.findOrCreate(ft, fs, BookInfoRepository.BIEntityTypeBook);
                                    infoRepository.findOrCreate(ft, fs, BookInfoRepository.BIEntityTypeSubBook);
                                    infoRepository.deleteByPage(ft, fs);

                                    return null;
                                }
                            });
                            Futures.addCallback(future, new FutureCallback<BookInfo>() {
                                @Override
                                public void onSuccess(final BookInfo result) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable thrown) {

                                }

                            }, AppController.getInstance().getApplicationExecutors().diskIO());

                            // The view model gets the crafted book and copy list for offline
                            // loading, and the action is queued on its book-action queue.
                            viewModel.setLoadH2Offline(craftBookInfo, copyList, true);
                            viewModel.qBookInfoAction().add(action);
                        }

                        // Runs for every board-book delete, whether or not a queue entry was
                        // added: removes the subpage rows and the page, then moves later subpages
                        // left up to the book's maximum page.
                        ListenableFuture future = AppController.getInstance().getApplicationExecutors().diskIO().submit(new Callable<List<AFPageInfo>>() {
                            @Override
                            public List<AFPageInfo> call() throws Exception {
                                List<AFPageInfo> d = new ArrayList<>();
                                d.add(info);
                                AFPageInfoRepository infoRepository = new AFPageInfoRepository(AppController.getInstance());
                                if (viewModel.getCurBookInfo().isBoard()) {
                                    infoRepository.deleteBoardSubPage(d.get(0).rawpage, d.get(0).rawsubpage);
                                } else {
                                    clearLastPageViewIfNeeed();
                                }
                                infoRepository.deletePage(info);
                                infoRepository.moveSubPagesLeft(d.get(0).rawpage, d.get(0).rawsubpage, viewModel.getCurBookInfoInstance().getMaxPage());
                                return null;
                            }
                        });
                        Futures.addCallback(future, new FutureCallback<List<AFPageInfo>>() {
                            @Override
                            public void onSuccess(final List<AFPageInfo> result) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordViewModel.stopRecording();
                                        // indexOf gives -1 if the page is gone from the list. Board
                                        // books keep that index. For other books it steps back one
                                        // when it lies past the end.
                                        int idx = DataList.indexOf(info);
                                        if (viewModel.getCurBookInfo().isBoard()) {
                                            viewModel.idxWillLoad = idx;
                                        } else {
                                            if (idx >= DataList.size()) {
                                                idx -= 1;
                                            }
                                            viewModel.idxWillLoad = idx;
                                        }
                                        scrollToPosition(viewModel.idxWillLoad);


                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable thrown) {

                            }

                        }, AppController.getInstance().getApplicationExecutors().diskIO());
                    } else {

                        // Non-board books: the page's rows are deleted at once on the UI thread, a
                        // delete carrying the book's page range is queued offline, and the rest of
                        // the work runs on the disk executor.
                        int page1 = info.rawpage;
                        int subpage1 = info.rawsubpage;


                        JSONDel action = new JSONDel(page1, viewModel.getCurBookInfo().specid, subpage1, viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto);


                        QueueItem queueitem = new QueueItem(action);
                        GlobalObj.getInstance().offlineQueueDelete.add(queueitem);

                        BookInfoRepository bookinfoRepository = new BookInfoRepository(AppController.getInstance());
                        AFPageInfoRepository afPageInfoRepository = new AFPageInfoRepository(AppController.getInstance());
                        afPageInfoRepository.deleteByRawPage(page1, subpage1);
                        RecordGarbageRepository recordGarbageRepository = new RecordGarbageRepository(AppController.getInstance());

                        List<Future> reqlist = new ArrayList<>();

                        int delBook = 0;
                        // Lowers the in-memory page count by one; when it reaches 0 the book is
                        // removed and delBook tells the callback to notify a null book.
                        GlobalObj.getInstance().mConnGetBooksRM.deletePages(viewModel.getCurBookInfo().specid, 1);
                        if (GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(viewModel.getCurBookInfo().specid).getPageTotal() == 0) {
                            delBook = 1;
                            GlobalObj.getInstance().mConnGetBooksRM.removeBook(viewModel.getCurBookInfo().specid);
                        }

                        int finalPage1 = finalPage;
                        int finalSubpage1 = finalSubpage;
                        // On the disk executor: clears the shown page view, rewrites the book info
                        // rows for the page range, records the page's audio as garbage, deletes
                        // the page and shifts later page and subpage numbers down. It then returns
                        // whatever page now sits at the deleted raw page and subpage, or null.
                        ListenableFuture future = AppController.getInstance().getApplicationExecutors().diskIO().submit(new Callable<AFPageInfo>() {
                            @Override
                            public AFPageInfo call() throws Exception {
                                clearLastPageViewIfNeeed();

                                bookinfoRepository.findOrCreate(viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto, BookInfoRepository.BIEntityTypeBook);
                                bookinfoRepository.findOrCreate(viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto, BookInfoRepository.BIEntityTypeSubBook);
                                bookinfoRepository.deleteByPage(viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto);
                                recordGarbageRepository.addGarbage(page1, subpage1, viewModel.getCurBookInfo().specid);
                                afPageInfoRepository.deletePage(viewModel.getCurBookInfoInstance().specid, page1, subpage1);

                                reqlist.add(afPageInfoRepository.decrDelpage(viewModel.getCurBookInfo().specid, viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto));
                                //page1和subpage1从1开始寻址...所以是要加1的
                                reqlist.add(afPageInfoRepository.decrDelSubpage(viewModel.getCurBookInfo().specid, viewModel.getCurBookInfo().pagefrom, viewModel.getCurBookInfo().pageto, finalPage1, finalSubpage1 + 1));
                                // The two renumbering futures are collected in reqlist but not
                                // awaited before this read.
                                return afPageInfoRepository.getByRawPage(page1, subpage1);
                            }
                        });
                        int finalDelBook = delBook;
                        Futures.addCallback(future, new FutureCallback<AFPageInfo>() {
                            @Override
                            public void onSuccess(final AFPageInfo last) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The entry at the current index when the callback runs,
                                        // which shadows the captured info of the deleted page.
                                        AFPageInfo info = DataList.get(getCurIdx());
                                        // Null means no page took the deleted one's place, so only
                                        // recording is stopped.
                                        if (last == null) {
                                            recordViewModel.stopRecording();
                                            return;
                                        }

                                        // When the book has been removed, recording stops, the
                                        // dialog closes and a null book is announced; errors here
                                        // are only printed.
                                        if (finalDelBook == 1) {

                                            try {
                                                recordViewModel.stopRecording();
                                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                                    confirmDialog.dismiss();
                                                }

                                                viewModel.notifyBookInfoChange(null);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        } else {
                                            int index = DataList.indexOf(info);

                                            BookInfo bi = viewModel.getCurBookInfoInstance();
                                            // pageto 0 is replaced by the page total before the
                                            // decrement; with 12 pages, pageto becomes 11.
                                            if (bi.pageto == 0) {
                                                bi.pageto = bi.getPageTotal();
                                            }
                                            bi.pageto -= 1;

                                            // A rearrange notice is queued offline and the new
                                            // book info is announced before the data source is
                                            // marked for update.
                                            QueueItem notifyRearrangeQueueItem = new QueueItem(new NotifyRearrangePage());
                                            GlobalObj.getInstance().offlineQueueNotifyRearrangePage.add(notifyRearrangeQueueItem);

                                            viewModel.notifyBookInfoChange(bi);

                                            viewModel.notifyDatasource.setValue(true);
                                            // If the index equals the new data size it lies one
                                            // past the end, so it steps back: with 4 pages left
                                            // and index 4, page 3 loads.
                                            if (viewModel.getCurrentDataSource().size() == (index)) {
                                                if (index == viewModel.getCurrentDataSource().size()) {
                                                    index -= 1;
                                                }
                                            }

                                            viewModel.idxWillLoad = index;
                                            scrollToPosition(viewModel.idxWillLoad == -1 ? 0 : viewModel.idxWillLoad);

                                            // The entry is removed from the adapter's list after
                                            // the scroll has been requested, on this thread, and
                                            // the adapter is told.
                                            DataList.remove(info);
                                            // Tells the adapter the whole list changed after the
                                            // entry has been removed from it.
                                            mAFPageInfoAdapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable thrown) {

                            }

                        }, AppController.getInstance().getApplicationExecutors().diskIO());


                    }
                }

            });
            confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_normal_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }

            });
            confirmDialog.show();
        });


        // Starts disabled; the layout listener in ready() enables it when pages exist and nothing
        // is recording. A click enters play mode.
        playerListButton = view.findViewById(R.id.player_list);
        playerListButton.setEnabled(false);
        playerListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMode.setValue(InnerPageModePlay);
            }
        });

        // Ten colour buttons, two rows of five; only indexes present in both arrays get a colour.
        // Each click finds the tapped view's index by reference and applies the colour at that
        // index.
        final ImageButton[] buttonArray = new ImageButton[]{binding.button11, binding.button21, binding.button31, binding.button41, binding.button51, binding.button12, binding.button22, binding.button32, binding.button42, binding.button52};
        for (int i = 0; i < penColors.length; i++) {
            if (i >= buttonArray.length) continue;
            buttonArray[i].setBackgroundColor(penColors[i]);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    for (int z = 0; z < buttonArray.length; z++) {
                        if (view.equals(buttonArray[z]))
                            setStrokeColor(penColors[z]);
                    }
                }
            };
            buttonArray[i].setOnClickListener(listener);

        }

        int defaultColor = GlobalObj.getInstance().getLineColorUsing();
        setStrokeColor(defaultColor);

        // Index of the colour in use within the palette; -1 when it is not a palette colour, and
        // the picker then preselects black.
        int defaultidx = Ints.indexOf(penColors, GlobalObj.getInstance().getLineColorUsing());

        colorPicker = ColorPickerDialog.newInstance(
                R.string.color_picker_default_title, penColors,
                defaultidx == -1 ? Color.BLACK : penColors[defaultidx], 4, ColorPickerDialog.SIZE_SMALL
        );

        colorPicker.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {
                GlobalObj.getInstance().setLineColorUsing(i);
            }
        });
        // Creates the adapter and pager callbacks once everything they use is bound, and before
        // the superclass's onViewCreated.
        ready();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The pen colour for new strokes: kept in GlobalObj and shown on the colour button.
     */
    public void setStrokeColor(int color) {
        GlobalObj.getInstance().setLineColorUsing(color);
        // The tint makes the colour button show the colour now in use.
        setTintCompat(binding.colorsel, color);
    }

    /**
     * Called on the disk executor before the shown page is deleted: its page view drops the page's strokes.
     */
    void clearLastPageViewIfNeeed() {
        // A detached fragment has no activity, and nothing is done. Otherwise the view work is
        // posted to the UI thread, so it runs after the calling disk task has gone on, not before
        // the database changes.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AFPageView pageView = getCurPageView();
                if (pageView != null) {
                    // Drops the strokes and the cached picture, then redraws the background and
                    // stroke layer so the page shows blank.
                    pageView.writePaths.clear();
                    pageView.showingPicture = null;
                    pageView.redrawBackground();
                    pageView.invalidateHardwareLayer();
                }
            }
        });
    }

    /**
     * Hides the other two panels and toggles the chosen one between VISIBLE and INVISIBLE; a GONE
     * panel becomes INVISIBLE on the first tap and needs a second to appear.
     */
    void toggleSubPanel(View which) {
        if (which == binding.recoderLayout) { // selected recording
            binding.colorpanel.setVisibility(View.INVISIBLE);
            binding.widthLayout.setVisibility(View.INVISIBLE);
        } else if (which == binding.colorpanel) {
            binding.recoderLayout.setVisibility(View.INVISIBLE);
            binding.widthLayout.setVisibility(View.INVISIBLE);
        } else if (which == binding.widthLayout) {
            binding.recoderLayout.setVisibility(View.INVISIBLE);
            binding.colorpanel.setVisibility(View.INVISIBLE);
        }
        which.setVisibility(which.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Releases group playback and shows the hardware layer with all strokes drawn, so path
     * playback starts from the finished page.
     */
    void showPathPlayback() {
        playbackViewModel.group_release();
        AFPageView pageView = getCurPageView();
        if (pageView != null) {

            pageView.hardwareLayer.setVisibility(View.VISIBLE);

            pageView.showLast();
        }

    }

    /**
     * In play mode with a bound page view, releases playback and loads page size, strokes and
     * image size into the model with the group offset reset to 0; it does not choose a group,
     * which is left to playRecord.
     */
    void startRecordPlayback() {
        AFPageView pageView = getCurPageView();

        if (viewMode.getValue() == InnerPageModePlay) {
            if (pageView != null) {
                playbackViewModel.group_release();
                playbackViewModel.setFrameData(viewModel.getCurBookInfo().getPageWidth(), viewModel.getCurBookInfo().getPageHeight(), pageView.writePaths, pageView.imageLayer.getController().getSettings().getImageW(), pageView.imageLayer.getController().getSettings().getImageH());
                playbackViewModel.offsetGroup = 0;
                pageView.invalidateLayers();
            }
        }
    }


    /**
     * Sets the bar and, when a page view is bound, writes elapsed and remaining time as mm:ss. UTC
     * formatting turns a ms count into a clock reading without a time-zone shift. Example: path
     * length 90,000 ms at progress 50 shows "00:45" and "-00:45". Lengths of an hour or more wrap,
     * since mm only reaches 59.
     */
    void setSliderProgress(float progress) {
        replaySeekBar.setProgress((int) progress);
        AFPageView pageView = getCurPageView();
        if (pageView != null) {
            DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (playerMode.getValue() == InnerPagePlayerModePath) {
                long val = (long) (pageView.getPlayerPathDur() * (progress / 100));
                long remainval = pageView.getPlayerPathDur() - val;
                String elapsed = formatter.format(new Date(val));
                String remaining = formatter.format(new Date(remainval));

                currentTimeText.setText(elapsed);
                remainTimeText.setText("-" + remaining);
            } else if (playerMode.getValue() == InnerPagePlayerModeRecord) {
                if (currentRecordGroup != null) {
                    // Record mode uses the group's length and leaves the labels alone while no
                    // group is loaded.
                    long val = (long) (currentRecordGroup.getDurationMS() * (progress / 100));
                    long remainval = currentRecordGroup.getDurationMS() - val;
                    String elapsed = formatter.format(new Date(val));
                    String remaining = formatter.format(new Date(remainval));

                    currentTimeText.setText(elapsed);
                    remainTimeText.setText("-" + remaining);
                }
            }
        }

    }

    /**
     * The flag is cleared as soon as the query starts, not when it completes. The callback runs on
     * the main thread and plays the page's most recent group.
     */
    public void playLastRecord() {
        // The query reads the current index and data source on a background thread and returns
        // null when the page has no page record.
        final Callable<List<RecordGroupAndAllRecords>> task = new Callable<List<RecordGroupAndAllRecords>>() {
            @Override
            public List<RecordGroupAndAllRecords> call() throws Exception {
                AFPageInfo info = viewModel.getCurrentDataSource().get(getCurIdx());
                PageInfoRepository infoRepository = new PageInfoRepository(AppController.getInstance());
                List<PageInfoWithRecord> pageInfoWithRecords = infoRepository.findByPageSubpage(info.rawpage, info.rawsubpage);


                if (pageInfoWithRecords.size() > 0) {
                    EntityRecordGroupRepository groupRepository = new EntityRecordGroupRepository(AppController.getInstance());
                    return groupRepository.find(pageInfoWithRecords.get(0).info.Id);

                }
                return null;
            }
        };

        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture<List<RecordGroupAndAllRecords>> future = service.submit(task);
        service.shutdown();
        Futures.addCallback(future, new FutureCallback<List<RecordGroupAndAllRecords>>() {
            @Override
            public void onSuccess(final List<RecordGroupAndAllRecords> result) {
                if (result != null && result.size() > 0) {
                    setbDefaultOpenDrawer(false);
                    // Plays the last group in the returned list from its start and clears
                    // defaultOpenDrawer.
                    playRecord(result.get(result.size() - 1), 0);
                }
            }

            @Override
            public void onFailure(Throwable thrown) {

            }

        }, ContextCompat.getMainExecutor(AppController.getInstance()));

        playLastRecordInRecordMode = false;
    }

    /**
     * Pauses the path animation and loads the current page's record groups in the background. Once
     * they arrive a confirm dialog asks whether to replay; yes plays the last group from its
     * start, and a null or empty result plays nothing. The same result also feeds the drawer
     * callback, and the executor shuts down after the future completes.
     */
    void loadRecordGroupsAndPlay() {
        AFPageView pageView = getCurPageView();
        if (pageView != null) {
            pageView.anim_pause();
        }

        final Callable<List<RecordGroupAndAllRecords>> task = new Callable<List<RecordGroupAndAllRecords>>() {
            @Override
            public List<RecordGroupAndAllRecords> call() throws Exception {
                AFPageInfo info = mAFPageInfoAdapter.getData().get(getCurIdx());
                PageInfoRepository infoRepository = new PageInfoRepository(AppController.getInstance());
                List<PageInfoWithRecord> pageInfoWithRecords = infoRepository.findByPageSubpage(info.rawpage, info.rawsubpage);


                if (pageInfoWithRecords.size() > 0) {
                    EntityRecordGroupRepository groupRepository = new EntityRecordGroupRepository(AppController.getInstance());
                    return groupRepository.find(pageInfoWithRecords.get(0).info.Id);

                }
                return null;
            }
        };

        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture<List<RecordGroupAndAllRecords>> future = service.submit(task);
        Futures.addCallback(future, new FutureCallback<List<RecordGroupAndAllRecords>>() {
            @Override
            public void onSuccess(final List<RecordGroupAndAllRecords> result) {
                // The callback runs on the executor thread, so the dialog is built and shown on
                // the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(getActivity())
                                .content(R.string.dialog_confirm_replay_msg)
                                .typeface("Roboto-Regular.ttf", null)
                                .positiveText(R.string.dialog_normal_yes)
                                .negativeText(R.string.dialog_normal_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (result != null && result.size() > 0) {
                                            playRecord(result.get(result.size() - 1), 0);
                                        }
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void onFailure(Throwable thrown) {

            }

        }, service);
        // The same result also builds the end-side drawer listing the groups (fg_drawerRecordList).
        Futures.addCallback(future, new RecordGroupDrawerCallback(this), service);
        future.addListener(service::shutdown, MoreExecutors.directExecutor());
    }

    /**
     * Without an adapter, pending book actions are dropped and nothing else happens. With pages,
     * the adapter takes the current data and one pending item is handled: a queued book action
     * first, otherwise a queued dot jump. Empty data only logs.
     */
    @Override
    public void reload() {
        Log.e("newp", "reload");
        if (mAFPageInfoAdapter == null) {
            Log.e("newp", "2");
            if (viewModel != null && viewModel.qBookInfoAction() != null) {
                viewModel.qBookInfoAction().clear();
            }
            return;
        }
        List<AFPageInfo> forceCurData = viewModel.getCurrentDataSource();
        if (forceCurData.size() > 0) {
            mAFPageInfoAdapter.setNewData(forceCurData);
            int curidx = getCurIdx();
            if (forceCurData.size() > 0) {
                if (viewModel.qBookInfoAction().size() > 0) {
                    // Only the add-new-page action does anything; any other action type is taken
                    // off the queue and ignored.
                    BookInfoAction a = viewModel.qBookInfoAction().poll();
                    //添加新页处理
                    if (a.getaction_type() == BookInfoAction.BookInfoActionType.BookInfoActionAddNewPage.ordinal()) {
                        // For an added page, recording stops and the page left gets a fresh
                        // thumbnail if its view is attached: the one after the current page once
                        // the list holds the new page (extra1) at its top, else the current one
                        // (another list's reload can come first). The pager then returns to index 0.
                        recordViewModel.stopRecording();
                        // Example: a new page 7 at the top of the list (extra1 7) with the current
                        // index 0 refreshes the thumbnail at index 1.
                        int left = forceCurData.get(0).pageNum == a.extra1 ? getCurIdx() + 1 : getCurIdx();
                        if (forceCurData.size() > left) {
                            AFPageInfo info = forceCurData.get(left);
                            //刷新下一页

                            View ov = pageViewPager.findViewWithTag(info.pageNum);
                            // A page whose view is not bound gets no thumbnail, only a log line.
                            if (ov != null) {
                                AFPageView pageView = ov.findViewById(R.id.list_image);

                                if (pageView != null) {
                                    Log.e("newp", String.format("%d %d", info.rawpage, info.rawsubpage));
                                    ViewUtil.PageViewBuildThumbnail(pageView.softwareLayer, pageView.backgroundBitmap, info);
                                } else {
                                    Log.e("newp2", String.format("%d %d", info.rawpage, info.rawsubpage));
                                }
                            } else {
                                Log.e("newp3", String.format("%d %d", info.rawpage, info.rawsubpage));
                            }
                        }
                        // After a page is added the pager goes back to the first entry.
                        scrollToPosition(0);

                    }
                } else if (viewModel.qEvtActionDot().size() > 0) {
                    // A pending dot wins over any queued book actions, which are dropped; the
                    // pager moves to the dot's page and returns to view mode.
                    EvtActionDot dot = viewModel.qEvtActionDot().poll();
                    //清空对BookInfoAction的处理 跳到dot所在的页
                    viewModel.qBookInfoAction().clear();
                    viewModel.idxWillLoad = indexOfPage(dot.dot.page);
                    scrollToPosition(viewModel.idxWillLoad);
                    if (viewMode.getValue() != InnerPageModeView) {
                        viewMode.setValue(InnerPageModeView);
                    }
                } else {
                    Log.e("newp", "44");

                }
            } else {
                Log.e("newp", "55");
            }
        } else {
            Log.e("newp", "3");
        }


    }

    /**
     * Applies the orientation layout: landscape hides the title, tabs and control bars and removes
     * margins; portrait restores 64 dp margins and shows the title and viewer bar only in view
     * mode. Unlike applyViewMode it leaves the modes alone. A one-shot listener then reloads once
     * the pager's width changes.
     */
    public void changeOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            binding.curPageTitle.setVisibility(View.GONE);
            binding.tab.setVisibility(View.GONE);
            binding.viewerLayout.setVisibility(View.GONE);
            binding.playerLayout.setVisibility(View.GONE);

            if (binding.viewpager2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.viewpager2.getLayoutParams()).setMargins(0, 0, 0, 0);
                binding.viewpager2.requestLayout();
            }
        } else {

            if (binding.viewpager2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.viewpager2.getLayoutParams()).setMargins(0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        64,
                        requireActivity().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        64,
                        requireActivity().getResources().getDisplayMetrics()));
                binding.viewpager2.requestLayout();
            }

            if (viewMode.getValue() == InnerPageModeView) {
                binding.curPageTitle.setVisibility(View.VISIBLE);
                binding.viewerLayout.setVisibility(View.VISIBLE);

            } else {

                binding.curPageTitle.setVisibility(View.GONE);
                binding.viewerLayout.setVisibility(View.GONE);
            }
        }

        // Removing the old listener first keeps repeated calls from stacking listeners.
        binding.viewpager2.removeOnLayoutChangeListener(orientationLayoutListener);
        binding.viewpager2.addOnLayoutChangeListener(orientationLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in the right edge, meaning a width change, reloads the data and
                // rebinds every page at the new size; the listener then removes itself.
                if (right != oldRight) {
                    reload();
                    mAFPageInfoAdapter.notifyDataSetChanged();

                    binding.viewpager2.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * Moves the pager to idx and records it as the pending index; negative values are ignored.
     * Before moving to a different raw page or subpage, the current page's thumbnail is built from
     * its software layer. If idx is already current, the item is rebound instead, since the pager
     * would not change.
     */
    public void scrollToPosition(int idx) {
        Log.e("inn", "scrollToPosition " + idx);
        if (idx >= 0) {


            int curidx = getCurIdx();
            viewModel.idxWillLoad = idx;
            AFPageInfo lastInfo = null;
            AFPageView pageView = getCurPageView();
            // The thumbnail is built only when both indexes are inside the current data.
            if (viewModel.getCurrentDataSource().size() > idx) {
                AFPageInfo newInfo = viewModel.getCurrentDataSource().get(idx);
                if (viewModel.getCurrentDataSource().size() > curidx) {
                    lastInfo = viewModel.getCurrentDataSource().get(curidx);
                }
                if (pageView != null && pageView.backgroundBitmap != null && lastInfo != null && (lastInfo.rawpage != newInfo.rawpage || lastInfo.rawsubpage != newInfo.rawsubpage)) {
                    ViewUtil.PageViewBuildThumbnail(pageView.softwareLayer, pageView.backgroundBitmap, lastInfo);
                }
            }

            if (curidx == idx) {
                mAFPageInfoAdapter.notifyItemChanged(idx);
                if (pageViewPager.getCurrentItem() != idx) {
                    pageViewPager.setCurrentItem(idx, false);
                }
            } else {

                // Jumps without animation, so no intermediate page is bound along the way.
                pageViewPager.setCurrentItem(idx, false);


            }
        }
    }

    /**
     * Board books show the page's own title; other books show the notebook title, two spaces, "p."
     * and the page title, e.g. "Notes  p.3", or nothing without a notebook. An index past the data
     * clears the title.
     */
    void updatePageTitle() {
        int curPagePos = getCurIdx();
        String name = "";
        if (viewModel.getCurrentDataSource().size() > curPagePos) {
            AFPageInfo info = viewModel.getCurrentDataSource().get(curPagePos);
            name = info.title;
            if (!viewModel.getCurBookInfo().isBoard()) {
                if (viewModel.getSelectedNoteBook() != null && viewModel.getSelectedNoteBook().info != null) {
                    name = String.format("%s  p.", viewModel.getSelectedNoteBook().info.title) + info.title;
                } else {
                    name = "";
                }
            }
        }
        binding.curPageTitle.setText(name);
    }

    /**
     * Creates the adapter on an empty list. It turns off the RecyclerView's item cache and
     * prefetch, so only displayed pages have views and tag lookups find them. It also adds a
     * one-shot jump to a queued dot page, a layout listener that updates the title and controls,
     * and page callbacks that track the active subpage and build thumbnails before a drag.
     */
    @Override
    public void ready() {
        super.ready();
        List<AFPageInfo> curDataList = viewModel.getCurrentDataSource();
        mAFPageInfoAdapter = new AFPageInfoAdapter(pageViewPager, this, R.layout.list_image_item, new ArrayList<>(), viewModel);
        // ViewPager2's first child is its internal RecyclerView, which the next two calls adjust.
        pageViewPager.setAdapter(mAFPageInfoAdapter);

        ((RecyclerView) (pageViewPager.getChildAt(0))).setItemViewCacheSize(0);
        ((RecyclerView) (pageViewPager.getChildAt(0))).getLayoutManager().setItemPrefetchEnabled(false);
        // Runs on the first global layout only: a queued dot moves the pager to that dot's page,
        // then the listener removes itself.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewModel != null && viewModel.qEvtActionDot().size() > 0) {
                    pageViewPager.setCurrentItem(indexOfPage(viewModel.qEvtActionDot().poll().dot.page), false);
                }
                pageViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        };
        pageViewPager.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // On every pager layout: with a page at the current index, the title is updated and
        // controls are enabled unless recording, and the one-time autoplay runs; with none, the
        // page controls are disabled.
        pageViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int curidx = getCurIdx();
                if (mAFPageInfoAdapter.getData().size() > curidx) {
                    updatePageTitle();
                    if (recordViewModel.serviceRecording.get() == RecordViewModel.RECORD_IDLE) {
                        binding.deletepage.setEnabled(true);
                        binding.share.setEnabled(true);
                        binding.playerList.setEnabled(true);
                        binding.recMenu.setEnabled(true);
                        binding.textRecog.setEnabled(true);

                    }
                    if (playLastRecordOnReady) {
                        playLastRecordOnReady = false;
                        playLastRecord();
                    }
                } else {
                    binding.textRecog.setEnabled(false);
                    binding.deletepage.setEnabled(false);
                    binding.share.setEnabled(false);
                    binding.playerList.setEnabled(false);
                    binding.recMenu.setEnabled(false);

                }
            }
        });


        pageViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Scroll state 0 is idle. When the pager settles, A4 and board books store the
                // shown subpage as active for its raw page and record the index as pending, and
                // any recording on the left page stops.
                if (state == 0) {
                    AFPageView pageView = getCurPageView();
                    int idx = getCurIdx();
                    if (viewModel.getCurrentDataSource().size() > idx) {
                        AFPageInfo info = viewModel.getCurrentDataSource().get(idx);
                        if (viewModel.getCurBookInfo().isA4()) {
                            GlobalObj.getInstance().setG_activedSubPageForA4(info.rawpage, info.pageNum);
                            viewModel.idxWillLoad = idx;
                        } else if (viewModel.getCurBookInfo().isBoard()) {
                            GlobalObj.getInstance().setG_activedSubPageForBoard(info.rawpage, info.pageNum);
                            viewModel.idxWillLoad = idx;

                        }
                        recordViewModel.stopRecording();
                        if (pageView != null) {

                                pageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Picture p = pageView.showingPicture;
                                    }
                                });
                        }
                    }


                } else if (state == 1) {
                    // Scroll state 1 is a drag: the page being left gets its thumbnail built from
                    // the hardware layer before it moves off screen.
                    AFPageView currentPageView = getCurPageView();

                    List<AFPageInfo> curData = viewModel.getCurrentDataSource();
                    int idx = getCurIdx();
                    AFPageInfo lastInfo = null;
                    if (viewModel.getCurrentDataSource().size() > idx) {
                        lastInfo = viewModel.getCurrentDataSource().get(idx);
                    }
                    if (currentPageView != null  && currentPageView.backgroundBitmap != null) {
                        ViewUtil.PageViewBuildThumbnail(currentPageView.hardwareLayer, currentPageView.backgroundBitmap, lastInfo);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                updatePageTitle();

                List<AFPageInfo> curData = viewModel.getCurrentDataSource();
                int last = curData.size();

            }
        });
        // Data is loaded only when an index is pending; otherwise the adapter stays empty until
        // reload, onHiddenChanged or handleDot fills it.
        if (viewModel.idxWillLoad != -1) {

            mAFPageInfoAdapter.setNewData(viewModel.getCurrentDataSource());
            scrollToPosition(viewModel.idxWillLoad);
        }

        mAFPageInfoAdapter.iIInnerPageFragment = pageCallback;

        mAFPageInfoAdapter.setOnGestureListener(gestureListener);

        // Tells the controller this fragment is shown, as onHiddenChanged does when it becomes
        // visible again.
        activity.iPageViewController.fragementAction(fragment, PageViewControlActivity.FragmentAction.InnerFragActionTapShow);
    }

    /**
     * Callbacks the adapter and page views use: drawing completion, book lookup, orientation per
     * page shape, slider updates and the current modes.
     */
    IInnerPageFragment pageCallback = new IInnerPageFragment() {
        @Override
        public void endOnDraw(View v, Bitmap curBitmap) {

            // Forwards drawing completion only when curIndex is 0 and the pager is idle, so
            // drawing during a swipe is not reported.
            if (curIndex == 0 && pageViewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
                List<AFPageInfo> curList = viewModel.getCurrentDataSource();
                if (curList.size() > getCurIdx()) {
                    activity.iPageViewController.endDraw(v, curBitmap, curList.get(getCurIdx()));
                }
            }


        }

        @Override
        public BookInfo itemBookInfo(View v) {

            // Looks up the book by the current page's specid; the current index is expected to lie
            // inside the data.
            return GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(viewModel.getCurrentDataSource().get(getCurIdx()).specid);
        }

        @Override
        public void logString(String s) {
        }

        @Override
        public void onConvertCall(AFPageInfo pageInfo) {
            BookInfo bi = null;
            // specid 0, or a specid with no known book, falls back to the global current book.
            if (pageInfo.specid == 0) {
                bi = GlobalObj.getInstance().getCurBookInfo();
            } else {
                bi = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(pageInfo.specid);
                if (bi == null) {
                    bi = GlobalObj.getInstance().getCurBookInfo();
                }
            }
            // A page wider than tall switches the layout and the screen to landscape; otherwise
            // both go to portrait.
            if (bi.getPageWidth() > bi.getPageHeight()) {

                changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                changeOrientation(Configuration.ORIENTATION_PORTRAIT);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void updateSlider(AFPageView pageView, float currentTime, float maxTime) {
            // Example: currentTime 3.0 and maxTime 12.0 give 25.
            int progress = (int) ((currentTime / maxTime) * 100);
            // The bar only moves forward, so a late callback with an earlier time cannot pull it
            // back; a bar at its maximum accepts any value.
            if (replaySeekBar.getProgress() < progress || replaySeekBar.getProgress() == replaySeekBar.getMax()) {
                setSliderProgress(progress);
            }

            // When playback reaches the end, the slider returns to 0 and the play icon shows.
            if (currentTime == maxTime) {
                setSliderProgress(0f);
                playPauseButton.setImageResource(R.mipmap.play24);
            }
        }

        @Override
        public int sliderProgress() {
            return replaySeekBar.getProgress();
        }

        @Override
        public boolean isInPlayRecordingMode() {
            // True only during playback with record player mode; isInPlayMode checks the view mode
            // alone.
            return viewMode.getValue() == InnerPageModePlay && playerMode.getValue() == InnerPagePlayerModeRecord;
        }

        @Override
        public boolean isInPlayMode() {
            return viewMode.getValue() == InnerPageModePlay;
        }

        @Override
        public RecordGroupPlaybackViewModel getRecordGroupPlaybackViewModel() {
            return playbackViewModel;
        }
    };

}
