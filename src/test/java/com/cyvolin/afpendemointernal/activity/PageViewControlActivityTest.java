package com.cyvolin.afpendemointernal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.activity.frag.SettingFragment;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Executors;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PageViewControlActivityTest {
    Host host;
    PageViewControlActivity activity;

    /**
     * Starts the app and connects the pen from the pen button's list.
     */
    void start() throws Exception {
        host = Host.launch();
        activity = (PageViewControlActivity) host.follow();
        activity.findViewById(R.id.btnPen).performClick();
        Activity pens = host.follow();
        RecyclerView list = (RecyclerView) ((ViewGroup) pens.findViewById(android.R.id.content)).getChildAt(0);
        host.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        host.runUntil(() -> host.top() == activity);
    }

    /**
     * Writes a stroke on the page and waits until it is stored and the page view shows.
     */
    void write(int page) throws Exception {
        int before = paths(page);
        host.pen.write(page, 500, 500, 1500, 1500);
        host.runUntil(() -> paths(page) > before);
        host.idle();
        assertTrue(shown() instanceof InnerPageFragment);
    }

    int paths(int page) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> new WritePathRepository(host.app).findPathsByPage(page).size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    RecyclerView grid() {
        return shown().getView().findViewById(R.id.recycler_list);
    }

    /**
     * The titles of the cells of the list shown, once it shows count of them.
     */
    String cells(int count) {
        host.runUntil(() -> ((BaseQuickAdapter<?, ?>) grid().getAdapter()).getData().size() == count && grid().getChildCount() == Math.max(count, 1));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < count; i++) titles.append(((TextView) grid().getChildAt(i).findViewById(R.id.title)).getText()).append(' ');
        return titles.toString().trim();
    }

    void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        host.idle();
    }

    @Test
    public void theBottomBarSwitchesBetweenNotebooksBoardsA4AndSettings() throws Exception {
        start();
        write(65511);
        write(65534);
        host.back();
        assertEquals("TAG_FRAGMENT_A4PREVIEW", shown().getTag());
        tab(R.id.nav2);
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", shown().getTag());
        assertEquals(65511, GlobalObj.getInstance().getCurBookInfo().pagefrom);
        cells(1);
        tab(R.id.nav3);
        assertEquals("TAG_FRAGMENT_A4PREVIEW", shown().getTag());
        assertTrue(GlobalObj.getInstance().getCurBookInfo().isA4());
        cells(1);
        tab(R.id.nav4);
        assertTrue(shown() instanceof SettingFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigationView).getVisibility());
        tab(R.id.nav1);
        assertEquals("TAG_FRAGMENT_BOOK", shown().getTag());
        assertEquals("", cells(0));
    }

    @Test
    public void aNotebookOpensItsPageGridAndAPageOpensThePageView() throws Exception {
        start();
        write(3);
        write(5);
        host.back();
        host.back();
        assertEquals("TAG_FRAGMENT_BOOK", shown().getTag());
        cells(1);
        grid().getChildAt(0).performClick();
        host.idle();
        assertEquals("TAG_FRAGMENT_NOTEBOOKPREVIEW", shown().getTag());
        assertEquals("3 5", cells(2));
        grid().getChildAt(1).performClick();
        host.runUntil(() -> shown() instanceof InnerPageFragment && ((InnerPageFragment) shown()).getCurPageNum() == 5);
    }

    @Test
    public void backGoesUpALevelAndASecondBackWithinTwoSecondsLeaves() throws Exception {
        start();
        write(65511);
        host.back();
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", shown().getTag());
        host.back();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        host.back();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(host.back());
        assertTrue(activity.isFinishing());
    }
}
