/*
 * Exercises the page tag repository together with the page-to-tag map repository, against a page
 * made by notebookPage(9) and watched through a PageInfoRepository LiveData. Tags are added,
 * renamed, ticked, unticked and deleted, and each change is checked through the page's maptags
 * list rather than by reading the map table itself. Each async write is followed by drain() before
 * anything is read, and the mapping rows go through io().
 */
package com.cyvolin.afpendemointernal.dao;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagRepository;

import org.junit.Test;

import java.util.List;

public class PageTagRepositoryTest extends DbTest {

    private final PageTagRepository tags = new PageTagRepository(app());
    private final MapPageTagRepository maps = new MapPageTagRepository(app());

    private static EntityPageTag tag(String name, long timestamp) {
        EntityPageTag t = new EntityPageTag();
        t.tag = name;
        t.timestamp = timestamp;
        return t;
    }

    /** Tags are made, renamed, ticked and unticked for a page as the tag screens do, then deleted. */
    @Test
    public void tagsAreMadeRenamedTickedAndDeleted() throws Exception {
        long pageRawId = notebookPage(9);
        LiveData<List<PageInfoWithRecord>> page = new PageInfoRepository(app()).findByPageSubpageL(9, -1);
        live(page);
        tags.insertAsync(tag("home", 1));
        tags.insertAsync(tag("work", 2));
        drain();
        List<EntityPageTag> all = live(tags.getAllWords());
        // Expects the tag with the larger timestamp first: "work" (2) before "home" (1).
        assertEquals("work", all.get(0).tag);
        EntityPageTag home = all.get(1);
        // The renamed tag keeps its Id, which the mapping below uses, so the page is expected to
        // show the new name "house".
        home.tag = "house";
        tags.updateAsync(home);
        drain();

        EntityMapPageTag tick = new EntityMapPageTag();
        tick.pageRawId = pageRawId;
        tick.tagRawId = home.Id;
        io(() -> maps.insert(tick));
        // The predicate given to live() is the state the assertion then checks on the returned
        // value.
        assertEquals("house", live(page, v -> v.get(0).maptags.size() == 1).get(0).maptags.get(0).tag.tag);
        io(() -> maps.delete(maps.find(pageRawId, home.Id).get(0)));
        assertEquals(0, live(page, v -> v.get(0).maptags.isEmpty()).get(0).maptags.size());

        io(() -> maps.insert(tick));
        live(page, v -> v.get(0).maptags.size() == 1);
        // Deleting a tag that is still ticked must also take it off the page, and only "work" is
        // left in the table.
        tags.deleteAsync(home);
        drain();
        assertEquals(0, live(page, v -> v.get(0).maptags.isEmpty()).get(0).maptags.size());
        assertEquals(1, (int) io(tags::getNumberOfRows));
    }
}
