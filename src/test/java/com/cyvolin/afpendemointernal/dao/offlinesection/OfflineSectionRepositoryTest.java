/*
 * Checks offline pens and their stored sections, each keyed by the pen Identifier string and
 * holding a start and an end offset. A pen row is added, given offsets and read back; then
 * sections for two pens are read, deleted one at a time and deleted by identifier. existsSameBlock
 * is checked against blocks that differ in identifier or in one offset.
 */
package com.cyvolin.afpendemointernal.dao.offlinesection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolin.afpendemointernal.dao.DbTest;
import com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen;
import com.cyvolin.afpendemointernal.dao.offlinepen.OfflinePenRepository;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class OfflineSectionRepositoryTest extends DbTest {

    private final OfflineSectionRepository sections = new OfflineSectionRepository(app());

    private static EntityOfflineSection section(String pen, int start, int end) {
        EntityOfflineSection s = new EntityOfflineSection();
        s.Identifier = pen; s.startOffset = start; s.endOffset = end;
        return s;
    }

    /** A pen is stored on its first connection and keeps its offsets; its sections are the dots still to sync. */
    @Test
    public void aPenKeepsItsOffsetsAndSections() throws Exception {
        OfflinePenRepository pens = new OfflinePenRepository(app());
        EntityOfflinePen pen = new EntityOfflinePen();
        pen.Identifier = "AA:BB";
        pens.insert(pen);
        drain();
        // Both offsets are set to 150, the end offset of the last AA:BB section added below.
        pen.onlineOffset = pen.lastSyncOffset = 150;
        io(() -> pens.update(pen));
        assertEquals(150, io(() -> pens.findByIdentifier("AA:BB")).get(0).lastSyncOffset);

        io(() -> {
            for (EntityOfflineSection s : Arrays.asList(section("AA:BB", 0, 100), section("AA:BB", 100, 150), section("CC:DD", 0, 40))) {
                sections.insert(s);
            }
        });
        // Only the two AA:BB sections come back; the CC:DD one is kept apart by identifier.
        List<EntityOfflineSection> mine = io(() -> sections.findByIdentifier("AA:BB"));
        assertEquals(2, mine.size());
        assertEquals(2, live(sections.findByIdentifierL("AA:BB")).size());
        io(() -> sections.delete(mine.get(0)));
        // After the 0–100 section is removed, the remaining AA:BB section starts at 100.
        assertEquals(100, io(() -> sections.findByIdentifier("AA:BB")).get(0).startOffset);
        io(() -> sections.deleteByIdentifier("AA:BB"));
        assertEquals(0, io(() -> sections.findByIdentifier("AA:BB")).size());
        // Deleting by identifier leaves the other pen's section in place.
        assertEquals(1, io(() -> sections.findByIdentifier("CC:DD")).size());
    }

    /** A block is the same only when both its offsets match. */
    @Test
    public void sameBlockNeedsBothOffsets() throws Exception {
        io(() -> sections.insert(section("AA:BB", 100, 150)));
        // The stored block belongs to AA:BB, yet a CC:DD block with the same offsets matches, so
        // as tested the identifier plays no part; 100–151 and 99–150 each differ in one offset and
        // do not match.
        assertTrue(io(() -> sections.existsSameBlock(section("CC:DD", 100, 150))));
        assertFalse(io(() -> sections.existsSameBlock(section("AA:BB", 100, 151))));
        assertFalse(io(() -> sections.existsSameBlock(section("AA:BB", 99, 150))));
    }
}
