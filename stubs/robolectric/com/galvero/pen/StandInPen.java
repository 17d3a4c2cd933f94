// Stand-in for the smart pen (a device, which can't be had here): a Bluetooth LE device on Robolectric's Bluetooth
// shadows, for tests and the app's start under Robolectric. Once installed it advertises its name to every running
// scan, takes GATT connections, offers the service with the notify and write characteristics the pen SDK looks for
// (GalveRoConstant's UUIDs) and answers each request in the framing of the stand-in libAFBLE
// (stubs/native/AFBLE/afble.c) from its own state; the Bluetooth manager counts it as connected while it is. Every dot
// it writes is kept in its flash as a 21-byte record and, while connected, sent live too. Like a real stack, and
// unlike the shadows, it reports every GATT callback later, on its own radio thread.
package com.galvero.pen;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInPen {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int REC = 21, MAX_RECS = 194;

    public final String name, address;
    public volatile String version = "1.0.3", bleVersion = "V18_3";
    /** battery: a level of 0 to 10, reported alone, or charging under 0x10 (0x11 once full) as the info screen reads it. */
    public volatile int battery = 8, capacity = 8 * 1024 * 1024, standbySeconds = 300, powerDownMinutes = 30;
    public volatile boolean charging, offlineOnly;
    /** Working mode (1 writing, 2 calibration, 4 OTA) and the result code of a calibration (1 success). */
    public volatile int mode = 1, calibResult = 1;
    private final List<byte[]> flash = Collections.synchronizedList(new ArrayList<>());
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StandInPen");
        t.setDaemon(true);
        return t;
    });
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifier;
    private boolean notifying;
    private int mtu = 23;

    public StandInPen(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Puts the pen on the adapter's shadows: it takes connections and advertises while unconnected. */
    public StandInPen install() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        radio.scheduleWithFixedDelay(this::advertise, 0, 100, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Takes the pen off the air: drops any link, lets the app hear of it and stops the radio. */
    public void remove() throws InterruptedException {
        shadowOf(device).setGattConnectionInterceptor(null);
        run(() -> {
            BluetoothGatt g = gatt;
            if (g != null) shadowOf(g).notifyDisconnection(address);
            radio.execute(radio::shutdown);
        });
        radio.awaitTermination(10, TimeUnit.SECONDS);
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public int storedDots() {
        return flash.size();
    }

    /**
     * Writes one stroke on page: pen down at the first (x, y) pair of xy, moves through the others
     * and up at the last. Each dot is stored; while connected it is sent live too, unless the pen is
     * offline only (it keeps its dots in flash alone).
     */
    public void write(int page, int... xy) {
        run(() -> {
            for (int i = 0; i < xy.length; i += 2) {
                byte[] r = record(xy[i], xy[i + 1], page, flash.size() + 1, i + 2 < xy.length ? 1 : 2);
                flash.add(r);
                if (!offlineOnly) send(101, r);
            }
        });
    }

    /** The pen drops the link, as when it is switched off or carried away. */
    public void disconnect() {
        run(() -> {
            BluetoothGatt g = gatt;
            if (g != null) shadowOf(g).notifyDisconnection(address);
        });
    }

    private void run(Runnable r) {
        radio.execute(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void advertise() {
        try {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (gatt != null || scanner == null) return;
            for (ScanCallback c : new ArrayList<>(shadowOf(scanner).getScanCallbacks()))
                c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, System.nanoTime()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** A new GATT client on the pen: offers its service and reports the connection. */
    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt s = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(GalveRoConstant.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(GalveRoConstant.readCharacteristicUUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(n);
        service.addCharacteristic(new BluetoothGattCharacteristic(GalveRoConstant.writeCharacteristicUUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(n);
        BluetoothGattCallback client = s.getGattCallback();
        s.setGattCallback(new Later());
        run(() -> {
            if (gatt != null) return;
            gatt = g;
            app = client;
            notifier = n;
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class))
                    .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            s.notifyConnection(address);
        });
    }

    /** The app's callback, called on the radio thread after the call that caused it has returned. */
    private class Later extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
                ReflectionHelpers.<List<?>>getStaticField(ShadowBluetoothManager.class, "bleDevices")
                        .removeIf(d -> device.equals(ReflectionHelpers.callInstanceMethod(d, "device")));
            }
            run(() -> {
                if (gatt == null) {
                    notifying = false;
                    mtu = 23;
                    rx.reset();
                }
                app.onConnectionStateChange(g, status, state);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            run(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            run(() -> {
                notifying = on;
                app.onDescriptorWrite(g, d, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            run(() -> {
                app.onCharacteristicWrite(g, c, status);
                receive(v);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int size, int status) {
            run(() -> {
                mtu = size;
                app.onMtuChanged(g, size, status);
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            run(() -> app.onReadRemoteRssi(g, rssi, status));
        }
    }

    /** Puts written chunks together and answers each whole frame; a frame too long or failing its check is skipped. */
    private void receive(byte[] chunk) {
        rx.write(chunk, 0, chunk.length);
        byte[] b = rx.toByteArray();
        int at = 0;
        while (true) {
            while (at < b.length && b[at] != (byte) 0xA5) at++;
            if (b.length - at < 5) break;
            int len = (b[at + 2] & 0xff) | (b[at + 3] & 0xff) << 8;
            if (len <= 4096 && b.length - at < len + 5) break;
            if (len > 4096 || check(b, at + 1, len + 3) != b[at + len + 4]) {
                at++;
                continue;
            }
            answer(b[at + 1] & 0xff, ByteBuffer.wrap(b, at + 4, len).slice().order(ByteOrder.LITTLE_ENDIAN));
            at += len + 5;
        }
        rx.reset();
        rx.write(b, at, b.length - at);
    }

    private void answer(int code, ByteBuffer in) {
        switch (code) {
            case 3: send(102, version.getBytes(StandardCharsets.US_ASCII)); break;
            case 10: send(124, bleVersion.getBytes(StandardCharsets.US_ASCII)); break;
            case 4: send(103, le(2).putShort((short) ((charging ? battery < 10 ? 0x1000 : 0x1100 : 0) | battery)).array()); break;
            case 5: send(104, le(4).putInt(capacity).array()); break;
            case 7: send(106, le(5).putInt(flash.size()).put((byte) (offlineOnly ? 1 : 0)).array()); break;
            case 6:
                flash.clear();
                send(105, new byte[]{1});
                break;
            case 16:
                send(137, le(4).putShort((short) standbySeconds).putShort((short) (powerDownMinutes / 60 << 8 | powerDownMinutes % 60)).array());
                break;
            case 17:
            case 18:
                standbySeconds = in.getShort();
                powerDownMinutes = in.getShort();
                send(138, new byte[]{1});
                break;
            case 8: sendDots(in.getInt(), in.getInt()); break;
            case 13:
                int state = in.get();
                if (state == 5) send(125, new byte[]{(byte) mode, (byte) calibResult, 0});
                else if (state == 6) send(126, le(4).putInt(mode).array());
                else {
                    mode = state == 3 ? 2 : state == 4 ? 1 : 4;
                    send(128, new byte[]{'T'});
                }
                break;
            default: send(109, new byte[0]);
        }
    }

    /** Stored records from offset on, count of them, in frames of at most MAX_RECS records. */
    private void sendDots(int offset, int count) {
        int total = Math.max(0, Math.min(count, flash.size() - offset)), done = 0;
        do {
            int n = Math.min(MAX_RECS, total - done);
            ByteBuffer out = le(8 + n * REC).putInt(done + n).putInt(total);
            for (int i = 0; i < n; i++) out.put(flash.get(offset + done + i));
            send(107, out.array());
            done += n;
        } while (done < total);
    }

    /** Frames the payload and notifies it in chunks of mtu - 3 bytes, once notifications are on. */
    private void send(int code, byte[] p) {
        BluetoothGatt g = gatt;
        if (g == null || !notifying) return;
        byte[] f = new byte[p.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = (byte) code;
        f[2] = (byte) p.length;
        f[3] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, f, 4, p.length);
        f[f.length - 1] = check(f, 1, p.length + 3);
        for (int i = 0; i < f.length; i += mtu - 3) {
            byte[] chunk = Arrays.copyOfRange(f, i, Math.min(f.length, i + mtu - 3));
            notifier.setValue(chunk);
            app.onCharacteristicChanged(g, notifier, chunk);
        }
    }

    static byte check(byte[] b, int from, int n) {
        byte c = 0;
        for (int i = from; i < from + n; i++) c ^= b[i];
        return c;
    }

    static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** x, y, page, three book fields the library fills in, storage offset, type (1 down, 2 up), force. */
    static byte[] record(int x, int y, int page, int offset, int type) {
        return le(REC).putShort((short) x).putShort((short) y).putInt(page).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putInt(offset).put((byte) type).putShort((short) 955).array();
    }
}
