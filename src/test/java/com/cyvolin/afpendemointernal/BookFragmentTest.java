/*
 * Exercises the notebooks tab through the running app. notebook() writes on notebook pages 3 and
 * 5, switches to the nav1 tab and waits for one cell. sheet() long-presses that cell and clicks a
 * button in the dialog that opens. Results are checked both on screen and in BookRepository, read
 * through OnScreen.io. ShadowPdfDocument backs the PDF share.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.BoardListFragmentTest.shared;
import static com.cyvolin.afpendemointernal.activity.OnScreen.io;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * The notebooks tab's jobs, from the app's start: a notebook written on two pages with the stand-in pen, renamed,
 * given another cover and shared, each from its cell's long-press sheet; a page's recording marks its cell in the
 * page grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class BookFragmentTest {
    static OnScreen notebook() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.write(3);
        app.write(5);
        app.tab(R.id.nav1);
        app.cells(1);
        return app;
    }

    static void sheet(OnScreen app, int id) {
        app.list().getChildAt(0).performLongClick();
        app.host.idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.host.idle();
    }

    @Test
    public void aNotebookIsRenamedAndGetsAnotherCover() throws Exception {
        OnScreen app = notebook();
        sheet(app, R.id.b1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.booktitle)).setText("Physics");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test polls the stored title of the book with specid 1 until it reads "Physics", and
        // only then compares the label cells(1) returns.
        app.host.runUntil(() -> "Physics".equals(io(() -> new BookRepository(app.host.app).findBySpecid(1).get(0).info.title)));
        assertEquals("Physics", app.cells(1));
        sheet(app, R.id.b2);
        RecyclerView covers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's RecyclerView is measured and laid out by hand at 1080 x 400 so it creates
        // child views, which getChildAt(1) then needs.
        covers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        covers.layout(0, 0, 1080, 400);
        covers.getChildAt(1).performClick();
        // Clicking child 1 picks the cover at position 1 of the fragment's coverResIds.
        int cover = ((BookFragment) app.shown()).coverResIds.get(1);
        Bitmap chosen = ((BitmapDrawable) ContextCompat.getDrawable(app.activity, cover)).getBitmap();
        // The cell's drawable is a separate object from the one loaded here, so the two bitmaps
        // are compared pixel by pixel with sameAs.
        app.host.runUntil(() -> ((BitmapDrawable) ((ImageView) app.list().getChildAt(0).findViewById(R.id.list_image)).getDrawable()).getBitmap().sameAs(chosen));
        // The book row stores the cover's resource entry name, not its numeric id.
        assertEquals(app.activity.getResources().getResourceEntryName(cover), io(() -> new BookRepository(app.host.app).findBySpecid(1).get(0).info.thumbResName));
    }

    @Test
    public void aNotebookIsSharedAsPdfAndAsAZipOfItsPages() throws Exception {
        OnScreen app = notebook();
        Intent pdf = shared(app, () -> app.list().getChildAt(0).performLongClick(), R.id.b3);
        assertEquals("application/pdf", pdf.getType());
        Intent zip = shared(app, () -> app.list().getChildAt(0).performLongClick(), R.id.b4);
        assertEquals("application/zip", zip.getType());
        int entries = 0;
        try (InputStream in = app.activity.getContentResolver().openInputStream(zip.getParcelableExtra(Intent.EXTRA_STREAM));
             ZipInputStream z = new ZipInputStream(in)) {
            while (z.getNextEntry() != null) entries++;
        }
        // Two pages were written, so the zip holds two entries.
        assertEquals(2, entries);
    }

    @Test
    public void aRecordingOnPage12MarksItsCellInTheNotebooksPageGrid() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        // The recording is made on notebook page 12; back in the grid, the only cell must show its
        // hasRecord mark.
        InnerPageFragmentTest.record(app, 12);
        app.host.back();
        app.cells(1);
        assertEquals(View.VISIBLE, app.list().getChildAt(0).findViewById(R.id.hasRecord).getVisibility());
    }
}
