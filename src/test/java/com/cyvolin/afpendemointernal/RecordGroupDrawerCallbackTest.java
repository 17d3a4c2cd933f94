/*
 * Makes two recordings on the board page through the real screens. It can overwrite every recorded
 * file with a generated second of AAC, then opens the recordings drawer. The tests act on drawer
 * rows and check the database, the files on disk and what gets shared. Rows are found by adapter
 * position after the header, while the drawer's item list starts at the recordings themselves.
 * Each test builds its own app through OnScreen.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.groups;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.page;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.record;
import static com.cyvolin.afpendemointernal.share.MediaScreenEncoderTest.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.cyvolin.afpendemointernal.util.CustomDrawerItem;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

/**
 * The page view's recording drawer, from the app's start: two recordings of a board page (one paused between two
 * files, one in a single file), the drawer opened from the player's recordings tab, a recording renamed, deleted,
 * shared, and a group's files joined into one. Robolectric's MediaRecorder writes no audio, so each file the rows
 * name gets one second of AAC made by /usr/bin/ffmpeg. And the record list preview, which no code of the app creates,
 * hosted in the page frame like its sibling lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class RecordGroupDrawerCallbackTest {
    @Rule
    public InnerPageFragmentTest.NoCrash noCrash = new InnerPageFragmentTest.NoCrash();
    OnScreen app;
    List<RecordGroupAndAllRecords> groups;

    // with audio false the files stay as Robolectric's MediaRecorder leaves them
    void twoRecordingsInTheDrawer(boolean audio) throws Exception {
        app = new OnScreen().connectPen();
        AFPageInfo info = record(app, 65511);
        app.tap(R.id.rec_start);
        TextView time = app.activity.findViewById(R.id.time_seconds_elapsed);
        // Recording runs until the elapsed-time text reads 00:01, so it lasts about one second.
        app.host.runUntil(() -> time.getText().toString().equals("00:01"));
        app.tap(R.id.rec_stop);
        // Files are finished after the stop. The wait covers both groups being stored and every
        // record of the second group being marked done, before any path is read.
        app.host.runUntil(() -> groups(app, info).size() == 2 && groups(app, info).get(1).records.stream().allMatch(r -> r.bRecordDone));
        groups = groups(app, info);
        // With audio false the loop runs over an empty list and leaves the files as they are.
        for (RecordGroupAndAllRecords g : audio ? groups : List.<RecordGroupAndAllRecords>of()) {
            for (EntityRecordFile r : g.records) {
                // -y overwrites the recorded file in place with a one-second sine tone encoded as
                // AAC, so each row's path names a readable audio file.
                run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", r.path);
            }
        }
        app.tap(R.id.player_list);
        TabLayout tabs = app.activity.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        app.host.idle();
        // The tab is selected again after idling, and the drawer is then waited for instead of
        // being taken as open.
        tabs.getTabAt(1).select();
        app.host.runUntil(() -> page(app).fg_drawerRecordList != null && page(app).fg_drawerRecordList.isDrawerOpen());
        // A dialog shown on the way to the drawer is dismissed before the tests act on the rows.
        ShadowDialog.getLatestDialog().dismiss();
        app.host.idle();
    }

    // the drawer's row of the i-th recording (under the drawer's header)
    View row(int i) {
        // findViewHolderForAdapterPosition only finds rows that are laid out; a missing row ends
        // in a NullPointerException.
        return page(app).fg_drawerRecordList.getRecyclerView().findViewHolderForAdapterPosition(i + 1).itemView;
    }

    // the header's edit button, which shows each row's rename and delete buttons
    void editMode() {
        page(app).fg_drawerRecordList.getHeader().findViewById(R.id.btnedit).performClick();
        app.host.idle();
    }

    @Test
    public void aRecordingIsRenamed() throws Exception {
        twoRecordingsInTheDrawer(true);
        editMode();
        // Row 0 is the recording stored in two files, the one the join test shares as a single
        // wave.
        row(0).findViewById(R.id.btnedit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.booktitle)).setText("Lecture");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The title on the row is polled first; the stored group name is checked after it.
        app.host.runUntil(() -> "Lecture".equals(((TextView) row(0).findViewById(R.id.list_image_title)).getText().toString()));
        assertEquals("Lecture", groups(app, cur()).get(0).group.name);
    }

    @Test
    public void aRecordingIsDeletedWithItsFilesAndRow() throws Exception {
        twoRecordingsInTheDrawer(true);
        editMode();
        // Deletes the second recording, the one kept in a single file.
        row(1).findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.runUntil(() -> groups(app, cur()).size() == 1);
        assertEquals(groups.get(0).group.Id, groups(app, cur()).get(0).group.Id);
        // The deleted group's file is gone from disk, while the kept group's file is still there.
        assertFalse(new File(groups.get(1).records.get(0).path).exists());
        assertTrue(new File(groups.get(0).records.get(0).path).exists());
        // Drawer items have no header, so item 0 is the kept recording, and item 1, where the
        // deleted one sat, is no longer a recording item.
        assertEquals(groups.get(0).group.Id, ((CustomDrawerItem) page(app).fg_drawerRecordList.getDrawerItems().get(0)).entityRecordFile.group.Id);
        assertFalse(page(app).fg_drawerRecordList.getDrawerItems().get(1) instanceof CustomDrawerItem);
    }

    AFPageInfo cur() {
        return InnerPageFragmentTest.cur(app);
    }

    byte[] shared(int i) throws Exception {
        row(i).findViewById(R.id.btnshare).performClick();
        Intent shared = BoardListFragmentTest.chooser(app);
        assertEquals("audio/*", shared.getType());
        // Reading through the content resolver, as a receiving app would, yields the bytes behind
        // the shared URI.
        try (InputStream in = app.activity.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aRecordingOfOneFileIsSharedAsItIs() throws Exception {
        twoRecordingsInTheDrawer(true);
        // The single-file recording must be shared byte for byte as recorded.
        assertArrayEquals(Files.readAllBytes(new File(groups.get(1).records.get(0).path).toPath()), shared(1));
    }

    @Test
    public void aGroupsTwoFilesAreJoinedIntoOneSharedWave() throws Exception {
        twoRecordingsInTheDrawer(true);
        byte[] wav = shared(0);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // In a standard 44-byte WAV header, bytes 8 to 11 spell WAVE and the little-endian int at
        // offset 28 is the byte rate.
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        // Data bytes divided by bytes per second give the length: two one-second files joined
        // should give 2.0, within 0.1.
        assertEquals(2.0, (wav.length - 44) / (double) header.getInt(28), 0.1);
    }

    @Test
    public void aJoinFfmpegCannotReadShowsTheErrorDialog() throws Exception {
        // Without the generated audio, ffmpeg cannot decode the files, so the join fails.
        twoRecordingsInTheDrawer(false);
        row(0).findViewById(R.id.btnshare).performClick();
        app.host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.activity.getString(R.string.dialog_title_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // After the failure no share chooser is started.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void theRecordListPreviewShowsEachNotebooksCover() throws Exception {
        app = new OnScreen();
        RecordListPreviewFragment list = new RecordListPreviewFragment();
        // The preview goes into the page frame with the shown fragment hidden, so the list is laid
        // out and visible.
        app.activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, list).hide(app.shown()).commit();
        app.host.idle();
        // The list fills after the commit, so the test waits for its one row.
        app.host.runUntil(() -> list.binding.recyclerList.getChildCount() == 1);
        Bitmap cover = ((BitmapDrawable) ((ImageView) list.binding.recyclerList.getChildAt(0).findViewById(R.id.list_image)).getDrawable()).getBitmap();
        // sameAs compares pixels, so the row must show cover1 decoded at the same size.
        assertTrue(((BitmapDrawable) ContextCompat.getDrawable(app.activity, R.mipmap.cover1)).getBitmap().sameAs(cover));
    }
}
