package com.cyvolin.afpendemointernal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvolin.afpendemointernal.audioplayback.RecordGroupPlaybackViewModel;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;
import com.galvero.structure.AFDot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A notebook page (page 5 of the catalogue's first book, 3496 x 4961 page units) bound into its page
 * view by AFPageInfoAdapter inside a ViewPager2, as the page screen does; Host plays the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AFPageViewTest {
    static final int BLACK = 0xFF000000, RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00AA00;

    static class Host implements IInnerPageFragment {
        boolean play;
        ArrayList<int[]> frames = new ArrayList<>(); // slider position, then black, red, blue pixels
        public boolean isInPlayRecordingMode() { return false; }
        public RecordGroupPlaybackViewModel getRecordGroupPlaybackViewModel() { return null; }
        public boolean isInPlayMode() { return play; }
        public void endOnDraw(View v, Bitmap bitmap) { }
        public void updateSlider(AFPageView v, float x, float total) {
            Bitmap b = draw(v);
            frames.add(new int[]{(int) x, (int) total, count(b, BLACK), count(b, RED), count(b, BLUE)});
        }
        public BookInfo itemBookInfo(View view) { return null; }
        public void onConvertCall(AFPageInfo info) { }
        public int sliderProgress() { return 0; }
        public void logString(String s) { }
    }

    Host host = new Host();

    @After
    public void tearDown() {
        AFPageView.PERFECTHAND_METHOD = true;
        ReflectionHelpers.setStaticField(ExpenseDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(GlobalObj.class, "instance", null);
    }

    // dots on a page from (x0,y0) to (x1,y1) in page units, 16 ms apart, the last one a pen-up
    static ArrayList<EntityDot> dots(int page, int x0, int y0, int x1, int y1, int n) {
        ArrayList<EntityDot> dots = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            EntityDot d = new EntityDot();
            d.X = x0 + (x1 - x0) * i / (n - 1);
            d.Y = y0 + (y1 - y0) * i / (n - 1);
            d.type = i == n - 1 ? 2 : 1;
            d.page = page;
            d.pr = 955;
            d.timestamp = 1000 + 16L * i;
            dots.add(d);
        }
        return dots;
    }

    static EntityWritePath path(ArrayList<EntityDot> dots, int color) {
        return EntityWritePath.createByDots(dots, GlobalObj.getInstance().getCurBookInfo(), color, 2, 5, -1);
    }

    // stores three strokes on page 5, in this order: black across, red down to the right, blue down
    AFPageView showPage() throws Exception {
        AppController app = AppController.getInstance();
        PageControlViewModel viewModel = new PageControlViewModel(app);
        WritePathRepository repo = new WritePathRepository(app);
        app.getApplicationExecutors().diskIO().submit(() -> {
            repo.insert(path(dots(5, 500, 1000, 3000, 1000, 40), BLACK));
            repo.insert(path(dots(5, 500, 2000, 3000, 4000, 40), RED));
            repo.insert(path(dots(5, 3200, 500, 3200, 4500, 40), BLUE));
        }).get();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        AFPageInfoAdapter adapter = new AFPageInfoAdapter(pager, fragment, R.layout.list_image_item, new ArrayList<>(), viewModel);
        adapter.iIInnerPageFragment = host;
        pager.setAdapter(adapter);
        AFPageInfo info = new AFPageInfo(5, "5", 3, 1);
        info.rawpage = 5;
        adapter.setNewData(new ArrayList<>(Collections.singletonList(info)));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.future.get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager.findViewById(R.id.list_image);
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void save(Bitmap b, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static boolean near(int pixel, int color) {
        int dr = Color.red(pixel) - Color.red(color), dg = Color.green(pixel) - Color.green(color), db = Color.blue(pixel) - Color.blue(color);
        return dr * dr + dg * dg + db * db < 3 * 90 * 90;
    }

    static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (near(b.getPixel(x, y), color)) n++;
        return n;
    }

    // whether a pixel of this colour lies within 2 px of page point (x, y)
    static boolean inkAt(Bitmap b, int x, int y, int color) {
        int vx = x * b.getWidth() / 3496, vy = y * b.getHeight() / 4961;
        for (int j = vy - 2; j <= vy + 2; j++)
            for (int i = vx - 2; i <= vx + 2; i++)
                if (near(b.getPixel(i, j), color)) return true;
        return false;
    }

    @Test
    public void storedStrokesAreDrawnPlainAndAsPressureOutlines() throws Exception {
        for (boolean outline : new boolean[]{false, true}) {
            AFPageView.PERFECTHAND_METHOD = outline;
            Bitmap b = draw(showPage());
            save(b, outline ? "page-outline" : "page-plain");
            assertTrue(inkAt(b, 1750, 1000, BLACK) && inkAt(b, 1750, 3000, RED) && inkAt(b, 3200, 2500, BLUE));
            assertFalse(inkAt(b, 1750, 2000, BLACK) || inkAt(b, 1750, 2000, RED));
            tearDown();
        }
    }

    @Test
    public void liveDotsAreDrawnAsTheyCome() throws Exception {
        AFPageView view = showPage();
        GlobalObj.getInstance().setLineColorUsing(GREEN);
        ArrayList<EntityDot> stroke = dots(5, 500, 3000, 3000, 3000, 40);
        for (EntityDot d : stroke) {
            AFDot dot = new AFDot(d.X, d.Y, 5, d.type, 0);
            dot.reserved1 = d.pr;
            view.addDot(dot);
            if (d == stroke.get(20)) {
                Bitmap b = draw(view);
                assertTrue(inkAt(b, 1000, 3000, GREEN) && !inkAt(b, 2500, 3000, GREEN));
            }
        }
        // the stored stroke follows the pen-up, as the page screen hands it on
        view.addPath(path(stroke, GREEN), true);
        Bitmap b = draw(view);
        save(b, "page-live");
        assertTrue(inkAt(b, 1000, 3000, GREEN) && inkAt(b, 2500, 3000, GREEN));
    }

    @Test
    public void replayPlaysStrokesInOrderAndSeeks() throws Exception {
        AFPageView view = showPage();
        // play mode, as the page screen sets it
        host.play = true;
        view.animationLayer.setVisibility(View.VISIBLE);
        view.hardwareLayer.setVisibility(View.INVISIBLE);
        view.anim_play_pause(0);
        // Robolectric caps an INFINITE repeat count at 1; the replay steps on repeats
        ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mLoadingAnimator"), "mRepeatCount", ValueAnimator.INFINITE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(view.isAnimating());

        int[] last = host.frames.get(host.frames.size() - 1);
        assertEquals(last[1], last[0]);
        for (int i = 1; i < host.frames.size(); i++) assertTrue(host.frames.get(i)[0] > host.frames.get(i - 1)[0]);
        // each stroke shows up only once the one before it is whole, and grows while it plays
        for (int stroke = 1; stroke <= 3; stroke++) {
            int first = 0, partial = 0;
            while (host.frames.get(first)[stroke + 1] == 0) first++;
            for (int[] f : host.frames) if (f[stroke + 1] > 0 && f[stroke + 1] < last[stroke + 1] / 2) partial++;
            assertTrue("stroke " + stroke, partial > 3);
            for (int[] f : host.frames.subList(first, host.frames.size()))
                for (int before = 2; before < stroke + 1; before++) assertTrue(f[before] >= last[before] * 9 / 10);
        }

        // seek to half of all the dots: the black stroke whole, the red one half, no blue yet
        view.showprogress(50);
        Bitmap b = draw(view);
        save(b, "page-seek");
        assertTrue(inkAt(b, 1750, 1000, BLACK) && inkAt(b, 1000, 2400, RED));
        assertFalse(inkAt(b, 2500, 3600, RED) || inkAt(b, 3200, 2500, BLUE));
    }
}
