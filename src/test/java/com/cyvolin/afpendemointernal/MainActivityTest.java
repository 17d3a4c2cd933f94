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
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    host.Host host;
    MainActivity main;
    Toolbar bar;

    OnScreen start() throws Exception {
        OnScreen app = new OnScreen();
        host = app.host;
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

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void eachPenCommandOfTheMenuSendsItsRequestAndTheAnswerShowsInTheLog() throws Exception {
        start();
        StandInPen testPen = new StandInPen("60WS-020000000001", "02:00:00:00:00:01").install();
        testPen.write(2, 10, 10, 20, 20);
        menu(R.id.action_item1);
        host.runUntil(() -> testPen.isConnected() && log().contains("INT_DOTS_MEMORY_OFFSET"));
        menu(R.id.action_item4);
        assertEquals("60WS-020000000001", ShadowToast.getTextOfLatestToast());
        menu(R.id.action_item10);
        host.runUntil(() -> log().contains("LONG_FLASH_USED"));
        menu(R.id.action_item12);
        host.runUntil(() -> testPen.storedDots() == 0);
        menu(R.id.action_item2);
        host.runUntil(() -> !testPen.isConnected());
        menu(R.id.action_item7);
        host.runUntil(() -> log().contains("02:00:00:00:00:01"));
        testPen.remove();
        menu(R.id.action_favorite);
        assertEquals(PageViewControlActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordingsDrawerListsThePageRecordings() throws Exception {
        start().connectPen().write(1);
        EntityRecordGroup group = new EntityRecordGroup();
        group.pageRawId = OnScreen.io(() -> new PageInfoRepository(host.app).findByPageSubpage(1, -1).get(0).info.Id);
        group.name = "talk";
        EntityRecordFile rec = new EntityRecordFile();
        rec.groupId = OnScreen.io(() -> new EntityRecordGroupRepository(host.app).insert(group));
        rec.page = 1;
        rec.subpage = -1;
        rec.type = EntityRecordFile.EntityRecordFileTypeAudio;
        rec.path = "rec-0001.m4a";
        OnScreen.io(() -> new RecordFileRepository(host.app).insert(rec));
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        host.runUntil(() -> shows(main.getWindow().getDecorView(), "rec-0001.m4a"));
    }
}
