/*
 * Main screen of a pen demo: a log text view plus a toolbar whose menu items send commands to the
 * DPenCtrl and PenClientCtrl singletons, such as connect, disconnect, scan, offline data and flash
 * queries. While the activity is resumed, a receiver takes pen messages, dots and debug text sent
 * as broadcasts and shows them as toasts, log output or appended log lines. On creation it checks
 * location and storage permissions and moves on to a pen search only when location is granted,
 * then starts DAFPenDemoService. Work that reads the database or the pen's offline store runs on
 * single-thread executors, and view changes are posted back to the UI thread.
 */
package com.cyvolin.afpendemointernal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.galvero.pen.DPenCtrl;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;
import com.galvero.structure.AFDot;
import com.google.android.material.navigation.NavigationView;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.DotViewModel;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.ofblepen.aipen.R;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions in chkPermissions; onRequestPermissionsResult acts
     * only on results carrying this code.
     */
    public static final int REQ_GPS_EXTERNAL_PERMISSION = 0x1002;
    TextView logView;
    /**
     * Gate for startPenSearch, which returns at once while this is false, its initial value.
     */
    boolean ready = false;

    private DrawerLayout mDrawerLayout;
    private Toolbar mNormalToolbar;
    /**
     * Worker thread that gives backgroundHandler its looper; it is started in onCreate and its
     * looper is quit in onDestroy.
     */
    HandlerThread asyncQueryThread = new HandlerThread("AsyncQueryWorker");

    DotViewModel dotViewModel;
    /**
     * Both are set to this in onCreate so the anonymous listeners below can reach the activity,
     * since inside them this means the listener.
     */
    Activity activity;
    Context context;
    /**
     * Dispatches on the intent action: pen messages go to handleMsg, dots to handleDot, and
     * debuglog text is appended to logView. A missing message_type extra reads as 0, which only
     * shows the content toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pen_message".equals(action)) {
                String address = intent.getStringExtra("pen_address");
                int msg_t = intent.getIntExtra("message_type", 0);
                String content = intent.getStringExtra("content");
                handleMsg(address, msg_t, content);
            } else if ("action_pen_dot".equals(action)) {
                AFDot dot = intent.getParcelableExtra("dot");
                handleDot(dot);
            }
            else if("debuglog".equals(action))
            {
                String content = intent.getStringExtra("content");
                // Skips null content so the literal text "null" is not appended to the log.
                if(content!=null)
                    logView.append(content+"\n");
            }
        }
    };
    /**
     * Scans every codec the platform lists, skips decoders, and returns true on the first encoder
     * whose name contains the given text as a substring. For example, "avc" matches any encoder
     * name that contains "avc".
     */
    private boolean doesSupportEncoder(String encoder) {
        int encoderCount = MediaCodecList.getCodecCount();
        int i = 0;

        for (; i < encoderCount; ++i)
        {
            MediaCodecInfo encoderInfo = MediaCodecList.getCodecInfoAt(i);
            if (!encoderInfo.isEncoder()) continue;
            if ( encoderInfo.getName() != null && encoderInfo.getName().contains(encoder) )
                return true;

        }
        return false;
    }

    /**
     * Reads eight bytes starting at bb_offset as a big-endian long. For example, bytes
     * 0,0,0,0,0,0,1,2 give 0x0102 = 258. The caller must leave at least eight bytes after
     * bb_offset, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static long bytesToLong(final byte[] bb, final int bb_offset)
    {
        long ret = 0;
        for(int i_bb=bb_offset;i_bb<bb_offset+8;i_bb++)
        {
            ret <<= 8;
            // The mask keeps sign extension from filling the upper bits when a byte is negative;
            // without it, byte 0xFF would OR in -1.
            ret |= (bb[i_bb] & 0xFF);
        }
        return ret;
    }

    /**
     * Inverse of bytesToLong: writes the lowest byte into index 7 and works toward index 0, so 258
     * becomes 0,0,0,0,0,0,1,2. Only eight shifts run, so the arithmetic shift on negative values
     * does not affect the result.
     */
    public static byte[] longToBytes(long x)
    {
        byte[] bb = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bb[i] = (byte)(x & 0xFF);
            x >>= 8;
        }
        return bb;
    }
    /**
     * On API levels below M this does nothing, so no pen search starts from here. From M on, a
     * search starts directly when all three permissions are granted; otherwise only the denied
     * ones are requested, and the result comes back in onRequestPermissionsResult.
     */
    private void chkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            int permissionCheck = -1;
            permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED
                    && permissionCheck2 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck3 == PackageManager.PERMISSION_GRANTED) {
                startPenSearch();
            }
            else
            {
                ArrayList<String> permissions2 = new ArrayList<>();
                if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                    permissions2.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (permissionCheck2 == PackageManager.PERMISSION_DENIED) {
                    permissions2.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionCheck3 == PackageManager.PERMISSION_DENIED) {
                    permissions2.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                String[] perArr = new String[permissions2.size()];
                permissions2.toArray(perArr);
                this.requestPermissions(perArr, REQ_GPS_EXTERNAL_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_GPS_EXTERNAL_PERMISSION: {
                // Reads the current permission state again instead of using grantResults, so the
                // decision reflects whatever the user finally allowed.
                boolean fine_chked = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // only the location permission decides whether the app can go on
                if (fine_chked  == false) {
                    // When location is refused, the dialog's OK button finishes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Check");
                    builder.setMessage("PERMISSION_DENIED");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    startPenSearch();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered here and removed in onPause, so broadcasts arrive only while
        // the activity is in the foreground. The two calls must stay paired, because unregistering
        // a receiver that is not registered throws IllegalArgumentException. RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts out.
        IntentFilter intentFilter = new IntentFilter("action_pen_message");
        intentFilter.addAction("action_pen_dot");
        intentFilter.addAction("ACTION_FIND_DEVICE");
        intentFilter.addAction("debuglog");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // quit drops any messages still waiting for backgroundHandler and ends the worker thread's
        // loop.
        asyncQueryThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dotViewModel = ViewModelProviders.of(this).get(DotViewModel.class);
        activity = this;
        context = this;
        setContentView(R.layout.activity_main);
        // The thread has to be started first, because HandlerThread.getLooper returns null for a
        // thread that has not started; once started, it blocks until the looper exists.
        asyncQueryThread.start();
        Looper mLooper = asyncQueryThread.getLooper();
        backgroundHandler = new BKThreadHandler(mLooper);
        mNormalToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mNormalToolbar);
        logView = findViewById(R.id.tvLog);
        Drawable upArrow = getResources().getDrawable(R.mipmap.sharp_edit_black_48pt_3x);
        // Tints the navigation icon gray with SRC_IN, which keeps the icon's shape and replaces
        // its colors. Tapping the icon loads the record drawer.
        upArrow.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN) );
        mNormalToolbar.setNavigationIcon(upArrow);
        mNormalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordDrawer();
            }
        });
        mNormalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_favorite) {
                    Intent intent = new Intent(activity, PageViewControlActivity.class);
                    startActivity(intent);
                } else if (id == R.id.action_item1) {
                    // Connects to a fixed address and name written into this line rather than to a
                    // scanned device.
                    DPenCtrl.getInstance().connect("02:00:00:00:00:01", "60WS-020000000001");
                } else if (id == R.id.action_item2) {
                    DPenCtrl.getInstance().disconnect();
                    // Turns off auto-connect as well, so the disconnect is not followed by a
                    // reconnect attempt driven by GlobalObj.
                    GlobalObj.getInstance().setAutoConnect(false);
                } else if(id == R.id.action_item3)
                {
                    // Retries whichever address PenClientCtrl last tried to connect to.
                    DPenCtrl.getInstance().connect(PenClientCtrl.getInstance(context).lastTryConnectAddr);
                }
                else if(id == R.id.action_item4)
                {
                    {
                        String s = DPenCtrl.getInstance().getConnectedDevice();
                        // Adding "" turns a null device into the text "null" instead of passing
                        // null to the toast.
                        Toast.makeText(context, s+"", Toast.LENGTH_SHORT).show();
                    }
                }else if(id == R.id.action_item5)
                {
                    dumpOfflineData();
                }
                else if(id == R.id.action_item6)
                {
                    long s = GlobalObj.getInstance().lastDotsCount;
                    // Asks for offline dots from 0 up to the count GlobalObj last recorded.
                    PenClientCtrl.getInstance(context).requestOfflineDataWithRange(0,s);
                }
                else if(id == R.id.action_item7)
                {
                    DPenCtrl.getInstance().btStartForPeripheralsList(context);
                }
                else if(id == R.id.action_item8)
                {
                    DPenCtrl.getInstance().btStopSearchPeripheralsList();
                }
                else if(id == R.id.action_item9)
                {
                    DPenCtrl.getInstance().requestOfflineDataInfo();
                }
                else if(id == R.id.action_item10)
                {
                    DPenCtrl.getInstance().GetFlashUsedAmount();
                }
                else if(id == R.id.action_item11)
                {
                    DPenCtrl.getInstance().GetFlashCapacity();
                }
                else if(id == R.id.action_item12)
                {
                    DPenCtrl.getInstance().requestDeleteOfflineData();
                }
                else if(id == R.id.action_item13)
                {
                          // Runs dumpOfflineData on its own single-thread executor instead of the
                          // UI thread. The callback is run on that same executor and shuts it down
                          // whether the task succeeds or fails, so the thread ends after this one
                          // use.
                          ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                          ListenableFuture<Integer> future = service.submit(new Callable<Integer>() {
                              public Integer call() throws Exception {

                                  dumpOfflineData();
                                  return null;
                              }
                          });

                          Futures.addCallback(future, new FutureCallback<Integer>() {
                              public void onSuccess(final Integer pageNum) {
                                  service.shutdown();
                              }
                              public void onFailure(Throwable thrown) {
                                  service.shutdown();
                              }
                          }, service);
                }
                return true;
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Marks the chosen item as checked and closes every open drawer; returning
                        // true shows the item as selected.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        initState();
        chkPermissions();

        // Starts DAFPenDemoService each time the activity is created. If it is already running,
        // startService delivers another start request rather than creating a second service.
        Intent intent = new Intent();
        intent.setClass(AppController.context, DAFPenDemoService.class);
        startService(intent);

        Random rnd = new Random();
    }

    /**
     * Loads the record files for page 1 on a background executor, then builds and opens a new
     * right-side drawer on the UI thread. Each call builds a fresh drawer, and an empty result
     * gives a drawer holding only the divider.
     */
    void openRecordDrawer()
    {
        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture<List<EntityRecordFile>> future = service.submit(new Callable<List<EntityRecordFile>>()
        {
            @Override
            public List<EntityRecordFile> call() throws Exception
            {
                // Built with the application instance rather than the activity, so the query does
                // not depend on the activity's context.
                RecordFileRepository repo = new RecordFileRepository(AppController.getInstance());
                return repo.findPathsByPage(1);
            }
        });
        Futures.addCallback(future, new FutureCallback<List<EntityRecordFile>>()
        {
            public void onSuccess(final List<EntityRecordFile> files)
            {
                service.shutdown();
                // DrawerBuilder creates views, so the work moves from the executor thread back to
                // the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(activity).withToolbar(mNormalToolbar);
                        for (EntityRecordFile file : files)
                        {
                            // Every file item gets identifier 1, so items are told apart by the
                            // EntityRecordFile kept in their tag, not by identifier.
                            PrimaryDrawerItem item = new PrimaryDrawerItem().withIdentifier(1);
                            item.withName(file.path);
                            item.withSetSelected(false);
                            item.withTag(file);
                            drawerBuilder.addDrawerItems(item);
                        }

                        Drawer result = drawerBuilder.addDrawerItems(new DividerDrawerItem()).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener()
                        {
                            @Override
                            public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
                            {
                                // Clears the selection highlight after a click and returns false,
                                // so the click is not reported as consumed.
                                drawerItem.withSetSelected(false);
                                return false;
                            }
                        }).withDrawerGravity(Gravity.END).build();
                        result.openDrawer();
                    }
                });
            }

            public void onFailure(Throwable thrown)
            {
                // Shuts the executor down on failure as well, so its thread does not stay alive;
                // nothing is shown.
                service.shutdown();
            }
        }, service);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The home button opens the DrawerLayout's start-side drawer, which is separate from
            // the right-side record drawer.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void initState() {
    }

    void startPenSearch() {
        if (ready == false) return;
        // Logs each known failure code from the scan start; 0 means success and is not logged, and
        // codes outside 0 to 4 are ignored without a message.
        int err = PenClientCtrl.getInstance(this).btStartForPeripheralsList();
        switch (err) {
            case 0:
                break;
            case 1:
                Log.e("main", "already connected");
                break;
            case 2:
                Log.e("main", "bluetooth maybe closed");
                break;
            case 3:
                Log.e("main", "other error");
                break;
            case 4:
                Log.e("main", "no location permission");
                break;
        }
    }
    private void handleDot(AFDot dot) {
        // %f formats the float coordinates and %d the page and type, in the same layout
        // dumpOfflineData writes to the file.
        Log.e("", String.format("%f %f %d %d", dot.X, dot.Y, dot.page, dot.type));
    }

    private void handleMsg(String address, int msg_t, String content) {
        // The raw content is always shown as a long toast; types 1 and 2 add a short status toast
        // after it, and other types add nothing.
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        switch (msg_t) {
            case 1:
                Toast.makeText(this, "try to connect.", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "connection is successful.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * Asks the pen for its offline dots and writes each batch that comes back into outlog.txt, a dot a line as
     * handleDot logs it, before the service gets it; the last batch closes the file.
     */
    void dumpOfflineData() {
        // Upper bound of the offline range requested below.
        long total=3101;
        try
        {
           // MODE_PRIVATE truncates any earlier outlog.txt, so each dump starts a new file.
           final OutputStreamWriter out = new OutputStreamWriter(this.openFileOutput("outlog.txt", Context.MODE_PRIVATE));
           // The listener already installed is kept, so each batch can be passed on to it and the
           // listener can be put back when the dump ends.
           final IAFPenOfflineDataListener service = DPenCtrl.getInstance().getOffLineDataListener();
           DPenCtrl.getInstance().setOffLineDataListener((dots, info) -> {
               try {
                   for (AFDot dot : dots) out.write(String.format("%f %f %d %d\n", dot.X, dot.Y, dot.page, dot.type));
                   out.flush();
                   // optInt returns 0 for a missing key, so an info object without both counts
                   // counts as complete and closes the file after the first batch. For example,
                   // readedCnt 5 with totalCnt 12 keeps the file open, while 12 and 12 closes it.
                   if (info.optInt("readedCnt") == info.optInt("totalCnt")) {
                       out.close();
                       DPenCtrl.getInstance().setOffLineDataListener(service);
                   }
               } catch (IOException e) {
                   e.printStackTrace();
               }
               // Forwarding happens after the write attempt, even if writing threw, so the earlier
               // listener gets every batch.
               if (service != null) service.offlineDataDidReceivePenData(dots, info);
           });
        }
        catch(Exception ex)
        {
        }
        // This line is outside the try, so the request is sent even if opening the file failed and
        // no file listener was installed.
        PenClientCtrl.getInstance().requestOfflineDataWithRange(0,total);
    }

    /**
     * Built with the looper of the AsyncQueryWorker thread, so handleMessage runs on that thread
     * rather than the UI thread.
     */
    class BKThreadHandler extends Handler {

        public BKThreadHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgid = msg.what;
            switch (msgid) {

            }
        }

    }

    /**
     * Assigned in onCreate right after the worker thread starts, and null before then.
     */
    BKThreadHandler backgroundHandler;
}
