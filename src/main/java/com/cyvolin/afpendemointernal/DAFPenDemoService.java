/*
 * Runs as a bound service that turns smart-pen dots into saved stroke paths, page records and
 * EventBus events. Live dots arrive through the DPenCtrl dot listener, wait in a concurrent queue,
 * and are drained one at a time by a daemon thread that calls broadcastDot. Offline sync starts
 * from pen broadcasts: message type 9 records unread offset ranges as sections, and startSync or
 * syncNextJob asks the pen for one section at a time. Each returned batch runs through
 * handleOfflineDots on a single-thread executor. A HandlerThread carries the receiver callbacks
 * and the per-dot offset writes, so those database updates stay off the dot thread.
 */
package com.cyvolin.afpendemointernal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.OnLifecycleEvent;

import com.galvero.pen.DPenCtrl;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;
import com.galvero.pen.penmsg.PenGripStyle;
import com.galvero.structure.AFDot;
import com.galvero.util.LogUtil;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.cyvolin.afpendemointernal.busevt.EvtActionDot;
import com.cyvolin.afpendemointernal.busevt.EvtReportOffline;
import com.cyvolin.afpendemointernal.busevt.EvtShowPage;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenRepository;
import com.cyvolin.afpendemointernal.dao.offlinesection.EntityOfflineSection;
import com.cyvolin.afpendemointernal.dao.offlinesection.OfflineSectionRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.BookInfoAction;
import com.cyvolin.ofblepen.aipen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pen's offline-data listener itself, and is registered as that listener in onCreate.
 * Bound clients reach the instance through MyBinder.
 */
public class DAFPenDemoService extends LifecycleService implements IAFPenOfflineDataListener , LifecycleObserver {

    static String TAG = "DAFPenService";

    static final boolean FLAG_TRUE  = true;
    static final boolean FLAG_FALSE = false;
    ThreadPoolExecutor workerPool ;
    public Future<?> future;
    /**
     * Public static flag; this class never reads or writes it in its own code.
     */
    public static Boolean SAVE_QUE_DATA_PLAN_B = false;

    /**
     * Returns this service instance, so bound clients call its public methods directly on their
     * own thread. broadcastDot meanwhile runs on the consumer thread, and handleOfflineDots on the
     * offline executor.
     */
    MyBinder binder = new MyBinder();
    private DPenCtrl    mPenCtrl;
    private Queue<AFDot> mDotQueueForDB = null;
    /**
     * Filled by the pen dot listener and drained by DotConsumerForBroadcastThread. It stays null
     * until onCreate creates it.
     */
    private Queue<AFDot> mDotQueueForBroadcast = null;
    private DotConsumerForBroadcastThread   mBroadcastThread = null;

    WritePathRepository writePathRepository = new WritePathRepository(AppController.getInstance());
    PageInfoRepository pageInfoRepository = new PageInfoRepository(AppController.getInstance());
    OfflinePenRepository offlinePenRepository = new OfflinePenRepository(AppController.getInstance());
    OfflineSectionRepository offlineSectionRepository = new OfflineSectionRepository(AppController.getInstance());
    BookRepository bookRepository = new BookRepository(AppController.getInstance());

    /**
     * Fields below hold stroke-building state: online state is touched only by broadcastDot, and
     * offline state only by handleOfflineDots and the sync setup methods.
     */
    EntityWritePath currentPath = new EntityWritePath();
    /**
     * Section whose range was last requested by syncNextJob(EntityOfflineSection).
     * handleOfflineDots deletes it once a batch reports that every dot has been read.
     */
    EntityOfflineSection currentOfflineSection;
    /**
     * Assigned in the type 9 branch of the receiver from the repository. startSync and
     * isNeedSyncData iterate it, so they expect that branch to have run at least once.
     */
    public List<EntityOfflineSection> offlineJobs;

    /**
     * Maps a page to the board subpage its last offline stroke went to. These values are copied
     * into GlobalObj only when a sync range completes, so online writing then continues on those
     * subpages.
     */
    HashMap<Integer, Integer> offlinePageSubpages = new HashMap<>();
    /**
     * Dots of the live stroke in progress. A type 2 dot turns them into one EntityWritePath and
     * starts a new list.
     */
    ArrayList<EntityDot> pendingDots = new ArrayList<>();
    /**
     * Set when a live stroke begins inside an action rectangle with no dots pending. The next type
     * 2 dot then looks up an action instead of closing an ordinary stroke.
     */
    boolean awaitingAction = false;
    /**
     * Created in onCreate on handlerThread's looper. It also serves as the receiver's scheduler,
     * so offset updates and pen broadcasts run one after another on that thread.
     */
    DBThreadHandler dbHandler;
    EntityWritePath lastPath = new EntityWritePath();
    /**
     * Offline counterparts of pendingDots and awaitingAction. They persist across batches, so a
     * stroke split between two callbacks is still joined.
     */
    ArrayList<EntityDot> offlinePendingDots = new ArrayList<>();
    boolean offlineAwaitingAction = false;
    HandlerThread handlerThread = new HandlerThread("ht");

