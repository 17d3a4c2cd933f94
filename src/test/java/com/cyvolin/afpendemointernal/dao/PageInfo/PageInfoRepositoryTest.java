/*
 * Exercises PageInfoRepository on the app's database. It reads notebook page rows with their book,
 * records and tags, and numbers board pages as the pen service adds them. It also checks that a
 * duplicate row is ignored and that deleting a page cascades. Rows come from DbTest's helpers,
 * which load the catalogue and add the notebook or board book first, and every test starts from
 * empty tables.
 */
package com.cyvolin.afpendemointernal.dao.PageInfo;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.DbTest;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.PageTagRepository;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PageInfoRepositoryTest extends DbTest {

    private final PageInfoRepository pages = new PageInfoRepository(app());

    @Test
    public void notebookPagesAreReadWithTheirBook() throws Exception {
        notebookPage(2);
        // The pages are inserted as 2 then 1, yet the LiveData read below returns page 1 first.
        notebookPage(1);
        List<PageInfoWithRecord> rows = io(() -> pages.findByPageSubpage(2, -1));
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).info.getTypePage());
        assertEquals(1, rows.get(0).bs.get(0).specid);
        assertEquals(0, rows.get(0).recordgroups.size());
        assertEquals(0, rows.get(0).maptags.size());
        // Of pages 1, 2 and 3, only the two stored rows come back; page 3 has none.
        List<PageInfoWithRecord> both = live(pages.findByPagesSubpageL(Arrays.asList(1, 2, 3), -1));
        assertEquals(2, both.size());
        assertEquals(1, both.get(0).info.page);
    }

    /** As the splash stores it, then as the pen service adds pages: each board kind numbers its own. */
    @Test
    public void boardPagesAreAddedOneAfterAnother() throws Exception {
        boardBook();
        LiveData<List<PageInfoWithRecord>> boardPages = pages.findBoardsByPagesL(GlobalObj.getInstance().BoardPages);
        assertEquals(0, live(boardPages).size());

        // Each call adds the next board page for its page kind: 65511 gets 1 then 2, while 65534
        // starts again at 1.
        assertEquals(1, (int) io(() -> pages.addBoardPage(dot(65511, 10, 10, 1))));
        assertEquals(2, (int) io(() -> pages.addBoardPage(dot(65511, 10, 10, 1))));
        assertEquals(1, (int) io(() -> pages.addBoardPage(dot(65534, 10, 10, 1))));

        // Waits until the LiveData list holds two rows. The newest, number 2 and titled "2", comes
        // first, under the board book's fixed Id.
        List<PageInfoWithRecord> boards = live(boardPages, v -> v.size() == 2);
        assertEquals(2, boards.size());
        assertEquals(2, boards.get(0).info.getTypePage());
        assertEquals("2", boards.get(0).info.title);
        assertEquals(3, boards.get(0).info.lspecid);
        assertEquals(65439L, boards.get(0).bs.get(0).Id);
        BookInfo a4 = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(65534);
        // The A4 kind's highest page number is 1, since only one A4 page was added.
        assertEquals(1, (int) io(() -> pages.findBoardMaxPageNum(a4, 65534)));
    }

    /** A second row for the same book, page and subpage is ignored: the first stays, alone. */
    @Test
    public void aDuplicatePageRowIsIgnored() throws Exception {
        long id = notebookPage(7);
        // A second insert for the same book, page and subpage returns -1 instead of a new Id.
        assertEquals(-1L, notebookPage(7));
        List<PageInfoWithRecord> rows = io(() -> pages.findByPageSubpage(7, -1));
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).info.Id);
    }

    /** Deleting a page takes its record groups, their record rows and its tag mappings with it. */
    @Test
    public void deletingAPageCascadesToItsRecordsAndTags() throws Exception {
        long pageRawId = notebookPage(4);
        long keptId = notebookPage(5);
        // Page 4 gets a record group holding one audio file. Like page 5, it also gets a mapping
        // to the tag work, and page 5 shows that only the deleted page's mappings go.
        EntityRecordGroup group = new EntityRecordGroup();
        group.pageRawId = pageRawId;
        EntityRecordGroupRepository groups = new EntityRecordGroupRepository(app());
        long groupId = io(() -> groups.insert(group));
        EntityRecordFile file = new EntityRecordFile();
        file.groupId = groupId;
        file.page = 4;
        file.subpage = -1;
        file.type = EntityRecordFile.EntityRecordFileTypeAudio;
        RecordFileRepository files = new RecordFileRepository(app());
        long fileId = io(() -> files.insert(file));
        EntityPageTag tag = new EntityPageTag();
        tag.tag = "work";
        long tagId = io(() -> new PageTagRepository(app()).insert(tag));
        MapPageTagRepository maps = new MapPageTagRepository(app());
        for (long page : new long[]{pageRawId, keptId}) {
            EntityMapPageTag map = new EntityMapPageTag();
            map.pageRawId = page;
            map.tagRawId = tagId;
            io(() -> maps.insert(map));
        }
        // Before the delete, page 4's row reads its tag and its group through the relations.
        assertEquals("work", io(() -> pages.findByPageSubpage(4, -1)).get(0).maptags.get(0).tag.tag);
        assertEquals(1, io(() -> pages.findByPageSubpage(4, -1)).get(0).recordgroups.size());

        io(() -> pages.deleteByPagesAndSubpages(Collections.singletonList(4), Collections.singletonList(-1)));
        assertEquals(0, io(() -> pages.findByPageSubpage(4, -1)).size());
        assertEquals(0, io(() -> groups.find(pageRawId)).size());
        // The record file goes too, through the group it belonged to, although only the page was
        // deleted.
        assertEquals(null, io(() -> files.findById(fileId)));
        assertEquals(0, io(() -> maps.find(pageRawId, tagId)).size());
        // Page 5's mapping to the same tag remains.
        assertEquals(1, io(() -> maps.find(keptId, tagId)).size());
    }
}
