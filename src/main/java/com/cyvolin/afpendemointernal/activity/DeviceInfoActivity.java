/*
 * Shows the connected pen's details as a list of rows and turns the last three rows into actions:
 * sync offline data, delete offline data and disconnect. onCreate builds every row; the live
 * values arrive later through the "action_pen_message" broadcast as a chain of requests. onResume
 * asks for offline data info, the type 9 reply fills storage and asks for battery, the type 7
 * reply fills battery and asks for firmware, and type 8 fills the firmware version. Sync runs
 * through the bound DAFPenDemoService, and its progress comes back as sticky EvtReportOffline
 * events on the main EventBus.
 */
package com.cyvolin.afpendemointernal.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvero.pen.DPenCtrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.DAFPenDemoService;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.PenClientCtrl;
import com.cyvolin.afpendemointernal.busevt.EvtReportOffline;
import com.cyvolin.ofblepen.aipen.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends AppCompatActivity {

    /**
     * One row of the list, a label and its value text; onCreate and the receiver change content in
     * place, and the adapter reads both fields each time it binds a row.
     */
    class PenInfoItem {
        public String title;
        public String content;
        public PenInfoItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Hands the outer items list itself to the base adapter, so edits to items show up after
     * notifyDataSetChanged without building a new list.
     */
    class PenInfoAdapter extends BaseQuickAdapter<PenInfoItem, BaseViewHolder> {
        public PenInfoAdapter() {
            super(R.layout.deviceinfo_rvitem, items);
        }
        @Override
        protected void convert(BaseViewHolder helper, PenInfoItem item) {
            helper.setText(R.id.tvTitle, item.title);
            helper.setText(R.id.tvContent, item.content);
        }
    }

    ArrayList<PenInfoItem> items = new ArrayList<>();

    /**
     * Row positions; each must match the order in which onCreate adds rows, because the click
     * handler and the receiver address rows only by these numbers.
     */
    int deviceNameIndex = 0;
    int versionIndex = 1;
    int fwVersionIndex = 2;
    int availableSizeIndex = 3;
    int batteryIndex = 4;
    int syncOfflineIndex = 5;
    int deleteOfflineIndex = 6;
    int disconnectIndex = 7;
    /**
     * Created on first use and cleared after every second reading, so it holds at most two levels
     * at a time.
     */
    List<Integer> batteryLevelHistory;
    /**
     * Written by the receiver as level times ten, and by the level table in isBatteryLevelStable.
     */
    int batteryPercent;
    Timer timer;
    /**
     * penService stays null until onServiceConnected runs for the binding started in onCreate.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DAFPenDemoService.MyBinder myBinder = (DAFPenDemoService.MyBinder) service;
            penService = myBinder.getServiceSystem();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    boolean ready;
    boolean disconnecting;
    Context context;
    DAFPenDemoService penService;
    PenInfoAdapter adapter;
    /**
     * Used as the dialog and toast context inside anonymous listener classes, where this refers to
     * the listener.
     */
    AppCompatActivity hostActivity;
    RecyclerView recyclerView;
    ImageButton backButton;
    ProgressDialog progressDialog;
    AlertDialog syncDoneDialog;
    Toast toast;
    int syncCounter = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Counts mismatching pairs and is never reset here, so once it reaches five every later pair
     * counts as stable.
     */
    int sameReadingCount = 0;
    // A level counts as stable when two readings match, or after five mismatching pairs
    boolean isBatteryLevelStable(Integer batLv) {
        if (batteryLevelHistory == null) {
            batteryLevelHistory = new ArrayList<>();
        }
        batteryLevelHistory.add(batLv);
        boolean isStable = false;
        int valueForStable = 0;
        // A comparison happens only on the second reading, and the pair's first value is the one
        // kept. For example, readings 8 then 8 are stable and give 80, while 8 then 7 are not,
        // unless this is the fifth mismatch.
        if (batteryLevelHistory.size() >= 2) {
            if (batteryLevelHistory.get(0) == batteryLevelHistory.get(1)) {
                isStable = true;
            } else {
                sameReadingCount ++;
                if (sameReadingCount >= 5) {
                    isStable = true;
                }
            }
            valueForStable = batteryLevelHistory.get(0);
            batteryLevelHistory.clear();
        }
        // Maps the 0–10 level to a percentage, for example 7 gives 65. Levels outside 2–10 leave
        // batteryPercent unchanged, and a lone first reading returns false with nothing mapped.
        if (isStable) {
            if (valueForStable == 10) {
                batteryPercent = 98;
            } else if (valueForStable == 9) {
                batteryPercent = 90;
            } else if (valueForStable == 8) {
                batteryPercent = 80;
            } else if (valueForStable == 7) {
                batteryPercent = 65;
            } else if (valueForStable == 6) {
                batteryPercent = 50;
            } else if (valueForStable == 5) {
                batteryPercent = 35;
            } else if (valueForStable == 4) {
                batteryPercent = 20;
            } else if (valueForStable == 3) {
                batteryPercent = 5;
            } else if (valueForStable == 2) {
                batteryPercent = 1;
            }
            batteryLevelHistory.clear();
        }
        return isStable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        context = this;
        disconnecting = false;

        // Registering with EventBus delivers any pending sticky EvtReportOffline at once. This can
        // happen before any progress dialog exists, which is why the handler checks for null.
        EventBus.getDefault().register(this);

        // Service 실행
        bindService(new Intent(this, DAFPenDemoService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Devicename
        String connectedName = PenClientCtrl.getInstance().getConnectedDevice();
        // A missing connection shows as an empty value rather than passing null to the row.
        if (connectedName == null) connectedName = "";
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_devicename), connectedName));

        // app ver
        items.add(new PenInfoItem(context.getString(R.string.fragment_setting_title_version), "--"));
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVer = packageInfo.versionName;
            // versionCode is appended after versionName with a dot, as the page view shows it, so
            // "1.2" and 5 show as "1.2.5". If the lookup throws, the row keeps "--".
            appVer += "." + packageInfo.versionCode;
            // Relies on the app version row being the second one added, at versionIndex 1.
            items.get(versionIndex).content = appVer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // FW ver
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_fwversion), ""));

        // available size
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_availablesize), ""));

        // bat
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_bat), ""));

        // These three rows carry no value; they act as buttons through the click handler below.
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_syncoffline), ""));
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_deleteofflinedots), ""));
        items.add(new PenInfoItem(context.getString(R.string.activity_deviceinfo_disconnect), ""));

        setContentView(R.layout.activity_device_info);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PenInfoAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Disconnect clears the saved last address and turns off auto-connect, so the pen
                // is not reconnected on its own. It then waits for the type 4 broadcast.
                if (position == disconnectIndex) {
                    SharedPreferences pref =
                            PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove("APP_LAST_CONNECT_ADDR");
                    editor.apply();
                    PenClientCtrl.getInstance().disconnect();
                    // 의도적으로 끊음을 알림
                    GlobalObj.getInstance().setAutoConnect(false);
                    disconnecting = true;

                    // This spinner stays up until the receiver gets type 4, which dismisses it and
                    // closes the screen.
                    progressDialog = new ProgressDialog(hostActivity);
                    progressDialog.setMessage(getString(R.string.dialog_disconnecting));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                } else if (position == deleteOfflineIndex) {
                    // Needs two confirmations; only the second yes sends the delete request, and
                    // completion shows up as a type 11 broadcast.
                    String notice = context.getString(R.string.dialog_confirm_delete_msg);
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(notice)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 2차 confirm
                                    String notice = context.getString(R.string.dialog_confirm_delete_msg_twice);
                                    new AlertDialog.Builder(context)
                                            .setTitle("")
                                            .setMessage(notice)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // 삭제 명령 전송
                                                    DPenCtrl.getInstance().requestDeleteOfflineData();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, null)
                                            .show();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();

                } else if (position == syncOfflineIndex) {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.dialog_title_syncoffline))
                            .setMessage(getString(R.string.dialog_text_warnging_cant_undone))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    syncCounter = 0;
                                    // Relies on penService already being set by the service
                                    // binding. A false result means there is nothing to sync, so a
                                    // toast is shown instead of the spinner, which later
                                    // EvtReportOffline events update.
                                    if (penService.startSync()) {
                                        progressDialog = new ProgressDialog(hostActivity);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                    } else {
                                        toast = Toasty.info(hostActivity, getString(R.string.toast_title_noneedsync), Toast.LENGTH_SHORT,false);
                                        toast.show();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();

                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Registered in onCreate and removed in onDestroy, so pen messages keep updating rows
        // while the screen is paused.
        IntentFilter filter = new IntentFilter("action_pen_message");
        registerReceiver(mReceiver, filter);

        ready = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        // The timer is cancelled only when one has been assigned.
        if (timer != null) {
            timer.cancel();
        }
        unbindService(serviceConnection);
    }

    // main event bus.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvtReportOffline evt) {
        // Cancels the previous toast so messages from quick successive events don't pile up.
        if (toast != null) {
            toast.cancel();
        }
        int type = evt.type;
        int total = evt.cntTotalDots;
        int done = evt.cntDoneDots;

        if (type == 1) {
            String strPercent;
            if (done == total) {
                strPercent = getString(R.string.toast_title_syncdone);
            } else {
                strPercent = getString(R.string.toast_title_syncprogress, done, total);
            }
            // Only the percentage reaches the dialog, overwriting the text chosen above. For
            // example, done 30 of total 120 gives 25.0, shown as "25%".
            double percent = done / (double)total * 100;
            strPercent = (int)percent + "%";
            if (progressDialog != null) {
                progressDialog.setMessage(strPercent);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
        } else if (type == 2) {

        } else if (type == 3) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Closes an earlier completion dialog so repeated type 3 events leave only one on
            // screen.
            if (syncDoneDialog != null) {
                syncDoneDialog.dismiss();
            }

            syncDoneDialog = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.dialog_title_syncoffline))
                    .setMessage(getString(R.string.toast_title_syncdone))
                    .setIcon(R.mipmap.baseline_check_circle_outline_black_24)
                    .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
            toast = Toasty.info(this, getString(R.string.toast_title_syncdone), Toast.LENGTH_SHORT,false);
            toast.show();
        }
        // Removing the sticky event stops the same report from being delivered again when this
        // screen registers next time.
        EventBus.getDefault().removeStickyEvent(evt);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pen_message".equals(action)) {
                // A missing message_type reads as 0, which matches no branch, but the list is
                // still refreshed below.
                int type = intent.getIntExtra("message_type", 0);
                if (type == 7) {
                    int batLv = intent.getIntExtra("INT_BATT_VAL", 0);
                    int chargingStatus = intent.getIntExtra("ACTION_IF_CHARGE", 0);
                    // The value 0x7fff selects the plain charging text with no percentage.
                    if (batLv == 0x7fff) {
                        items.get(batteryIndex).content = getResources().getString(R.string.activity_deviceinfo_bat_charging);
                    } else if(chargingStatus == 1) { // battery charging now..
                        // Level times ten, so a level of 6 while charging shows "60%" inside the
                        // charging string.
                        batteryPercent = batLv * 10;
                        String msg = getResources().getString(R.string.activity_deviceinfo_bat_charging_cur, batteryPercent + "%");
                        items.get(batteryIndex).content = msg;
                    } else if(chargingStatus == 2) {
                        String msg = getResources().getString(R.string.activity_deviceinfo_bat_charging_full);
                        items.get(batteryIndex).content = msg;
                    } else {
                        batteryPercent = batLv * 10;
                        items.get(batteryIndex).content = batteryPercent + "%";
                    }

                    // Next step of the chain: the battery reply triggers the firmware request,
                    // answered by type 8.
                    PenClientCtrl.getInstance(getApplicationContext()).requestFWVer();

                } else if (type == 9) {
                    int memoryOffset = intent.getIntExtra("INT_DOTS_MEMORY_OFFSET", 0);
                    long capacity = PenClientCtrl.getInstance(getApplicationContext()).getIPenCtrl().GetFlashCapacity(); // 메모리의 전체 크기값

                    // memoryOffset times 8 is the used byte count out of the total capacity. For
                    // example, offset 1000 with capacity 80000 gives 10% used, shown as "90.00%".
                    double percent = 100 - ((double)(memoryOffset * 8) / capacity * 100);
                    // Uses the device locale, so some locales show a comma as the decimal
                    // separator.
                    items.get(availableSizeIndex).content = String.format(Locale.getDefault(), "%.2f%%", percent);
                    // After storage is filled, this asks for battery; the reply arrives as type 7.
                    PenClientCtrl.getInstance(getApplicationContext()).requestBatInfo();
                } else if (type == 8) {
                    // Shows null if the broadcast carries no STRING_FWVER extra.
                    items.get(fwVersionIndex).content =  intent.getStringExtra("STRING_FWVER");
                } else if (type == 11) {
                    Toast.makeText(context, getString(R.string.offlinedata_delete_complete), Toast.LENGTH_SHORT)
                            .show();
                } else if (type == 4) {

                    // Type 4 ends the disconnect started from the last row: the spinner is
                    // dismissed and the screen closes.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                }

                // Refreshes every row after each pen message, since any branch above may have
                // changed item content.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the request chain each time the screen comes to the front; the reply arrives as
        // type 9.
        PenClientCtrl.getInstance(getApplicationContext()).requestOfflineDataInfo();
        super.onResume();
    }
}
