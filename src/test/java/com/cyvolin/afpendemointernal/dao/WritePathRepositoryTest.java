/*
 * Covers stroke storage in WritePathRepository: strokes made by stroke(page, subpage, x) are
 * saved, looked up by page, subpage, record id and page range, and deleted by page or by board
 * subpage. Pages 65511 and 65523 act as board pages and 65534 as the A4 page, and board queries
 * address strokes by subpage alone. The last test switches the active book through GlobalObj to
 * choose which page list a board subpage is drawn from, so it calls catalogue() first.
 */
package com.cyvolin.afpendemointernal.dao;

import static org.junit.Assert.assertEquals;

import com.cyvolin.afpendemointernal.GlobalObj;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WritePathRepositoryTest extends DbTest {

    private final WritePathRepository repo = new WritePathRepository(app());


    @Test
    public void strokesAreFoundByPageSubpageAndRecord() throws Exception {
        EntityWritePath recorded = stroke(5, -1, 100);
        recorded.recordId = 7;
        repo.insertAsync(recorded);
        drain();
        io(() -> repo.insertAll(Arrays.asList(stroke(5, -1, 300), stroke(6, -1, 500))));

        List<EntityWritePath> page5 = io(() -> repo.findPathsByPage(5));
        assertEquals(2, page5.size());
        EntityWritePath first = page5.get(0);
        // The expected xEnd, 110, is 10 past the x given to stroke(), and the color and two dots
        // are what the test expects every stroke() to carry.
        assertEquals(100, first.xStart);
        assertEquals(110, first.xEnd);
        assertEquals("#3366CC", first.lineColor);
        assertEquals(2, first.dots.size());
        assertEquals(40, first.dots.get(1).Y);
        assertEquals(2, first.dots.get(1).type);
        assertEquals(1, io(() -> repo.findPathsByPageAndSubpage(6, -1)).size());
        assertEquals(0, io(() -> repo.findPathsByPageAndSubpage(6, 1)).size());
        assertEquals(100, io(() -> repo.findPathsByRecordId(7)).get(0).xStart);
        // Only the first page-5 stroke has a recordId, so one of the two is counted.
        assertEquals(1, io(() -> repo.findPathsWithRecordByPage(5)).size());
        // Pages in 1..48 that hold strokes, each listed once although page 5 has two.
        assertEquals(Arrays.asList(5, 6), io(() -> repo.findPathsDistinctBetweenPage(1, 48)));
        assertEquals(2, live(repo.findPathsByPage_L(5)).size());
    }

    /** As the page lists delete a page: a notebook page (subpage -1) or one board subpage; or a whole page. */
    @Test
    public void strokesAreDeletedByPageAndBoardSubpage() throws Exception {
        io(() -> repo.insertAll(Arrays.asList(stroke(5, -1, 100), stroke(6, -1, 100), stroke(65511, 1, 0), stroke(65511, 2, 0))));
        // The two lists pair up by position: here page 5 with subpage -1, and below page 65511
        // with subpage 1.
        io(() -> repo.deleteByPagesAndSubpages(Collections.singletonList(5), Collections.singletonList(-1)));
        io(() -> repo.deleteByPagesAndSubpages(Collections.singletonList(65511), Collections.singletonList(1)));
        assertEquals(0, io(() -> repo.findPathsByPage(5)).size());
        assertEquals(1, io(() -> repo.findPathsByPage(6)).size());
        // Of the two 65511 strokes, only the subpage 2 one is left.
        assertEquals(2, io(() -> repo.findPathsByPage(65511)).get(0).subpage);
        io(() -> repo.deleteByPageNum(6));
        assertEquals(0, io(() -> repo.findPathsByPage(6)).size());
    }

    /** The board SQL names both board pages, 65511 and 65523, and not the A4 page 65534. */
    @Test
    public void boardQueriesMatchBothBoardPagesOnly() throws Exception {
        io(() -> repo.insertAll(Arrays.asList(stroke(65511, 1, 0), stroke(65523, 1, 0), stroke(65511, 2, 0),
                stroke(65534, 1, 0), stroke(65534, 3, 0))));

        // Distinct board subpages, largest first: subpage 1 is on both board pages but listed
        // once, and the subpages of 65534 are not listed.
        assertEquals(Arrays.asList(2, 1), io(repo::findBoardPage));
        // Subpage 1 on both board pages gives two strokes.
        assertEquals(2, live(repo.findBoardPathsBySubPage_L(1)).size());
        io(() -> repo.deleteBoardByPages(Collections.singletonList(1)));
        assertEquals(Arrays.asList(2), io(repo::findBoardPage));
        io(() -> repo.deleteBoardByPage(2));
        assertEquals(0, io(repo::findBoardPage).size());
        assertEquals(2, io(() -> repo.findPathsByPage(65534)).size());
        // The highest subpage among the strokes on 65534 (1 and 3) is 3; with no strokes left on
        // 65511 the result is 0.
        assertEquals(3, io(() -> repo.getMaxSubpageByPages(Collections.singletonList(65534))).intValue());
        assertEquals(0, io(() -> repo.getMaxSubpageByPages(Collections.singletonList(65511))).intValue());
    }

    /** A board subpage is drawn from the page list of the current book's kind: A4 or board. */
    @Test
    public void boardSubpageStrokesComeFromTheCurrentKindsPages() throws Exception {
        catalogue();
        io(() -> repo.insertAll(Arrays.asList(stroke(65511, 1, 0), stroke(65534, 1, 0), stroke(65534, 1, 9))));
        GlobalObj g = GlobalObj.getInstance();
        g.setG_activedBookInfo(g.mConnGetBooksRM.getBookInfoByPage(65534));
        // With the A4 book active, subpage 1 comes from 65534, whose two strokes match; with the
        // board book only the one on 65511 does.
        assertEquals(2, io(() -> repo.findBoardPathsBySubPage(1)).size());
        g.setG_activedBookInfo(g.mConnGetBooksRM.getBookInfoByPage(65511));
        assertEquals(1, io(() -> repo.findBoardPathsBySubPage(1)).size());
    }
}
