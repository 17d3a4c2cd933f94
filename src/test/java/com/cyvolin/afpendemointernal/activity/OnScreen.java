package com.cyvolin.afpendemointernal.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import host.Host;

/**
 * The tests' user of the app: starts it through the host, connects the pen, writes and reads the screens.
 */
public class OnScreen {
    public final Host host;
    public final PageViewControlActivity activity;

    public OnScreen() throws Exception {
        host = Host.launch();
        activity = (PageViewControlActivity) host.follow();
    }

    /**
     * Connects the pen from the pen button's list.
     */
    public OnScreen connectPen() {
        activity.findViewById(R.id.btnPen).performClick();
        Activity pens = host.follow();
        RecyclerView list = (RecyclerView) ((ViewGroup) pens.findViewById(android.R.id.content)).getChildAt(0);
        host.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        host.runUntil(() -> host.top() == activity);
        return this;
    }

    /**
     * Touches the page with the pen, which brings up the page view, then writes a stroke on it; waits until both
     * are stored, the page view shows the page and the app has handled the last events of the stroke.
     */
    public void write(int page) {
        int before = paths(page);
        host.pen.write(page, 500, 500, 500, 500);
        host.runUntil(() -> shown() instanceof InnerPageFragment);
        host.pen.write(page, 500, 500, 1500, 1500);
        host.runUntil(() -> paths(page) == before + 2 && showsPage(page));
        host.run(300);
    }

    /**
     * Writes one stroke on the page and waits until it is stored and the page view shows the page.
     */
    public void stroke(int page) {
        int before = paths(page);
        host.pen.write(page, 500, 500, 1500, 1500);
        host.runUntil(() -> paths(page) > before && shown() instanceof InnerPageFragment && showsPage(page));
        host.idle();
    }

    boolean showsPage(int page) {
        InnerPageFragment view = (InnerPageFragment) shown();
        List<AFPageInfo> pages = view.mAFPageInfoAdapter == null ? null : view.mAFPageInfoAdapter.getData();
        return pages != null && view.getCurIdx() >= 0 && view.getCurIdx() < pages.size() && pages.get(view.getCurIdx()).rawpage == page;
    }

    int paths(int page) {
        return io(() -> new WritePathRepository(host.app).findPathsByPage(page).size());
    }

    public Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    public void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        host.idle();
    }

    public void tap(int id) {
        activity.findViewById(id).performClick();
        host.idle();
    }

    public RecyclerView list() {
        return shown().getView().findViewById(R.id.recycler_list);
    }

    /**
     * The titles of the cells of the list shown, once it shows count of them.
     */
    public String cells(int count) {
        host.runUntil(() -> ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData().size() == count && list().getChildCount() == Math.max(count, 1));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < count; i++) titles.append(((TextView) list().getChildAt(i).findViewById(R.id.title)).getText()).append(' ');
        return titles.toString().trim();
    }

    /**
     * Runs a database call off the main thread, as Room wants.
     */
    public static <T> T io(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
