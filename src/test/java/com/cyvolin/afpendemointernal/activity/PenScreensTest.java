/*
 * Checks the pen side of the page view against the host's pen. It covers the pen button's
 * Bluetooth request and device list, reconnecting on resume once Bluetooth is back, the offline
 * sync dialogs and their stored result, and the calibration and working-mode dialogs. Small
 * helpers read what Robolectric records: the pen button's drawable resource, the latest
 * AlertDialog's title, and the broadcasts the app has sent. Every wait goes through host.runUntil,
 * so a test moves on only once the app has reacted on the main looper.
 */
package com.cyvolin.afpendemointernal.activity;

import static com.cyvolin.afpendemointernal.activity.OnScreen.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.util.CustomProgressDialog;
import com.cyvolin.ofblepen.aipen.R;
import com.galvero.pen.DPenCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page view's pen jobs: the pen button, reconnecting the last pen, the offline sync dialogs and the pen's
 * calibration and working-mode reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PenScreensTest {
    /**
     * The shadow keeps the resource Id the ImageButton's drawable was created from, which tells
     * the connected icon from the disconnected one.
     */
    static int penIcon(OnScreen app) {
        return shadowOf(((ImageButton) app.activity.findViewById(R.id.btnPen)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits until the dialog in front has the title, and returns it.
     */
    static Dialog dialog(OnScreen app, String title) {
        // Only the most recent dialog is checked, so an older dialog with the same title does not
        // end the wait; the title is read from the AppCompat alert title view.
        app.host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle)));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Whether the app has had a pen message of the type.
     */
    static boolean sent(OnScreen app, int type) {
        // Intents without a message_type extra read as -1, so they match none of the types asked
        // for here.
        return shadowOf(app.host.app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("message_type", -1) == type);
    }

    static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void thePenButtonAsksForBluetoothThenListsThePensFoundAndATapConnects() throws Exception {
        OnScreen app = new OnScreen();
        assertEquals(R.mipmap.ic_pen_disconnect, penIcon(app));
        // With Bluetooth off, the pen button must ask the system to enable it instead of opening
        // the device list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.tap(R.id.btnPen);
        Intent ask = shadowOf(app.host.app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Returning RESULT_OK for that request, with Bluetooth now on, is what makes the activity
        // open the device list.
        shadowOf(app.activity).receiveResult(ask, Activity.RESULT_OK, null);

        Activity pens = app.host.follow();
        assertTrue(pens instanceof DeviceListActivity2);
        RecyclerView list = (RecyclerView) ((ViewGroup) pens.findViewById(android.R.id.content)).getChildAt(0);
        app.host.runUntil(() -> list.getChildCount() > 0);
        assertEquals("Pen-0001", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(0).performClick();
        app.host.runUntil(() -> app.host.top() == app.activity);
        assertTrue(app.host.pen.isConnected());
        assertEquals(R.mipmap.ic_pen_connect, penIcon(app));
    }

    @Test
    public void theLastPenIsFoundAndReconnectedWhenThePageViewResumes() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.host.runUntil(() -> sent(app, 9));
        // Bluetooth stays off while the pen drops, so the second of running that follows shows the
        // app does not reconnect on its own.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.host.pen.disconnect();
        app.host.runUntil(() -> sent(app, 4) && penIcon(app) == R.mipmap.ic_pen_disconnect);
        app.host.run(1000);
        assertFalse(app.host.pen.isConnected());

        // Pausing and resuming through Instrumentation replays the activity's lifecycle in place;
        // Bluetooth is switched on in between, so the resume can find the last pen and reconnect
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.activity);
        app.host.runUntil(() -> app.host.pen.isConnected() && penIcon(app) == R.mipmap.ic_pen_connect);
    }

    @Test
    public void offlineStrokesFoundOnConnectAreSyncedAfterTheDialogWithProgressAndADoneDialog() throws Exception {
        OnScreen app = new OnScreen();
        int[] xy = new int[500];
        // The 500 values, 100 to 599, go to the pen as x,y pairs, so it holds 250 offline dots on
        // page 7 before any connection.
        for (int i = 0; i < xy.length; i++) xy[i] = 100 + i;
        app.host.pen.write(7, xy);
        app.connectPen();
        String title = app.activity.getString(R.string.dialog_title_syncoffline);
        Dialog ask = dialog(app, title);
        assertEquals(app.activity.getString(R.string.dialog_text_warnging_cant_undone), text(ask, android.R.id.message));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The done dialog reuses the sync title, so the same helper waits for it and the message
        // tells it apart.
        Dialog done = dialog(app, title);
        assertEquals(app.activity.getString(R.string.toast_title_syncdone), text(done, android.R.id.message));
        // The progress dialog must have been shown and dismissed since.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && !d.isShowing()));
        // All 250 dots end up in one stored path, and the pen keeps none after the sync.
        assertEquals(250, (int) io(() -> new WritePathRepository(app.host.app).findPathsByPage(7).get(0).dots.size()));
        assertEquals(0, app.host.pen.storedDots());
    }

    @Test
    public void thePensCalibrationResultAndWorkingModeAreShown() throws Exception {
        OnScreen app = new OnScreen().connectPen();
        app.host.run(1000);
        // The working mode is set to calibration, with the looper run in between, before
        // calibration starts; the result is expected as a dialog titled calib success.
        DPenCtrl.getInstance().requestSetWorkingModeCalib();
        app.host.run(300);
        DPenCtrl.getInstance().requestStartCalib();
        dialog(app, "calib success");
        // The mode change is reported in a dialog titled with the mode's name as the app shows it.
        DPenCtrl.getInstance().changeMode(4);
        dialog(app, "校准模式");
    }
}
