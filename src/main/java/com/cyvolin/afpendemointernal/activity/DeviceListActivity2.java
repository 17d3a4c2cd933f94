/*
 * Discoveries and pen messages arrive only while the screen is in front, because onResume
 * registers the receiver and starts the scan and onPause undoes both. Each new pen is appended to
 * pens, which is also the adapter's data list. A tap reads the pen back from that list by
 * position.
 */
package com.cyvolin.afpendemointernal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolin.afpendemointernal.PenClientCtrl;

import java.util.ArrayList;

/**
 * The pen list: scans while shown and lists each pen the scan reports (ACTION_FIND_DEVICE) once, by name and
 * address. A tap connects to that pen; the screen closes when the connection succeeds (message type 2).
 */
public class DeviceListActivity2 extends AppCompatActivity {

    /**
     * One scan result; address is the key used to drop repeat reports of the same pen.
     */
    static class PenItem {
        final String name;
        final String address;

        PenItem(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    class PenListAdapter extends BaseQuickAdapter<PenItem, BaseViewHolder> {
        PenListAdapter() {
            // The adapter is given the activity's own pens list, so adding to pens and then
            // notifying is how a row appears.
            super(android.R.layout.simple_list_item_2, pens);
        }

        @Override
        protected void convert(BaseViewHolder helper, PenItem item) {
            // simple_list_item_2 has two text lines: the name goes on top and the address below.
            helper.setText(android.R.id.text1, item.name);
            helper.setText(android.R.id.text2, item.address);
        }
    }

    final ArrayList<PenItem> pens = new ArrayList<>();
    PenListAdapter adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FIND_DEVICE".equals(intent.getAction())) {
                String address = intent.getStringExtra("pen_address");
                // Linear search over the stored addresses; a second report from a pen already
                // listed stops here, so each pen gets one row.
                for (PenItem pen : pens) {
                    if (pen.address.equals(address)) {
                        return;
                    }
                }
                pens.add(new PenItem(intent.getStringExtra("pen_NAME"), address));
                // Only the new last position is announced, so existing rows are not rebound.
                adapter.notifyItemInserted(pens.size() - 1);
            } else if (intent.getIntExtra("message_type", 0) == 2) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PenListAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                PenItem pen = pens.get(position);
                // Scanning stops before the connect attempt so the two don't run at once.
                PenClientCtrl.getInstance().btStopSearchPeripheralsList();
                PenClientCtrl.getInstance().connect(pen.name, pen.address);
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("ACTION_FIND_DEVICE");
        filter.addAction("action_pen_message");
        // Not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The scan starts after the receiver is registered, so no early result is missed.
        PenClientCtrl.getInstance().btStartForPeripheralsList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(receiver);
        PenClientCtrl.getInstance().btStopSearchPeripheralsList();
    }
}
