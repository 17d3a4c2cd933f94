/*
 * Drives the page view activity through OnScreen as a user would. Each test connects the host's
 * pen and writes on notebook, board or A4 pages so that they exist. It then moves with the bottom
 * bar, list taps and Back, and checks which fragment is visible by its tag or class. List contents
 * are read through OnScreen.cells, which waits for both the adapter data and the drawn rows, so
 * each assertion runs only after the main looper has settled.
 */
package com.cyvolin.afpendemointernal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cyvolin.afpendemointernal.BoardListFragment;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.activity.frag.SettingFragment;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PageViewControlActivityTest {
    @Test
    public void theBottomBarSwitchesBetweenNotebooksBoardsA4AndSettings() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        // 65511 is the catalogue's board page and 65534 its A4 page; the A4 page is written last,
        // so its preview is the level Back returns to.
        app.write(65511);
        app.write(65534);
        app.host.back();
        assertEquals("TAG_FRAGMENT_A4PREVIEW", app.shown().getTag());
        app.tab(R.id.nav2);
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", app.shown().getTag());
        // The board tab makes the board book current, and that book starts at the board page
        // written above.
        assertEquals(65511, GlobalObj.getInstance().getCurBookInfo().pagefrom);
        app.cells(1);
        app.list().getChildAt(0).performClick();
        app.host.runUntil(() -> app.shown() instanceof InnerPageFragment && app.showsPage(65511));
        app.host.back();
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", app.shown().getTag());
        app.tab(R.id.nav3);
        assertEquals("TAG_FRAGMENT_A4PREVIEW", app.shown().getTag());
        assertTrue(GlobalObj.getInstance().getCurBookInfo().isA4());
        app.cells(1);
        app.tab(R.id.nav4);
        assertTrue(app.shown() instanceof SettingFragment);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.bottomNavigationView).getVisibility());
        app.tab(R.id.nav1);
        assertEquals("TAG_FRAGMENT_BOOK", app.shown().getTag());
        // With no notebook written, cells(0) waits for an adapter with no data and one drawn child
        // (Math.max(0, 1)), appends no title and returns the empty string.
        assertEquals("", app.cells(0));
    }

    @Test
    public void aNotebookOpensItsPageGridAndAPageOpensThePageView() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.write(3);
        app.write(5);
        // Two Backs climb from the page view to the book list.
        app.host.back();
        app.host.back();
        assertEquals("TAG_FRAGMENT_BOOK", app.shown().getTag());
        app.cells(1);
        app.list().getChildAt(0).performClick();
        app.host.idle();
        assertEquals("TAG_FRAGMENT_NOTEBOOKPREVIEW", app.shown().getTag());
        // The grid lists the two written pages by title in page order, so the cell at index 1 is
        // page 5.
        assertEquals("3 5", app.cells(2));
        app.list().getChildAt(1).performClick();
        app.host.runUntil(() -> app.shown() instanceof InnerPageFragment && ((InnerPageFragment) app.shown()).getCurPageNum() == 5);
    }

    @Test
    public void backGoesUpALevelAndASecondBackWithinTwoSecondsLeaves() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.write(65511);
        app.host.back();
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", app.shown().getTag());
        app.cells(1);
        app.list().getChildAt(0).performLongClick();
        BoardListFragment boards = (BoardListFragment) app.shown();
        assertTrue(boards.bEditMode.getValue());
        app.host.back();
        assertFalse(boards.bEditMode.getValue());
        assertNull(ShadowToast.getLatestToast());
        app.host.back();
        assertEquals(app.activity.getString(R.string.hint_pressagain_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isFinishing());
        // 2100 ms passes the two-second window, so the next Back counts as a first press again and
        // only shows the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        app.host.back();
        assertFalse(app.activity.isFinishing());
        // 1500 ms stays inside the window opened by the previous Back, so this Back finishes the
        // activity and host.back returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(app.host.back());
        assertTrue(app.activity.isFinishing());
    }
}
