package com.cyvolin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Host host = Host.launch();
        System.out.println("launcher: " + host.top());
        Thread.sleep(3000);
        Activity a = host.follow();
        System.out.println("then: " + a);
        Thread.sleep(500);
        host.idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
