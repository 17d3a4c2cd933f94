/*
 * Checks record files and the record groups that own them. A group is created on a notebook page,
 * files are attached to it by groupId, and reads go by page, subpage, id and group. Deleting a
 * group or a single record is checked for what goes with it: the file on disk, the row, and the
 * link from strokes. Board lookups depend on the active book set on GlobalObj, so that test calls
 * catalogue() before looking up book info by page.
 */
package com.cyvolin.afpendemointernal.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class RecordFileRepositoryTest extends DbTest {

    private final RecordFileRepository files = new RecordFileRepository(app());
    private final EntityRecordGroupRepository groups = new EntityRecordGroupRepository(app());

    /**
     * Start and end are both 1000, so a new group has zero length until its endTimestamp is moved.
     */
    private long group(long pageRawId) throws Exception {
        EntityRecordGroup g = new EntityRecordGroup();
        g.pageRawId = pageRawId;
        g.startTimestamp = 1000;
        g.endTimestamp = 1000;
        g.name = "talk";
        return io(() -> groups.insert(g));
    }

    /**
     * Name and path come from the arguments, e.g. page 65511, subpage 1, type 1 gives
     * "record_65511_1_1" in the app's files dir, so distinct arguments keep the paths apart.
     */
    private static EntityRecordFile file(long groupId, int page, int subpage, int type) {
        EntityRecordFile f = new EntityRecordFile();
        f.groupId = groupId; f.page = page; f.subpage = subpage; f.type = type;
        f.name = "record_" + page + "_" + subpage + "_" + type;
        f.path = new File(app().getFilesDir(), f.name).getAbsolutePath();
        return f;
    }

    @Test
    public void aGroupIsReadWithItsRecords() throws Exception {
        long pageRawId = notebookPage(3);
        long groupId = group(pageRawId);
        EntityRecordFile audio = file(groupId, 3, -1, EntityRecordFile.EntityRecordFileTypeAudio);
        audio.Id = io(() -> files.insert(audio));
        io(() -> files.insertAll(Arrays.asList(file(groupId, 3, -1, EntityRecordFile.EntityRecordFileTypeScreen))));
        audio.duration = 2500;
        audio.bRecordDone = true;
        io(() -> files.update(audio));
        // The group is read back and updated, and its duration is read afterwards: end 4500 minus
        // start 1000 gives the 3500 ms asserted below.
        EntityRecordGroup g = io(() -> groups.find(pageRawId)).get(0).group;
        g.endTimestamp = 4500;
        io(() -> groups.update(g));

        List<RecordGroupAndAllRecords> found = io(() -> groups.find(pageRawId));
        assertEquals(1, found.size());
        assertEquals(3500, found.get(0).getDurationMS());
        assertEquals(2, found.get(0).records.size());
        assertEquals(2, live(groups.findL(pageRawId)).get(0).records.size());
        // Both files sit on page 3 with subpage -1, yet one is expected; its bRecordDone being
        // true shows it is the audio file and not the screen one.
        List<EntityRecordFile> audios = io(() -> files.findByPageAndSubpage(3, -1));
        assertEquals(1, audios.size());
        assertTrue(audios.get(0).bRecordDone);
        assertEquals(2500f, io(() -> files.findById(audio.Id)).duration, 0f);

        groups.deleteAsync(g);
        drain();
        // Deleting the group is expected to remove its record rows as well.
        assertNull(io(() -> files.findById(audio.Id)));
    }

    @Test
    public void deletingARecordRemovesItsFileAndRowAndFreesItsStrokes() throws Exception {
        long groupId = group(notebookPage(3));
        EntityRecordFile audio = file(groupId, 3, -1, EntityRecordFile.EntityRecordFileTypeAudio);
        audio.Id = io(() -> files.insert(audio));
        // createNewFile returning true means the path was free, so the exists check after delete
        // tests this very file.
        assertTrue(new File(audio.path).createNewFile());
        EntityWritePath path = stroke(3, -1, 0);
        path.recordId = audio.Id;
        WritePathRepository paths = new WritePathRepository(app());
        io(() -> paths.insert(path));

        // The file must be gone as soon as delete returns, before drain(); the row is checked only
        // after drain().
        files.delete(audio);
        assertFalse(new File(audio.path).exists());
        drain();
        assertNull(io(() -> files.findById(audio.Id)));
        // The stroke itself survives, but it is no longer counted among strokes tied to a record.
        assertEquals(0, io(() -> paths.findPathsWithRecordByPage(3)).size());
        assertEquals(1, io(() -> paths.findPathsByPage(3)).size());
    }

    /** Board records are found by subpage on both board pages; the current book decides board or notebook. */
    @Test
    public void boardRecordsAreFoundAndDeletedBySubpage() throws Exception {
        catalogue();
        long groupId = group(notebookPage(1));
        // One record each on board pages 65511 and 65523 and on A4 page 65534, all subpage 1, and
        // one on notebook page 1 with subpage -1.
        io(() -> files.insertAll(Arrays.asList(file(groupId, 65511, 1, 1), file(groupId, 65523, 1, 1),
                file(groupId, 65534, 1, 1), file(groupId, 1, -1, 1))));
        GlobalObj g = GlobalObj.getInstance();
        g.setG_activedBookInfo(g.mConnGetBooksRM.getBookInfoByPage(65511));
        // With a board book active, page 1 means board subpage 1, matching the two board-page
        // files and not the 65534 one.
        assertEquals(2, io(() -> files.findPathsByPage(1)).size());
        AFPageInfo board = new AFPageInfo(1, "", 100, 3);
        board.rawpage = 65511;
        // This page info carries raw page 65511, and only the file on that raw page is expected.
        assertEquals(1, io(() -> files.findByPageInfo(board)).size());
        g.setG_activedBookInfo(g.mConnGetBooksRM.getBookInfoByPage(1));
        assertEquals(-1, io(() -> files.findPathsByPage(1)).get(0).subpage);
        AFPageInfo note = new AFPageInfo(1, "", 3, 1);
        note.rawpage = 1;
        assertEquals(-1, io(() -> files.findByPageInfo(note)).get(0).subpage);

        // Removes subpage 1 from the board pages, while the file on 65534, which is not a board
        // page, stays.
        io(() -> files.deleteBoardByPageNum(1));
        assertEquals(0, io(() -> files.findByBoardSubpage(1)).size());
        assertEquals(1, io(() -> files.findByPageAndSubpage(65534, 1)).size());
    }
}
