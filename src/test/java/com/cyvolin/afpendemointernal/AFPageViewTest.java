/*
 * Checks how AFPageView draws strokes, both stored and live, and how it replays them, by looking
 * for ink at page points in a rendered bitmap. showPage first stores strokes through the
 * repository on the disk executor. It then binds a one-item AFPageInfoAdapter in a ViewPager2 and
 * waits for the looper and adapter.future, so the view is bound before draw renders it. inkAt and
 * lines map page units to pixels with the 3496 x 4961 notebook size. The replay test instead
 * drives the whole app through OnScreen and samples frames one 16 ms looper step at a time.
 * tearDown resets the static drawing flag and the singletons between tests.
 */
package com.cyvolin.afpendemointernal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.audioplayback.RecordGroupPlaybackViewModel;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;
import com.galvero.structure.AFDot;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A notebook page (page 5 of the catalogue's first book, 3496 x 4961 page units) bound into its page
 * view by AFPageInfoAdapter inside a ViewPager2, as the page screen does; Host plays the screen. The replay runs
 * from the app's start, through the page screen's own controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AFPageViewTest {
    /**
     * Colours are ARGB with full alpha; near() compares only the red, green and blue channels, so
     * alpha never affects a match.
     */
    static final int BLACK = 0xFF000000, RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00AA00;

    /**
     * Callback handed to the adapter in showPage: it reports neither record nor play mode,
     * supplies no playback model and no book info, keeps the slider at 0, and ignores every
     * notification the page view sends.
     */
    static class Host implements IInnerPageFragment {
        public boolean isInPlayRecordingMode() { return false; }
        public RecordGroupPlaybackViewModel getRecordGroupPlaybackViewModel() { return null; }
        public boolean isInPlayMode() { return false; }
        public void endOnDraw(View v, Bitmap bitmap) { }
        public void updateSlider(AFPageView v, float x, float total) { }
        public BookInfo itemBookInfo(View view) { return null; }
        public void onConvertCall(AFPageInfo info) { }
        public int sliderProgress() { return 0; }
        public void logString(String s) { }
    }

    Host host = new Host();

    @Rule
    public InnerPageFragmentTest.NoCrash noCrash = new InnerPageFragmentTest.NoCrash();

    @After
    public void tearDown() {
        // The flag is static, so it is put back here before the next test; storedStrokes... also
        // calls tearDown between its two passes.
        AFPageView.PERFECTHAND_METHOD = true;
        // Clearing these static fields keeps the database and global state of one test or pass out
        // of the next.
        ReflectionHelpers.setStaticField(ExpenseDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(GlobalObj.class, "instance", null);
    }

    // dots on a page from (x0,y0) to (x1,y1) in page units, 16 ms apart, the last one a pen-up
    static ArrayList<EntityDot> dots(int page, int x0, int y0, int x1, int y1, int n) {
        ArrayList<EntityDot> dots = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            EntityDot d = new EntityDot();
            // This is integer interpolation, and n must be at least 2 or the division is by zero.
            // For example, with x0 = 500, x1 = 3000, n = 40 and i = 20, X = 500 + 2500 * 20 / 39 =
            // 500 + 1282 = 1782.
            d.X = x0 + (x1 - x0) * i / (n - 1);
            d.Y = y0 + (y1 - y0) * i / (n - 1);
            d.type = i == n - 1 ? 2 : 1;
            d.page = page;
            d.pr = 955;
            // Timestamps start at 1000 and step by 16, so a 40-dot stroke spans 1000 to 1624.
            d.timestamp = 1000 + 16L * i;
            dots.add(d);
        }
        return dots;
    }

    static EntityWritePath path(ArrayList<EntityDot> dots, int color) {
        // The path is tied to GlobalObj's current book, which constructing PageControlViewModel in
        // showPage leaves active; the values 2, 5 and -1 are passed through unchanged.
        return EntityWritePath.createByDots(dots, GlobalObj.getInstance().getCurBookInfo(), color, 2, 5, -1);
    }

    // stores three strokes on page 5, in this order: black across, red down to the right, blue down
    AFPageView showPage() throws Exception {
        AppController app = AppController.getInstance();
        PageControlViewModel viewModel = new PageControlViewModel(app);
        WritePathRepository repo = new WritePathRepository(app);
        // The inserts run on the app's disk executor, and get() blocks until all three have run
        // (rethrowing any insert failure), so the rows exist before the adapter is bound.
        app.getApplicationExecutors().diskIO().submit(() -> {
            repo.insert(path(dots(5, 500, 1000, 3000, 1000, 40), BLACK));
            repo.insert(path(dots(5, 500, 2000, 3000, 4000, 40), RED));
            repo.insert(path(dots(5, 3200, 500, 3200, 4500, 40), BLUE));
        }).get();

        // A plain FragmentActivity with a headless fragment gives the adapter a fragment to bind
        // against without starting the app's own page screen.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        AFPageInfoAdapter adapter = new AFPageInfoAdapter(pager, fragment, R.layout.list_image_item, new ArrayList<>(), viewModel);
        adapter.iIInnerPageFragment = host;
        pager.setAdapter(adapter);
        // This is page 5 with rawpage also 5, matching the page number the three strokes were
        // stored under.
        AFPageInfo info = new AFPageInfo(5, "5", 3, 1);
        info.rawpage = 5;
        adapter.setNewData(new ArrayList<>(Collections.singletonList(info)));
        // The looper is idled so ViewPager2 lays out and binds the single item. The test then
        // blocks on adapter.future and idles again, so anything posted back to the main thread
        // runs before the view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.future.get();
        shadowOf(Looper.getMainLooper()).idle();
        // list_image is the AFPageView inside the bound item.
        return pager.findViewById(R.id.list_image);
    }

    static Bitmap draw(View v) {
        // The bitmap takes the view's laid-out size; createBitmap throws if the width or height is
        // 0, as for a view that was never laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void save(Bitmap b, String name) throws Exception {
        // The target/ directory must already exist, or FileOutputStream throws; no assertion reads
        // these PNGs.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static boolean near(int pixel, int color) {
        int dr = Color.red(pixel) - Color.red(color), dg = Color.green(pixel) - Color.green(color), db = Color.blue(pixel) - Color.blue(color);
        // A colour matches when the squared RGB distance is under 3 * 90 * 90 = 24300, which lets
        // antialiased edges count. For example, a pixel of (255, 80, 80) against RED gives 0 +
        // 6400 + 6400 = 12800, so it counts as red.
        return dr * dr + dg * dg + db * db < 3 * 90 * 90;
    }

    // whether a pixel of this colour lies within 2 px of page point (x, y)
    static boolean inkAt(Bitmap b, int x, int y, int color) {
        // Page units scale to pixels in proportion: on a 700 px wide bitmap, x = 1750 gives 1750 *
        // 700 / 3496 = 350. A point within 2 px of the bitmap's edge makes getPixel throw.
        int vx = x * b.getWidth() / 3496, vy = y * b.getHeight() / 4961;
        for (int j = vy - 2; j <= vy + 2; j++)
            for (int i = vx - 2; i <= vx + 2; i++)
                if (near(b.getPixel(i, j), color)) return true;
        return false;
    }

    @Test
    public void storedStrokesAreDrawnPlainAndAsPressureOutlines() throws Exception {
        // Each pass builds its page from scratch, and tearDown runs before the next pass, so the
        // second pass starts from cleared singletons.
        for (boolean outline : new boolean[]{false, true}) {
            AFPageView.PERFECTHAND_METHOD = outline;
            Bitmap b = draw(showPage());
            save(b, outline ? "page-outline" : "page-plain");
            // These are the midpoints of the strokes: black is level at y = 1000; red runs from
            // (500, 2000) to (3000, 4000), so at x = 1750 it is at y = 3000; blue is vertical at x
            // = 3200, with 2500 halfway along it.
            assertTrue(inkAt(b, 1750, 1000, BLACK) && inkAt(b, 1750, 3000, RED) && inkAt(b, 3200, 2500, BLUE));
            // The point (1750, 2000) lies between the black line and the red line, where neither
            // stroke passes.
            assertFalse(inkAt(b, 1750, 2000, BLACK) || inkAt(b, 1750, 2000, RED));
            tearDown();
        }
    }

    @Test
    public void liveDotsAreDrawnAsTheyCome() throws Exception {
        AFPageView view = showPage();
        // Live dots are expected in the global line colour; green keeps them distinct from the
        // three stored strokes.
        GlobalObj.getInstance().setLineColorUsing(GREEN);
        ArrayList<EntityDot> stroke = dots(5, 500, 3000, 3000, 3000, 40);
        for (EntityDot d : stroke) {
            AFDot dot = new AFDot(d.X, d.Y, 5, d.type, 0);
            // The pressure travels in reserved1, copied from the test dot's pr.
            dot.reserved1 = d.pr;
            view.addDot(dot);
            // After dot 20 of 40, the stroke has reached x = 500 + 2500 * 20 / 39 = 1782, so x =
            // 1000 must show ink and x = 2500 must not yet.
            if (d == stroke.get(20)) {
                Bitmap b = draw(view);
                assertTrue(inkAt(b, 1000, 3000, GREEN) && !inkAt(b, 2500, 3000, GREEN));
            }
        }
        // the stored stroke follows the pen-up, as the page screen hands it on
        view.addPath(path(stroke, GREEN), true);
        Bitmap b = draw(view);
        save(b, "page-live");
        // Once the stored path is added, both ends of the stroke show.
        assertTrue(inkAt(b, 1000, 3000, GREEN) && inkAt(b, 2500, 3000, GREEN));
    }

    // a line of 20 dots across notebook page 3 at height y, written with the stand-in pen
    static int[] line(int y) {
        int[] xy = new int[40];
        for (int i = 0; i < 40; i += 2) {
            // The array holds 20 (x, y) pairs. Because i advances by 2, x steps by 130: 500, 630,
            // and so on up to 500 + 65 * 38 = 2970.
            xy[i] = 500 + 65 * i;
            xy[i + 1] = y;
        }
        return xy;
    }

    // for each line, whether a pixel darker than the paper lies within 2 px of its quarter, half and three quarters
    static String lines(AFPageView v) {
        Bitmap b = draw(v);
        StringBuilder s = new StringBuilder();
        // Checkpoints are read row by row, at x = 1100, 1700 and 2300 on y = 1000, 2000 and 3000,
        // giving 9 characters. For example, "###------" means only the first line is drawn.
        for (int y = 1000; y <= 3000; y += 1000)
            for (int x = 1100; x <= 2300; x += 600) {
                boolean ink = false;
                for (int j = -2; j <= 2; j++)
                    for (int i = -2; i <= 2; i++) {
                        int p = b.getPixel(x * b.getWidth() / 3496 + i, y * b.getHeight() / 4961 + j);
                        // A pixel counts as ink when its RGB sum is below 600, where white paper
                        // sums to 765.
                        ink |= Color.red(p) + Color.green(p) + Color.blue(p) < 600;
                    }
                s.append(ink ? '#' : '-');
            }
        return s.toString();
    }

    @Test
    @Config(shadows = ShadowInfiniteAnimator.class)
    public void thePlayButtonReplaysTheStrokesInOrderAndTheSliderSeeks() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        for (int n = 1; n <= 3; n++) {
            // Each line goes on page 3 at y = 1000 * n, and InnerPageFragmentTest.shows is checked
            // before the next line is written.
            app.host.pen.write(3, line(1000 * n));
            InnerPageFragmentTest.shows(app, 3, n);
        }
        InnerPageFragment page = InnerPageFragmentTest.page(app);
        AFPageView view = page.getCurPageView();
        app.host.runUntil(() -> page.getView().findViewById(R.id.player_list).isEnabled());
        app.tap(R.id.player_list);
        ((TabLayout) app.activity.findViewById(R.id.tab)).getTabAt(0).select();
        // frames come on the looper's clock, as a phone's display paces them
        ShadowChoreographer.setPaused(true);
        List<String> inOrder = new ArrayList<>();
        // Expected frames have 0 to 9 checkpoints inked, in order; for example, n = 4 gives
        // "####-----". replay() keeps only distinct frames, so the lines must appear left to right
        // and top to bottom, with no checkpoint skipped or drawn early.
        for (int n = 0; n <= 9; n++) inOrder.add("#########".substring(0, n) + "---------".substring(n));
        assertEquals(inOrder, replay(app, view));
        // the replay has ended: one tap on play replays it again from the first stroke
        assertEquals(inOrder, replay(app, view));

        // the slider dragged to 40% of the dots: the first line whole, nothing of the rest
        SeekBar slider = app.activity.findViewById(R.id.replay_seekbar);
        // The touch lands 40% of the way along the track between the paddings. 40% of the 60
        // written dots is 24: all 20 dots of the first line, plus 4 of the second, which reach x =
        // 500 + 130 * 3 = 890, short of its first checkpoint at 1100.
        float x = slider.getPaddingLeft() + 0.4f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getHeight() / 2f, 0));
        assertEquals(40, slider.getProgress());
        assertEquals("###------", lines(view));
    }

    /** One tap on play; the distinct frames the page view shows until the replay ends. */
    private static List<String> replay(OnScreen app, AFPageView view) {
        app.tap(R.id.player_play);
        // The tap must already have started the animation when it returns; otherwise the loop
        // below would record only the first frame.
        assertTrue(view.isAnimating());
        List<String> seen = new ArrayList<>(Collections.singletonList(lines(view)));
        while (view.isAnimating()) {
            // Each step advances the paused clock by one 16 ms frame, so the replay's frame
            // callbacks run as a display would pace them. A replay that never stops animating
            // keeps this loop running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Only frames that differ from the last one recorded are added, so a frame held for
            // several steps counts once.
            if (!seen.get(seen.size() - 1).equals(lines(view))) seen.add(lines(view));
        }
        return seen;
    }
}
