package com.cyvolin.afpendemointernal.activity.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    Host host;
    PageViewControlActivity activity;

    static Fragment shown(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        host.idle();
    }

    @Test
    public void theSettingsEntriesOpenThePrivacyPageTheTagManagerAndABackup() throws Exception {
        host = Host.launch();
        activity = (PageViewControlActivity) host.follow();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav4);
        host.idle();
        SettingFragment settings = (SettingFragment) shown(activity.getSupportFragmentManager());

        tap(R.id.setting_privacy);
        assertTrue(shown(settings.getChildFragmentManager()) instanceof PrivacyViewFragment);
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) activity.findViewById(R.id.wbv1)).getLastLoadedUrl());
        host.back();
        assertTrue(shown(settings.getChildFragmentManager()) instanceof SettingFragment.SettingRootFragment);

        tap(R.id.setting_label);
        assertTrue(shown(activity.getSupportFragmentManager()) instanceof PagetagFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNavigationView).getVisibility());
        host.back();
        assertTrue(shown(activity.getSupportFragmentManager()) instanceof SettingFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigationView).getVisibility());
        assertFalse(activity.isFinishing());

        tap(R.id.setting_backup);
        String name = activity.getSharedPreferences("GlobalObj", Context.MODE_PRIVATE).getString("backupFileName", null);
        File backup = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "backup/" + name);
        assertTrue(new String(Files.readAllBytes(backup.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
    }
}
