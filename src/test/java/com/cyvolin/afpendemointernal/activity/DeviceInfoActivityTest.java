/*
 * Opens DeviceInfoActivity from the page view's pen button, with the StandInPen connected, and
 * checks the screen's list rows. Rows 0 to 4 show the name, versions, storage and battery; rows 5,
 * 6 and 7 sync, delete and disconnect. Rows are read and tapped by position among the
 * RecyclerView's laid-out children. row gives an empty string until the list fills, which lets
 * open and the tests poll on it. Each test builds its own OnScreen and sets the pen's state before
 * open connects it.
 */
package com.cyvolin.afpendemointernal.activity;

import static com.cyvolin.afpendemointernal.activity.OnScreen.io;
import static com.cyvolin.afpendemointernal.activity.PenScreensTest.penIcon;
import static com.cyvolin.afpendemointernal.activity.PenScreensTest.sent;
import static com.cyvolin.afpendemointernal.activity.PenScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.PenClientCtrl;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.ofblepen.aipen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pen's information screen, opened from the pen button with the pen connected: its rows and what they do.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    OnScreen app;
    DeviceInfoActivity info;

    /**
     * Connects the pen, lets the app settle and opens the pen's screen from the pen button.
     */
    void open() {
        app.connectPen();
        // Waits for the type-9 broadcast, then lets 500 ms more run before the pen button is
        // tapped.
        app.host.runUntil(() -> sent(app, 9));
        app.host.run(500);
        app.tap(R.id.btnPen);
        // follow returns the activity that the tap started.
        info = (DeviceInfoActivity) app.host.follow();
        // Row 2 holds the firmware version from the pen, and the tests call penService, so both
        // must be ready.
        app.host.runUntil(() -> !row(2).isEmpty() && info.penService != null);
    }

    String row(int i) {
        RecyclerView list = info.findViewById(R.id.my_recycler_view);
        return list.getChildCount() <= i ? "" : ((TextView) list.getChildAt(i).findViewById(R.id.tvContent)).getText().toString();
    }

    void tapRow(int i) {
        ((RecyclerView) info.findViewById(R.id.my_recycler_view)).getChildAt(i).performClick();
        app.host.idle();
    }

    void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.idle();
    }

    @Test
    public void theRowsShowTheNameVersionsStorageAndBattery() throws Exception {
        app = new OnScreen();
        // Set before open, so these are the values the pen reports when it connects.
        app.host.pen.charging = true;
        app.host.pen.battery = 6;
        app.host.pen.capacity = 2400;
        app.host.pen.write(4, 10, 10, 20, 20, 30, 30);
        open();
        app.host.runUntil(() -> !row(4).isEmpty());
        assertEquals("Pen-0001", row(0));
        assertEquals("2.2.98", row(1));
        assertEquals("1.0.3_V18_3", row(2));
        // Three dots written on a pen with capacity 2400 leave 99.00% free.
        assertEquals("99.00%", row(3));
        // A battery value of 6 with charging set shows as 60%.
        assertEquals(info.getString(R.string.activity_deviceinfo_bat_charging_cur, "60%"), row(4));
    }

    @Test
    public void theSyncRowDownloadsTheOfflineStrokesAfterAConfirmation() throws Exception {
        app = new OnScreen();
        app.host.pen.write(6, 10, 10, 20, 20, 30, 30);
        open();
        // Row 5 asks for a confirmation before it syncs.
        tapRow(5);
        yes();
        // The sync counts as done once the pen holds no dots and a result dialog is showing.
        app.host.runUntil(() -> app.host.pen.storedDots() == 0 && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(info.getString(R.string.toast_title_syncdone), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // The three dots on page 6 arrive as one stroke.
        assertEquals(1, (int) io(() -> new WritePathRepository(app.host.app).findPathsByPage(6).size()));
    }

    @Test
    public void aSyncStartedByThePageViewRunsWhileTheScreenIsOpen() throws Exception {
        app = new OnScreen();
        // 400 values make 200 x,y pairs, running from 10 to 409.
        int[] xy = new int[400];
        for (int i = 0; i < xy.length; i++) xy[i] = 10 + i;
        app.host.pen.write(6, xy);
        open();
        // The sync is started through the bound service, not from a row, while the info screen
        // stays open.
        assertTrue(info.penService.startSync());
        app.host.runUntil(() -> app.host.pen.storedDots() == 0);
        app.host.idle();
        // EventBus logs a message naming the subscribing class when a subscriber method throws;
        // none may name DeviceInfoActivity.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus"))
            assertFalse(l.msg, l.msg.contains("subscribing class " + DeviceInfoActivity.class));
        // All 200 dots end up in a single stroke on page 6.
        assertEquals(200, (int) io(() -> new WritePathRepository(app.host.app).findPathsByPage(6).get(0).dots.size()));
    }

    @Test
    public void theDeleteRowDeletesThePensOfflineDataAfterTwoConfirmations() throws Exception {
        app = new OnScreen();
        app.host.pen.write(6, 10, 10, 20, 20, 30, 30);
        open();
        tapRow(6);
        yes();
        Dialog second = ShadowDialog.getLatestDialog();
        // The first confirmation leads to a second one with its own message.
        assertEquals(info.getString(R.string.dialog_confirm_delete_msg_twice), text(second, android.R.id.message));
        app.host.run(500);
        // After one confirmation and 500 ms, the pen still holds all three dots.
        assertEquals(3, app.host.pen.storedDots());
        yes();
        app.host.runUntil(() -> info.getString(R.string.offlinedata_delete_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, app.host.pen.storedDots());
    }

    @Test
    public void theDisconnectRowDropsThePenAndThePageViewScansAgain() throws Exception {
        app = new OnScreen();
        open();
        tapRow(7);
        // The info screen closes and the page view comes back to the top.
        app.host.runUntil(() -> app.host.top() == app.activity);
        assertFalse(app.host.pen.isConnected());
        assertEquals(R.mipmap.ic_pen_disconnect, penIcon(app));
        assertTrue(PenClientCtrl.getInstance().isSearching);
        // A second later the pen is still unconnected, so the new scan does not reconnect by
        // itself.
        app.host.run(1000);
        assertFalse(app.host.pen.isConnected());
    }
}
