/*
 * Stores strokes straight into the database and calls Util's share methods. The files they produce
 * are read back with PDFBox, ImageIO and ZipFile to check page sizes, page counts and where each
 * colour's ink lands. Results arrive as EvtShareBook events on the default EventBus; onShare
 * queues them, and done drains the queue while skipping progress events. setUp loads the catalogue
 * before any book is looked up, and tearDown clears the database and GlobalObj singletons, so the
 * next test starts from an empty store.
 */
package com.cyvolin.afpendemointernal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Shares through Util from the catalogue the app loads: notebook specid 1 (pages 1..48, 3496 x 4961
 * page units) and the board book specid 3 (page 65511, 4961 x 7016), with strokes stored as the pen
 * service stores them. Each share is read back from the file its EvtShareBook names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class UtilShareTest {
    /**
     * A blocking queue, so the test thread can wait with a timeout for events whatever thread
     * posts them.
     */
    LinkedBlockingQueue<EvtShareBook> events = new LinkedBlockingQueue<>();
    AppController app;
    BookInfo note, board;

    @Subscribe
    public void onShare(EvtShareBook e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        app = AppController.getInstance();
        new PageControlViewModel(app); // loads the catalogue, as the page screen does
        note = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(1);
        board = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(3);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ReflectionHelpers.setStaticField(ExpenseDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(GlobalObj.class, "instance", null);
    }

    // a straight stroke of 30 dots from (x0,y0) to (x1,y1) in page units
    void store(BookInfo book, int page, int subpage, int color, int x0, int y0, int x1, int y1) throws Exception {
        // Thirty dots from one end of the line to the other, all on the given page.
        ArrayList<EntityDot> dots = AFPageViewTest.dots(page, x0, y0, x1, y1, 30);
        EntityWritePath path = EntityWritePath.createByDots(dots, book, color, 2, page, subpage);
        // Blocking on get makes sure the stroke is stored before any share reads it.
        app.getApplicationExecutors().diskIO().submit(() -> new WritePathRepository(app).insert(path)).get();
    }

    // the last event, once no more progress (status 1) comes
    EvtShareBook done() throws Exception {
        EvtShareBook e;
        do {
            // Returns null if nothing arrives for 60 seconds; the caller's next field access on it
            // then fails.
            e = events.poll(60, TimeUnit.SECONDS);
        } while (e != null && e.status == 1);
        return e;
    }

    // whether ink of this colour lies within 2 px of page point (x, y), the image covering the page
    static boolean ink(BufferedImage image, BookInfo book, int x, int y, int color) {
        // Page units turn into pixels by image size over page size. On the 419 px wide PDF render
        // of the 3496-unit notebook, x = 1750 lands at pixel 209.
        int ix = (int) (x * image.getWidth() / book.getPageWidth()), iy = (int) (y * image.getHeight() / book.getPageHeight());
        // A 5 × 5 pixel window absorbs the rounding in the scaling and the width of the stroke.
        for (int j = iy - 2; j <= iy + 2; j++)
            for (int i = ix - 2; i <= ix + 2; i++)
                if (AFPageViewTest.near(image.getRGB(i, j), color)) return true;
        return false;
    }

    static BufferedImage[] readPdf(String path, int width, int height) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(new File(path))) {
            BufferedImage[] pages = new BufferedImage[pdf.getNumberOfPages()];
            for (int i = 0; i < pages.length; i++) {
                // Media box sizes are cut to whole points before they are compared.
                assertEquals(width, (int) pdf.getPage(i).getMediaBox().getWidth());
                assertEquals(height, (int) pdf.getPage(i).getMediaBox().getHeight());
                // renderImage at its default scale gives one pixel per point, so each image is
                // exactly as large as its media box.
                pages[i] = new PDFRenderer(pdf).renderImage(i);
            }
            return pages;
        }
    }

    @Test
    public void notebookIsSharedAsPdfAndAsZipOfPngs() throws Exception {
        // Page 2 gets a black horizontal line at y = 1000, and page 5 a red diagonal from (500,
        // 2000) to (3000, 4000). Their midpoints, (1750, 1000) and (1750, 3000), are the points
        // probed below.
        store(note, 2, -1, Color.BLACK, 500, 1000, 3000, 1000);
        store(note, 5, -1, Color.RED, 500, 2000, 3000, 4000);
        EntityBook entity = EntityBook.createByBookInfo(note);
        entity.title = "Trip";
        BookRepository books = new BookRepository(app);
        // The book row is inserted and read back on the disk executor, which gives the NoteBook
        // that sharebook takes.
        NoteBook book = app.getApplicationExecutors().diskIO().submit(() -> {
            books.insert(entity);
            return books.findBySpecid(1).get(0);
        }).get();

        Util.sharebook(book, null, Util.SHARETYPE_PDF);
        EvtShareBook e = done();
        assertEquals(2, e.status);
        // The file name begins with the book's title.
        assertTrue(new File(e.fullPath).getName().startsWith("Trip-"));
        // pages in points: 3496 x 4961 page units at 600 per inch
        BufferedImage[] pages = readPdf(e.fullPath, 419, 595);
        // Only the two pages that carry strokes become PDF pages.
        assertEquals(2, pages.length);
        // Each page holds its own stroke and not the other one.
        assertTrue(ink(pages[0], note, 1750, 1000, Color.BLACK) && !ink(pages[0], note, 1750, 3000, Color.RED));
        assertTrue(ink(pages[1], note, 1750, 3000, Color.RED) && !ink(pages[1], note, 1750, 1000, Color.BLACK));

        Util.sharebook(book, null, Util.SHARETYPE_ZIP_IMAGES);
        e = done();
        assertEquals(2, e.status);
        try (ZipFile zip = new ZipFile(e.fullPath)) {
            BufferedImage p2 = ImageIO.read(zip.getInputStream(zip.getEntry("2.png")));
            BufferedImage p5 = ImageIO.read(zip.getInputStream(zip.getEntry("5.png")));
            // One PNG for each written page, named by its page number.
            assertEquals(2, zip.size());
            // Images are drawn at half the page units: 3496 / 2 = 1748 px wide.
            assertEquals(3496 / 2, p2.getWidth());
            assertTrue(ink(p2, note, 1750, 1000, Color.BLACK) && ink(p5, note, 1750, 3000, Color.RED));
            assertFalse(ink(p5, note, 1750, 1000, Color.BLACK));
        }
    }

    @Test
    public void boardPagesAreSharedAsPdfAndPng() throws Exception {
        // board strokes are stored under the board's page with the board page number as subpage
        store(board, 65511, 1, Color.BLUE, 1000, 1000, 4000, 1000);
        // The second board page's red line lies at y = 6000, inside the board's 7016-unit height.
        store(board, 65511, 2, Color.RED, 1000, 6000, 4000, 6000);
        ArrayList<AFPageInfo> pages = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            // Numbers 1 and 2 match the subpages the strokes were stored under, and rawpage ties
            // both to board page 65511.
            AFPageInfo info = new AFPageInfo(n, "board " + n, 100, 3);
            info.rawpage = 65511;
            pages.add(info);
        }

        Util.sharepages(pages, Util.SHARETYPE_PDF, null);
        EvtShareBook e = done();
        // 4961 × 7016 board units at 600 per inch come to 595.3 × 841.9 points, cut to 595 × 841.
        BufferedImage[] pdf = readPdf(e.fullPath, 595, 841);
        assertEquals(2, pdf.length);
        assertTrue(ink(pdf[0], board, 2500, 1000, Color.BLUE) && !ink(pdf[0], board, 2500, 6000, Color.RED));
        assertTrue(ink(pdf[1], board, 2500, 6000, Color.RED) && !ink(pdf[1], board, 2500, 1000, Color.BLUE));

        Util.sharepages(pages, Util.SHARETYPE_IMAGE, null);
        e = done();
        // The image share gives one file per page in fullPaths, instead of a single fullPath.
        assertEquals(2, e.fullPaths.size());
        BufferedImage png1 = ImageIO.read(new File(e.fullPaths.get(0))), png2 = ImageIO.read(new File(e.fullPaths.get(1)));
        // Each PNG's path contains the title of its page.
        assertTrue(e.fullPaths.get(0).contains("board 1") && ink(png1, board, 2500, 1000, Color.BLUE));
        assertTrue(ink(png2, board, 2500, 6000, Color.RED) && !ink(png2, board, 2500, 1000, Color.BLUE));
    }

    @Test
    public void pageIsSharedAsGif() throws Exception {
        store(note, 5, -1, Color.BLACK, 500, 1000, 3000, 1000);
        store(note, 5, -1, Color.RED, 500, 2000, 3000, 4000);
        // rawpage 5 points this page at the strokes stored on page 5.
        AFPageInfo info = new AFPageInfo(5, "5", 3, 1);
        info.rawpage = 5;
        Util.shareHistoryPageVideo(note, info, 5);
        EvtShareBook e = done();
        assertEquals(2, e.status);

        ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new File(e.fullPath)));
        // a frame for each stroke as it is added, then the whole page held
        assertEquals(3, gif.getNumImages(true));
        BufferedImage first = gif.read(0), last = gif.read(2);
        // the strokes' bounds, 2500 x 3000 page units, at 720 px for the page's width, and a 50 px margin
        assertEquals(Arrays.asList(720 * 2500 / 3496 + 50, (int) (720f / 3496 * 3000) + 50), Arrays.asList(last.getWidth(), last.getHeight()));
        // the strokes' top left at the 50 px margin
        assertEquals(0, count(last.getSubimage(0, 0, 45, last.getHeight()), Color.BLACK) + count(last.getSubimage(0, 0, last.getWidth(), 45), Color.BLACK));
        assertTrue(count(last.getSubimage(45, 0, 10, last.getHeight()), Color.BLACK) > 0);
        // The first frame shows only the black stroke, which was stored first, and the last frame
        // shows both.
        assertTrue(count(first, Color.BLACK) > 0 && count(first, Color.RED) == 0);
        assertTrue(count(last, Color.BLACK) > 0 && count(last, Color.RED) > 0);

        // a page with no strokes gives no GIF
        info = new AFPageInfo(6, "6", 3, 1);
        // No strokes were stored for page 6.
        Util.shareHistoryPageVideo(note, info, 5);
        e = done();
        // The empty page ends with status 3 and an empty path instead of a file.
        assertEquals(3, e.status);
        assertEquals("", e.fullPath);
    }

    static int count(BufferedImage image, int color) {
        // Counts every pixel that AFPageViewTest.near treats as the given colour.
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (AFPageViewTest.near(image.getRGB(x, y), color)) n++;
        return n;
    }
}
