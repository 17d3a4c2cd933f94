package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.activity.OnScreen.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.shadows.ShadowDialog;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The page view's jobs, from the app's start with the stand-in pen.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerPageFragmentTest {
    static InnerPageFragment page(OnScreen app) {
        return (InnerPageFragment) app.shown();
    }

    static List<EntityWritePath> rows(OnScreen app, int page) {
        return io(() -> new WritePathRepository(app.host.app).findPathsByPage(page));
    }

    // the page view shows the paper page with n strokes drawn
    static void shows(OnScreen app, int page, int n) {
        app.host.runUntil(() -> {
            if (!(app.shown() instanceof InnerPageFragment)) return false;
            InnerPageFragment f = page(app);
            AFPageView v = f.getCurPageView();
            return v != null && f.mAFPageInfoAdapter.getData().get(f.getCurIdx()).rawpage == page && v.writePaths.size() == n;
        });
    }

    @Test
    public void liveStrokesOnANotebookABoardAndAnA4SheetAreShownAndStayAfterARestart() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        for (int p : new int[]{3, 65511, 65534}) {
            app.write(p);
            shows(app, p, 1);
        }
        app.write(3);
        shows(app, 3, 2);
        OnScreen again = new OnScreen();
        assertEquals("TAG_FRAGMENT_BOOK", again.shown().getTag());
        again.tab(R.id.nav1);
        again.cells(1);
        again.list().getChildAt(0).performClick();
        again.host.idle();
        again.cells(1);
        again.list().getChildAt(0).performClick();
        shows(again, 3, 2);
    }

    @Test
    public void theWidthAndColourPanelsSetTheNextStroke() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.write(3);
        app.tap(R.id.widthsel);
        app.tap(R.id.widthlv4);
        app.tap(R.id.colorsel);
        app.tap(R.id.button31);
        app.write(3);
        EntityWritePath last = rows(app, 3).get(1);
        assertEquals(3, last.lineWidth);
        assertEquals("#1565C0", last.lineColor);
    }

    static AFPageInfo cur(OnScreen app) {
        return page(app).mAFPageInfoAdapter.getData().get(page(app).getCurIdx());
    }

    static List<RecordGroupAndAllRecords> groups(OnScreen app, AFPageInfo info) {
        return io(() -> new EntityRecordGroupRepository(app.host.app).find(
                new PageInfoRepository(app.host.app).findByPageSubpage(info.rawpage, info.rawsubpage).get(0).info.Id));
    }

    // writes on the board, records 2 s, pauses, records again while writing a stroke, stops
    static AFPageInfo record(OnScreen app) {
        app.write(65511);
        app.tap(R.id.rec_menu);
        app.tap(R.id.rec_start);
        TextView time = app.activity.findViewById(R.id.time_seconds_elapsed);
        app.host.runUntil(() -> time.getText().toString().equals("00:02"));
        app.tap(R.id.rec_pause);
        app.tap(R.id.rec_start);
        app.write(65511);
        app.tap(R.id.rec_stop);
        AFPageInfo info = cur(app);
        app.host.runUntil(() -> groups(app, info).size() == 1 && groups(app, info).get(0).records.stream().allMatch(r -> r.bRecordDone));
        return info;
    }

    @Test
    public void aRecordingWithAPauseStoresOneGroupOfTwoFilesAndTheGridMarksThePage() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        AFPageInfo info = record(app);
        RecordGroupAndAllRecords group = groups(app, info).get(0);
        assertEquals(2, group.records.size());
        assertTrue(group.records.get(0).duration >= 2000);
        assertEquals(group.records.get(1).Id, rows(app, 65511).get(1).recordId);
        app.host.back();
        app.cells(1);
        assertEquals(View.VISIBLE, app.list().getChildAt(0).findViewById(R.id.hasRecord).getVisibility());
    }

    @Test
    public void tabOneAsksThenPlaysThePagesLatestRecording() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        AFPageInfo info = record(app);
        app.tap(R.id.player_list);
        InnerPageFragment f = page(app);
        TabLayout tabs = app.activity.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        app.host.idle();
        tabs.getTabAt(1).select();
        app.host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric's MediaPlayer has no audio for the file: the group's records run to their end at once
        app.host.runUntil(() -> f.playbackViewModel.group != null && f.playbackViewModel.playerState.get() == 3);
        assertEquals(groups(app, info).get(0).group.Id, f.playbackViewModel.group.group.Id);
    }

    @Test
    public void deletingTheCurrentNotebookPageAfterConfirmationRemovesItsStrokes() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.write(3);
        app.write(5);
        app.tap(R.id.deletepage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.runUntil(() -> rows(app, 5).isEmpty());
        shows(app, 3, 1);
        assertEquals(1, page(app).mAFPageInfoAdapter.getData().size());
    }
}
