package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.galvero.pen.StandInPen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android system that hosts the app, on Robolectric (test code): it starts the app in a new process
 * inside the manifest's Application (which Robolectric's runner makes), grants the runtime permissions the manifest
 * asks for, as a user would, turns Bluetooth on with a stand-in pen in range, binds the manifest's services with the
 * binders their onBind returns, starts the launcher activity and then the activities the app starts, and keeps their
 * back stack. It replaces none of the app's classes.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * A pen in range, advertising.
     */
    public final StandInPen pen = new StandInPen("Pen-0001", "0C:61:CF:00:00:01");
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The host of the last start, whose pen goes out of range at the next.
     */
    static Host last;

    /**
     * The classes whose instance lives as long as the app's process (each held in a static field of its own type),
     * or whose static map caches what it found in the process (the file provider's roots in the app's files dir).
     */
    static final String[] PROCESS_SINGLETONS = {"com.cyvolin.afpendemointernal.GlobalObj",
            "com.cyvolin.afpendemointernal.PenClientCtrl", "com.cyvolin.afpendemointernal.dao.ExpenseDatabase",
            "com.galvero.pen.DPenCtrl", "com.galvero.pen.BTLEAdt", "org.greenrobot.eventbus.EventBus",
            "androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "androidx.core.content.FileProvider"};

    /**
     * Starts the app in a new process (its singletons empty, its Application created), prepares the device and
     * starts the launcher activity.
     */
    public static Host launch() throws Exception {
        if (last != null) {
            last.pen.remove();
        }
        Host host = last = new Host();
        for (String name : PROCESS_SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType().isAssignableFrom(c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (Modifier.isStatic(f.getModifiers()) && f.getType() == HashMap.class) {
                    f.setAccessible(true);
                    ((HashMap<?, ?>) f.get(null)).clear();
                }
            }
        }
        host.app.onCreate();
        PackageInfo pkg = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        shadowOf(host.app).grantPermissions(pkg.requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host.pen.install();
        for (ServiceInfo s : pkg.services) {
            Intent intent = new Intent().setClassName(host.app, s.name);
            Service service = Robolectric.buildService(Class.forName(s.name).asSubclass(Service.class), intent).create().get();
            shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, s.name), service.onBind(intent));
        }
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        return host;
    }

    /**
     * The activity in front.
     */
    public Activity top() {
        return stack.peek().get();
    }

    /**
     * Lets the device run until the app starts an activity, then starts it in front of the current one (which
     * stops, or goes away if it finished). Returns the activity in front.
     */
    public Activity follow() {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        start(next[0]);
        return top();
    }

    /**
     * Lets the device run, the main thread and the app's own threads, until the condition holds (10 s at most).
     */
    public void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); step()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 10 s");
            }
        }
    }

    /**
     * Lets the device run for a while.
     */
    public void run(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            step();
        }
    }

    /**
     * 20 ms pass for the app's threads and on the main thread's clock, which runs what falls due.
     */
    void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        idle();
    }

    /**
     * Presses back on the activity in front; returns the activity in front then, if any.
     */
    public Activity back() {
        top().onBackPressed();
        idle();
        return stack.isEmpty() ? null : top();
    }

    /**
     * Turns the device: the activity in front is made again from its saved state.
     */
    public void rotate() {
        stack.peek().recreate();
        idle();
    }

    /**
     * How many activities the back stack holds.
     */
    public int depth() {
        return stack.size();
    }

    /**
     * Runs the main thread's pending work; an activity in front that finished goes away and the one beneath it
     * comes back.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void start(Intent intent) {
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.push(c.setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
        idle();
    }
}
