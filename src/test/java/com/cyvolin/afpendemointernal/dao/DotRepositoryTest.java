/*
 * Stores a dot under a stored stroke through DotViewModel, and reads it back by LiveData, by
 * stroke Id and by count.
 */
package com.cyvolin.afpendemointernal.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class DotRepositoryTest extends DbTest {

    @Test
    public void dotsAreStoredAndReadBackUnderTheirStroke() throws Exception {
        long wId = io(() -> new WritePathRepository(app()).insert(stroke(5, -1, 100)));
        DotViewModel model = new DotViewModel(app());
        EntityDot d = dot(5, 123, 456, 1);
        d.wId = wId;
        model.insert(d);
        // drain lets the view model's insert finish before anything is read.
        drain();

        List<EntityDot> all = live(model.getAllWords());
        // Only the dot inserted here is counted: the test expects the stroke's insert to add no
        // dots to this table.
        assertEquals(1, all.size());
        assertEquals(456, all.get(0).Y);
        List<EntityDot> found = io(() -> new DotRepository(app()).findByWIds(Collections.singletonList(wId)));
        assertEquals(123, found.get(0).X);
        assertEquals(1, (int) io(model::getCount));
    }
}
