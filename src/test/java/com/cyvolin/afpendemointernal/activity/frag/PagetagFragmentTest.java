/*
 * Creates, renames and deletes page tags in the tag manager opened from the settings, reading the
 * stored tags through the fragment's PagetagViewModel. createTag is shared with the page tag
 * settings test, and it expects no tags before it runs because it waits for exactly one row.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagetagFragmentTest {
    /**
     * Opens the tag manager from the settings and creates the tag there.
     */
    static PagetagFragment createTag(OnScreen app, String tag) {
        app.tab(R.id.nav4);
        app.tap(R.id.setting_label);
        PagetagFragment tags = (PagetagFragment) app.shown();
        // allTags stays null until its first query result arrives.
        app.host.runUntil(() -> rows(tags) != null);
        tags.binding.tiCreatetag.setText(tag);
        tags.binding.btnConfirm.performClick();
        // Both the stored list and the drawn list must hold the one new row before the fragment is
        // returned.
        app.host.runUntil(() -> rows(tags).size() == 1 && tags.binding.recyclerview.getChildCount() == 1);
        return tags;
    }

    static List<EntityPageTag> rows(PagetagFragment tags) {
        return new ViewModelProvider(tags).get(PagetagViewModel.class).allTags.getValue();
    }

    @Test
    public void tagsAreCreatedRenamedAndDeleted() throws Exception {
        OnScreen app = new OnScreen();
        PagetagFragment tags = createTag(app, " work ");
        // The surrounding spaces are trimmed before the tag is stored.
        assertEquals("work", rows(tags).get(0).tag);
        // Confirming a second time submits the same tag, which is refused with the duplicate toast
        // and adds no row.
        tags.binding.btnConfirm.performClick();
        app.host.idle();
        assertEquals(app.activity.getString(R.string.fragment_pagetag_duplicate_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(tags).size());

        View row = tags.binding.recyclerview.getChildAt(0);
        EditText text = row.findViewById(R.id.tiCreatetag);
        assertEquals("work", text.getText().toString());
        text.setText("home");
        row.findViewById(R.id.btnConfirm).performClick();
        app.host.runUntil(() -> "home".equals(rows(tags).get(0).tag));

        row = tags.binding.recyclerview.getChildAt(0);
        // With the row's field focused, the row's left button deletes its tag.
        row.findViewById(R.id.tiCreatetag).requestFocus();
        row.findViewById(R.id.btnLeft).performClick();
        app.host.runUntil(() -> rows(tags).isEmpty());
    }
}