    ThreadFactory threadFactory;
    ExecutorService offlineExecutor;
    LifecycleService serviceSelf = this;
    /**
     * A value of -1 forces the next dot to look up its book again and repeat the page setup. Both
     * values are reset by activity_first_resest, and lastBroadcastPage is also reset when an
     * offline range completes.
     */
    int lastBroadcastPage = -1;
    int lastOfflinePage = -1;
    boolean syncActive = true;
    /**
     * Maps a page to the board subpage created for it in the current offline sync. startSync
     * replaces it, so each sync gives every board page it touches one fresh subpage.
     */
    HashMap<Integer, Integer> boardSubpageByPage = new HashMap<>();
    //need updated Pages after offline
    HashSet<OfflineUpdatedPage> updatedPages = new HashSet<>();
    /**
     * Carries the last offline path saved. It is posted when the whole sync ends so the UI can
     * show that page.
     */
    EvtShowPage lastShowPageEvent = new EvtShowPage(-1, -1);
    /**
     * Observable holder for the notebook row matching the book in use. It is updated on live page
     * changes and at the end of an offline sync.
     */
    public ObservableField<NoteBook> tmpNoteBook = new ObservableField<>();
    boolean notificationsEnabled = true;
    /**
     * broadcastDot adds add-page actions here, and notebook-change events to qEvtActionDot below,
     * in addition to posting them on EventBus.
     */
    public LinkedBlockingQueue<BookInfoAction> qBookInfoAction = new LinkedBlockingQueue<>();
    public LinkedBlockingQueue<EvtActionDot> qEvtActionDot = new LinkedBlockingQueue<>();
    /**
     * Type 1 dots of the current live stroke on a single page. The list is emptied when the page
     * changes or a type 2 dot arrives.
     */
    ArrayList<AFDot> strokeDots = new ArrayList<>();

    /**
     * offlineDoneCount adds up each batch's readCnt. offlineSectionLength is the sum of endOffset
     * minus startOffset over the stored sections. Both numbers go into EvtReportOffline as
     * progress.
     */
    int offlineDoneCount = 0;
    int offlineSectionLength = 0;
    int lastOnlineOffset = 0;

    /**
     * Copies a Parcelable by writing it to a Parcel and reading it back with the class's own
     * loader. The finally block always returns the Parcel to the pool.
     */
    static class ParcelHelper {
        public static <T> T copy(Parcelable paramParcelable) {
            Parcel localParcel = null;
            try {
                localParcel = Parcel.obtain();
                localParcel.writeParcelable(paramParcelable, 0);
                // Rewinds the Parcel to its start; without this, reading would begin after the
                // data just written.
                localParcel.setDataPosition(0);
                ClassLoader localClassLoader = paramParcelable.getClass().getClassLoader();
                return localParcel.readParcelable(localClassLoader);
            } finally {
                localParcel.recycle();
            }
        }
    }

