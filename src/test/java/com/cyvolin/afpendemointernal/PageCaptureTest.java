/*
 * Robolectric tests that start the app through OnScreen and cover three features: screen capture
 * into a record group, a page preview grid, and a dialog showing a recognition result. The capture
 * test answers the activity's capture request with an intent carrying a projection binder built
 * from a dynamic proxy, then checks the stored record and the virtual display it creates and
 * releases. The grid test adds PreviewPageFragment into the page view's frame by hand and checks
 * titles, thumbnails and the refresh after a new page. The dialog tests build a RecogPageResult by
 * hand, show RecogDialogFragment and click its list items, reusing InnerPageFragmentTest's crash
 * rule and helpers.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.cur;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.util.RecogDialogFragment;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The page view's screen recording, the page preview grid and the recognition result dialog, from the app's
 * start. A crash of any of the app's threads fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class PageCaptureTest {
    @Rule
    public InnerPageFragmentTest.NoCrash noCrash = new InnerPageFragmentTest.NoCrash();

    // the system's answer to the capture request when the user allows it: a projection token
    static Intent grant() {
        // attachInterface makes the token hand back the proxy when the projection interface is
        // looked up locally, so no remote call is made.
        Binder token = new Binder();
        // The proxy answers asBinder with the token and echoes applyVirtualDisplayFlags' first
        // argument. Boolean methods answer true, int methods answer 0, and all other methods
        // answer null.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getName().equals("applyVirtualDisplayFlags") ? a[0] : m.getReturnType() == boolean.class ? true
                        : m.getReturnType() == int.class ? 0 : null), "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The token is placed under the extra key that the media projection code reads from the
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    static Display mirror(OnScreen app) {
        // Returns the virtual display named "RecordViewModel", or null when none exists, so tests
        // can see both its creation and its release.
        return Arrays.stream(((DisplayManager) app.activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplays())
                .filter(d -> d.getName().equals("RecordViewModel")).findFirst().orElse(null);
    }

    @Test
    public void aGrantedScreenCaptureRecordsThePageIntoAnMp4UntilStop() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        AFPageInfo info = cur(app);
        // no button of the app calls it (InnerPageFragment.FUNC_SUPPORT_RECORD_SCREEN is false): as a page fragment would
        app.activity.iPageViewController.onFuncBtnClicked(1);
        // Takes the capture request the activity started and answers it with RESULT_OK and the
        // granted projection.
        ShadowActivity.IntentForResult ask = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(ask.intent, Activity.RESULT_OK, grant());
        // Capture stores one screen record in a new group on the current page.
        app.host.runUntil(() -> groups(app, info).size() == 1 && groups(app, info).get(0).records.size() == 1);
        EntityRecordFile file = groups(app, info).get(0).records.get(0);
        assertEquals(EntityRecordFile.EntityRecordFileTypeScreen, file.type);
        assertEquals(app.activity.getFilesDir() + "/recorded_screen/" + file.name, file.path);
        assertTrue(file.name.endsWith(".mp4"));
        // The virtual display takes the screen's pixel width.
        assertEquals(app.activity.getResources().getDisplayMetrics().widthPixels, mirror(app).getWidth());
        app.tap(R.id.rec_stop);
        // Stop must both mark the record done and release the virtual display.
        app.host.runUntil(() -> groups(app, info).get(0).records.get(0).bRecordDone && mirror(app) == null);
    }

    @Test
    public void thePreviewGridShowsTheNotebooksPagesAndTakesANewPageWhenShownAgain() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        app.stroke(5);
        // no screen of the app adds the grid: it goes into the page view's frame as the activity adds its page lists
        PreviewPageFragment preview = new PreviewPageFragment();
        Fragment page = app.shown();
        // The current fragment is hidden so the grid alone is shown and receives its visibility
        // change.
        app.activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, preview).hide(page).commit();
        app.host.idle();
        RecyclerView grid = preview.binding.mRecyclerView;
        // The grid's cells are in page order, 3 then 5.
        app.host.runUntil(() -> grid.getChildCount() == 2);
        assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("5", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText());
        // a cell shows its page's thumbnail
        Bitmap cell = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.list_image)).getDrawable()).getBitmap();
        // The cell's bitmap must equal the preview file decoded from Util.getPreviewFilePath for
        // the adapter's first item.
        assertTrue(BitmapFactory.decodeFile(Util.getPreviewFilePath(2, preview.previewAdapter.getItem(0))).sameAs(cell));
        app.activity.getSupportFragmentManager().beginTransaction().hide(preview).show(page).commit();
        app.stroke(4);
        // Showing the grid again makes it reload. Page 4, written while the grid was hidden, then
        // sits between 3 and 5 at index 1.
        app.activity.getSupportFragmentManager().beginTransaction().hide(page).show(preview).commit();
        app.host.runUntil(() -> grid.getChildCount() == 3);
        assertEquals("4", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText());
    }

    @Test
    public void theRecognitionDialogCopiesSharesAndMakesAPdfOfTheText() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        RecogPageResult result = new RecogPageResult();
        result.text = "hello pen";
        RecogPageResult.RecogPage line = new RecogPageResult.RecogPage();
        // The line's box spans x 600 to 3000 and y 600 to 1200 in page units.
        line.rect = new Rect(600, 600, 3000, 1200);
        line.recogResult = result.text;
        result.recogs.add(line);
        // A one-element array lets the anonymous listener count clicks, since a captured local
        // variable could not be changed.
        int[] copied = new int[1];
        // the page view hands its fragment manager to RecogPage.uihandle, which in this build only hides the
        // recognition button (no recognizer): the dialog is shown there with a result
        for (int i = 0; i < 3; i++) {
            new RecogDialogFragment(result, new RecogDialogFragment.RecogDialogListener() {
                public void onDialogPositiveClick(DialogFragment dialog) { copied[0]++; }
                public void onDialogNegativeClick(DialogFragment dialog) { }
            }).show(app.activity.getSupportFragmentManager(), "recog");
            app.host.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            app.host.idle();
        }
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello pen", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, copied[0]);
        Intent pdf = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        // The Uri's last path segment names the PDF file under the app's files directory in
        // "shared".
        File file = new File(app.activity.getFilesDir(), "shared/" + ((Uri) pdf.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        BookInfo book = GlobalObj.getInstance().getCurBookInfo();
        // Page units are scaled by 72/600 to points, so the line's box at 600 to 3000 across
        // becomes 72 to 360 pt.
        BufferedImage page = UtilShareTest.readPdf(file.getPath(), (int) (book.pagewidth / 600f * 72), (int) (book.pageheight / 600f * 72))[0];
        // the line's text in its place (72 to 360 pt across, 72 to 144 pt down)
        boolean ink = false;
        // A pixel counts as ink when its lowest colour byte is under 100; one dark pixel anywhere
        // in the box is enough.
        for (int x = 72; x < 360; x++) for (int y = 72; y < 144; y++) ink |= (page.getRGB(x, y) & 0xff) < 100;
        assertTrue(ink);
        // the started activities are read back last first
        assertEquals("hello pen", BoardListFragmentTest.chooser(app).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRecognitionDialogCopiesABackwardSelection() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        RecogPageResult result = new RecogPageResult();
        result.text = "hello pen";
        new RecogDialogFragment(result, new RecogDialogFragment.RecogDialogListener() {
            public void onDialogPositiveClick(DialogFragment dialog) { }
            public void onDialogNegativeClick(DialogFragment dialog) { }
        }).show(app.activity.getSupportFragmentManager(), "recog");
        app.host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the user taps the text, which selects it all, then drags the selection back from its end to "pen"
        EditText text = dialog.findViewById(R.id.recogresult);
        text.requestFocus();
        // The anchor is at 9 and the end at 6, which is characters 6 to 8 of "hello pen", so the
        // copy must order the two ends itself.
        text.setSelection(9, 6);
        dialog.getListView().performItemClick(null, 0, 0);
        app.host.idle();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pen", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theRecognitionDialogStaysWhenTheDeviceTurns() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        RecogPageResult result = new RecogPageResult();
        result.text = "hello pen";
        int[] copied = new int[1];
        new RecogDialogFragment(result, new RecogDialogFragment.RecogDialogListener() {
            public void onDialogPositiveClick(DialogFragment dialog) { copied[0]++; }
            public void onDialogNegativeClick(DialogFragment dialog) { }
        }).show(app.activity.getSupportFragmentManager(), "recog");
        app.host.idle();
        // Rotating recreates the activity, and the dialog must come back with its text and with
        // the listener still receiving the copy click.
        app.host.rotate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello pen", ((EditText) dialog.findViewById(R.id.recogresult)).getText().toString());
        dialog.getListView().performItemClick(null, 0, 0);
        app.host.idle();
        assertEquals(1, copied[0]);
    }
}
