package com.cyvolin.afpendemointernal;

import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.cur;
import static com.cyvolin.afpendemointernal.InnerPageFragmentTest.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;

import com.cyvolin.afpendemointernal.activity.OnScreen;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page view's screen recording, the page preview grid and the recognition result dialog, from the app's
 * start. A crash of any of the app's threads fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class PageCaptureTest {
    final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void catchCrashes() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        assertEquals("[]", crashes.toString());
    }

    // the system's answer to the capture request when the user allows it: a projection token
    static Intent grant() {
        Binder token = new Binder();
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getName().equals("applyVirtualDisplayFlags") ? a[0] : m.getReturnType() == boolean.class ? true
                        : m.getReturnType() == int.class ? 0 : null), "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    static Display mirror(OnScreen app) {
        return Arrays.stream(((DisplayManager) app.activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplays())
                .filter(d -> d.getName().equals("RecordViewModel")).findFirst().orElse(null);
    }

    @Test
    public void aGrantedScreenCaptureRecordsThePageIntoAnMp4UntilStop() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.stroke(3);
        AFPageInfo info = cur(app);
        app.activity.iPageViewController.onFuncBtnClicked(1);
        ShadowActivity.IntentForResult ask = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(ask.intent, Activity.RESULT_OK, grant());
        app.host.runUntil(() -> groups(app, info).size() == 1 && groups(app, info).get(0).records.size() == 1);
        EntityRecordFile file = groups(app, info).get(0).records.get(0);
        assertEquals(EntityRecordFile.EntityRecordFileTypeScreen, file.type);
        assertEquals(app.activity.getFilesDir() + "/recorded_screen/" + file.name, file.path);
        assertTrue(file.name.endsWith(".mp4"));
        assertEquals(app.activity.getResources().getDisplayMetrics().widthPixels, mirror(app).getWidth());
        app.tap(R.id.rec_stop);
        app.host.runUntil(() -> groups(app, info).get(0).records.get(0).bRecordDone && mirror(app) == null);
    }
}
