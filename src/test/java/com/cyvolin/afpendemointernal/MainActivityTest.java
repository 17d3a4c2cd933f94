/*
 * Robolectric tests that start the app through OnScreen and then build MainActivity directly,
 * driving its toolbar menu by item id. Helpers read the log view and wait until an answer appears
 * in the log after the point where an item was chosen. One test installs a StandInPen with stored
 * dots, runs each pen command in turn, and checks toasts, the log, a dump file and the pen's
 * state. The other stores a record group and file for a page, opens the drawer from the toolbar,
 * and finds the file listed.
 */
package com.cyvolin.afpendemointernal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.ofblepen.aipen.R;
import com.galvero.pen.StandInPen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import host.Host;

/**
 * The debug console. Nothing in the app starts it: after the app's start it is started as an entry of its own, as
 * a host would start any activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.NullTextToast.class)
public class MainActivityTest {
    /**
     * Android shows a toast of null text empty, where Robolectric's toast throws.
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Only null is replaced; any other text, including an empty one, goes through
            // unchanged.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * These fields are set by start() and are valid only after it.
     */
    Host host;
    MainActivity main;
    Toolbar bar;

    OnScreen start() throws Exception {
        OnScreen app = new OnScreen();
        host = app.host;
        // setup() takes the activity through create, start and resume; the idle() that follows
        // runs whatever those steps posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar = main.findViewById(R.id.toolbar);
        host.idle();
        return app;
    }

    String log() {
        return ((TextView) main.findViewById(R.id.tvLog)).getText().toString();
    }

    void menu(int id) {
        bar.getMenu().performIdentifierAction(id, 0);
        host.idle();
    }

    /**
     * Chooses the menu item and waits until the log shows the text after it.
     */
    void answers(int id, String text) {
        // The log's length is taken before the menu is chosen, so text already in the log cannot
        // end the wait early.
        int from = log().length();
        menu(id);
        host.runUntil(() -> log().indexOf(text, from) >= 0);
    }

    static List<String> lines(File file) {
        try {
            // A missing file reads as empty so the dump can be polled before it exists. An
            // IOException becomes an AssertionError so callers inside lambdas need no checked
            // exception.
            return file.exists() ? Files.readAllLines(file.toPath()) : Collections.emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean any(View v, Predicate<View> p) {
        // Visits the children depth-first before the view itself and stops at the first match; a
        // view that is not a ViewGroup tests only itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (any(((ViewGroup) v).getChildAt(i), p)) return true;
        }
        return p.test(v);
    }

    @Test
    public void eachPenCommandOfTheMenuSendsItsRequestAndTheAnswerShowsInTheLog() throws Exception {
        start();
        StandInPen testPen = new StandInPen("60WS-020000000001", "02:00:00:00:00:01").install();
        // One stroke of the 3101 dots that the dump asks for, from (0, 0) to (3100, 3100).
        int[] xy = new int[2 * 3101];
        // i / 2 gives pairs (0,0), (1,1) and so on up to (3100,3100), with x equal to y for each
        // of the 3101 dots.
        for (int i = 0; i < xy.length; i++) xy[i] = i / 2;
        testPen.write(2, xy);
        menu(R.id.action_item1);
        host.runUntil(() -> testPen.isConnected() && ShadowToast.showedToast("connection is successful."));
        // The pen reports its dots offset as 3101, which matches the number of dots written above.
        answers(R.id.action_item9, "\"INT_DOTS_MEMORY_OFFSET\":3101");
        menu(R.id.action_item5);
        File dump = new File(main.getFilesDir(), "outlog.txt");
        // The dump writes one line per stored dot, so 3101 lines mean it is complete.
        host.runUntil(() -> lines(dump).size() == 3101);
        // The first and last lines carry the first and last dots' coordinates with six decimals,
        // followed by page 2 and a final field.
        assertEquals(Arrays.asList("0.000000 0.000000 2 1", "3100.000000 3100.000000 2 2"), Arrays.asList(lines(dump).get(0), lines(dump).get(3100)));
        menu(R.id.action_item4);
        // Item 4 toasts the pen's name.
        assertEquals("60WS-020000000001", ShadowToast.getTextOfLatestToast());
        answers(R.id.action_item10, "LONG_FLASH_USED");
        answers(R.id.action_item12, "result");
        // After item 12's request, no dots remain stored in the pen.
        assertEquals(0, testPen.storedDots());
        menu(R.id.action_item2);
        host.runUntil(() -> !testPen.isConnected());
        // Item 7 is asked after disconnecting, and its answer still carries the pen's address.
        answers(R.id.action_item7, "02:00:00:00:00:01");
        testPen.remove();
        menu(R.id.action_favorite);
        // The favourite action starts PageViewControlActivity, read from the application's list of
        // started activities.
        assertEquals(PageViewControlActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordingsDrawerListsThePageRecordings() throws Exception {
        // A stroke on page 1 creates that page's info row, with subpage -1, which the group below
        // attaches to.
        start().connectPen().write(1);
        EntityRecordGroup group = new EntityRecordGroup();
        group.pageRawId = OnScreen.io(() -> new PageInfoRepository(host.app).findByPageSubpage(1, -1).get(0).info.Id);
        group.name = "talk";
        EntityRecordFile rec = new EntityRecordFile();
        // insert returns the new group's id, which becomes the file's groupId.
        rec.groupId = OnScreen.io(() -> new EntityRecordGroupRepository(host.app).insert(group));
        rec.page = 1;
        rec.subpage = -1;
        rec.type = EntityRecordFile.EntityRecordFileTypeAudio;
        rec.path = "rec-0001.m4a";
        OnScreen.io(() -> new RecordFileRepository(host.app).insert(rec));
        // Clicks every ImageButton in the toolbar, since no single one is picked out; one of them
        // opens the drawer.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        View screen = main.getWindow().getDecorView();
        // The wait ends when a DrawerLayout has its end-side drawer open and some TextView shows
        // the file's path.
        host.runUntil(() -> any(screen, v -> v instanceof DrawerLayout && ((DrawerLayout) v).isDrawerOpen(GravityCompat.END))
                && any(screen, v -> v instanceof TextView && "rec-0001.m4a".equals(((TextView) v).getText().toString())));
    }
}
