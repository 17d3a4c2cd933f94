/*
 * Stores the board book and a catalogue notebook through BookRepository on the app's disk
 * executor. It reads them back by type, specid and LiveData, then renames the notebook with
 * updateAsync.
 */
package com.cyvolin.afpendemointernal.dao.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.DbTest;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookRepositoryTest extends DbTest {

    private final BookRepository books = new BookRepository(app());

    /** The splash's system board book under its fixed Id, and a notebook added by its catalogue entry. */
    @Test
    public void theBoardBookAndANotebookAreStoredAndRenamed() throws Exception {
        assertEquals(0, io(() -> books.findByType(100)).size());
        // boardBook forces the Id 65439 and the insert returns it; the notebook then gets an Id of
        // its own.
        assertEquals(65439L, boardBook());
        long noteId = io(() -> books.insert(EntityBook.createByBookInfo(GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(1))));
        assertNotEquals(0L, noteId);
        assertNotEquals(65439L, noteId);

        List<NoteBook> boards = io(() -> books.findByType(100));
        assertEquals(1, boards.size());
        assertEquals(3, boards.get(0).info.specid);
        assertEquals("blankbk", boards.get(0).info.coverResName);
        NoteBook note = live(books.findByTypeL(3)).get(0);
        assertEquals("cover1", note.info.thumbResName);
        note.info.title = "Diary";
        AtomicBoolean done = new AtomicBoolean();
        books.updateAsync(note.info, () -> done.set(true));
        // drain waits for the queued AsyncTasks and then runs the main looper, after which the
        // update's callback must have run.
        drain();
        assertEquals(true, done.get());
        assertEquals("Diary", io(() -> books.findBySpecid(1)).get(0).info.title);
    }
}
