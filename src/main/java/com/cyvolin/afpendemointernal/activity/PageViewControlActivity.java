/*
 * Hosts the pen app's main screen, swapping a book list, notebook grid, board and A4 lists,
 * settings and a single-page view inside one frame layout. Each show method hides the current
 * fragment and shows the target in one transaction, keeping currentFragment and the view model's
 * activedFragmentTag in step. The tag observer and onBackPressed read that tag to set the header,
 * bottom tabs and back behaviour. Pen input, book actions, offline-sync reports and share results
 * arrive as EventBus events on the main thread and are either routed to the page fragment or
 * queued in PageControlViewModel. A broadcast receiver refreshes the pen connection icon.
 */
package com.cyvolin.afpendemointernal.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.galvero.structure.AFDot;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.materialdrawer.Drawer;
import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.AFPageInfoAdapter;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.BoardListFragment;
import com.cyvolin.afpendemointernal.BookFragment;
import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.DAFPenDemoService;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.IPageFragment;
import com.cyvolin.afpendemointernal.IPageViewController;
import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.PageControlViewModel;
import com.cyvolin.afpendemointernal.PenClientCtrl;
import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.activity.frag.PagetagFragment;
import com.cyvolin.afpendemointernal.activity.frag.PagetagSettingFragment;
import com.cyvolin.afpendemointernal.activity.frag.SettingFragment;
import com.cyvolin.afpendemointernal.audioplayback.RecordGroupPlaybackViewModel;
import com.cyvolin.afpendemointernal.busevt.EvtActionDot;
import com.cyvolin.afpendemointernal.busevt.EvtReportOffline;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.busevt.EvtShowPage;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.BookInfoAction;
import com.cyvolin.afpendemointernal.service.RecordViewModel;
import com.cyvolin.afpendemointernal.util.CustomProgressDialog;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.ActivityPagevcBinding;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class PageViewControlActivity extends AppCompatActivity {
    /**
     * Last width index chosen through a book action: 0 to 4 for levels 1 to 5. It is also pushed
     * to GlobalObj.
     */
    int lineWidthLevel;

    static String TAG = "PageViewControlActivity";
    PageControlViewModel pageControlViewModel;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the Bluetooth-enable,
     * screen-capture and share results apart by these values.
     */
    static int REQUEST_ENABLE_BT = 256;
    static int REQUEST_MEDIA_PROJECTION = 257;
    static int REQUEST_SHARE = 258;
    public static int REQUEST_SELECT_RECOVERDB = 259;

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    RecordFileRepository recordFileRepository = new RecordFileRepository(AppController.getInstance());

    /**
     * Actions that page fragments report through fragementAction; only InnerFragTapPlayList is
     * acted on here, and every value returns 1.
     */
    public enum FragmentAction
    {
        InnerFragActionTapShow,
        InnerFragActionTapHidden,
        InnerFragTapPauseRecording,
        InnerFragTapStopRecording,
        InnerFragTapPlayList,
        InnerFragTapLineWidthLv1,
        InnerFragTapLineWidthLv2,
        InnerFragTapLineWidthLv3,
    }
    /**
     * Callback the page fragments use to reach this activity: it routes item taps to the right
     * screen, supplies the view model's data source and titles, writes preview thumbnails and
     * starts screen capture.
     */
    public IPageViewController iPageViewController = new IPageViewController()
    {
        @Override
        public void pageItemTapped(final Fragment fragment, final int idx, AFPageInfo afPageInfo) {
            // The tap is reported to the view model under the fragment's tag before any screen
            // change.
            pageControlViewModel.ui_onPageDataItemClicked(fragment.getTag(), idx);
            // A tap in the book list opens that book's page grid; a tap in the notebook grid or a
            // board or A4 list opens the single-page view.
            if (fragment == bookFragment)
            {
                showNotebookPreview();
            } else if (fragment == notebookFragment)
            {
                showMainPage();
                // The index the page view should open is stored after showMainPage, whose
                // transaction has only been scheduled at this point.
                pageControlViewModel.idxWillLoad = idx;
            } else if (fragment == boardFragment || fragment == a4Fragment)
            {
                // The A4 list switches the view model to paper data; the board list passes the
                // tapped page to toBoard.
                if (fragment == a4Fragment) {
                    pageControlViewModel.toTypePaper();
                } else {
                    pageControlViewModel.toBoard(afPageInfo);
                }
                showMainPage();
                pageControlViewModel.idxWillLoad = idx;
            }
        }

        @Override
        public void worker_resetsource() {
            pageControlViewModel.build_notebook_datasource();
        }

        @Override
        public List<AFPageInfo> datasource(Fragment fragment) {
            // Every fragment gets the same list: the view model's current data source, whichever
            // fragment asks.
            return pageControlViewModel.getCurrentDataSource();
        }

        @Override
        public String getFragmentCenterTitle(Fragment fragment) {
            // Titles are fixed strings except for the notebook grid, which shows the selected
            // notebook's title; any other fragment gets an empty title.
            if (fragment == bookFragment)
            {
                return getString(R.string.fragment_title_notebook);
            } else if (fragment == a4Fragment)
            {
                return getString(R.string.fragment_title_a4);
            } else if (fragment == notebookFragment)
            {
                return pageControlViewModel.getSelectedNoteBook().info.title;
            } else if (fragment == boardFragment) {
                return getString(R.string.fragment_title_board);
            }
            return "";
        }

        @Override
        public int fragementAction(final Fragment fragment, FragmentAction action) {
            if (action == FragmentAction.InnerFragTapPlayList)
            {
                onPlayListTapped();
            }
            // Returns 1 for every action.
            return 1;
        }

        @Override
        public void endDraw(View view, Bitmap snapshot, final AFPageInfo pageInfo) {
            String preview_path = Util.getPreviewFilePath(1, pageInfo);
            // Integer division: a 1081-pixel-wide view also gives 270. A view narrower or shorter
            // than 4 pixels gives a zero dimension, which Bitmap.createBitmap rejects with an
            // exception.
            Bitmap background = Bitmap.createBitmap(view.getWidth() / 4, view.getHeight()/4, Bitmap.Config.RGB_565);
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            // create a canvas where we can draw on
            Canvas canvas = new Canvas(background);
            canvas.drawRect(0, 0, background.getWidth(), background.getHeight(), p);
            canvas.drawBitmap(snapshot, new Rect(0, 0, snapshot.getWidth(), snapshot.getHeight()), new Rect(0, 0, background.getWidth(), background.getHeight()), p);

            // Any old thumbnail is deleted before the new one is written.
            File f = new File(preview_path);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(preview_path);
                // PNG is lossless, so the quality value 30 has no effect on the output.
                background.compress(Bitmap.CompressFormat.PNG, 30, out);
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFuncBtnClicked(int id) {
            // Only the record-start button is handled. It asks the user for screen-capture
            // consent, and the result returns to onActivityResult under REQUEST_MEDIA_PROJECTION,
            // which needs the projectionManager set here.
            if (id == IPageViewController.FuncBtnRecordStart)
            {
                //mediaprojection
                projectionManager =
                        (MediaProjectionManager) getSystemService(
                                Context.MEDIA_PROJECTION_SERVICE);

                Intent screenCaptureIntent = projectionManager
                        .createScreenCaptureIntent();

                startActivityForResult(screenCaptureIntent, REQUEST_MEDIA_PROJECTION);
            }
        }

        @Override
        public void onTapPlay(final InnerPageFragment.TapPlayObj tapPlayObj) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    public FragmentManager fragmentMgr;
    SettingFragment settingFragment;
    PagetagSettingFragment pagetagSettingFragment;
    /**
     * The single-page view. It is null until the first showMainPage call creates it.
     */
    IPageFragment innerPageFragment;
    BoardListFragment notebookFragment;
    IPageFragment boardFragment;
    IPageFragment a4Fragment;
    IPageFragment bookFragment;
    /**
     * The fragment now shown. Each show method hides it in the same transaction that shows the new
     * screen, so previous screens are hidden, not removed, and keep their state.
     */
    Fragment currentFragment;
    /**
     * A committed transaction cannot be reused, so a new one is begun before every change.
     */
    public FragmentTransaction fragmentTrans;
    ActivityPagevcBinding binding;
    AppCompatActivity activity;

    private DrawerLayout mDrawerLayout;
    private NavigationView navigation_view;
    private RecordGroupPlaybackViewModel playbackViewModel;
    private RecordViewModel recordViewModel;

    private MediaProjectionManager projectionManager;

    ImageButton backButton;
    ImageButton penButton;
    AudioManager audioManager;
    FloatingActionButton floatingActionButton;
    FloatingActionButton secondaryFab;
    Drawer drawer;
    /**
     * Created on the first offline-sync progress report and reused for later ones; dismissed when
     * the sync-done report arrives.
     */
    CustomProgressDialog progressDialog;

    /**
     * Last toast shown by the book-action and sync handlers, kept so each new one cancels the
     * previous instead of queueing behind it.
     */
    Toast toast;
    Observer<List<EntityPageInfo>> pageInfoListObserver;

    /**
     * Kept so a repeated sync report dismisses the previous dialog before building a new one.
     */
    AlertDialog syncDoneDialog;
    AlertDialog syncOfflineDialog;
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    boolean bAutoSearch = true;
    /**
     * Started in onCreate and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;

    TextView versionText;

    void onPlayListTapped() {
    }

    void applyLineWidth(int lineWidthIdx) {
    }

    /**
     * Opens the pen device list without a transition animation and always returns false. It is
     * reached from the pen button when Bluetooth is on, or from onActivityResult once the user has
     * enabled it.
     */
    boolean openDeviceList() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.
                    isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.
                    isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        startActivity(new Intent(this, DeviceListActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Bluetooth enable: only an OK result goes on to the device list; a refusal leaves the
        // screen as it is.
        if (requestCode == REQUEST_ENABLE_BT)
        {
            if (resultCode == RESULT_OK)
            {
                openDeviceList();
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // The consent result becomes a MediaProjection handed to RecordViewModel. Recording
            // then starts for the page at the current fragment's index in the data source, with
            // second argument 2. If the visible fragment is not a page fragment, the projection is
            // stored but nothing is recorded.
            if (resultCode == RESULT_OK) {
                MediaProjection project = projectionManager.getMediaProjection(resultCode, data);

                recordViewModel.setMediaProject(project);
                if (currentFragment instanceof IPageFragment)
                    recordViewModel.startStopRecording(pageControlViewModel.getCurrentDataSource().get(((IPageFragment)currentFragment).getCurIdx()), 2);
            }
        } else if (requestCode == REQUEST_SHARE) {

            // Paper function input was switched off just before the share chooser opened. It is
            // switched back on however the chooser ends, since resultCode is not checked.
            GlobalObj.getInstance().setPaperFunctionEnable(true);
        }
    }

    /**
     * Adds the label-management screen over the frame under tag L, on the back stack, and hides
     * the current screen; if an L fragment already exists the call does nothing. Back presses pop
     * it first, and the back-stack listener in onCreate uses the same tag to show the back button.
     */
    public void addLabelManageFragment()
    {
        Fragment df = fragmentMgr.findFragmentByTag("L");
        if (df == null) {
            fragmentTrans = fragmentMgr.beginTransaction();
            fragmentTrans.add(R.id.frameLayout, new PagetagFragment(), "L");
            fragmentTrans.hide(currentFragment).addToBackStack("L").commit();
        }
    }

    /**
     * Same pattern as addLabelManageFragment, with PagetagSettingFragment under tag L2.
     */
    public void addPagetagSettingFragment()
    {
        Fragment df = fragmentMgr.findFragmentByTag("L2");
        if (df == null) {
            fragmentTrans = fragmentMgr.beginTransaction();
            fragmentTrans.add(R.id.frameLayout, new PagetagSettingFragment(), "L2");
            fragmentTrans.hide(currentFragment).addToBackStack("L2").commit();
        }
    }

    /**
     * Back handling, first match wins. A non-empty activity back stack is popped. The notebook
     * grid returns to the book list. The page view leaves play mode or returns to its book's list.
     * Board and A4 lists leave edit mode. Settings pops its child stack when it has more than one
     * entry. Anything left falls to a press-twice-to-exit rule, while the book list exits at once.
     */
    @Override
    public void onBackPressed() {

        // The tag, not currentFragment, picks the branch, so it must match the shown screen; every
        // show method sets both.
        String tag = pageControlViewModel.activedFragmentTag.getValue();

        boolean needPrompt = true;

        // Screens added by addLabelManageFragment and addPagetagSettingFragment live on this stack
        // and are closed before any tag-based logic runs.
        if (fragmentMgr.getBackStackEntryCount() > 0) {

            // pop the fragment on top of the back stack first
            fragmentMgr.popBackStack();

            return;
        }

        if ("TAG_FRAGMENT_NOTEBOOKPREVIEW".equals(tag))
        {
            showBook();
            needPrompt = false;
        } else if ("TAG_FRAGMENT_MAIN".equals(tag)) {
            // In play mode, back first closes the record drawer if it is open; only when nothing
            // was closed does the view drop back to view mode. Otherwise the page view returns to
            // the list for the current book type. A writeboard book that is neither A4 nor board
            // stays where it is.
            if (((InnerPageFragment) currentFragment).viewMode.getValue().intValue() == InnerPageFragment.InnerPageModePlay) {
                if (!((InnerPageFragment) currentFragment).closeRecordDrawerIfShowing()) {
                    ((InnerPageFragment) currentFragment).viewMode.setValue(InnerPageFragment.InnerPageModeView);
                }
            } else if (GlobalObj.getInstance().getCurBookInfo().booktype == Const.VAR.BOOK_TYPE_NOTEBOOK) {
                showNotebookPreview();
            } else if (GlobalObj.getInstance().getCurBookInfo().booktype == Const.VAR.BOOK_TYPE_WRITEBOARD) {
                if (GlobalObj.getInstance().getCurBookInfo().isA4()){
                    showA4Preview();
                } else if (GlobalObj.getInstance().getCurBookInfo().isBoard()) {
                    showBoardPreview();
                }
            }
            needPrompt = false;
        } else if (!"TAG_FRAGMENT_BOOK".equals(tag)) {

            // Board and A4 lists: back leaves edit mode if it is on. With edit mode off,
            // needPrompt stays true and the exit prompt below runs.
            if ("TAG_FRAGMENT_BOARDPREVIEW".equals(tag) ) {
               if (boardFragment instanceof BoardListFragment && ((BoardListFragment)boardFragment).bEditMode.getValue()) {
                   ((BoardListFragment) boardFragment).bEditMode.setValue(false);
                   needPrompt = false;
               }
            } else if ("TAG_FRAGMENT_A4PREVIEW".equals(tag)) {
                if (a4Fragment instanceof BoardListFragment && ((BoardListFragment)a4Fragment).bEditMode.getValue()) {
                    ((BoardListFragment) a4Fragment).bEditMode.setValue(false);
                    needPrompt = false;
                }
            } else if ("TAG_FRAGMENT_SETTING".equals(tag)) {
                // More than one child entry means a settings sub-page is open. At one entry, back
                // falls through to the exit prompt.
                if (settingFragment.getChildFragmentManager().getBackStackEntryCount() > 1)
                {
                    settingFragment.getChildFragmentManager().popBackStack();
                    needPrompt=false;
                }
            } else {
                // Other tags run the double-press check here and clear needPrompt, so the shared
                // block below does not run it a second time.
                if (isBackPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                isBackPressedOnce = true;
                Toast.makeText(this, getString(R.string.hint_pressagain_back_exit), Toast.LENGTH_SHORT).show();
                needPrompt = false;

                // Handler() binds to this thread's looper, the main thread here. After 2000 ms the
                // flag is reset, so a later press starts over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBackPressedOnce = false;
                    }
                }, 2000);
            }

        } else {
            //back to home screen
            super.onBackPressed();

            needPrompt = false;
        }


        // second back press within two seconds exits
        if (needPrompt) {
            // Worked example: a press at t=0 sets the flag and shows the hint. A press at t=1.5 s
            // finds the flag set and finishes via super.onBackPressed. A press at t=2.5 s finds it
            // cleared and shows the hint again.
            if (isBackPressedOnce) {
                super.onBackPressed();
                return;
            }

            isBackPressedOnce = true;
            Toast.makeText(this, getString(R.string.hint_pressagain_back_exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Reacts to rotation only while the page view is shown, and only after a 500 ms delay, passing
     * the orientation read from the current resources. The divider is hidden in landscape. A
     * further 100 ms later the page view reloads and its adapter redraws; currentFragment is
     * checked again so a screen switch during the wait skips the reload.
     */
    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment == innerPageFragment) {

                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        binding.headDivider.setVisibility(View.GONE);
                    } else {
                        binding.headDivider.setVisibility(View.VISIBLE);
                    }

                    ((InnerPageFragment) innerPageFragment).changeOrientation( getResources().getConfiguration().orientation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentFragment == innerPageFragment)
                            {
                                ((InnerPageFragment) innerPageFragment).reload();
                                ((InnerPageFragment) innerPageFragment).mAFPageInfoAdapter.notifyDataSetChanged();
                            }

                        }
                    }, 100);
                }
            }
        }, 500);
    }

    /**
     * Reloads the book list when the view model reports the book data source finished. A false
     * value, or a book fragment not yet created, does nothing.
     */
    Observer<Boolean> bookDatasourceObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean finish) {
            if (finish) {
                if(bookFragment != null) {
                    bookFragment.reload();
                }
            }

        }
    };

    /**
     * Marks which pages of a type-3 notebook have recordings. The list holds rows only for pages
     * that exist, so each page reads the row of its own page.
     */
    Observer<List<PageInfoWithRecord>> pageNoteObserver = new Observer<List<PageInfoWithRecord>>() {
        @Override
        public void onChanged(List<PageInfoWithRecord> pageinfos) {
            // An empty result, or rows whose first book entry is not a notebook, leave every flag
            // unchanged.
            if (pageinfos.size() == 0) {
                return;
            }
            if (pageinfos.get(0).bs.get(0).type != Const.VAR.BOOK_TYPE_NOTEBOOK) {
                return;
            }
            // The notebook's page range is looked up by the specid of the first row's first book
            // entry. An unknown specid leaves all flags as they are.
            BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM
                    .getBookInfoBySpecid(pageinfos.get(0).bs.get(0).specid);
            if (bookInfo != null) {
                for (int i = 0; i < pageControlViewModel.getCurrentDataSource().size(); i++) {
                    AFPageInfo pageInfo = pageControlViewModel.getCurrentDataSource().get(i);
                    // Example: with pagefrom 1, rawpage 5 gives offset 4, and page 5 takes its
                    // flag from the row whose page is 5. If two rows share a page, the last one
                    // wins.
                    int pageOffset = pageInfo.rawpage - bookInfo.pagefrom;
                    // Pages before the book's first page never have records. Pages without a row
                    // keep their previous flag.
                    if (pageOffset < 0) {
                        pageInfo.bHasRecord = false;
                    } else {
                        for (PageInfoWithRecord row : pageinfos) {
                            if (row.info.page == pageInfo.rawpage) {
                                pageInfo.bHasRecord = row.recordgroups.size() > 0;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Setup order: the view model is created and bound before the observers, the service binding
     * and the first fragment, since all of them read it. The book list is then committed as the
     * first screen, with currentFragment and the tag set to match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView();
        pageControlViewModel = new ViewModelProvider(this).get(PageControlViewModel.class);
        // Adding the view model as a lifecycle observer lets it receive this activity's lifecycle
        // callbacks.
        this.getLifecycle().addObserver(pageControlViewModel);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pagevc);
        binding.setViewModel(pageControlViewModel);

        playbackViewModel = new ViewModelProvider(this).get(RecordGroupPlaybackViewModel.class);
        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        // Both observers are lifecycle-bound. The lnotepages observer differs: datasourceObserver
        // attaches it forever, and onDestroy removes it.
        pageControlViewModel.notifyDatasource.observe(this, datasourceObserver);
        pageControlViewModel.notifyBookDatasource.observe(this, bookDatasourceObserver);
        // Keeps the header in step with the shown screen. The four tab screens check their tab,
        // hide the back button and show the tab bar; any other tag shows the back button and hides
        // the tab bar. The divider is hidden only on settings. Checking the tab here also covers
        // screens reached without a tab tap, such as showBook from back navigation.
        pageControlViewModel.activedFragmentTag.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String newTag) {
                if (newTag.equals("TAG_FRAGMENT_BOOK") || newTag.equals("TAG_FRAGMENT_BOARDPREVIEW") ||  newTag.equals("TAG_FRAGMENT_SETTING")
                    || newTag.equals("TAG_FRAGMENT_A4PREVIEW"))
                {
                    if (newTag.equals("TAG_FRAGMENT_A4PREVIEW")) {
                        binding.bottomNavigationView.getMenu().findItem(R.id.nav3).setChecked(true);
                    } else if (newTag.equals("TAG_FRAGMENT_BOOK")) {
                        binding.bottomNavigationView.getMenu().findItem(R.id.nav1).setChecked(true);
                    } else if (newTag.equals("TAG_FRAGMENT_BOARDPREVIEW")) {
                        binding.bottomNavigationView.getMenu().findItem(R.id.nav2).setChecked(true);
                    } else if (newTag.equals("TAG_FRAGMENT_SETTING")) {
                        binding.bottomNavigationView.getMenu().findItem(R.id.nav4).setChecked(true);
                    }

                    binding.btnBack.setVisibility(View.INVISIBLE);
                    binding.bottomNavigationView.setVisibility(View.VISIBLE);

                    if (newTag.equals("TAG_FRAGMENT_SETTING")) {
                        binding.headDivider.setVisibility(View.INVISIBLE);
                    } else {
                        binding.headDivider.setVisibility(View.VISIBLE);
                    }

                } else if (newTag.equals("TAG_FRAGMENT_NOTEBOOKPREVIEW")) {
                    binding.btnBack.setVisibility(View.VISIBLE);
                    binding.bottomNavigationView.setVisibility(View.GONE);
                } else {
                    binding.btnBack.setVisibility(View.VISIBLE);
                    binding.bottomNavigationView.setVisibility(View.GONE);
                }
            }
        });

        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Registered here and unregistered in onDestroy. Sticky events posted before registration
        // are delivered to their handlers now.
        EventBus.getDefault().register(this);

        //version code info
        versionText = binding.verinfo;
        try {
            // Shown as versionName.versionCode: for example, 2.1.0 and 57 give 2.1.0.57.
            PackageInfo pInfo = AppController.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;

            versionText.setText(version + "." + verCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mDrawerLayout = binding.drawerLayout;
        // The drawer is locked closed, so an edge swipe does not open it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigation_view = binding.navView;
        navigation_view.setNavigationItemSelectedListener(

                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Handle navigation view item clicks here.
                        menuItem.setChecked(false);
                        mDrawerLayout.closeDrawers();
                        // Drawer items mirror two tabs. The first opens the book list; the second
                        // switches the data to boards and opens the board list.
                        if (menuItem.getItemId() == R.id.nav_camera) {
                                showBook();
                        } else if (menuItem.getItemId() == R.id.nav_gallery) {
                            pageControlViewModel.toTypeBoard();
                                showBoardPreview();
                        }

                        return true;

                    }
                });

        // The service connection lives in the view model, so onDestroy unbinds the same object.
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, DAFPenDemoService.class), pageControlViewModel.connection, Context.BIND_AUTO_CREATE);

        floatingActionButton = binding.floatingActionButton;
        // The floating button starts hidden. When shown, a click opens the page view unless it is
        // already current.
        floatingActionButton.hide();
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != innerPageFragment)
                {
                    showMainPage();
                }
            }
        });
        // The header back button runs the same logic as the system back key.
        backButton = binding.btnBack;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        {
            penButton = binding.btnPen;
            updatePenIcon();

            penButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override

                public void onClick(View view) {
                    // Pen button flow. With the runtime permission held, a connected pen opens its
                    // info screen. Otherwise Bluetooth is checked: missing hardware shows a
                    // dialog, a disabled adapter triggers the enable request handled in
                    // onActivityResult, and an enabled adapter opens the device list. Without the
                    // permission it requests it, and onRequestPermissionsResult replays this click
                    // once it is granted.
                    if (Util.hasRunningPermission(activity)) {
                    if (PenClientCtrl.getInstance().getConnectedDevice() != null)
                    {
                        Intent intent = new Intent(PageViewControlActivity.this, DeviceInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        PageViewControlActivity.this.startActivity(intent);
                    } else {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter == null) {
                            // Device does not support Bluetooth
                            new AlertDialog.Builder(PageViewControlActivity.this).setTitle("bluetooth not supported").create().show();

                        } else {

                            if (!mBluetoothAdapter.isEnabled()) {

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                openDeviceList();
                            }
                        }
                    }
                } else {
                        Util.requestRunningPermission(activity);
                    }
                }
            });
        }

        fragmentMgr = getSupportFragmentManager();
        // While settings is current, the back button and tab bar follow whether the label screen
        // (tag L) is on the back stack. Other screens are not touched here.
        fragmentMgr.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (currentFragment == settingFragment) {
                    if (fragmentMgr.getBackStackEntryCount() > 0 && fragmentMgr.findFragmentByTag("L") != null) {
                        binding.btnBack.setVisibility(View.VISIBLE);
                        binding.bottomNavigationView.setVisibility(View.GONE);
                    } else {
                        binding.btnBack.setVisibility(View.INVISIBLE);
                        binding.bottomNavigationView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        fragmentTrans = fragmentMgr.beginTransaction();

        // The notebook and board lists are created now but only added to the frame on their first
        // show. The A4 list is created in showA4Preview.
        notebookFragment = BoardListFragment.newInstance("TAG_FRAGMENT_NOTEBOOKPREVIEW");
        boardFragment = BoardListFragment.newInstance("TAG_FRAGMENT_BOARDPREVIEW");
        bookFragment = new BookFragment();
        // The book list is the starting screen. Its tag is set at once, so the header observer
        // sets up the tabs before any other screen shows.
        fragmentTrans.replace(R.id.frameLayout, (BookFragment) bookFragment, "TAG_FRAGMENT_BOOK").commit();
        pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_BOOK");
        currentFragment = (Fragment) bookFragment;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // A null tint keeps the menu icons' own colours instead of the default tint.
        binding.bottomNavigationView.setItemIconTintList(null);
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Tabs map to screens. The board and A4 tabs first switch the view model's data
                // type, then show their list.
                switch(item.getItemId()){
                    case R.id.nav1:
                        showBook();
                        break;
                    case R.id.nav2:
                        pageControlViewModel.toTypeBoard();
                        showBoardPreview();
                        break;
                    case R.id.nav3:
                        pageControlViewModel.toTypePaper();
                        showA4Preview();
                        break;
                    case R.id.nav4:
                        showSettings();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        {
            // Pen messages arrive as broadcasts with this action; the receiver is unregistered in
            // onDestroy.
            IntentFilter commandLogoutFilter = new IntentFilter("action_pen_message");
            registerReceiver(mBroadcastReceiver, commandLogoutFilter);
        }
    }

    /**
     * Undoes each registration made in onCreate and by datasourceObserver. The lnotepages observer
     * was added with observeForever, which has no lifecycle owner, so it must be removed by hand
     * or it would outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
        unbindService(pageControlViewModel.connection);
        mHandlerThread.quit();
        if (pageControlViewModel.lnotepages != null) {
            pageControlViewModel.lnotepages.removeObserver(pageNoteObserver);
        }
    }

    /**
     * Picks the connected or disconnected pen icon from PenClientCtrl's flag. It is called at
     * create and when pen broadcasts of type 2 or 4 arrive.
     */
    void updatePenIcon() {
        if (PenClientCtrl.getInstance().isConnected)
        {
            penButton.setImageResource(R.mipmap.ic_pen_connect);
        } else
        {
            penButton.setImageResource(R.mipmap.ic_pen_disconnect);

        }
    }

    /**
     * When the view model signals a new data source and a page-type fragment is shown, that
     * fragment reloads. For books that are not boards, it then requeries which pages have
     * recordings. The page numbers from pagefrom through pageto inclusive go to the repository
     * with second argument -1; for example, 1 to 48 gives 48 numbers.
     */
    Observer<Boolean> datasourceObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean notify) {
            if (notify)
            {
                if (currentFragment instanceof IPageFragment) {
                    ((IPageFragment) currentFragment).reload();

                    List<AFPageInfo> pageinfolist = pageControlViewModel.getCurrentDataSource();
                    if (!GlobalObj.getInstance().getCurBookInfo().isBoard())
                    {
                        ArrayList<Integer> pagenos = new ArrayList<>();
                        for (int pageno = GlobalObj.getInstance().getCurBookInfo().pagefrom; pageno <= GlobalObj.getInstance().getCurBookInfo().pageto;  pageno++)
                        {
                            pagenos.add(pageno);
                        }
                        PageInfoRepository pageInfoRepository = new PageInfoRepository(AppController.getInstance());

                        // The observer is detached from the previous query before a new LiveData
                        // replaces it, so only one query feeds pageNoteObserver at a time.
                        if (pageControlViewModel.lnotepages != null && pageControlViewModel.lnotepages.hasObservers()) {
                            pageControlViewModel.lnotepages.removeObserver(pageNoteObserver);
                        }
                        pageControlViewModel.lnotepages = pageInfoRepository.findByPagesSubpageL(pagenos, -1);
                        // observeForever keeps delivering even while the activity is stopped;
                        // onDestroy removes it.
                        pageControlViewModel.lnotepages.observeForever(pageNoteObserver);
                    }
                }
            }
        }
    };

    /**
     * Set by the first press of the exit prompt and cleared 2000 ms later by a posted runnable.
     */
    boolean isBackPressedOnce = false;

    /**
     * Shows the book list, which onCreate already added, and hides the current screen. Does
     * nothing if the book list is already current.
     */
    void showBook() {
        if (currentFragment != bookFragment)
        {
            fragmentTrans = fragmentMgr.beginTransaction();
            fragmentTrans.show((Fragment) bookFragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_BOOK");
            currentFragment = (Fragment) bookFragment;
        }
    }

    /**
     * Shows the notebook grid, adding it under its tag on first use. The tag lookup keeps it from
     * being added a second time.
     */
    void showNotebookPreview() {
        if (currentFragment != notebookFragment) {
            fragmentTrans = fragmentMgr.beginTransaction();
            Fragment df = fragmentMgr.findFragmentByTag("TAG_FRAGMENT_NOTEBOOKPREVIEW");
            if (df == null)
                fragmentTrans.add(R.id.frameLayout, notebookFragment, "TAG_FRAGMENT_NOTEBOOKPREVIEW");

            fragmentTrans.show(notebookFragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_NOTEBOOKPREVIEW");
            currentFragment = notebookFragment;

        }
    }

    /**
     * Same pattern as showNotebookPreview for the board list, recreating the fragment object if
     * the field is null.
     */
    void showBoardPreview()
    {
        if (currentFragment != boardFragment) {
            fragmentTrans = fragmentMgr.beginTransaction();
            if (boardFragment == null){
                boardFragment = BoardListFragment.newInstance("TAG_FRAGMENT_BOARDPREVIEW");
            }
            Fragment df = fragmentMgr.findFragmentByTag("TAG_FRAGMENT_BOARDPREVIEW");
            if (df == null)
                fragmentTrans.add(R.id.frameLayout, (Fragment) boardFragment, "TAG_FRAGMENT_BOARDPREVIEW");
            fragmentTrans.show((Fragment) boardFragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_BOARDPREVIEW");
            currentFragment = (Fragment) boardFragment;
        }
    }
    /**
     * A4 list: created on first use, then added and shown like the other lists.
     */
    void showA4Preview() {
        if (currentFragment != a4Fragment) {
            fragmentTrans = fragmentMgr.beginTransaction();
            if (a4Fragment == null) {
                a4Fragment = BoardListFragment.newInstance("TAG_FRAGMENT_A4PREVIEW");
            }

            Fragment df = fragmentMgr.findFragmentByTag("TAG_FRAGMENT_A4PREVIEW");
            if (df == null)
                fragmentTrans.add(R.id.frameLayout, (Fragment) a4Fragment, "TAG_FRAGMENT_A4PREVIEW");
            fragmentTrans.show((Fragment) a4Fragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_A4PREVIEW");
            currentFragment = (Fragment) a4Fragment;
        }
    }

    /**
     * Unlike the other show methods, this compares the view model's tag rather than
     * currentFragment to decide whether settings is already shown.
     */
    void showSettings() {
        if (!pageControlViewModel.activedFragmentTag.getValue().equals("TAG_FRAGMENT_SETTING")) {
            fragmentTrans = fragmentMgr.beginTransaction();
            if (settingFragment == null)
                settingFragment = new SettingFragment();
            Fragment df = fragmentMgr.findFragmentByTag("TAG_FRAGMENT_SETTING");
            if (df == null)
                fragmentTrans.add(R.id.frameLayout, settingFragment, "TAG_FRAGMENT_SETTING");
            fragmentTrans.show(settingFragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_SETTING");
            currentFragment = settingFragment;
        }
    }

    /**
     * Shows the single-page view, creating it on first use. commit() is asynchronous, so right
     * after this call the fragment may not be attached yet. Callers that need it at once run
     * executePendingTransactions or check findFragmentByTag.
     */
    void showMainPage() {
        if (currentFragment != innerPageFragment)
        {
            fragmentTrans = fragmentMgr.beginTransaction();
            if (innerPageFragment == null) {
                innerPageFragment = new InnerPageFragment();
            }
            Fragment df = fragmentMgr.findFragmentByTag("TAG_FRAGMENT_MAIN");
            if (df == null)
                fragmentTrans.add(R.id.frameLayout, (Fragment) innerPageFragment, "TAG_FRAGMENT_MAIN");
            fragmentTrans.show((Fragment) innerPageFragment)
                    .hide(currentFragment).commit();
            pageControlViewModel.activedFragmentTag.setValue("TAG_FRAGMENT_MAIN");
            currentFragment = (Fragment) innerPageFragment;
        }
    }

    /**
     * Handles actions read from the printed book. The action code is an ordinal into
     * BookInfoActionType, so it must be between 0 and the number of constants minus one, or
     * values()[...] throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookInfoAction action) {
        BookInfoAction.BookInfoActionType type= BookInfoAction.BookInfoActionType.values()[action.getaction_type()];
        String title;
        switch (type) {
            case BookInfoActionVoulmeUp:
            case BookInfoActionVoulmeDown:
            case BookInfoActionVoulmeMute: {
                if (type == BookInfoAction.BookInfoActionType.BookInfoActionVoulmeUp)
                {
                    // Volume actions change the music stream one step at a time and show the
                    // system volume panel; mute sets that stream to 0.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionVoulmeDown)
                {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionVoulmeMute)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                }
            }
            break;
            case BookInfoActionPenWidthLevel1:
            case BookInfoActionPenWidthLevel2:
            case BookInfoActionPenWidthLevel3:
            case BookInfoActionPenWidthLevel4:
            case BookInfoActionPenWidthLevel5:
            {
                // Any toast still showing is cancelled first, so rapid taps replace it instead of
                // queueing.
                if (toast != null) {
                    toast.cancel();
                }
                title = "";
                int selectedLineWidth = 0;
                // Levels 1 to 5 become width indices 0 to 4; for example, level 3 stores 2. The
                // index goes to lineWidthLevel and to GlobalObj.
                if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel1)
                {
                    selectedLineWidth = 0;
                    title = getString(R.string.toast_title_line_width_lv1);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel2)
                {
                    selectedLineWidth = 1;
                    title = getString(R.string.toast_title_line_width_lv2);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel3)
                {
                    selectedLineWidth = 2;
                    title = getString(R.string.toast_title_line_width_lv3);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel4)
                {
                    selectedLineWidth = 3;
                    title = getString(R.string.toast_title_line_width_lv4);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenWidthLevel5)
                {
                    selectedLineWidth = 4;
                    title = getString(R.string.toast_title_line_width_lv5);
                }
                lineWidthLevel = selectedLineWidth;
                toast = Toasty.info(PageViewControlActivity.this, title, Toast.LENGTH_SHORT, false);
                toast.show();
                GlobalObj.getInstance().setLineWidthUsing(lineWidthLevel);
            }
            break;

            case BookInfoActionPenColorRed:
            case BookInfoActionPenColorGreen:
            case BookInfoActionPenColorBlue:
            case BookInfoActionPenColorBlack:
            case BookInfoActionPenColorYellow:
            case BookInfoActionPenColorPurple:
            {
                if (toast != null) {
                    toast.cancel();
                }
                title = "";
                // Starts as colorsel2, the same colour the black branch uses. Each branch stores
                // its colour in GlobalObj, and the chosen colour is also applied to the page view
                // if it is the visible fragment.
                int color = ContextCompat.getColor(this, R.color.colorsel2);
                if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorRed)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel8);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_red);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorGreen)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel9);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_green);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorBlue)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel3);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_blue);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorBlack)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel2);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_black);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorYellow)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel4);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_yellow);
                } else if (type == BookInfoAction.BookInfoActionType.BookInfoActionPenColorPurple)
                {
                    color = ContextCompat.getColor(this, R.color.colorsel6);
                    GlobalObj.getInstance().setLineColorUsing(color);
                    title = getString(R.string.toast_title_line_color_purple);
                }

                toast = Toasty.info(PageViewControlActivity.this, title, Toast.LENGTH_SHORT, false);
                toast.show();
                if (currentFragment instanceof InnerPageFragment) {

                    ((InnerPageFragment) currentFragment).setStrokeColor(color);
                }
            } break;

            case BookInfoActionAddNewPage: {
                Log.e(TAG, "addaction " + action.getaction_type());
                // This handler only brings up the page view; it creates no page itself.
                if (currentFragment != innerPageFragment)
                {
                    showMainPage();
                }
            }
            break;
            case BookInfoActionRecord: {
                // The page view is shown first so innerPageFragment exists before
                // checkPermissionsAndRecord is called on it.
                if (currentFragment != innerPageFragment)
                {
                    showMainPage();
                }

                ((InnerPageFragment)innerPageFragment).checkPermissionsAndRecord();

            } break;
            case BookInfoActionRecordPause: {
                // Pause and stop go straight to RecordViewModel, whichever screen is shown.
                recordViewModel.pauseRecording();
            } break;
            case BookInfoActionRecordStop: {
                recordViewModel.stopRecording();
            } break;
            case PLAY_PAGE_LASTEST_RECORD: {
                // Opens the page view in play mode on the recording player; postValue defers both
                // updates to the main loop. Because showMainPage's commit is asynchronous, the
                // first time the page view is created the lookup finds no TAG_FRAGMENT_MAIN, and
                // the fragment is told to play the last recording on open. If it is already in the
                // manager, it is told to do so when play mode starts.
                showMainPage();
                ((InnerPageFragment)innerPageFragment).viewMode.postValue(InnerPageFragment.InnerPageModePlay);
                ((InnerPageFragment)innerPageFragment).playerMode.postValue(InnerPageFragment.InnerPagePlayerModeRecord);

                if (fragmentMgr.findFragmentByTag("TAG_FRAGMENT_MAIN") == null)
                {
                    ((InnerPageFragment)innerPageFragment).setbDefaultOpenPlayLastRecord(true);
                } else {
                    ((InnerPageFragment)innerPageFragment).setbWhenPlayRecordModePlayLastRecord(true);
                }
            }
            break;
            default:
                break;
        }
        action.getaction_type();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pen scan stops whenever the activity leaves the foreground; onResume restarts it
        // only while no pen is connected.
        PenClientCtrl.getInstance().btStopSearchPeripheralsList();
    }

    /**
     * Decodes pen messages by the message_type extra, read as 0 when absent. Types 2 and 4 refresh
     * the pen icon, calibration results show a success or failure title, and working-mode reports
     * show a mode title.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if ("action_pen_message".equals(intent.getAction())) {
                int msgType = intent.getIntExtra("message_type", 0);
                switch (msgType) {
                    case 2:
                        updatePenIcon();
                        break;
                    case 4:
                        updatePenIcon();
                        break;
                    case Const.MessageType.MessageTypeCalibResult:
                    {
                        AlertDialog dialog;
                        // Only 1 counts as success; any other value, including a missing extra,
                        // shows the failure title.
                        int calib_result = intent.getIntExtra("MessageContentCalibResult",0);
                        String calibMode = "";

                        if (calib_result == 1) {
                            calibMode = "calib success";
                        } else {
                            calibMode = "calib fail";
                        }

                        dialog = new AlertDialog.Builder(PageViewControlActivity.this).setTitle(calibMode).create();
                        dialog.show();


                    } break;

                    case Const.MessageType.MessageTypeGetWorkingMode:
                    {
                        AlertDialog dialog;
                        int mode = intent.getIntExtra("MessageContentGetWorkingMode",0);
                        String calibMode = "";

                        // Modes 1 to 4 each have a fixed title. Any other value, including a
                        // missing extra read as 0, gets the fallback title.
                        if (mode == 1) {
                            calibMode = "书写模式";
                        } else if (mode == 2) {
                            calibMode = "校准模式";
                        } else if (mode == 3) {
                            calibMode = "校准中";
                        } else if (mode == 4) {
                            calibMode = "OTA模式";
                        } else {

                            calibMode = "未知";
                        }

                        dialog = new AlertDialog.Builder(PageViewControlActivity.this).setTitle(calibMode).create();
                        dialog.show();
                    } break;
                }
            }
        }
    };

    /**
     * Delivers a written stroke path, showing the page view first. When the adapter does not exist
     * yet, the path is also sent to the view model queue rather than drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EntityWritePath writePath) {
        int idxWillLoad = pageControlViewModel.idxWillLoad;
        if (currentFragment != innerPageFragment)
        {
            showMainPage();
        }
        if (currentFragment instanceof IPageFragment) {
            AFPageInfoAdapter pageInfoAdapter = ((InnerPageFragment) innerPageFragment).mAFPageInfoAdapter;
            if (pageInfoAdapter != null) {
                Future<?> future = pageInfoAdapter.future;
                // the page view is ready, draw directly; otherwise queue it in the view model
                if (future != null && future.isDone()) {
                    ((IPageFragment) currentFragment).addWritePathToCurrentPageView(writePath);
                    return;
                }
            }
            pageControlViewModel.evtEntityWritePath(writePath);
        }
    }

    /**
     * Sticky, so a page-show request posted before this activity registered is still handled. The
     * data source is reset and the page view shown. A dot of type 2 is then built from the last
     * dot of the event's last write path and queued as an action, so the page it lies on is
     * loaded. The dot list must not be empty, since its last index is read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvtShowPage evtPage) {
        pageControlViewModel.reset_datasource();
        if (currentFragment != innerPageFragment)
        {
            showMainPage();
        }
        AFDot dot = new AFDot();
        List<EntityDot> dotsSrc = evtPage.mLastEntityWritePath.dots;
        EntityDot lastdot = dotsSrc.get(dotsSrc.size()-1);

        dot.X = lastdot.X;
        dot.Y = lastdot.Y;
        dot.type = 2;
        dot.page = lastdot.page;

        EvtActionDot evtActionDot = new EvtActionDot(null, dot);
        pageControlViewModel.qEvtActionDot().add(evtActionDot);

        // Removing the sticky event stops it from being replayed when a subscriber registers
        // again.
        EventBus.getDefault().removeStickyEvent(evtPage);


        // reload is called directly on innerPageFragment, which showMainPage has already created
        // even if its transaction is still pending.
        innerPageFragment.reload();
    }


    /**
     * Offline sync reports. Type 1 shows percent progress in a reused dialog. Type 2 asks for
     * confirmation before startSync. Type 3 closes the progress dialog and shows a done dialog and
     * toast. Other types only cancel the previous toast.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvtReportOffline evtReportOffline) {
        if (toast != null)
        {
            toast.cancel();
        }
        int lastareportcode = evtReportOffline.type;
        int cntTotal = evtReportOffline.cntTotalDots;
        int cntDone = evtReportOffline.cntDoneDots;
        if (lastareportcode == 1) {
            String reportterm;
            if (cntDone == cntTotal)
            {
                reportterm = getString(R.string.toast_title_syncdone);
            } else {
                reportterm = getString(R.string.toast_title_syncprogress, cntDone, cntTotal);
            }

            // Percent is truncated: 37 of 120 dots gives 30.83 and shows 30%. A total of 0 with 0
            // done gives NaN, which the int cast turns into 0%.
            String progress = ((int)(((double)cntDone / cntTotal) * 100)) + "%";
            if (progressDialog == null)
                progressDialog= new CustomProgressDialog(this);
            progressDialog.setMessage(progress);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
        }
        else if(evtReportOffline.type == 2)
        {
            // Only one confirmation dialog at a time: an earlier one is dismissed before the new
            // one is built.
            if (syncOfflineDialog != null)
            {
                syncOfflineDialog.dismiss();
            }
            // Uses the activity field as context, which onCreate sets to this.
            syncOfflineDialog = new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.dialog_title_syncoffline))
                    .setMessage(getString(R.string.dialog_text_warnging_cant_undone))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                                pageControlViewModel.services.startSync();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else if (evtReportOffline.type == 3)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            if (syncDoneDialog != null)
            {
                syncDoneDialog.dismiss();
            }
            syncDoneDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title_syncoffline))
                    .setMessage(getString(R.string.toast_title_syncdone))
                    .setIcon(R.mipmap.baseline_check_circle_outline_black_24)
                    .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();

            toast = Toasty.info(PageViewControlActivity.this, getString(R.string.toast_title_syncdone), Toast.LENGTH_SHORT, false);
            toast.show();
        }
        // Removed after handling so the same report is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(evtReportOffline);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AFDot dot)
    {
        // Brings up the main page and runs its pending add at once, so the first dots of a stroke
        // reach it.
        if (currentFragment != innerPageFragment)
        {
            showMainPage();
        }
        fragmentMgr.executePendingTransactions();
        // If the fragment still has no activity after the pending transactions run, the dot is
        // dropped rather than handed to a detached fragment.
        if (currentFragment.getActivity() != null)
        {
            ((InnerPageFragment)innerPageFragment).handleDot(dot);
        }
    }

    /**
     * Share export events. Progress updates drive the progress bar. Completion builds a share
     * intent whose MIME type follows the share type, with unknown types treated as zip. An error
     * shows a dialog that cannot be cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvtShareBook evtShareBook) throws FileNotFoundException {
        int status = evtShareBook.status;
        if (status == EvtShareBook.EvtShareBookStatus.REPORT_PROGRESS) {
            binding.progressbar.setVisibility(View.VISIBLE);
            binding.progressbar.setProgress(evtShareBook.progress);
        } else if (status == EvtShareBook.EvtShareBookStatus.COMPLETED) {
            Intent intent = new Intent();
            int shareType = evtShareBook.shareType;
            if (shareType == EvtShareBook.ShareType.IMAGE) {
                intent.setType("image/*");
            } else if (shareType == EvtShareBook.ShareType.PDF) {
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
            } else if (shareType == EvtShareBook.ShareType.ZIP_IMAGES) {
                intent.setType("application/zip");
            } else if (shareType == EvtShareBook.ShareType.VIDEO_GIF) {
                intent.setType("image/gif");
            } else if (shareType == EvtShareBook.ShareType.VIDEO_MP4 || shareType == EvtShareBook.ShareType.VIDEO_MP4_WITH_RECORD) {
                intent.setType("video/mp4");
            } else if (shareType == EvtShareBook.ShareType.AUDIO_RECORD) {
                intent.setType("audio/*");
            } else {
                intent.setType("application/zip");
            }

            // Several files: each is inserted into the MediaStore image collection, and the
            // returned content URIs are sent with ACTION_SEND_MULTIPLE, aimed at a fixed component
            // when one is given. A single file is exposed through FileProvider with authority
            // packageName + ".fileprovider", which must match the provider declared in the
            // manifest.
            if (evtShareBook.fullPaths != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < evtShareBook.fullPaths.size(); i++) {
                    uris.add(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            new File(evtShareBook.fullPaths.get(i)).getAbsolutePath(),
                            new File(evtShareBook.fullPaths.get(i)).getName(), null)));
                }
                ComponentName componentName = evtShareBook.mComponentName;
                if (componentName != null) {
                    intent.setComponent(componentName);
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                Uri uri = FileProvider.getUriForFile(this,
                        AppController.getInstance().getApplicationContext().getPackageName() + ".fileprovider",
                        new File(evtShareBook.fullPath));
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Read permission on the URIs is granted on the final intent for both paths.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Bundle bundle = new Bundle();
            bundle.putString("path", evtShareBook.fullPath);
            Intent chooser = Intent.createChooser(intent, null);
            // Paper function input is disabled while the chooser is up; onActivityResult with
            // REQUEST_SHARE turns it back on.
            GlobalObj.getInstance().setPaperFunctionEnable(false);
            startActivityForResult(chooser, REQUEST_SHARE, bundle);
            binding.progressbar.setVisibility(View.INVISIBLE);
        } else if (status == EvtShareBook.EvtShareBookStatus.ERROR) {
            new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title_error))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    }).create().show();
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvtActionDot evtActionDot) {
        // Only a notebook-or-board change is handled. The action queue is cleared so this is the
        // only pending action, and the page view is shown. The current page's thumbnail is saved,
        // if the adapter exists, before the data source is reset, so it comes from the old page.
        if (evtActionDot.action.getaction_type() == BookInfoAction.BookInfoActionType.NOTEBOOK_OR_BOARD_CHANGED.ordinal()) {
            pageControlViewModel.qEvtActionDot().clear();
            pageControlViewModel.qEvtActionDot().add(evtActionDot);
            showMainPage();
            if (innerPageFragment != null && ((InnerPageFragment) innerPageFragment).mAFPageInfoAdapter != null) {
                ((InnerPageFragment) innerPageFragment).saveCurrentPageViewThumbBeforeChange(evtActionDot);
            }
            pageControlViewModel.reset_datasource();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the new-version notice is handled. It is removed at once so it shows a single time,
        // and its dialog offers to open the app's store listing.
        if ("EVBUS_PAGEVC_STR_EVT_APPNEWVER".equals(event)) {
            EventBus.getDefault().removeStickyEvent(event);
            new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.new_version_available))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String packageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException e) {
                                // no store app installed, open the store page in a browser
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    }).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    }).create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When request code 4099 or 4098 returns and the running permission now holds, the pen
        // button click is replayed to continue its flow; a denial does nothing.
        if ((requestCode == 4099 || requestCode == 4098) && Util.hasRunningPermission(this)) {
            penButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the peripheral scan on each resume while no pen is connected, pairing with the
        // stop in onPause.
        if (!PenClientCtrl.getInstance().isConnected)
        {
            bAutoSearch = false;
            PenClientCtrl.getInstance().btStartForPeripheralsList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    static class NoOpBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
