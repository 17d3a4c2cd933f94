package com.cyvolin.afpendemointernal.activity.frag;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PagetagFragmentTest {
    Host host;
    PagetagFragment tags;

    List<EntityPageTag> rows() {
        return new ViewModelProvider(tags).get(PagetagViewModel.class).allTags.getValue();
    }

    RecyclerView list() {
        return tags.binding.recyclerview;
    }

    @Test
    public void tagsAreCreatedRenamedAndDeleted() throws Exception {
        host = Host.launch();
        PageViewControlActivity activity = (PageViewControlActivity) host.follow();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav4);
        host.idle();
        activity.findViewById(R.id.setting_label).performClick();
        host.idle();
        tags = (PagetagFragment) activity.getSupportFragmentManager().findFragmentByTag("L");
        host.runUntil(() -> rows() != null);

        tags.binding.tiCreatetag.setText(" work ");
        tags.binding.btnConfirm.performClick();
        host.runUntil(() -> rows().size() == 1 && list().getChildCount() == 1);
        assertEquals("work", rows().get(0).tag);
        tags.binding.btnConfirm.performClick();
        host.idle();
        assertEquals(activity.getString(R.string.fragment_pagetag_duplicate_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());

        EditText row = list().getChildAt(0).findViewById(R.id.tiCreatetag);
        assertEquals("work", row.getText().toString());
        row.setText("home");
        list().getChildAt(0).findViewById(R.id.btnConfirm).performClick();
        host.runUntil(() -> "home".equals(rows().get(0).tag));

        row = list().getChildAt(0).findViewById(R.id.tiCreatetag);
        row.requestFocus();
        list().getChildAt(0).findViewById(R.id.btnLeft).performClick();
        host.runUntil(() -> rows().isEmpty());
    }
}
