package com.cyvolin.afpendemointernal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.cyvolin.afpendemointernal.busevt.EvtGetPowerDownTimeResult;
import com.cyvolin.afpendemointernal.dao.ExpenseDatabase;
import com.galvero.pen.DPenCtrl;
import com.galvero.pen.StandInPen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PenClientCtrlTest {
    public static final String NAME = "Pen-0426", ADDR = "5A:01:02:03:04:05", MSG = "action_pen_message";
    PenClientCtrl ctrl;
    StandInPen pen;
    EvtGetPowerDownTimeResult times;

    @Before
    public void setUp() {
        ctrl = start();
        pen = new StandInPen(NAME, ADDR).install();
    }

    @After
    public void tearDown() throws Exception {
        pen.remove();
        end();
    }

    static final Class<?> BTLEADT = ReflectionHelpers.loadClass(PenClientCtrlTest.class.getClassLoader(), "com.galvero.pen.BTLEAdt");

    /** What a user grants the app, as the app starts with its pen client. */
    public static PenClientCtrl start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return PenClientCtrl.getInstance();
    }

    /** The app's process ends: the next test's app starts its singletons anew, as Android would. */
    public static void end() throws Exception {
        PenClientCtrl.myInstance = null;
        ReflectionHelpers.setStaticField(DPenCtrl.class, "myInstance", null);
        ReflectionHelpers.setStaticField(BTLEADT, "instance", null);
        ReflectionHelpers.setStaticField(GlobalObj.class, "instance", null);
        ReflectionHelpers.setStaticField(ExpenseDatabase.class, "INSTANCE", null);
    }

    /** Runs the main looper, the clock going with it, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static <T> T query(Callable<T> c) throws Exception {
        return AppController.getInstance().getApplicationExecutors().diskIO().submit(c).get();
    }

    /** The last broadcast of the action (and message type), or null. */
    static Intent sent(String action, int type) {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (i.getAction().equals(action) && i.getIntExtra("message_type", -1) == type) last = i;
        return last;
    }

    static int count(int type) {
        return count(MSG, type);
    }

    static int count(String action, int type) {
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals(action) && i.getIntExtra("message_type", -1) == type).count();
    }

    /** Scans, picks the pen from the list and waits for the offline count that ends the connect. */
    public static void connect(PenClientCtrl ctrl) throws InterruptedException {
        int counts = count(9);
        ctrl.btStartForPeripheralsList();
        waitFor(() -> sent("ACTION_FIND_DEVICE", -1) != null);
        ctrl.connect(NAME, ADDR);
        waitFor(() -> count(9) > counts && settled());
    }

    /** The SDK's requests are all answered, as when a user asks for the next thing. */
    static boolean settled() {
        Object thread = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(BTLEADT, "getInstance"), "connectedThread");
        return ReflectionHelpers.<List<?>>getField(thread, "pktcmdList").isEmpty()
                && ReflectionHelpers.<Boolean>callInstanceMethod(ReflectionHelpers.getField(thread, "prevCmd"), "isConsumed");
    }

    @Test
    public void scanFindsThePenByName() throws Exception {
        assertEquals(0, ctrl.btStartForPeripheralsList());
        waitFor(() -> sent("ACTION_FIND_DEVICE", -1) != null);
        assertEquals(ADDR, sent("ACTION_FIND_DEVICE", -1).getStringExtra("pen_address"));
        assertEquals(NAME, sent("ACTION_FIND_DEVICE", -1).getStringExtra("pen_NAME"));
    }

    @Test
    public void connectAsksVersionsStorageAndOfflineCount() throws Exception {
        pen.write(3, 100, 100, 110, 120, 130, 140);
        connect(ctrl);
        assertTrue(pen.isConnected() && ctrl.isConnected);
        assertEquals(NAME, ctrl.getConnectedDevice());
        assertEquals(1, count(2));
        assertEquals("1.0.3", sent(MSG, 8).getStringExtra("STRING_FWVER"));
        assertEquals("1.0.3_V18_3", ctrl.getIPenCtrl().getFWVer());
        assertEquals(pen.capacity, ctrl.getIPenCtrl().GetFlashCapacity());
        ctrl.getIPenCtrl().GetFlashUsedAmount();
        waitFor(() -> sent(MSG, 10) != null);
        assertEquals(3 * 8, sent(MSG, 10).getIntExtra("LONG_FLASH_USED", -1));
        assertEquals(3, sent(MSG, 9).getIntExtra("INT_DOTS_MEMORY_OFFSET", -1));
        assertTrue(sent(MSG, 9).getBooleanExtra("BROKEY_FIRST_ASKOFFLINE", false));
        assertEquals(ADDR, GlobalObj.getInstance().curEntityOfflinePen.Identifier);
    }

    @Subscribe
    public void onTimes(EvtGetPowerDownTimeResult e) {
        times = e;
    }

    @Test
    public void batteryAndPowerTimesAreReadAndSet() throws Exception {
        pen.battery = 57;
        pen.charging = true;
        connect(ctrl);
        ctrl.requestBatInfo();
        waitFor(() -> sent(MSG, 7) != null && settled());
        assertEquals(57, sent(MSG, 7).getIntExtra("INT_BATT_VAL", -1));
        assertEquals(2, sent(MSG, 7).getIntExtra("ACTION_IF_CHARGE", -1));

        EventBus.getDefault().register(this);
        ctrl.getIPenCtrl().requestSetStandbyTime(120);
        waitFor(() -> pen.standbySeconds == 120 && settled());
        ctrl.getIPenCtrl().requestSetPowerDownTime(90);
        waitFor(() -> pen.powerDownMinutes == 90 && settled());
        assertEquals(120, pen.standbySeconds);
        ctrl.getIPenCtrl().requestGetPowerDownSetting();
        waitFor(() -> times != null);
        assertEquals(120, times.sec_standby);
        assertEquals(90, times.min_powerdown);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aDroppedPenIsReconnectedAndAUserDisconnectHolds() throws Exception {
        connect(ctrl);
        pen.disconnect();
        waitFor(() -> count(4) == 1);
        assertFalse(ctrl.isConnected);
        waitFor(() -> count(2) == 2 && pen.isConnected());

        int finds = count("ACTION_FIND_DEVICE", -1);
        ctrl.disconnect();
        GlobalObj.getInstance().setAutoConnect(false);
        waitFor(() -> count(4) == 2 && count("ACTION_FIND_DEVICE", -1) > finds);
        assertFalse(pen.isConnected() || ctrl.isConnected);
        assertEquals(1, ctrl.getIPenCtrl().getPenStatus());
        connect(ctrl);
        assertEquals(3, count(2));
    }
}
