/*
 * Checks the board grid's selection, deletion, sharing and previews through the running app.
 * threeBoardPages writes on board page 65511, presses the page's add-page button between writes,
 * and then goes back to the grid. Sharing goes through the floating action buttons and the latest
 * dialog from ShadowDialog. shared() and chooser() then pull out the intent wrapped in the chooser
 * the activity starts. ShadowPdfDocument is installed for the PDF output.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.button;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.page;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The board grid's jobs, from the app's start: three board pages written with the stand-in pen (its add-page
 * button on the paper between them), selected in the grid, deleted and shared; each cell's preview shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class BoardListFragmentTest {
    static OnScreen threeBoardPages() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // The active subpage is captured before the press, so the wait ends only once the
                // press has moved writing to a new subpage; otherwise the next write could land on
                // the previous page.
                int before = GlobalObj.getInstance().getG_activedSubPageForBoard(65511);
                button(app, 65511, 100, 6800, () -> GlobalObj.getInstance().getG_activedSubPageForBoard(65511) != before);
            }
            app.write(65511);
        }
        app.host.back();
        app.cells(3);
        return app;
    }

    static View fab(OnScreen app, int id) {
        return app.shown().getView().findViewById(id);
    }

    @Test
    public void selectAllThenDeleteEmptiesTheGridAndTheStore() throws Exception {
        OnScreen app = threeBoardPages();
        // A long-press starts selection with the first cell checked; select-all then checks all
        // three cells.
        app.list().getChildAt(0).performLongClick();
        app.host.idle();
        assertEquals(View.VISIBLE, app.list().getChildAt(0).findViewById(R.id.checkmark).getVisibility());
        fab(app, R.id.floating_action_button_selectall).performClick();
        app.host.idle();
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, app.list().getChildAt(i).findViewById(R.id.checkmark).getVisibility());
        fab(app, R.id.floating_action_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits until no rows for page 65511 remain, and only then expects the grid to
        // show no cells.
        app.host.runUntil(() -> rows(app, 65511).isEmpty());
        app.cells(0);
    }

    // opens the share sheet and taps its button; the intent the chooser offers
    static Intent shared(OnScreen app, Runnable sheet, int id) {
        sheet.run();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return chooser(app);
    }

    static Intent chooser(OnScreen app) {
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the lambda stores the one it
        // takes in the one-element array instead of calling it twice.
        app.host.runUntil(() -> (chooser[0] = shadowOf(app.activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that inner intent carries
        // the type and streams the tests check.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void twoSelectedPagesAreSharedAsPdfAsPngsAndToAMessenger() throws Exception {
        OnScreen app = threeBoardPages();
        app.list().getChildAt(0).performLongClick();
        app.host.idle();
        // A plain click while in selection mode adds cell 2, so cells 0 and 2 are the two pages
        // shared.
        app.list().getChildAt(2).performClick();
        app.host.idle();
        Intent pdf = shared(app, () -> fab(app, R.id.floating_action_button_share).performClick(), R.id.b3);
        assertEquals("application/pdf", pdf.getType());
        byte[] head = new byte[5];
        try (InputStream in = app.activity.getContentResolver().openInputStream(pdf.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The stream is read from the shared content URI; the first five bytes of a PDF are
            // "%PDF-".
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
        Intent png = shared(app, () -> fab(app, R.id.floating_action_button_share).performClick(), R.id.bPNG);
        assertEquals("image/*", png.getType());
        // The PNG share carries one stream for each selected page.
        assertEquals(2, png.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // The component is registered with the package manager before bPNGQQ is tapped; the share
        // intent must then name that component directly.
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(qq);
        Intent messenger = shared(app, () -> fab(app, R.id.floating_action_button_share).performClick(), R.id.bPNGQQ);
        assertEquals(qq, messenger.getComponent());
    }

    // some pixel of the rows around y differs from the preview's corner
    static boolean ink(Bitmap preview, int y) {
        // The scan covers three rows around y across the full width and takes the top-left pixel
        // as the background, so y must be between 1 and height - 2.
        for (int r = y - 1; r <= y + 1; r++) for (int x = 0; x < preview.getWidth(); x++) if (preview.getPixel(x, r) != preview.getPixel(0, 0)) return true;
        return false;
    }

    @Test
    public void eachBoardPagesCellShowsItsOwnStroke() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        for (int i = 0; i < 4; i++) {
            // Line i lies at y = 1000 + 1200 * i (1000, 2200, 3400 and 4600) and runs from x = 500
            // to 1500 + 500 * i.
            int pages = i, y = 1000 + 1200 * i;
            // From the second page on, the add-page button is pressed until the adapter holds more
            // than i pages.
            if (i > 0) button(app, 65511, 100, 6800, () -> page(app).mAFPageInfoAdapter.getData().size() > pages);
            int n = rows(app, 65511).size();
            app.host.pen.write(65511, 500, y, 1500 + 500 * i, y);
            // The wait needs both the new stored row and the page screen back on top before the
            // next page is started.
            app.host.runUntil(() -> rows(app, 65511).size() > n && app.shown() instanceof InnerPageFragment);
            app.host.run(300);
        }
        app.host.back();
        app.cells(4);
        // the cells run from the last page; page i's line is 1000 + 1200 i down the 7016 high paper
        for (int i = 0; i < 4; i++) {
            Bitmap preview = ((BitmapDrawable) ((ImageView) app.list().getChildAt(3 - i).findViewById(R.id.list_image)).getDrawable()).getBitmap();
            for (int j = 0; j < 4; j++) assertEquals(i + " " + j, i == j, ink(preview, (1000 + 1200 * j) * preview.getHeight() / 7016));
        }
    }
}
