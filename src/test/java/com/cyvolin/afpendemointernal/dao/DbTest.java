package com.cyvolin.afpendemointernal.dao;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.def.json.ConnGetBooksRM;
import com.cyvolin.ofblepen.aipen.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The app's own database under Robolectric: queries run on the app's diskIO executor, as the app runs
 * them; each test starts and ends with empty tables.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DbTest {

    protected static AppController app() {
        return AppController.getInstance();
    }

    protected static <T> T io(Callable<T> job) throws Exception {
        return app().getApplicationExecutors().diskIO().submit(job).get(10, TimeUnit.SECONDS);
    }

    protected static void io(Runnable job) throws Exception {
        io(Executors.callable(job));
    }

    /** Waits for the AsyncTasks queued so far, then runs what they posted to the main thread. */
    protected static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value a Room LiveData delivers to an observer. */
    protected static <T> T live(LiveData<T> data) throws Exception {
        return live(data, v -> v != null);
    }

    /** Observes the LiveData (the observer stays) until its value is ready. */
    protected static <T> T live(LiveData<T> data, Predicate<T> ready) throws Exception {
        data.observeForever(v -> { });
        for (int i = 0; i < 500 && !ready.test(data.getValue()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    /** The catalogue as the splash loads it: notebook pages 1-48, board page 65511, A4 page 65534. */
    protected static void catalogue() {
        GlobalObj.getInstance().setConnGetBooksRM(new Gson().fromJson(new InputStreamReader(
                app().getResources().openRawResource(R.raw.bookjson20220118)), ConnGetBooksRM.class));
    }

    protected static EntityDot dot(int page, int x, int y, int type) {
        EntityDot d = new EntityDot();
        d.page = page; d.X = x; d.Y = y; d.type = type; d.pr = 300; d.timestamp = 1000 + x;
        return d;
    }

    /** A stroke of two dots as the pen service builds it. */
    protected static EntityWritePath stroke(int page, int subpage, int x) {
        ArrayList<EntityDot> dots = new ArrayList<>();
        dots.add(dot(page, x, 20, 1));
        dots.add(dot(page, x + 10, 40, 2));
        return EntityWritePath.createByDots(dots, null, 0xFF3366CC, 2, page, subpage);
    }

    /** A notebook page row (subpage -1) under the catalogue's notebook, as the pen service adds it; its Id. */
    protected static long notebookPage(int page) throws Exception {
        catalogue();
        return io(() -> {
            BookRepository books = new BookRepository(app());
            if (books.findBySpecid(1).isEmpty()) {
                books.insert(EntityBook.createByBookInfo(GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(1)));
            }
            EntityPageInfo row = new EntityPageInfo();
            row.bookId = books.findBySpecid(1).get(0).info.Id;
            row.page = page;
            row.subpage = -1;
            row.title = "";
            return new PageInfoRepository(app()).insert(row);
        });
    }

    /** The system board book as the splash stores it, under its fixed Id. */
    protected static long boardBook() throws Exception {
        catalogue();
        EntityBook os = EntityBook.createByBookInfo(GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(65511));
        os.Id = 65439L;
        return io(() -> new BookRepository(app()).insert(os));
    }

    @Before
    @After
    public void emptyTables() throws Exception {
        io(() -> ExpenseDatabase.getDatabase(app()).clearAllTables());
    }
}
