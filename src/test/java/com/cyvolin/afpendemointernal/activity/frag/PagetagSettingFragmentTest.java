/*
 * Ticks and unticks a tag for the page shown, through the tag sheet opened from the page title,
 * and checks the stored tag mappings of page 3.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagetagSettingFragmentTest {
    @Test
    public void theTagsOfThePageShownAreTickedFromItsTitle() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        PagetagFragmentTest.createTag(app, "work");
        // Back leaves the tag manager first, so that the pen's page 3 opens in the page view.
        app.host.back();
        app.write(3);

        CheckBox work = tick(app);
        assertEquals("work", work.getText().toString());
        assertFalse(work.isChecked());
        work.performClick();
        // tags counts the mappings on page 3's notebook row (subpage -1), which write created.
        app.host.runUntil(() -> tags(app, 3) == 1);
        app.host.back();
        // Reopening the sheet shows the tick restored from the stored mapping.
        work = tick(app);
        assertTrue(work.isChecked());
        work.performClick();
        app.host.runUntil(() -> tags(app, 3) == 0);
    }

    /**
     * Taps the page title and returns the first tag's box.
     */
    static CheckBox tick(OnScreen app) {
        app.tap(R.id.curPageTitle);
        PagetagSettingFragment page = (PagetagSettingFragment) app.shown();
        // One tag exists, so the list is ready at one row, and that row is itself the CheckBox.
        app.host.runUntil(() -> page.binding.recyclerview.getChildCount() == 1);
        return (CheckBox) page.binding.recyclerview.getChildAt(0);
    }

    static int tags(OnScreen app, int page) {
        return OnScreen.io(() -> new PageInfoRepository(app.host.app).findByPageSubpage(page, -1).get(0).maptags.size());
    }
}
