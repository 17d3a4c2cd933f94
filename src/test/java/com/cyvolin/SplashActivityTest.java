/*
 * Launches the app through Host and checks the splash screen's startup work. It checks that the
 * splash hands over to the page view as the only screen left, that three books are loaded into
 * GlobalObj, and that exactly one book of type 100 is stored. It also reads the pen library's
 * paper-size table by reflection and checks its first two entries. A second launch then checks
 * that the count of type-100 books stays at one.
 */
package com.cyvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.galvero.pen.PaperSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void splashLoadsTheCatalogueKeepsOneBoardBookSetsThePaperSizesAndOpensThePageView() throws Exception {
        Host host = Host.launch();
        assertTrue(host.top() instanceof SplashActivity);
        // follow() gives the screen the splash starts; a depth of 1 afterwards means the splash is
        // no longer on the stack beneath it.
        assertTrue(host.follow() instanceof PageViewControlActivity);
        assertEquals(1, host.depth());
        assertEquals(3, GlobalObj.getInstance().mConnGetBooksRM.books.size());

        List<NoteBook> boards = boardBooks(host);
        assertEquals(1, boards.size());
        assertEquals(65439, boards.get(0).info.Id);
        assertEquals(3, boards.get(0).info.specid);

        // getPaperSizes is looked up by name on _Util and called with a null receiver, which
        // requires the method to be static; setAccessible lets invoke run even if the method's
        // class is not public.
        Method sizes = Class.forName("com.galvero.pen._Util").getMethod("getPaperSizes");
        sizes.setAccessible(true);
        List<?> paper = (List<?>) sizes.invoke(null);
        assertEquals(3, paper.size());
        PaperSize notebook = (PaperSize) paper.get(0), board = (PaperSize) paper.get(1);
        // Each size is flattened to "pageFrom-pageTo widthxheight book bookNum", so a single
        // assertEquals shows every field when one differs.
        assertEquals("1-48 3496x4961 book 1", notebook.pageFrom + "-" + notebook.pageTo + " " + notebook.width + "x" + notebook.height + " book " + notebook.bookNum);
        assertEquals("65511-65511 4961x7016 book 2", board.pageFrom + "-" + board.pageTo + " " + board.width + "x" + board.height + " book " + board.bookNum);

        // the next start finds the board book and adds none
        Host again = Host.launch();
        // The second start is driven through to its page view before counting, so its setup has
        // run as well.
        again.follow();
        assertEquals(1, boardBooks(again).size());
    }

    static List<NoteBook> boardBooks(Host host) {
        // Returns whatever the BookRepository query run through OnScreen.io yields: every stored
        // book of type 100.
        return OnScreen.io(() -> new BookRepository(host.app).findByType(100));
    }
}
