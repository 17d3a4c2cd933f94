/*
 * Walks through the settings tab's entries once page 3 has strokes. It opens the privacy page in
 * the settings' own child container, then the tag manager, which hides the bottom bar. It ends
 * with a database backup whose copy is opened to count the stored strokes.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;


import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Test
    public void theSettingsEntriesOpenThePrivacyPageTheTagManagerAndABackup() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        // write stores two paths on page 3, which is the count the backup must contain.
        app.write(3);
        app.tab(R.id.nav4);
        SettingFragment settings = (SettingFragment) app.shown();

        app.tap(R.id.setting_privacy);
        assertTrue(settings.getChildFragmentManager().findFragmentById(settings.containerId) instanceof PrivacyViewFragment);
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) app.activity.findViewById(R.id.wbv1)).getLastLoadedUrl());
        app.host.back();
        // Back pops the child container to the settings root instead of leaving the tab.
        assertTrue(settings.getChildFragmentManager().findFragmentById(settings.containerId) instanceof SettingFragment.SettingRootFragment);

        app.tap(R.id.setting_label);
        assertTrue(app.shown() instanceof PagetagFragment);
        assertEquals(View.GONE, app.activity.findViewById(R.id.bottomNavigationView).getVisibility());
        app.host.back();
        assertTrue(app.shown() instanceof SettingFragment);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.bottomNavigationView).getVisibility());
        assertFalse(app.activity.isFinishing());

        app.tap(R.id.setting_backup);
        // The backup's file name is kept in the GlobalObj preferences, and the file sits in the
        // backup directory under the app's Documents folder.
        String name = app.activity.getSharedPreferences("GlobalObj", Context.MODE_PRIVATE).getString("backupFileName", null);
        File backup = new File(app.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "backup/" + name);
        // ISO-8859-1 maps each byte to one char, so the file's first bytes can be compared with
        // the SQLite header text.
        assertTrue(new String(Files.readAllBytes(backup.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
        // The copy is opened read-only; the two rows expected for page 3 are the two strokes write
        // stored.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = copy.rawQuery("SELECT count(*) FROM writepath WHERE page = ?", new String[]{"3"})) {
            rows.moveToFirst();
            assertEquals(2, rows.getInt(0));
        }

        // The app goes on storing and showing strokes after the backup: stroke waits for both.
        app.stroke(3);
    }
}
