package com.cyvolin.afpendemointernal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolin.afpendemointernal.BoardListFragment;
import com.cyvolin.afpendemointernal.BookFragment;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.activity.frag.SettingFragment;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PageViewControlActivityTest {
    Host host;
    PageViewControlActivity activity;

    void start() throws Exception {
        host = Host.launch();
        activity = (PageViewControlActivity) host.follow();
    }

    Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        host.idle();
    }

    @Test
    public void theBottomBarSwitchesBetweenNotebooksBoardsA4AndSettings() throws Exception {
        start();
        assertTrue(shown() instanceof BookFragment);
        tab(R.id.nav2);
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", shown().getTag());
        assertTrue(GlobalObj.getInstance().getCurBookInfo().isBoard() && !GlobalObj.getInstance().getCurBookInfo().isA4());
        tab(R.id.nav3);
        assertEquals("TAG_FRAGMENT_A4PREVIEW", shown().getTag());
        assertTrue(GlobalObj.getInstance().getCurBookInfo().isA4());
        tab(R.id.nav4);
        assertTrue(shown() instanceof SettingFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigationView).getVisibility());
        tab(R.id.nav1);
        assertTrue(shown() instanceof BookFragment);
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeaves() throws Exception {
        start();
        tab(R.id.nav2);
        host.back();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        host.back();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, host.back());
        assertTrue(activity.isFinishing());
    }
}
