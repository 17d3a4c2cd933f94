/*
 * Keeps the page lists and the notebook list that the UI shows, and switches which catalogue book
 * is active. The constructor loads the book catalogue from a raw JSON resource into GlobalObj when
 * it is absent. It then observes three repository LiveData forever: notebooks, board pages and A4
 * pages. Each observer rebuilds its list and brackets the change by setting notifyDatasource or
 * notifyBookDatasource to false and then true. Notebook pages are built on a worker thread by
 * build_notebook_datasource from stored write paths. getDataSource picks pages, pagesForBoard or
 * pagesForA4 by the active book's type, and the service bound through connection supplies the
 * event queues and the selected notebook.
 */
package com.cyvolin.afpendemointernal;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.cyvolin.afpendemointernal.busevt.EvtActionDot;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.BookInfoAction;
import com.cyvolin.afpendemointernal.def.json.ConnGetBooksRM;
import com.cyvolin.afpendemointernal.service.SingleLiveEvent;
import com.cyvolin.ofblepen.aipen.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class PageControlViewModel extends AndroidViewModel implements LifecycleObserver {
    /**
     * Notebook pages, replaced by build_notebook_datasource from its worker thread while views
     * read them on the main thread, which is why the list is synchronized.
     */
    public List<AFPageInfo> pages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Board pages, rebuilt by boardPagesObserver and trimmed by removePageitemFromDatasource and
     * deletePagesAsync when the active book is a board.
     */
    public List<AFPageInfo> pagesForBoard = Collections.synchronizedList(new ArrayList<>());
    /**
     * A4 pages, kept by a4PagesObserver and returned by getDataSource whenever the active book is
     * A4.
     */
    public List<AFPageInfo> pagesForA4 = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds only stored notebooks whose spec id has a catalogue entry; bookListObserver refills it
     * on the main thread.
     */
    public ArrayList<NoteBook> notebooks = new ArrayList<>();
    /**
     * Set to false before a page list changes and to true after, so views can drop and rebind;
     * build_notebook_datasource posts its true from the worker thread.
     */
    public SingleLiveEvent<Boolean> notifyDatasource = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> notifyBookDatasource = new SingleLiveEvent<>();
    public SingleLiveEvent<String> activedFragmentTag = new SingleLiveEvent<>();
    public ObservableField<AFPageInfo> selectedAFPageInfo = new ObservableField<>();
    /**
     * Index in pages of the page picked in the notebook preview, set by ui_onPageDataItemClicked;
     * it stays -1 until the first pick.
     */
    public int idxWillLoad = -1;
    Object lock = new Object();
    /**
     * Appended to by evtEntityWritePath.
     */
    ArrayList<EntityWritePath> writePaths = new ArrayList<>();
    /**
     * Null until onServiceConnected runs; qBookInfoAction, qEvtActionDot and getSelectedNoteBook
     * return null before then, while the other methods that use it need the service bound.
     */
    public DAFPenDemoService services;
    LiveData<List<NoteBook>> noteBooksLive;
    LiveData<List<PageInfoWithRecord>> boardPagesLive;
    LiveData<List<PageInfoWithRecord>> a4PagesLive;
    LiveData<List<Integer>> pageNumsLive;
    BookRepository bookRepository;
    PageInfoRepository pageInfoRepository;
    public ArrayList<BookInfo> books;
    /**
     * The page-info rows of the shown notebook's pages, watched for their record groups.
     */
    public LiveData<List<PageInfoWithRecord>> lnotepages;
    /**
     * Queue keys (JSONDel.getQueueById) of the board pages deleted so far, each once.
     */
    public final List<String> delBoardPageQueue = new ArrayList<>();
    BookInfo offlineBookInfo;
    List<AFPageInfo> offlinePages;
    /**
     * Passed to bindService; on connect it takes the service from its binder and runs the
     * service's activity reset.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be a DAFPenDemoService.MyBinder, so this connection
            // serves only that service.
            DAFPenDemoService.MyBinder binder = (DAFPenDemoService.MyBinder) service;
            services = binder.getServiceSystem();
            services.activity_first_resest();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public PageControlViewModel(@NonNull Application application) {
        super(application);
        bookRepository = new BookRepository(application);

        books = new ArrayList<>();
        // The catalogue is parsed once and kept in GlobalObj, so later instances reuse it instead
        // of reading the resource again.
        if (GlobalObj.getInstance().mConnGetBooksRM == null) {
            try (InputStream is = AppController.context.getResources().openRawResource(R.raw.bookjson20220118);
                 InputStreamReader inputStreamReader = new InputStreamReader(is)) {
                ConnGetBooksRM connGetBooksRM = new Gson().fromJson(inputStreamReader, ConnGetBooksRM.class);
                GlobalObj.getInstance().setConnGetBooksRM(connGetBooksRM);
            } catch (IOException e) {
                // Only closing the reader can throw IOException here, and by then the catalogue is
                // already stored; Gson parse errors are unchecked and leave the constructor.
                Log.e("vmm", "close catalogue stream", e);
            }
        }
        List<BookInfo> bookInfos = GlobalObj.getInstance().mConnGetBooksRM.books;
        // books gets every catalogue entry except write boards and entries with booktype -1, in
        // catalogue order.
        for (int i = 0; i < bookInfos.size(); i++) {
            if (bookInfos.get(i).booktype != Const.VAR.BOOK_TYPE_WRITEBOARD && bookInfos.get(i).booktype != -1) {
                books.add(bookInfos.get(i));
            }
        }

        // The first catalogue entry becomes the active book at start, whatever its type; an empty
        // catalogue makes get(0) throw.
        GlobalObj.getInstance().setG_activedBookInfo(bookInfos.get(0));

        pageInfoRepository = new PageInfoRepository(getApplication());
        noteBooksLive = bookRepository.findByTypeL(Const.VAR.BOOK_TYPE_NOTEBOOK);
        // observeForever has no lifecycle owner, so onCleared has to remove each of these three
        // observers, or they keep this view model alive.
        noteBooksLive.observeForever(bookListObserver);

        // BoardPages and A4Pages are page lists from GlobalObj; the rows of each query feed the
        // matching observer.
        boardPagesLive = pageInfoRepository.findBoardsByPagesL(GlobalObj.getInstance().BoardPages);
        boardPagesLive.observeForever(boardPagesObserver);
        a4PagesLive = pageInfoRepository.findBoardsByPagesL(GlobalObj.getInstance().A4Pages);
        a4PagesLive.observeForever(a4PagesObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        noteBooksLive.removeObserver(bookListObserver);
        boardPagesLive.removeObserver(boardPagesObserver);
        a4PagesLive.removeObserver(a4PagesObserver);
    }


    public void activity_first_resest() {
        services.activity_first_resest();

    }

    /**
     * The service's queue of book actions, or null while no service is bound.
     */
    public LinkedBlockingQueue<BookInfoAction> qBookInfoAction() {
        if (services != null) {
            return services.qBookInfoAction;
        }
        return null;
    }


    /**
     * The service's queue of pen dot events; build_notebook_datasource polls one from it when the
     * notebook has no stored pages.
     */
    public LinkedBlockingQueue<EvtActionDot> qEvtActionDot() {
        if (services != null) {
            return services.qEvtActionDot;
        }
        return null;
    }

    /**
     * The notebook last picked on the book screen, held by the service, or null while no service
     * is bound.
     */
    public NoteBook getSelectedNoteBook() {
        if (services != null) {
            return services.tmpNoteBook.get();
        }
        return null;
    }

    /**
     * For a notebook, this false is followed by the true that build_notebook_datasource posts once
     * its worker finishes. Board and A4 lists are kept up to date by their observers, so for those
     * it only sends false, false, true to make views rebind.
     */
    public void reset_datasource() {
        Log.e("vmm", "reset_datasource");
        notifyDatasource.setValue(false);
        if (!GlobalObj.getInstance().getCurBookInfo().isBoard()) {
            build_notebook_datasource();
        } else {
            notifyDatasource.setValue(false);
            notifyDatasource.setValue(true);
        }
    }

    //side effect:設定g_activedBookInfo物件
    public void ui_onPageDataItemClicked(String tag, int data) {
        // Taps on the main and board previews need no handling here.
        if ("TAG_FRAGMENT_MAIN".equals(tag)) {
        } else if ("TAG_FRAGMENT_NOTEBOOKPREVIEW".equals(tag)) {
            // data is an index into pages.
            AFPageInfo clickedAFPageInfo = pages.get(data);
            boolean find = false;

            // idxWillLoad becomes the first index whose pageNum equals the tapped page's; with
            // repeated page numbers that can come before data.
            for (int i = 0; i < pages.size(); i++) {
                if (clickedAFPageInfo.pageNum == pages.get(i).pageNum) {
                    idxWillLoad = i;
                    find = true;
                    break;
                }
            }
            if (!find) {
                int idx = 0;
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i).pageNum > clickedAFPageInfo.pageNum) {
                        idx = i;
                        break;
                    }
                }
                pages.add(idx, clickedAFPageInfo);
                idxWillLoad = idx;
            }
        } else if ("TAG_FRAGMENT_BOARDPREVIEW".equals(tag)) {
        } else if ("TAG_FRAGMENT_BOOK".equals(tag)) {
            // data indexes notebooks. The tapped notebook becomes the service's selected notebook
            // and its catalogue entry becomes the active book, and lastBroadcastPage is reset to
            // -1 before the pages are rebuilt.
            NoteBook data1 = notebooks.get(data);
            services.tmpNoteBook.set(data1);
            //side effect:設定全域g_activedBookInfo物件
            BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(data1.info.specid);
            GlobalObj.getInstance().setG_activedBookInfo(bookInfo);
            services.lastBroadcastPage = -1;
            reset_datasource();
            //這是點選筆記本(封面)
        }
    }

    /**
     * Activates the first catalogue entry that is a board but not A4. With no such entry, neither
     * the active book nor lastBroadcastPage changes; it needs the service bound.
     */
    public void toTypeBoard(){
        BookInfo temp=null;
        for(BookInfo bookInfo:GlobalObj.getInstance().mConnGetBooksRM.books){
            if(bookInfo.isBoard()&&!bookInfo.isA4()){
                temp=bookInfo;
                GlobalObj.getInstance().setG_activedBookInfo(temp);
                services.lastBroadcastPage=-1;
                break;
            }
        }
    }

    /**
     * Activates the first catalogue entry that is not a board, which may be an A4 entry only if
     * isA4 entries are not boards.
     */
    public void toTypeNote(){
        BookInfo temp=null;
        for(BookInfo bookInfo:GlobalObj.getInstance().mConnGetBooksRM.books){
            if(!bookInfo.isBoard()){
                temp=bookInfo;
                GlobalObj.getInstance().setG_activedBookInfo(temp);
                services.lastBroadcastPage=-1;
                break;
            }
        }
    }

    /**
     * Activates the first A4 catalogue entry and resets lastBroadcastPage; with none, nothing
     * changes.
     */
    public void toTypePaper(){
        BookInfo temp=null;
        for(BookInfo bookInfo:GlobalObj.getInstance().mConnGetBooksRM.books){
            if(bookInfo.isA4()){
                temp=bookInfo;
                GlobalObj.getInstance().setG_activedBookInfo(temp);
                services.lastBroadcastPage=-1;
                break;
            }
        }
    }

    /**
     * Activates the book whose range holds the page's rawpage and sets lastBroadcastPage to that
     * book's pagefrom instead of -1.
     */
    public void toBoard(AFPageInfo newA4Page){
        BookInfo temp;
        temp=GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(newA4Page.rawpage);
        GlobalObj.getInstance().setG_activedBookInfo(temp);
        services.lastBroadcastPage=temp.pagefrom;
    }

    public void toSpecificPageSubpage(int page,int subpage){
    }

    Observer bookListObserver = new Observer<List<NoteBook>>() {
        @Override
        public void onChanged(List<NoteBook> entityBooks) {
            notifyBookDatasource.setValue(false);
            notebooks.clear();
            for (NoteBook eb : entityBooks) {
                // Drops stored notebooks that have no catalogue entry, so each index in notebooks
                // refers to a known book.
                if (GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(eb.info.specid) != null) {
                    notebooks.add(eb);
                }
            }
            notifyBookDatasource.setValue(true);
        }
    };
    Observer boardPagesObserver = new Observer<List<PageInfoWithRecord>>() {
        @Override
        public void onChanged(List<PageInfoWithRecord> entityPageInfos) {
            // With no rows, the list is cleared and a false/true pair is still sent, so views show
            // an empty list.
            if (entityPageInfos.size() == 0) {
                notifyDatasource.setValue(false);
                pagesForBoard.clear();
                notifyDatasource.setValue(true);
                return;
            }

            boolean bNeedRebuild;
            // A rebuild is skipped only when the counts match and each row's Id and lspecid pair
            // is found in the current list. For example, 3 rows against 3 pages, where one row has
            // a new Id, gives a rebuild.
            if (entityPageInfos.size() > 0 && entityPageInfos.size() == pagesForBoard.size()) {
                bNeedRebuild = false;
                for (int x = 0; x < entityPageInfos.size(); x++) {
                    boolean bKeep = false;
                    for (int y = 0; y < pagesForBoard.size(); y++) {
                        if (pagesForBoard.get(y).pageRawId == entityPageInfos.get(x).info.Id && pagesForBoard.get(y).specid == entityPageInfos.get(x).info.lspecid) {
                            bKeep = true;
                            break;
                        }
                    }
                    if (!bKeep) {//有一個新的id
                        bNeedRebuild = true;
                        break;
                    }
                }
            } else {
                bNeedRebuild = true;
            }

            if (bNeedRebuild) {
                notifyDatasource.setValue(false);
                pagesForBoard.clear();
                for (PageInfoWithRecord d : entityPageInfos) {
                    // Rows whose page has no catalogue book are skipped, which leaves the list
                    // shorter than the rows and forces a rebuild on the next change.
                    BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(d.info.page);
                    if(bookInfo==null){
                        continue;
                    }
                    // pageNum comes from getTypePage and the book type from the catalogue entry
                    // for the row's page, while specid keeps the row's own lspecid.
                    AFPageInfo afPageInfo = new AFPageInfo(d.info.getTypePage(), d.info.title, bookInfo.booktype, d.info.lspecid);
                    afPageInfo.rawpage = d.info.page;
                    afPageInfo.rawsubpage = d.info.subpage;
                    afPageInfo.pageRawId = d.info.Id;
                    ArrayList<String> tags = new ArrayList<>();
                    // Each page gets its own fresh, empty tags LiveData.
                    afPageInfo.tags = new MutableLiveData<List<String>>(tags);
                    // bHasRecord is true when the row has at least one record group.
                    afPageInfo.bHasRecord = d.recordgroups.size() > 0;
                    pagesForBoard.add(afPageInfo);
                }
                notifyDatasource.setValue(true);
            }else{
                for (int i = 0; i < entityPageInfos.size(); i++) {
                    pagesForBoard.get(i).bHasRecord = entityPageInfos.get(i).recordgroups.size() > 0;
                }
            }
        }
    };

    /**
     * Builds the notebook's pages on a fresh single-thread executor from the distinct pages that
     * have write paths in the active book's range, then swaps them into pages.
     */
    public void build_notebook_datasource(){
        // The book is read once on the caller's thread, so switching books later does not change
        // this build.
        BookInfo currentBook = GlobalObj.getInstance().getCurBookInfo();
        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture<List<AFPageInfo>> future = service.submit(new Callable<List<AFPageInfo>>() {
            @Override
            public List<AFPageInfo> call() throws Exception {
                WritePathRepository pathRepository = new WritePathRepository(AppController.getInstance());
                // Distinct page numbers that have stored write paths between pagefrom and pageto.
                List<Integer> list = pathRepository.findPathsDistinctBetweenPage(currentBook.pagefrom, currentBook.pageto);
                RecordFileRepository recordFileRepository = new RecordFileRepository(AppController.getInstance());
                PageInfoRepository pageInfoRepository = new PageInfoRepository(AppController.getInstance());
                ArrayList<AFPageInfo> tmpPages=new ArrayList<>();
                for (int i : list) {
                    List<PageInfoWithRecord> pageInfoWithRecords = pageInfoRepository.findByPageSubpage(i, -1);
                    // The title is the page's 1-based position in the book plus pageoffset; for
                    // example, pagefrom 100, pageoffset 2 and page 104 give "7".
                    AFPageInfo afPageInfo = new AFPageInfo(i, "" + (i - currentBook.pagefrom + 1 + currentBook.pageoffset), currentBook.booktype, currentBook.specid);
                    afPageInfo.rawpage = i;
                    afPageInfo.rawsubpage = -1;
                    // pageRawId is set only when a page-info row with subpage -1 exists; otherwise
                    // it keeps AFPageInfo's default.
                    if (pageInfoWithRecords.size() > 0) {
                        afPageInfo.pageRawId = pageInfoWithRecords.get(0).info.Id;
                    }
                    // A page counts as having a recording when any record file is stored for its
                    // page number.
                    if (recordFileRepository.findPathsByPage(i).size() > 0) {
                        afPageInfo.bHasRecord = true;
                    } else {
                        afPageInfo.bHasRecord=false;
                    }
                    tmpPages.add(afPageInfo);
                }
                // With no stored pages, one pending dot is taken off the service's queue so that
                // the page it was written on still shows. Polling removes that dot from the queue,
                // and qEvtActionDot() needs the service bound here.
                if(list.size()==0&&qEvtActionDot().size()>0){
                    EvtActionDot edot=qEvtActionDot().poll();
                    Integer page=edot.dot.page;
                    AFPageInfo afPageInfo = new AFPageInfo(page, "" + (page - currentBook.pagefrom + 1 + currentBook.pageoffset), currentBook.booktype, currentBook.specid);
                    afPageInfo.rawpage = page;
                    afPageInfo.rawsubpage=-1;
                    afPageInfo.bHasRecord=false;
                    tmpPages.add(afPageInfo);
                }
                return tmpPages;
            }
        });
        // The callback runs on the same executor, so pages changes off the main thread (hence
        // postValue), and the executor is shut down after its only task.
        Futures.addCallback(future, new FutureCallback<List<AFPageInfo>>() {
            @Override
            public void onSuccess(List<AFPageInfo> result) {
                pages.clear();
                pages.addAll(result);
                notifyDatasource.postValue(true);
                service.shutdown();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("vmm", "build_notebook_datasource failed", t);
                // On failure pages keeps its old contents; true is still posted to end the false
                // set by reset_datasource.
                notifyDatasource.postValue(true);
                service.shutdown();
            }
        }, service);
    }

    public List<AFPageInfo> getCurrentDataSource(){
        return getDataSource(GlobalObj.getInstance().getCurBookInfo());
    }

    /**
     * A4 is tested before board, so a book that is both maps to pagesForA4.
     */
    public List<AFPageInfo> getDataSource(BookInfo bookInfo){
        if(bookInfo.isA4()){
            return pagesForA4;
        }else if(bookInfo.isBoard()){
            return pagesForBoard;
        }else{
            return pages;
        }
    }

    /**
     * Removes the first item equal to afPageInfo from the active book's list; an item not in the
     * list is ignored.
     */
    public void removePageitemFromDatasource(AFPageInfo afPageInfo){
        int idx = getCurrentDataSource().indexOf(afPageInfo);
        if (idx >= 0) {
            getCurrentDataSource().remove(idx);
        }
    }

    /**
     * Keeps pagesForA4 in step with the A4 page-info rows, sending the same notifyDatasource
     * signals as the board list.
     */
    Observer a4PagesObserver = new Observer<List<PageInfoWithRecord>>() {
        @Override
        public void onChanged(List<PageInfoWithRecord> entityPageInfos) {
            // Same handling as boardPagesObserver.
            if (entityPageInfos.size() == 0) {
                notifyDatasource.setValue(false);
                pagesForA4.clear();
                notifyDatasource.setValue(true);
                return;
            }
            boolean bNeedRebuild;
            if (entityPageInfos.size() > 0 && entityPageInfos.size() == pagesForA4.size()) {
                bNeedRebuild = false;
                for (int x = 0; x < entityPageInfos.size(); x++) {
                    boolean bKeep = false;
                    for (int y = 0; y < pagesForA4.size(); y++) {
                        if (pagesForA4.get(y).pageRawId == entityPageInfos.get(x).info.Id && pagesForA4.get(y).specid == entityPageInfos.get(x).info.lspecid) {
                            bKeep = true;
                            break;
                        }
                    }
                    if (!bKeep) {//有一個新的id
                        bNeedRebuild = true;
                        break;
                    }
                }
            } else {
                bNeedRebuild = true;
            }


            if (bNeedRebuild) {
                notifyDatasource.setValue(false);
                pagesForA4.clear();
                for (PageInfoWithRecord d : entityPageInfos) {
                    BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(d.info.page);
                    if(bookInfo==null){
                        continue;
                    }
                    AFPageInfo afPageInfo = new AFPageInfo(d.info.getTypePage(), d.info.title, bookInfo.booktype, d.info.lspecid);
                    afPageInfo.rawpage = d.info.page;
                    afPageInfo.rawsubpage = d.info.subpage;
                    afPageInfo.pageRawId = d.info.Id;
                    ArrayList<String> tags = new ArrayList<>();
                    afPageInfo.tags = new MutableLiveData<List<String>>(tags);
                    afPageInfo.bHasRecord = d.recordgroups.size() > 0;
                    pagesForA4.add(afPageInfo);
                }
                notifyDatasource.setValue(true);
            }else{
                for (int i = 0; i < entityPageInfos.size(); i++) {
                    pagesForA4.get(i).bHasRecord = entityPageInfos.get(i).recordgroups.size() > 0;
                }
            }
        }
    };

    /**
     * Stores the resource's entry name as thumbResName rather than its numeric id. The notebook's
     * info is changed in place before the async update, and done only sends true.
     */
    public void updateBookCover(NoteBook notebook, Integer resId) {
        String entryName = getApplication().getResources().getResourceEntryName(resId);
        notebook.info.thumbResName = entryName;
        bookRepository.updateAsync(notebook.info, new BookRepository.UpdateCallback() {
            @Override
            public void done() {
                notifyBookDatasource.setValue(true);
            }
        });
    }

    /**
     * The title is changed in place on the shared notebook object before the async update, so
     * views that read notebooks see it even before done runs.
     */
    public void updateBookTitle(NoteBook notebook, String title) {
        notebook.info.title = title;
        bookRepository.updateAsync(notebook.info, new BookRepository.UpdateCallback() {
            @Override
            public void done() {
                notifyBookDatasource.setValue(true);
            }
        });
    }

    public BookInfo getCurBookInfo() {
        return GlobalObj.getInstance().getCurBookInfo();
    }

    /**
     * The catalogue's own entry for the active book, whose changes last while the catalogue is loaded.
     */
    public BookInfo getCurBookInfoInstance() {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(getCurBookInfo().specid);
        return bookInfo != null ? bookInfo : getCurBookInfo();
    }

    /**
     * The active book's entry changed: it stays the active book. Null means it left the catalogue: the first
     * book becomes active and the pages are rebuilt.
     */
    public void notifyBookInfoChange(BookInfo bookInfo) {
        if (bookInfo != null) {
            GlobalObj.getInstance().setG_activedBookInfo(bookInfo);
        } else {
            GlobalObj.getInstance().setG_activedBookInfo(GlobalObj.getInstance().mConnGetBooksRM.books.get(0));
            reset_datasource();
        }
    }

    /**
     * Queues a board page deletion unless its key is queued already.
     */
    public void delNewPage(String queueId) {
        if (!delBoardPageQueue.contains(queueId)) {
            delBoardPageQueue.add(queueId);
        }
    }

    /**
     * Copies of the pages from index from on, as pages of bookInfo (its book type and spec id).
     */
    public List<AFPageInfo> onBoardPageCopy(BookInfo bookInfo, List<AFPageInfo> source, int from) {
        List<AFPageInfo> copies = new ArrayList<>();
        for (int i = from; i < source.size(); i++) {
            AFPageInfo page = source.get(i);
            AFPageInfo copy = new AFPageInfo(page.pageNum, page.title, bookInfo.booktype, bookInfo.specid);
            copy.rawpage = page.rawpage;
            copy.rawsubpage = page.rawsubpage;
            copy.pageRawId = page.pageRawId;
            copy.bHasRecord = page.bHasRecord;
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Keeps (load) or drops the book and pages that the pen's offline data is to be loaded into.
     */
    public void setLoadH2Offline(BookInfo bookInfo, List<AFPageInfo> pages, boolean load) {
        offlineBookInfo = load ? bookInfo : null;
        offlinePages = load ? pages : null;
    }

    public void evtEntityWritePath(EntityWritePath entityWritePath) {
        writePaths.add(entityWritePath);
    }


    /**
     * On resume, if the service is bound, it asks the pen for offline data info and turns on the
     * service's notifications; before binding it does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {
        if (services != null) {
            PenClientCtrl.getInstance().requestOfflineDataInfo();
            services.setNotiEnable(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
    }

    /**
     * For each page, it removes the preview files and the page's record files, page-info rows and
     * write paths. It then drops the pages from the active list and gives each deleted notebook
     * page a fresh, empty page-info row.
     */
    public void deletePagesAsync(List<AFPageInfo> afPageInfos) {
        WritePathRepository writePathRepository = new WritePathRepository(AppController.getInstance());
        PageInfoRepository pageInfoRepository = new PageInfoRepository(AppController.getInstance());
        RecordFileRepository recordFileRepository = new RecordFileRepository(AppController.getInstance());
        List<AFPageInfo> noBoards = new ArrayList<>();
        GlobalObj instance = GlobalObj.getInstance();
        for (AFPageInfo afPageInfo : afPageInfos) {
            // Both preview images are deleted, and any failure is swallowed so the database rows
            // are still removed.
            String previewFilePath1 = Util.getPreviewFilePath(1, afPageInfo);
            String previewFilePath2 = Util.getPreviewFilePath(2, afPageInfo);
            try {
                File file1 = new File(previewFilePath1);
                File file2 = new File(previewFilePath2);
                if (file1.exists() && !file1.isDirectory()) {
                    file1.delete();
                }
                if (file2.exists() && !file2.isDirectory()) {
                    file2.delete();
                }
            } catch (Exception ex) {
            }
            List<Integer> pages = new ArrayList<>();
            List<Integer> subpages = new ArrayList<>();

            BookInfo bookInfo = instance.mConnGetBooksRM.getBookInfoByPage(afPageInfo.rawpage);
            // Board and A4 pages are keyed by rawpage plus pageNum as the subpage; if the deleted
            // page is the active subpage, the active subpage is reset to 0.
            if (bookInfo.isBoard()) {//for board or A4
                int subpage=0;
                if(bookInfo.isA4()){
                    subpage = instance.getG_activedSubPageForA4(afPageInfo.rawpage);
                }else{
                    subpage = instance.getG_activedSubPageForBoard(afPageInfo.rawpage);
                }
                pages.add(afPageInfo.rawpage);
                if(afPageInfo.pageNum==subpage){
                    if(bookInfo.isA4()){
                        instance.setG_activedSubPageForA4(afPageInfo.rawpage,0);
                    }else{
                        instance.setG_activedSubPageForBoard(afPageInfo.rawpage,0);
                    }
                }
                subpages.add(afPageInfo.pageNum);
            } else {//for note book
                pages.add(afPageInfo.rawpage);
                subpages.add(-1);
            }
            // All three stores are cleared for the same page and subpage pairs.
            recordFileRepository.deletePagesAndSubpages(pages, subpages);
            pageInfoRepository.deleteByPagesAndSubpages(pages, subpages);
            writePathRepository.deleteByPagesAndSubpages(pages, subpages);
            if(!bookInfo.isBoard()){
                noBoards.add(afPageInfo);
            }
        }
        // Removal uses equals on the list for the active book, so pages from another book's list
        // stay where they are.
        getCurrentDataSource().removeAll(afPageInfos);
        for (AFPageInfo afPageInfo : noBoards) {
            BookInfo bookInfo = instance.mConnGetBooksRM.getBookInfoByPage(afPageInfo.rawpage);
            List<PageInfoWithRecord> pageInfoWithRecords = pageInfoRepository.findByPageSubpage(afPageInfo.rawpage, -1);
            List<NoteBook> bookList = bookRepository.findBySpecid(bookInfo.specid);
            // A new row is made only when no page-info row with subpage -1 is left and a notebook
            // with the book's spec id is stored; it goes under the first such notebook, with an
            // empty title and the current time.
            if (pageInfoWithRecords.size() == 0 && bookList.size() > 0) {
                NoteBook nb = bookList.get(0);
                EntityPageInfo entityPageInfo = new EntityPageInfo();
                entityPageInfo.bookId = nb.info.Id;
                entityPageInfo.page = afPageInfo.rawpage;
                entityPageInfo.subpage = -1;
                entityPageInfo.title = "";
                entityPageInfo.create_timestamp = System.currentTimeMillis();
                pageInfoRepository.insert(entityPageInfo);
            }
        }
    }
}