    public static class DAFPenDemoServiceEvt
    {
        public EvtCmd cmd = EvtCmd.ACTIVE;
    }
    public enum EvtCmd
    {
        IDLE, ACTIVE
    }
    /**
     * Handles message what 1 only. It stores arg1, the dot's memory offset, as the current offline
     * pen's onlineOffset and persists it. Nothing happens when no pen record is current.
     */
    class DBThreadHandler extends Handler  {
        public DBThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                if (GlobalObj.getInstance().curEntityOfflinePen != null) {
                    GlobalObj.getInstance().curEntityOfflinePen.onlineOffset = msg.arg1;
                    offlinePenRepository.update(GlobalObj.getInstance().curEntityOfflinePen);
                }
            }
        }
    }
    /**
     * Key for the set of pages whose previews need redrawing after offline sync. Equality and hash
     * depend only on page and subpage, so fifty strokes on page 5 subpage 2 give one entry and one
     * render.
     */
    class OfflineUpdatedPage{
        public int page;
        public int subpage;
        public OfflineUpdatedPage(int page, int subpage){
            this.page = page;
            this.subpage = subpage;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            OfflineUpdatedPage that = (OfflineUpdatedPage) obj;
            if (page != that.page) return false;
            return subpage == that.subpage;
        }

        @Override
        public int hashCode() {
            return Objects.hash(page, subpage);
        }

    }

    /**
     * Registers the service as its own lifecycle observer. onCreate makes the same addObserver
     * call again.
     */
    public DAFPenDemoService() {
        super();
        getLifecycle().addObserver(this);



    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void Lifecycle_ON_RESUME() {

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void Lifecycle_ON_PAUSE() {

    }
    /**
     * Binder handed out by onBind. getServiceSystem gives the caller the live service object, not
     * a proxy.
     */
    public class MyBinder extends Binder {
        public DAFPenDemoService getServiceSystem(){
            return DAFPenDemoService.this;
        }
    }

    /**
     * Forgets the last live and offline pages. The next dot of either kind then looks up its book
     * again and repeats the page setup.
     */
    public void activity_first_resest(){
        lastBroadcastPage = -1;
        lastOfflinePage = -1;
    }

    /**
     * Processes one live dot on the consumer thread. Type 1 dots extend a stroke and type 2 dots
     * close it; any other type does nothing. On a page change it looks up the book, posts
     * record-stop or notebook-change events, and makes sure board subpages, notebook rows and
     * page-info rows exist. Taps inside action rectangles are turned into BookInfoAction events.
     * Ordinary strokes are saved asynchronously and posted as an EntityWritePath after the raw
     * dot.
     */
    private void broadcastDot(final AFDot inputDot) {
        final ArrayList<AFDot> dots = new ArrayList<>();
        // Only types 1 and 2 put a dot into the loop list; other types leave it empty and the
        // method does nothing.
        if (inputDot.type == 1) {
            if(strokeDots.size()>0){
                // When a type 1 dot lands on a different page from the buffered ones, the earlier
                // dots of this stroke are dropped.
                if (strokeDots.get(strokeDots.size()-1).page != inputDot.page){
                    strokeDots.clear();
                }
            }
            strokeDots.add(inputDot);
            dots.add(inputDot);
        } else if (inputDot.type == 2) {
            dots.add(inputDot);
            strokeDots.clear();
        }
        for (AFDot aDot : dots) {
            EntityWritePath offlinePath = null;
            EntityDot pDownDot = new EntityDot();
            pDownDot.X = (int) aDot.X;
            pDownDot.Y = (int) aDot.Y;
            pDownDot.type = aDot.type;
            pDownDot.page = aDot.page;
            pDownDot.pr = aDot.reserved1;
            // Each dot's memory offset goes to the handler thread before any page check. A dot on
            // an undefined page still advances the stored onlineOffset.
            Message m = dbHandler.obtainMessage();
            m.what = 1;
            m.arg1 = aDot.mOffset;
            dbHandler.sendMessage(m);
            BookInfo curBookInfo;
            // The book is looked up only when the page changes; on the same page the current book
            // from GlobalObj is reused.
            if (lastBroadcastPage != aDot.page) {
                GlobalObj g = GlobalObj.getInstance();
                curBookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(aDot.page);
                if (curBookInfo == null) {
                    Log.e(TAG, aDot.page + " not defined");
                    // This return leaves the method without touching lastBroadcastPage, so the
                    // next dot on the same undefined page looks up its book again.
                    return;
                } else {
                    // Moving onto a book with a different specid from the current one first posts
                    // a record-stop action.
                    if (g.getCurBookInfo() != null && g.getCurBookInfo().specid != curBookInfo.specid) {
                        EventBus.getDefault().post(BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionRecordStop));
                    }
                }
                BookInfo prevBookInfo = GlobalObj.getInstance().activedBookInfo;
                // When no book was active before, isChanged is false, so the first book after
                // start-up posts no change event.
                boolean isChanged = prevBookInfo == null ? false : prevBookInfo.specid != curBookInfo.specid;
                GlobalObj.getInstance().setG_activedBookInfo(curBookInfo);
                if (isChanged) {
                    // Puts a Parcel copy of the dot on the event, so it does not share the
                    // instance that is posted later on its own.
                    EvtActionDot evt = new EvtActionDot(BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.NOTEBOOK_OR_BOARD_CHANGED), (AFDot) ParcelHelper.copy(aDot));

                    evt.prevBookInfo = prevBookInfo;
                    qEvtActionDot.add(evt);

                    EventBus.getDefault().post(evt);
                }
                // Board pages must have an active subpage before dots are saved. The A4 branch
                // checks only for zero. The other branch also creates a new subpage when the
                // stored one has no page-info rows.
                if (curBookInfo.isBoard()) {
                    if (curBookInfo.isA4()) {
                        if (0 == GlobalObj.getInstance().getG_activedSubPageForA4(aDot.page)) {
                            int newBoardSubpage = pageInfoRepository.addBoardPage(pDownDot);
                            GlobalObj.getInstance().setG_activedSubPageForA4(aDot.page, newBoardSubpage);
                            ;
                        }
                    } else {
                        if (0 == GlobalObj.getInstance().getG_activedSubPageForBoard(aDot.page) ||
                                pageInfoRepository.findByPageSubpage(aDot.page, GlobalObj.getInstance().getG_activedSubPageForBoard(aDot.page)).size() == 0) {
                            int newBoardSubpage = pageInfoRepository.addBoardPage(pDownDot);
                            GlobalObj.getInstance().setG_activedSubPageForBoard(aDot.page, newBoardSubpage);

                        }
                    }
                } else if (prevBookInfo == null || prevBookInfo.specid != curBookInfo.specid || bookRepository.findBySpecid(curBookInfo.specid).size() == 0) {
                    List<NoteBook> result = bookRepository.findBySpecid(curBookInfo.specid);
                    if (result.size() == 0) {
                        bookRepository.insert(EntityBook.createByBookInfo(curBookInfo));
                        result = bookRepository.findBySpecid(curBookInfo.specid);
                        tmpNoteBook.set(result.get(0));
                    } else {
                        tmpNoteBook.set(result.get(0));
                    }

                }
                // Notebook pages get one page-info row with subpage -1, inserted the first time a
                // dot lands on that page. It is only inserted if the book row exists.
                if (!curBookInfo.isBoard()) {
                    List<PageInfoWithRecord> pageInfoResult = pageInfoRepository.findByPageSubpage(aDot.page, -1);
                    List<NoteBook> bookResult = bookRepository.findBySpecid(curBookInfo.specid);
                    if (pageInfoResult.size() == 0 && bookResult.size() > 0) {
                        NoteBook thisBook = bookResult.get(0);
                        EntityPageInfo theNewPageinfo = new EntityPageInfo();
                        theNewPageinfo.bookId = thisBook.info.Id;
                        theNewPageinfo.page = aDot.page;
                        theNewPageinfo.subpage = -1;
                        theNewPageinfo.title = "";
                        theNewPageinfo.create_timestamp = System.currentTimeMillis();

                        pageInfoRepository.insert(theNewPageinfo);

                    }
                }
                // Recorded only after all setup succeeds, so a failed lookup is retried on the
                // next dot.
                lastBroadcastPage = aDot.page;
            } else {
                curBookInfo = GlobalObj.getInstance().getCurBookInfo();
            }
            // Runs for every dot, not only on page changes. A zero active subpage on the current
            // board page therefore gets a new board page before the stroke is stored.
            if (curBookInfo.isBoard()) {
                if (curBookInfo.isA4()) {
                    if (0 == GlobalObj.getInstance().getG_activedSubPageForA4(aDot.page)) {
                        int newBoardSubpage = pageInfoRepository.addBoardPage(pDownDot);
                        GlobalObj.getInstance().setG_activedSubPageForA4(aDot.page, newBoardSubpage);
                        ;
                    }
                } else {
                    if (0 == GlobalObj.getInstance().getG_activedSubPageForBoard(aDot.page)) {
                        int newBoardSubpage = pageInfoRepository.addBoardPage(pDownDot);
                        GlobalObj.getInstance().setG_activedSubPageForBoard(aDot.page, newBoardSubpage);

                    }
                }
            }
            // Uses the service's receive time, not a time from the pen.
            pDownDot.timestamp = System.currentTimeMillis();

            BookInfoAction findAction = null;
            // Completes a tap: the position where the pen lifts picks the action. The action runs
            // if paper functions are enabled, or if it is the play-latest-record action, which
            // runs even when they are disabled.
            if (awaitingAction && pDownDot.type == 2) {
                awaitingAction = false;
                findAction = findActionAt(pDownDot, curBookInfo);
                if (findAction != null && (GlobalObj.getInstance().isPaperFunctionEnable() || findAction.getaction_type() == BookInfoAction.BookInfoActionType.PLAY_PAGE_LASTEST_RECORD.ordinal())) {
                    // Add-new-page reuses an empty page. If the highest board subpage already
                    // holds strokes, a new subpage is created, stored in extra1 and made active.
                    // If that subpage has no strokes, it simply becomes active and the action is
                    // posted without extra1 set here.
                    if (findAction.getaction_type() == BookInfoAction.BookInfoActionType.BookInfoActionAddNewPage.ordinal()) {
                        int maxPageNum = pageInfoRepository.findBoardMaxPageNum(curBookInfo, pDownDot.page);
                        List<EntityWritePath> savedPaths
                                = writePathRepository.findBoardPathsBySubPage(
                                curBookInfo.pagefrom, maxPageNum
                        );
                        if (savedPaths.size() > 0) {
                            // The action is queued before extra1 is set, but it is the same
                            // object, so readers of the queue see the new page number.
                            qBookInfoAction.add(findAction);
                            int newPageNum = pageInfoRepository.addBoardPage(pDownDot);
                            findAction.extra1 = newPageNum;
                            if (curBookInfo.isA4()) {
                                GlobalObj.getInstance().setG_activedSubPageForA4(pDownDot.page, newPageNum);
                            } else {
                                GlobalObj.getInstance().setG_activedSubPageForBoard(pDownDot.page, newPageNum);
                            }
                            EventBus.getDefault().post(findAction);
                        } else {
                            if (curBookInfo.isA4()) {
                                GlobalObj.getInstance().setG_activedSubPageForA4(pDownDot.page, maxPageNum);
                            } else {
                                GlobalObj.getInstance().setG_activedSubPageForBoard(pDownDot.page, maxPageNum);
                            }
                            EventBus.getDefault().post(findAction);
                        }
                    } else {
                        // A recording, active or paused, is stopped before the latest record is
                        // played; stopping does nothing when none is open.
                        if (findAction.getaction_type()==BookInfoAction.BookInfoActionType.PLAY_PAGE_LASTEST_RECORD.ordinal()){
                            EventBus.getDefault().post(BookInfoAction.fromAction(BookInfoAction.BookInfoActionType.BookInfoActionRecordStop));
                        }
                        EventBus.getDefault().post(findAction);
                    }
                }
            }

            // A stroke that starts inside an action rectangle, with nothing pending, is held back:
            // the dot is neither stored nor posted. Later dots that stay inside a rectangle are
            // held back the same way, and those drawn outside join pendingDots.
            if (pendingDots.size() == 0 && pDownDot.type == 1 && findActionAt(pDownDot, curBookInfo) != null) {
                awaitingAction = true;
                return;
            } else {
                pendingDots.add(pDownDot);
                // A stroke is saved only when the pen lifts and no action fired at that point. The
                // size check always passes here, because the dot was just added.
                if (pDownDot.type == 2 && findAction == null && pendingDots.size() > 0) {
                    BookInfo activedBook = GlobalObj.getInstance().getG_activedBookInfo();
                    // Picks the subpage from the active book: the A4 subpage or the board subpage
                    // of the stroke's first page, or -1 for notebooks.
                    int subpage = activedBook.isBoard()
                            ? activedBook.isA4()
                            ? GlobalObj.getInstance().getG_activedSubPageForA4(pendingDots.get(0).page)
                            : GlobalObj.getInstance().getG_activedSubPageForBoard(pendingDots.get(0).page)
                            : -1;
                    EntityWritePath pendingPath = offlinePath = EntityWritePath.createByDots(pendingDots, GlobalObj.getInstance().getG_activedBookInfo(), GlobalObj.getInstance().getLineColorUsing(), GlobalObj.getInstance().getLineWidthUsing(), pendingDots.get(0).page, subpage);
                    // A positive recording id links the stroke to the recording in progress.
                    if (GlobalObj.getInstance().getRecordingId()>0){
                        pendingPath.recordId = GlobalObj.getInstance().getRecordingId();
                    }
                    writePathRepository.insertAsync(pendingPath);
                }
            }
            // Runs even when an action consumed the lift, so dots gathered during a tap are
            // discarded with the old list.
            if (pDownDot.type == 2) {
                pendingDots = new ArrayList<>();
            }
            // The raw dot is posted before the saved path, so subscribers see the lift dot first
            // and the finished path after it.
            EventBus.getDefault().post(aDot);

            if (offlinePath != null) {
                EventBus.getDefault().post(offlinePath);
            }
        }
    }

    /**
     * Scans the book's actions in order and returns the first whose rectangle contains the point;
     * a null book yields null. Rect.contains includes the left and top edges but not the right and
     * bottom ones. For example, with trX 100 and trW 50, X values 100 to 149 hit and X 150 misses.
     */
    BookInfoAction findActionAt(EntityDot mEntityDot, BookInfo mBookInfo){
        if (mBookInfo != null) {
            ArrayList<BookInfoAction> actions = mBookInfo.getActionsL();
            for (int i = 0;i<actions.size(); i++) {
                BookInfoAction checkAction = actions.get(i);
                Rect actionRect = new Rect(checkAction.gettrX(), checkAction.gettrY(), checkAction.gettrX() + checkAction.gettrW(), checkAction.gettrY() + checkAction.gettrH());
                if (actionRect.contains(mEntityDot.X, mEntityDot.Y)) return actions.get(i);

            }
        }
        return null;
    }
    /**
     * Turns one offline batch into stroke paths. It works like broadcastDot but fires no actions,
     * uses fixed stroke styling, and saves all paths of the batch in one insert at the end. When
     * readedCnt equals totalCnt the current section is finished. It then moves to the next
     * accepted section, or wraps up the whole sync with previews and a show-page event.
     */
    void handleOfflineDots(List<AFDot> dots, JSONObject info) {
        int cntDoneDots;
        int totalCnt;
        int cntToDoDots;
        // If any of the three counters is missing, the batch is dropped: no dots are stored and no
        // progress changes.
        try {
            cntDoneDots = info.getInt("readedCnt");
            totalCnt =info.getInt("totalCnt");
            cntToDoDots = info.getInt("readCnt");

        } catch (JSONException e) {
            return;
        }
        List<EntityDot> pendingDotsLocal = new ArrayList<>();
        long startms ;
        LogUtil.e(info.toString() + " " + System.currentTimeMillis());
        Intent intent2 = new Intent("debuglog");
//传递广播数据
        intent2.putExtra("content", info.toString());
        sendBroadcast(intent2);
        ArrayList<EntityWritePath> entityWritePaths = new ArrayList<>();
        BookInfo curBookInfo = null;
        for (int i = 0; i < dots.size(); i++) {
            AFDot aDot = dots.get(i);
            // Dots with page 0 are skipped entirely and never reach the stroke buffers.
            if (aDot.page==0){
                continue;
            }
            EntityDot pDownDot = new EntityDot();
            pDownDot.X = (int) aDot.X;
            pDownDot.Y = (int) aDot.Y;
            pDownDot.type = aDot.type;
            pDownDot.page = aDot.page;
            pDownDot.pr = aDot.reserved1;
            BookInfo prevBookInfo;

            // On a page change, the previous book comes from lastOfflinePage, which is -1 for the
            // first dot of a sync. An unknown book skips the dot without recording the page, so
            // the next dot looks it up again.
            if (lastOfflinePage != aDot.page){
                curBookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(aDot.page);
                prevBookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(lastOfflinePage);
                if (curBookInfo==null){continue;}
                if (curBookInfo.isBoard()){
                    // Each board page gets exactly one new subpage per sync. The subpage read from
                    // GlobalObj is replaced by the result of addBoardPage, so offline strokes go
                    // to a new subpage rather than the one active online.
                    if (!boardSubpageByPage.containsKey(pDownDot.page)){
                        int newBoardSubpage=0;
                        if (curBookInfo.isA4()) {
                            newBoardSubpage = GlobalObj.getInstance().getG_activedSubPageForA4(pDownDot.page);
                        }else{
                            newBoardSubpage = GlobalObj.getInstance().getG_activedSubPageForBoard(pDownDot.page);

                        }

                        newBoardSubpage = pageInfoRepository.addBoardPage(pDownDot);

                            boardSubpageByPage.put(pDownDot.page, newBoardSubpage);

                    }
                }else{
                    // Notebook pages only get their book row here; tmpNoteBook is set once the
                    // whole sync ends.
                    if (prevBookInfo == null || prevBookInfo.specid != curBookInfo.specid){
                        if (bookRepository.findBySpecid(curBookInfo.specid).size()==0){
                            bookRepository.insert(EntityBook.createByBookInfo(curBookInfo));
                        }
                    }
                }
                lastOfflinePage = aDot.page;
            }else{
                // curBookInfo is local to the call, so a batch that starts on the page the last
                // one ended on looks the book up here.
                if (curBookInfo==null){
                    curBookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(aDot.page);
                }
            }


            BookInfoAction findAction2 = null;
            EntityWritePath pendingPath = null;
            // Offline taps are detected as online ones are, but no event is posted. Only
            // add-new-page has an effect: it moves the page's later strokes to a new subpage.
            // isInPending checks this batch's unsaved paths, because they are inserted only after
            // the loop.
            if (offlineAwaitingAction && pDownDot.type == 2) {
                offlineAwaitingAction = false;
                findAction2 = findActionAt(pDownDot, curBookInfo);
                if (findAction2 != null && GlobalObj.getInstance().isPaperFunctionEnable()) {
                    if (findAction2.getaction_type() == BookInfoAction.BookInfoActionType.BookInfoActionAddNewPage.ordinal()) {
                        int maxPageNum = pageInfoRepository.findBoardMaxPageNum(curBookInfo, pDownDot.page);
                        List<EntityWritePath> savedPaths
                                = writePathRepository.findBoardPathsBySubPage(
                                curBookInfo.pagefrom, maxPageNum
                        );
                        boolean isInPending = false;
                        for (EntityWritePath p:entityWritePaths){
                            if (p.subpage==maxPageNum){
                                isInPending = true;
                                break;
                            }
                        }
                        if (savedPaths.size() > 0||isInPending) {
                            int newPageNum = pageInfoRepository.addBoardPage(pDownDot);
                            findAction2.extra1=newPageNum;
                            // replace changes only existing keys. Board pages already have one
                            // from the page-change step.
                            boardSubpageByPage.replace(pDownDot.page, newPageNum);

                        }
                    }
                }
            } else if (offlinePendingDots.size()==0&& pDownDot.type==1&&findActionAt(pDownDot, curBookInfo)!=null){
                offlineAwaitingAction = true;
            }else{
                // Any dot that is not part of a tap joins the pending offline stroke. A type 2 dot
                // closes the stroke into a path.
                offlinePendingDots.add(pDownDot);
                if (pDownDot.type==2&&offlinePendingDots.size()>0){
                    int subpage = -1;
                    int newPage = offlinePendingDots.get(0).page;
                    if (curBookInfo.isBoard()){
                        // The board subpage comes from this sync's map and is copied into
                        // offlinePageSubpages, which records the latest subpage written on each
                        // page.
                        subpage = boardSubpageByPage.get(offlinePendingDots.get(0).page);
                        if (!offlinePageSubpages.containsKey(newPage)){
                            offlinePageSubpages.put(newPage, subpage);
                        }else{
                            offlinePageSubpages.replace(newPage, subpage);
                        }
                    }
                    // Offline strokes always use the colorsel2 resource colour and width 1, not
                    // the user's current line settings.
                    pendingPath = EntityWritePath.createByDots(offlinePendingDots, curBookInfo, ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorsel2), 1, offlinePendingDots.get(0).page, subpage);

                    // Records the page and subpage for preview rendering, and keeps the path as
                    // the page to show once the sync ends.
                    updatedPages.add(new OfflineUpdatedPage(pendingPath.page, pendingPath.subpage));
                    lastShowPageEvent.mLastEntityWritePath = pendingPath;
                    if (GlobalObj.getInstance().getRecordingId()>0){
                        pendingPath.recordId = GlobalObj.getInstance().getRecordingId();
                    }
                    entityWritePaths.add(pendingPath);

                }
                if (pDownDot.type==2){
                    offlinePendingDots = new ArrayList<>();
                }

            }
        }


        startms = System.currentTimeMillis();
        // Saves every path of the batch in one call, after the loop.
        writePathRepository.insertAll(entityWritePaths);
        // Progress adds this batch's readCnt to the running count. For example, batches of 40, 40
        // and 20 against a totalCnt of 100 report 40, 80 and then 100.
        offlineDoneCount+=cntToDoDots;
        LogUtil.e("cntDoneDots/totalCnt " + offlineDoneCount + " "+ totalCnt);
        // Only the batch whose readedCnt equals totalCnt finishes the section. Every earlier batch
        // posts progress with code 1.
        if (cntDoneDots==totalCnt){
            // Copies the offline subpage of each page to GlobalObj, choosing the A4 or board slot
            // from the page's book. Online writing then continues where offline writing ended.
            for (Map.Entry<Integer, Integer> entry: offlinePageSubpages.entrySet()){
                if (GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(entry.getKey()).isA4()){
                    GlobalObj.getInstance().setG_activedSubPageForA4(entry.getKey(), entry.getValue());
                }else{
                    GlobalObj.getInstance().setG_activedSubPageForBoard(entry.getKey(), entry.getValue());
                }
            }

            // Makes the next live dot look up its book again, since the active book may have
            // changed during sync.
            lastBroadcastPage = -1;

            // The finished section is deleted, and the pen's remaining sections are tried in order
            // until a request is accepted. Sections whose request returns false are deleted. With
            // sections A, B and C left, A refused and B accepted: A is deleted, B becomes current,
            // and C stays.
            if (currentOfflineSection!=null){
                //offline finished
                offlineSectionRepository.delete(currentOfflineSection);

                List<EntityOfflineSection> section = offlineSectionRepository.findByIdentifier(GlobalObj.getInstance().curEntityOfflinePen.Identifier);
                boolean started = false;
                if (section.size()>0) {
                    ArrayList<EntityOfflineSection> deleteSection = new ArrayList<>();
                    for (int i = 0; i < section.size(); i++) {
                        boolean result = syncNextJob(section.get(i));
                        if (result) {
                            started = true;
                            break;
                        }
                        deleteSection.add(section.get(i));
                    }
                    for (int i = 0; i < deleteSection.size(); i++) {
                        offlineSectionRepository.delete(deleteSection.get(i));

                    }
                }
                // When no further section starts, the sync is complete. The pen is asked to delete
                // its offline data, a PNG preview is rendered for each updated page, code 3 is
                // posted, and the book of the last saved path becomes active and is shown.
                if (!started) {
                    PenClientCtrl.getInstance().requestDeleteOfflineData();
                    for (OfflineUpdatedPage needupdate:updatedPages){
                        Log.e("service", "page=" + needupdate.page);

                        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(needupdate.page);
                        if (bookInfo==null){
                            continue;
                        }
                        String path = Util.getPreviewFilePath(2, bookInfo.booktype, needupdate.page, needupdate.subpage);
                        Bitmap previewBitmap = RendererUtil.renderByRawPageAndSubPage(needupdate.page, needupdate.subpage);
                        File file = new File(path);
                        // try-with-resources closes the stream. A write failure is only printed
                        // and the next page is still rendered.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // PNG is a lossless format, the compression factor (100) is ignored
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    EventBus.getDefault().post(new EvtReportOffline(3, offlineDoneCount, offlineSectionLength));
                    // The show-page step runs only if some path was saved, which set
                    // mLastEntityWritePath.
                    if (lastShowPageEvent.mLastEntityWritePath != null) {
                        BookInfo lastBook = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(lastShowPageEvent.mLastEntityWritePath.page);
                        GlobalObj.getInstance().setG_activedBookInfo(lastBook);
                        List<NoteBook> result = bookRepository.findBySpecid(lastBook.specid);
                        if (result.size() == 0) {
                            bookRepository.insert(EntityBook.createByBookInfo(lastBook));
                            result = bookRepository.findBySpecid(lastBook.specid);
                            tmpNoteBook.set(result.get(0));
                        } else {
                            tmpNoteBook.set(result.get(0));
                        }
                        EventBus.getDefault().post(lastShowPageEvent);
                    }
                }
            }
        }else{
            EventBus.getDefault().post(new EvtReportOffline(1, offlineDoneCount, offlineSectionLength));
        }
    }

    //////////
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on handlerThread, because onCreate registers the receiver with dbHandler. Only
            // the action_pen_message action is handled, and the branch is chosen by its
            // message_type extra.
            if ("action_pen_message".equals(intent.getAction())) {
                int what = intent.getIntExtra("message_type", 0);

                switch (what) {
                    case 2:
                    {
                        EntityOfflinePen offPen =GlobalObj.getInstance().curEntityOfflinePen;

                            break;
                    }
                    case 9:
                        //get offline section data  from repository
                        int newOffset = intent.getIntExtra("INT_DOTS_MEMORY_OFFSET", 0);
                        boolean needupdate =intent.getBooleanExtra("BROKEY_FIRST_ASKOFFLINE", false);

                        EntityOfflinePen offPen = GlobalObj.getInstance().curEntityOfflinePen;
                        if (offPen==null){
                            return;
                        }
                        offlineSectionLength = 0;
                        // In flash-only mode, every stored section is replaced by a single range
                        // from 0 to the reported offset.
                        if (PenClientCtrl.getInstance().bFlashOnlyOffline) {

                            offlineSectionRepository.deleteByIdentifier(offPen.Identifier);
                            EntityOfflineSection newSection = new EntityOfflineSection();
                            newSection.Identifier = offPen.Identifier;
                            newSection.startOffset = 0;
                            newSection.endOffset = newOffset;
                            newSection.widthLevel = GlobalObj.getInstance().getLineWidthUsing();
                            newSection.hexColor = GlobalObj.getInstance().getLineColorUsing();
                            offlineSectionRepository.insert(newSection);

                        } else {
                            // A section is added only when the gap exceeds one. With onlineOffset
                            // 100, an offset of 101 adds nothing, while 102 adds the range 100 to
                            // 102, unless an identical block already exists.
                            if (newOffset>offPen.onlineOffset+1){
                                EntityOfflineSection newSection = new EntityOfflineSection();
                                newSection.Identifier = offPen.Identifier;
                                newSection.startOffset = offPen.onlineOffset;
                                newSection.endOffset = newOffset;
                                newSection.widthLevel = GlobalObj.getInstance().getLineWidthUsing();
                                newSection.hexColor = GlobalObj.getInstance().getLineColorUsing();
                                if (!offlineSectionRepository.existsSameBlock(newSection)) {
                                    offlineSectionRepository.insert(newSection);
                                }

                            }
                        }
                        // Both offsets move to the reported value, so the next report covers only
                        // memory written after it.
                        offPen.lastSyncOffset = newOffset;
                        offPen.onlineOffset = newOffset;
                        offlinePenRepository.update(offPen);
                        List<EntityOfflineSection> section = offlineSectionRepository.findByIdentifier(offPen.Identifier);
                        for (int i = 0; i < section.size(); i++) {
                            EntityOfflineSection jobS = section.get(i);
                            offlineSectionLength+=(jobS.endOffset-jobS.startOffset);
                        }
                        if (offlineSectionLength>0&&needupdate){
                            // Posted as sticky, so a subscriber that registers later still
                            // receives the pending total.
                            EventBus.getDefault().postSticky(new EvtReportOffline(2, offlineDoneCount, offlineSectionLength));
                        }
                        lastOnlineOffset = newOffset;
                        offlineJobs = offlineSectionRepository.findByIdentifier(GlobalObj.getInstance().curEntityOfflinePen.Identifier);
                        if (needupdate){
                            isNeedSyncData();
                        }
                        break;

                    case 11:
                        // Branch 11 clears the pen's sections, zeroes its stored offsets and
                        // resets the sync counters. Nothing happens when no pen is current.
                        EntityOfflinePen delOfflinePen = GlobalObj.getInstance().curEntityOfflinePen;
                        if (delOfflinePen!=null){
                            offlineSectionRepository.deleteByIdentifier(delOfflinePen.Identifier);
                            offlineJobs.clear();
                            delOfflinePen.lastSyncOffset = 0;
                            delOfflinePen.onlineOffset = 0;
                            offlinePenRepository.update(delOfflinePen);
                            offlineDoneCount = 0;
                            offlineSectionLength = 0;
                            lastOnlineOffset = 0;
                        }
                }
            }
        }


    };
    Random random =new Random();
    /**
     * Runs on the pen library's callback thread and only enqueues the dot. While
     * notificationsEnabled is false, dots are dropped, not buffered.
     */
    private IAFPenDotListener mPenReceiveDotListener = new IAFPenDotListener() {
        @Override
        public void onReceiveDot(AFDot aDot) {
            if (notificationsEnabled) {
                enqueueDotForBroadcast(aDot);
            }
        }

        @Override
        public void onReceiveGripStyle(PenGripStyle penGripStyle) {

        }
    };

    /**
     * Wakes any thread waiting on the queue; the offer happens outside the lock, and the notify
     * inside it.
     */
    private void enqueueDot(AFDot dot){
        mDotQueueForDB.offer(dot);
        synchronized (mDotQueueForDB) {
            mDotQueueForDB.notifyAll();
        }
    }

    /**
     * No wakeup is lost even though the offer happens outside the lock. The consumer checks
     * isEmpty and waits inside the same monitor, so notifyAll cannot run until the consumer is
     * already waiting.
     */
    private void enqueueDotForBroadcast(AFDot dot){
        mDotQueueForBroadcast.offer(dot);
        synchronized (mDotQueueForBroadcast) {
            mDotQueueForBroadcast.notifyAll();
        }
    }

    /**
     * Returns true as soon as the running sum of section spans becomes positive. For spans of 0
     * and then 30, it returns on the second section, and it returns false for an empty list.
     */
    public boolean isNeedSyncData(){
        int len =0;
        List<EntityOfflineSection> section = offlineJobs;
        for (int i = 0; i< section.size(); i++){
            len += (section.get(i).endOffset-section.get(i).startOffset);
            if (len>0){
                return true;
            }
        }
        return false;
    }
    /**
     * 오프라인데이터 수신 콜백 함수입니다.
     *
     * @param dots AFDot 의 리스트
     * @param info 추가 정보
     */
    @Override
    public void offlineDataDidReceivePenData(final List<AFDot> dots, final JSONObject info) {
        // Batches run on the single-thread executor, one at a time in the order they arrive. That
        // ordering is what lets handleOfflineDots share the offline fields without locks.
        Runnable task = ()->{
            handleOfflineDots(dots, info);
            LogUtil.e("offlineDataDidReceivePenData done "+ info.toString());
        };
        LogUtil.e("offlineDataDidReceivePenData "+ info.toString() + " "+ System.currentTimeMillis());
            offlineExecutor.submit(task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The super call lets LifecycleService dispatch its lifecycle events. The returned binder
        // exposes this instance.
        super.onBind(intent);
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        getLifecycle().addObserver(this);
        // The thread must be started before getLooper, which waits until the looper is ready, and
        // before dbHandler exists.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        dbHandler = new DBThreadHandler(looper);
        threadFactory = new ThreadFactoryBuilder()
                .setNameFormat("1")
                .build();
        // A pool of 10 core and 20 maximum threads with a bounded queue of 3000 tasks; onDestroy
        // shuts it down.
        workerPool = new ThreadPoolExecutor(10, 20,0L,TimeUnit.MINUTES, new LinkedBlockingQueue(3000),threadFactory);
        // Single thread for offline batches, so their processing never overlaps.
        offlineExecutor = Executors.newSingleThreadExecutor(threadFactory);

        mPenCtrl = DPenCtrl.getInstance();
        mPenCtrl.setDotListener(mPenReceiveDotListener);
        mPenCtrl.setOffLineDataListener(this);
        //实时点接收
        mDotQueueForDB = new ConcurrentLinkedQueue<>();
        mDotQueueForBroadcast = new ConcurrentLinkedQueue<>();
        mBroadcastThread = new DotConsumerForBroadcastThread();
        // Daemon, so this consumer thread does not keep the process alive on its own.
        mBroadcastThread.setDaemon(true);
        mBroadcastThread.start();

        LogUtil.d("Service Initialize complete");
        final IntentFilter intentFilter = new IntentFilter("action_pen_message");
        // Registered last, with dbHandler as its scheduler. RECEIVER_NOT_EXPORTED means only
        // broadcasts from this app are delivered.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, null, dbHandler, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Service와 Activity와 연결이 종료될 때 호출되는 함수입니다.
     * @param intent The Intent that was used to bind to this service,
     * as given to {@link Context#bindService
     * Context.bindService}.  Note that any extras that were included with
     * the Intent at that point will <em>not</em> be seen here.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d("onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Unbind 후 다시 연결되면 호출되는 함수입니다.
     *
     * @param intent
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtil.d("onRebind");
    }

    /**
     * Service가 종료될 때 호출되는 함수입니다.
     */
    @Override
    public void onDestroy() {
        // Interrupting the consumer ends it the next time it waits. quitSafely lets queued offset
        // updates finish, and the executors' shutdown lets already submitted batches complete.
        super.onDestroy();
        LogUtil.d("onDestroy");

        if(mBroadcastThread != null)
            mBroadcastThread.interrupt();
        unregisterReceiver(mBroadcastReceiver);
        if (mPenCtrl != null) {
            mPenCtrl.setDotListener(null);
            mPenCtrl.setOffLineDataListener(null);
        }
        handlerThread.quitSafely();
        workerPool.shutdown();
        offlineExecutor.shutdown();

    }
    /**
     * Drains the live dot queue in arrival order on one thread, so broadcastDot never runs for two
     * dots at once. If interrupted while busy, the next wait throws at once and the thread exits.
     */
    private final class DotConsumerForBroadcastThread extends Thread {
        @Override
        public void run() {
            setName(DotConsumerForBroadcastThread.class.getSimpleName());

            while(true){
                if(!mDotQueueForBroadcast.isEmpty()) {
                    AFDot dot = mDotQueueForBroadcast.poll();
                    if (dot != null)
                        broadcastDot(dot);
                }
                else{
                    try {
                        synchronized (mDotQueueForBroadcast) {
                            if (mDotQueueForBroadcast.isEmpty())
                                mDotQueueForBroadcast.wait();
                        }
                    }
                    catch(InterruptedException e){
                        //종료
                        LogUtil.d("DotConsumerThread Interrupted!!" + e);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Gates the dot listener: while false, incoming live dots are discarded.
     */
    public void setNotiEnable(boolean status){
        notificationsEnabled = status;
    }
    /**
     * Resets all per-sync offline state, then requests the stored sections in order until one is
     * accepted. It returns false when offlineJobs is empty or no request is accepted.
     */
    public boolean startSync(){

        boolean result = false;
        offlinePendingDots = new ArrayList<>();
        //request offline data
        offlineDoneCount = 0;
        syncActive = true;
        boardSubpageByPage = new HashMap<>();
        offlinePageSubpages = new HashMap<>();
        updatedPages = new HashSet<>();
        lastOfflinePage = -1;
        int len =0;
        List<EntityOfflineSection> section = offlineJobs;
        for (int i = 0; i< section.size(); i++){
            len += (section.get(i).endOffset-section.get(i).startOffset);
            result = syncNextJob(section.get(i));
            if (result){
                break;
            }
        }
        return result;
    }
    /**
     * Requests a raw range without setting currentOfflineSection. On completion, the section held
     * from an earlier sync, if any, is the one deleted.
     */
    public void syncNextJob(int start, long len){
        offlineDoneCount = 0;
        updatedPages = new HashSet<>();
        PenClientCtrl.getInstance().requestOfflineDataWithRange(start, len);

    }

    /**
     * Stores the section before requesting it, so handleOfflineDots deletes the right one when
     * that range completes. It returns whether the pen accepted the request.
     */
    public boolean syncNextJob(EntityOfflineSection offlineSection){
        currentOfflineSection = offlineSection;
        boolean result = PenClientCtrl.getInstance().requestOfflineDataWithRange(offlineSection.startOffset, offlineSection.endOffset-offlineSection.startOffset);
        return result;
    }

    /**
     * Runs handleOfflineDots on an AsyncTask background thread. It expects the dot list as the
     * first argument and the info JSONObject as the second.
     */
    private class OfflineTask extends AsyncTask<Object, Void, Void>
    {
        DAFPenDemoService service;
        public OfflineTask(DAFPenDemoService service){
            this.service = service;
        }
        @Override
        protected Void doInBackground(Object... objs) {
            List<AFDot> dots = (List<AFDot>) objs[0];
            JSONObject info = (JSONObject) objs[1];
            service.handleOfflineDots(dots, info);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


}
