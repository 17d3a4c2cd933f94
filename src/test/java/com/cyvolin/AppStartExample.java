package com.cyvolin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.InnerPageFragment;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import host.Host;

/**
 * How the app starts: the host starts the launcher activity inside the app's own Application, with a stand-in pen in
 * range. The app opens its page view; there the user connects the pen from the pen button's list, touches notebook
 * page 3 with it, which opens the page view, and writes a wave that the page shows. Prints the screens and writes
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartExample {
    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        System.out.println("launcher: " + host.top().getClass().getName());
        PageViewControlActivity activity = (PageViewControlActivity) host.follow();
        System.out.println("shows: " + screen(activity));

        activity.findViewById(R.id.btnPen).performClick();
        Activity pens = host.follow();
        RecyclerView list = (RecyclerView) ((ViewGroup) pens.findViewById(android.R.id.content)).getChildAt(0);
        host.runUntil(() -> list.getChildCount() > 0);
        System.out.println("shows: " + screen(pens));
        list.getChildAt(0).performClick();
        host.runUntil(() -> host.top() == activity);

        int[] wave = new int[120];
        for (int i = 0; i < 60; i++) {
            wave[2 * i] = 500 + 40 * i;
            wave[2 * i + 1] = 1500 + (int) (500 * Math.sin(i / 6.0));
        }
        // the pen's first touch opens the page view; the stroke drawn once it shows goes onto the page
        host.pen.write(3, 500, 1000, 500, 1000);
        host.runUntil(() -> screen(activity).endsWith("TAG_FRAGMENT_MAIN"));
        host.pen.write(3, wave);
        host.runUntil(() -> ((InnerPageFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAIN")).getCurPageNum() == 3);
        host.run(1000);
        System.out.println("shows: " + screen(activity));

        View v = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String screen(Activity activity) {
        String screen = activity.getClass().getSimpleName();
        if (activity instanceof PageViewControlActivity) {
            for (Fragment f : ((PageViewControlActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) screen += " / " + f.getClass().getSimpleName() + " " + f.getTag();
            }
        }
        return screen;
    }
}
