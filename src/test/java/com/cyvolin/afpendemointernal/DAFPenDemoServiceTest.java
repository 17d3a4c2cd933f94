/*
 * Checks DAFPenDemoService against a StandInPen installed under PenClientCtrlTest's NAME and ADDR.
 * Both live and offline strokes are checked through the repositories, using PenClientCtrlTest's
 * query and waitFor helpers. setUp starts the controller, builds the page view model and the
 * service, and then installs the pen. tearDown removes the pen before ending the controller. The
 * offline tests check the service's offlineJobs ranges and that startSync empties the pen. They
 * also check that startSync stores the strokes, writes a preview file and leaves no
 * offline-section rows for the pen.
 */
package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.PenClientCtrlTest.ADDR;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.NAME;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.connect;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.count;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.query;
import static com.cyvolin.afpendemointernal.PenClientCtrlTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.dao.offlinesection.EntityOfflineSection;
import com.cyvolin.afpendemointernal.dao.offlinesection.OfflineSectionRepository;
import com.galvero.pen.StandInPen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAFPenDemoServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    PenClientCtrl ctrl;
    StandInPen pen;
    DAFPenDemoService service;

    /** The app as its page view leaves it: the catalogue loaded, its first book active, the service bound. */
    @Before
    public void setUp() {
        ctrl = PenClientCtrlTest.start();
        new PageControlViewModel(app);
        service = Robolectric.setupService(DAFPenDemoService.class);
        pen = new StandInPen(NAME, ADDR).install();
    }

    @After
    public void tearDown() throws Exception {
        pen.remove();
        PenClientCtrlTest.end();
    }

    List<EntityWritePath> paths(int page) throws Exception {
        return query(() -> new WritePathRepository(app).findPathsByPage(page));
    }

    /**
     * waitFor lambdas cannot throw checked exceptions, so a failed query is rethrown as a
     * RuntimeException.
     */
    boolean stored(int page, int strokes) {
        try {
            return paths(page).size() == strokes;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void liveStrokeIsStoredOnItsPageWithItsBookAndPageRows() throws Exception {
        // The book row for page 5 is found or created before connecting, so the page row the
        // service writes can be checked against its id.
        long book = query(() -> new BookInfoRepository(app).findOrCreate(5, -1, BookInfoRepository.BIEntityTypeBook));
        connect(ctrl);
        // The pen writes three dots, (100, 200), (110, 215) and (125, 230); the middle one is
        // checked below, and the last is expected to carry type 2.
        pen.write(5, 100, 200, 110, 215, 125, 230);
        waitFor(() -> stored(5, 1));
        List<EntityDot> dots = paths(5).get(0).dots;
        assertEquals(3, dots.size());
        assertEquals(110, dots.get(1).X);
        assertEquals(215, dots.get(1).Y);
        assertEquals(2, dots.get(2).type);
        assertEquals(-1, paths(5).get(0).subpage);
        List<PageInfoWithRecord> rows = query(() -> new PageInfoRepository(app).findByPageSubpage(5, -1));
        assertEquals(1, rows.size());
        assertEquals(book, rows.get(0).info.bookId);
    }

    @Test
    public void offlineStrokesAreCountedDownloadedStoredAndDeletedOnThePen() throws Exception {
        // Page 7 is written before connecting and page 9 after disconnecting, so both stay on the
        // pen as offline data; page 8 is written while connected and is stored live.
        pen.write(7, 10, 10, 20, 20, 30, 30);
        connect(ctrl);
        pen.write(8, 40, 40, 50, 50);
        waitFor(() -> stored(8, 1));
        pen.disconnect();
        pen.write(9, 60, 60, 70, 70, 80, 80);
        waitFor(() -> count(9) == 2 && service.offlineJobs != null);
        waitFor(() -> service.offlineJobs.size() == 2);
        // Offsets count dots in write order: page 7's 3 dots, page 8's 2, then page 9's 3, which
        // fill offsets 5 to 8.
        assertEquals(5, service.offlineJobs.get(1).startOffset);
        assertEquals(8, service.offlineJobs.get(1).endOffset);
        // The controller refuses a range whose start lies past its end.
        assertFalse(ctrl.requestOfflineDataWithRange(5, 4));

        assertTrue(service.startSync());
        // The expected preview file is the one for page 7, built from the arguments 2, 3, 7 and
        // -1.
        File preview = new File(Util.getPreviewFilePath(2, 3, 7, -1));
        waitFor(() -> count(11) == 1 && stored(9, 1) && preview.exists());
        // After the sync the pen holds no dots, and no offline-section rows remain for its
        // address.
        assertEquals(0, pen.storedDots());
        assertEquals(3, paths(7).get(0).dots.size());
        assertEquals(955, paths(9).get(0).dots.get(2).pr);
        assertEquals(0, (int) query(() -> new OfflineSectionRepository(app).findByIdentifier(ADDR).size()));
    }

    @Test
    public void aLeftSectionThePenRefusesStillEndsTheSync() throws Exception {
        pen.write(7, 10, 10, 20, 20, 30, 30);
        connect(ctrl);
        waitFor(() -> service.offlineJobs != null);
        // A section row for offsets 3 to 6 is inserted by hand. Even so, the sync must store page
        // 7, write its preview, empty the pen and leave no rows.
        EntityOfflineSection stale = new EntityOfflineSection();
        stale.Identifier = ADDR;
        stale.startOffset = 3;
        stale.endOffset = 6;
        query(() -> {
            // query expects a result, so the insert is wrapped in a lambda that returns null.
            new OfflineSectionRepository(app).insert(stale);
            return null;
        });

        assertTrue(service.startSync());
        waitFor(() -> stored(7, 1));
        File preview = new File(Util.getPreviewFilePath(2, 3, 7, -1));
        waitFor(() -> count(11) == 1 && preview.exists());
        assertEquals(0, pen.storedDots());
        assertEquals(0, (int) query(() -> new OfflineSectionRepository(app).findByIdentifier(ADDR).size()));
    }

    @Test
    public void aPenKeepingItsDotsOnlyInFlashIsReadAsOneSection() throws Exception {
        // With offlineOnly set, the pen keeps its dots only in flash. Its 2 + 3 dots are expected
        // as one section from 0 to 5, with the controller's bFlashOnlyOffline set.
        pen.offlineOnly = true;
        pen.write(10, 10, 10, 20, 20);
        pen.write(11, 30, 30, 40, 40, 50, 50);
        connect(ctrl);
        waitFor(() -> service.offlineJobs != null);
        assertEquals(1, service.offlineJobs.size());
        assertEquals(5, service.offlineJobs.get(0).endOffset);
        assertTrue(ctrl.bFlashOnlyOffline);
        assertEquals(0, service.offlineJobs.get(0).startOffset);

        assertTrue(service.startSync());
        waitFor(() -> count(11) == 1 && stored(11, 1));
        // The single sync stores both pages, one stroke each.
        assertTrue(stored(10, 1));
        assertEquals(0, pen.storedDots());
    }
}
