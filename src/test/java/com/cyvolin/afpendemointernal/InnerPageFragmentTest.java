/*
 * Robolectric tests that start the app through OnScreen, write pen strokes onto paper pages and
 * tap the page view's controls, then check both the fragment's state and the rows stored in the
 * database. Each test waits with host.runUntil for a condition to hold rather than asserting at
 * once, because saves, loads and recorder work finish only after the host runs further. Static
 * helpers such as shows, rows, cur, groups, record, button and share are shared by the tests here
 * and by other test classes. The NoCrash rule gathers uncaught exceptions from every thread and
 * fails the test after it ends if any arrived.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.activity.OnScreen.io;
import static com.cyvolin.afpendemointernal.share.MediaScreenEncoderTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.cyvolin.afpendemointernal.service.RecordViewModel;
import com.cyvolin.afpendemointernal.share.ShadowFfmpegMuxer;
import com.cyvolin.afpendemointernal.share.ShadowSurfaceEncoder;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The page view's jobs, from the app's start, with the stand-in pen writing where a job begins at the pen. A
 * crash of any of the app's threads fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class InnerPageFragmentTest {
    // an exception no thread of the app catches would end the app's process
    public static class NoCrash extends ExternalResource {
        /**
         * Uncaught exceptions can arrive from any of the app's threads while the test thread reads
         * the list in after(), so a copy-on-write list is used and no locking is needed.
         */
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();

        @Override
        protected void before() {
            // Replaces the JVM-wide default handler, so an exception escaping any thread is
            // recorded here instead of ending the process mid-test.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        }

        @Override
        protected void after() {
            // Comparing the list's text with "[]" makes a failure message print every collected
            // throwable, not just a count.
            assertEquals("[]", crashes.toString());
        }
    }

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own empty
     * crash list.
     */
    @Rule
    public NoCrash noCrash = new NoCrash();

    static InnerPageFragment page(OnScreen app) {
        // Throws ClassCastException if the page view is not the fragment on screen, so waits check
        // instanceof before calling this.
        return (InnerPageFragment) app.shown();
    }

    static List<EntityWritePath> rows(OnScreen app, int page) {
        // Queries by raw page only, with no subpage, so on a board the rows of every board page
        // are counted together. The tests read index 0 and index 1 as the first and second strokes
        // written.
        return io(() -> new WritePathRepository(app.host.app).findPathsByPage(page));
    }

    // the page view shows the paper page with its n strokes (a stroke that comes while its page loads can be
    // drawn twice: the load reads it from the database and the waiting list adds it again)
    static void shows(OnScreen app, int page, int n) {
        // Distinct first-dot timestamps are counted rather than writePaths.size(), so the double
        // draw described above does not change the count: two copies of one stroke share a
        // timestamp. For example, paths starting at t1, t1 and t2 count as 2.
        app.host.runUntil(() -> {
            if (!(app.shown() instanceof InnerPageFragment)) return false;
            InnerPageFragment f = page(app);
            AFPageView v = f.getCurPageView();
            // The adapter entry under the current index must be the wanted raw page, so the wait
            // also covers the view switching pages and not only strokes arriving.
            return v != null && f.mAFPageInfoAdapter.getData().get(f.getCurIdx()).rawpage == page
                    && v.writePaths.stream().map(w -> w.dots.get(0).timestamp).distinct().count() == n;
        });
    }

    @Test
    public void liveStrokesOnANotebookABoardAndAnA4SheetAreShownAndStayAfterARestart() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        // Each stroke must show before the next one is written, so the view is checked switching
        // between a notebook page, a board and an A4 sheet.
        for (int p : new int[]{3, 65511, 65534}) {
            app.stroke(p);
            shows(app, p, 1);
        }
        // A second stroke on page 3, written after the other two pages, must bring the view back
        // to it showing both of its strokes.
        app.stroke(3);
        shows(app, 3, 2);
        // A second OnScreen starts the app again, so the two strokes shown at the end must come
        // from storage rather than from the first run's memory.
        OnScreen again = new OnScreen();
        assertEquals("TAG_FRAGMENT_BOOK", again.shown().getTag());
        again.tab(R.id.nav1);
        again.cells(1);
        // Opens the list's single cell, runs the host so the next list fills, then opens that
        // list's single cell to reach page 3.
        again.list().getChildAt(0).performClick();
        again.host.idle();
        again.cells(1);
        again.list().getChildAt(0).performClick();
        shows(again, 3, 2);
    }

    @Test
    public void theWidthAndColourPanelsSetTheNextStroke() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        app.tap(R.id.widthsel);
        app.tap(R.id.widthlv4);
        app.tap(R.id.colorsel);
        app.tap(R.id.button31);
        app.stroke(3);
        // Index 1 is the stroke written after the panels were used. The level-4 width item is
        // stored as lineWidth 3, and button31 is stored as "#1565C0".
        EntityWritePath last = rows(app, 3).get(1);
        assertEquals(3, last.lineWidth);
        assertEquals("#1565C0", last.lineColor);
    }

    @Test
    public void deletingTheCurrentA4PageAfterConfirmationRemovesIt() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(65534);
        // The delete button acts on the current page, so the test first waits until the A4 page is
        // drawn.
        app.host.runUntil(() -> page(app).getCurPageView() != null);
        app.tap(R.id.deletepage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion completes after the dialog closes, so the test waits for the page's rows to
        // disappear.
        app.host.runUntil(() -> rows(app, 65534).isEmpty());
        app.host.back();
        assertEquals("TAG_FRAGMENT_A4PREVIEW", app.shown().getTag());
        // Going back reaches the A4 grid, which must now hold no cells.
        app.cells(0);
    }

    @Test
    public void deletingTheCurrentBoardPageAfterConfirmationRemovesIt() throws Exception {
        OnScreen app = BoardListFragmentTest.threeBoardPages();
        // Opens the middle one of the three board pages.
        app.list().getChildAt(1).performClick();
        app.host.runUntil(() -> app.shown() instanceof InnerPageFragment && page(app).getCurPageView() != null);
        app.tap(R.id.deletepage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // rows() counts every board page on raw page 65511, so the strokes of the two remaining
        // pages stay, and the wait ends when the total drops to 4.
        app.host.runUntil(() -> rows(app, 65511).size() == 4);
        app.host.back();
        assertEquals("TAG_FRAGMENT_BOARDPREVIEW", app.shown().getTag());
        // Two of the three board cells remain.
        app.cells(2);
    }

    static AFPageInfo cur(OnScreen app) {
        // Calls page(app) twice, so both calls must see the same fragment; it is read while the
        // page view is on screen.
        return page(app).mAFPageInfoAdapter.getData().get(page(app).getCurIdx());
    }

    static List<RecordGroupAndAllRecords> groups(OnScreen app, AFPageInfo info) {
        // Finds the page-info row by raw page and subpage, then lists the record groups under its
        // Id. get(0) throws IndexOutOfBoundsException if the page has no stored row yet.
        return io(() -> new EntityRecordGroupRepository(app.host.app).find(
                new PageInfoRepository(app.host.app).findByPageSubpage(info.rawpage, info.rawsubpage).get(0).info.Id));
    }

    // writes on the page, records 2 s, pauses, records again while writing a stroke, stops
    static AFPageInfo record(OnScreen app, int page) {
        return record(app, page, true);
    }

    // as above; without resume the stroke is written while the recording is paused
    static AFPageInfo record(OnScreen app, int page, boolean resume) {
        app.stroke(page);
        app.tap(R.id.rec_menu);
        app.tap(R.id.rec_start);
        TextView time = app.activity.findViewById(R.id.time_seconds_elapsed);
        // Waiting for the label to read "00:02" gives the first record at least two seconds, which
        // the group test checks as duration >= 2000.
        app.host.runUntil(() -> time.getText().toString().equals("00:02"));
        app.tap(R.id.rec_pause);
        // the recorder opens and closes its files on a worker thread; the pen writes once it has
        app.host.runUntil(() -> GlobalObj.getInstance().getRecordingId() <= 0);
        if (resume) {
            app.tap(R.id.rec_start);
            app.host.runUntil(() -> GlobalObj.getInstance().getRecordingId() > 0);
        }
        // With resume this stroke belongs to the second file; without it, the stroke is written
        // while paused. Either way it is the page's stroke at index 1.
        app.stroke(page);
        app.tap(R.id.rec_stop);
        // The page info is taken right after stop, while the page view still shows the page.
        AFPageInfo info = cur(app);
        // Returns only when the page has one group and all of its records are marked done, so the
        // files are closed before the test reads them.
        app.host.runUntil(() -> groups(app, info).size() == 1 && groups(app, info).get(0).records.stream().allMatch(r -> r.bRecordDone));
        return info;
    }

    @Test
    public void aRecordingWithAPauseStoresOneGroupOfTwoFilesAndTheGridMarksThePage() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        AFPageInfo info = record(app, 65511);
        RecordGroupAndAllRecords group = groups(app, info).get(0);
        // The pause splits the session into two files in a single group.
        assertEquals(2, group.records.size());
        assertTrue(group.records.get(0).duration >= 2000);
        // The stroke written after resume points at the second record's Id.
        assertEquals(group.records.get(1).Id, rows(app, 65511).get(1).recordId);
        app.host.back();
        app.cells(1);
        // Back on the board grid, the single cell shows the has-record mark.
        assertEquals(View.VISIBLE, app.list().getChildAt(0).findViewById(R.id.hasRecord).getVisibility());
    }

    @Test
    public void aStrokeWrittenWhileTheRecordingIsPausedBelongsToNoRecordFile() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        record(app, 65511, false);
        // A stroke written while paused keeps recordId 0, which links it to no record.
        assertEquals(0, rows(app, 65511).get(1).recordId);
    }

    @Test
    public void tabOneAsksThenPlaysThePagesLatestRecording() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        AFPageInfo info = record(app, 65511);
        app.tap(R.id.player_list);
        InnerPageFragment f = page(app);
        TabLayout tabs = app.activity.findViewById(R.id.tab);
        // Tab 1 is selected, the host runs, and the tab is selected again; the wait that follows
        // looks for the confirm dialog.
        tabs.getTabAt(1).select();
        app.host.idle();
        tabs.getTabAt(1).select();
        // The player starts only after this MaterialDialog is showing and its positive button is
        // clicked.
        app.host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric's MediaPlayer has no audio for the file: the group's records run to their end at once
        app.host.runUntil(() -> f.playbackViewModel.group != null && f.playbackViewModel.playerState.get() == 3);
        // The group being played is the page's only group, the one record() stored.
        assertEquals(groups(app, info).get(0).group.Id, f.playbackViewModel.group.group.Id);
    }

    @Test
    public void deletingTheCurrentNotebookPageAfterConfirmationRemovesItsStrokes() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        app.stroke(5);
        // Page 5, written last, is the current page that gets deleted.
        app.tap(R.id.deletepage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.runUntil(() -> rows(app, 5).isEmpty());
        // Page 3's single stroke is left untouched.
        assertEquals(1, rows(app, 3).size());
        // the page view leaves page 5 (seen on page 3, and at times, after the book left the catalogue, on no page)
        app.host.runUntil(() -> page(app).mAFPageInfoAdapter.getData().stream().noneMatch(p -> p.rawpage == 5));
    }

    @Test
    public void theReplayTimeStartsAtZeroInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep other
        // tests from running in Asia/Kolkata.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            OnScreen app = new OnScreen().connectPen();
            app.stroke(3);
            // The player button is enabled only after the stroke is in place, so the test waits
            // before tapping it.
            app.host.runUntil(() -> app.activity.findViewById(R.id.player_list).isEnabled());
            app.tap(R.id.player_list);
            ((TabLayout) app.activity.findViewById(R.id.tab)).getTabAt(0).select();
            app.host.idle();
            // Asia/Kolkata is UTC+5:30, so a zero time formatted as a local clock would show 30
            // minutes instead of 00:00. The check catches the zone leaking into the replay time.
            assertEquals("00:00", ((TextView) app.activity.findViewById(R.id.tvCurTime)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // the pen taps the button printed on the paper at (x, y), the catalogue's action area there
    static void button(OnScreen app, int page, int x, int y, BooleanSupplier then) {
        // A short diagonal stroke from (x+50, y+50) to (x+60, y+60) stays inside the printed
        // button. Each button is then judged only by the effect that then waits for.
        app.host.pen.write(page, x + 50, y + 50, x + 60, y + 60);
        app.host.runUntil(then);
    }

    @Test
    public void thePensButtonsOnThePaperSetWidthColourVolumeRecordAndAddABoardPage() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        GlobalObj g = GlobalObj.getInstance();
        // Each button sits at y 4700 on notebook page 3, and the x value picks which button is
        // pressed.
        button(app, 3, 100, 4700, () -> g.getLineWidthUsing() == 2);
        int red = ContextCompat.getColor(app.activity, R.color.colorsel8);
        button(app, 3, 450, 4700, () -> g.getLineColorUsing() == red);
        AudioManager audio = (AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 5 first so the button's effect can be checked as one exact step, to
        // 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        button(app, 3, 2200, 4700, () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
        RecordViewModel rec = new ViewModelProvider(app.activity).get(RecordViewModel.class);
        button(app, 3, 800, 4700, () -> rec.serviceRecording.get() == 102);
        button(app, 3, 1150, 4700, () -> rec.serviceRecording.get() == 103);
        // The x=800 button is pressed a second time, after the x=1150 one, and returns the state
        // to 102 again.
        button(app, 3, 800, 4700, () -> rec.serviceRecording.get() == 102);
        button(app, 3, 1500, 4700, () -> rec.serviceRecording.get() == 101);
        AFPageInfo info = cur(app);
        // Two pen-driven stretches of recording leave one group holding two records.
        app.host.runUntil(() -> groups(app, info).size() == 1 && groups(app, info).get(0).records.size() == 2);
        InnerPageFragment f = page(app);
        // The x=1850 button plays the page's group, waited for the same way as in the tab test.
        button(app, 3, 1850, 4700, () -> f.playbackViewModel.group != null && f.playbackViewModel.playerState.get() == 3);
        // None of the button taps was stored as a stroke; only the first stroke on page 3 remains.
        assertEquals(1, rows(app, 3).size());

        app.stroke(65511);
        int board = g.getG_activedSubPageForBoard(65511);
        // The board's button at (100, 6800) moves the active subpage, so the next stroke lands on
        // a new board page and the adapter holds two pages.
        button(app, 65511, 100, 6800, () -> g.getG_activedSubPageForBoard(65511) != board);
        app.stroke(65511);
        assertEquals(2, page(app).mAFPageInfoAdapter.getData().size());
    }

    // taps the share sheet's item and returns what the chooser got
    static Intent share(OnScreen app, int item) {
        app.tap(R.id.share);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The sheet's list is measured and laid out at a fixed 1080 by 1500 so that it creates its
        // item views; until then, getChildAt has nothing to return.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1500);
        items.getChildAt(item).performClick();
        // Returns the intent handed to the chooser, as BoardListFragmentTest reads it.
        return BoardListFragmentTest.chooser(app);
    }

    @Test
    public void thePageIsSharedAsPdfPngAndGif() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        String[] types = {"application/pdf", "image/*", "image/gif"};
        for (int i = 0; i < types.length; i++) {
            Intent shared = share(app, i);
            assertEquals(types[i], shared.getType());
            // The shared Uri is opened through the content resolver and must yield some bytes.
            assertTrue(app.activity.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM)).available() > 0);
        }
    }

    // the share sheet's MP4 item (3 with the recording, 4 without): the streams of the video the chooser gets
    static String sharedVideo(OnScreen app, int item) throws Exception {
        Intent shared = share(app, item);
        assertEquals("video/mp4", shared.getType());
        // ffprobe is an outside program, so the stream is copied to a real file first.
        // REPLACE_EXISTING lets repeated calls reuse the same name.
        File video = new File(app.activity.getCacheDir(), "shared.mp4");
        try (InputStream in = app.activity.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // ffprobe prints one codec_type per stream, each on its own line, so "video\n" means a
        // single video stream.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath());
    }

    @Test
    @Config(shadows = {ShadowSurfaceEncoder.class, ShadowFfmpegMuxer.class})
    public void thePageIsSharedAsMp4() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        // A page with no recording yields a file with a video stream only.
        assertEquals("video\n", sharedVideo(app, 4));
    }

    @Test
    @Config(shadows = {ShadowSurfaceEncoder.class, ShadowFfmpegMuxer.class})
    public void thePageIsSharedAsMp4WithItsRecording() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        AFPageInfo info = record(app, 65511);
        // Robolectric's MediaRecorder writes no file: a tone of each recording's length in its place
        for (EntityRecordFile r : groups(app, info).get(0).records) {
            // -y overwrites the path, and duration is converted from milliseconds to seconds: a
            // 2500 ms record becomes sine=duration=2.5.
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + r.duration / 1000f, "-f", "mp4", r.path);
        }
        // The recording adds an audio stream after the video stream.
        assertEquals("video\naudio\n", sharedVideo(app, 3));
    }
}
