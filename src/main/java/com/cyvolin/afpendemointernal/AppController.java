/*
 * Application subclass that stores itself and its context in static fields at startup, so other
 * code reaches them through getInstance or context. It also owns the shared executors, and
 * onCreate initializes PenClientCtrl with this application. getInstance returns null until
 * onCreate has run.
 */
package com.cyvolin.afpendemointernal;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public class AppController extends Application {

    private static AppController instance;
    public static Context context;
    boolean offlineDebug=false;

    /**
     * Public mutable statics, so any code can change these sizes.
     */
    public static float BLE_PAPER_HEIGHT=7014.0f;
    public static float BLE_PAPER_WIDTH=4959.0f;

    private final ApplicationExecutors applicationExecutors = new ApplicationExecutors();

    /**
     * The app's shared executors. diskIO runs database and file jobs one at a time, in order.
     */
    public static class ApplicationExecutors {
        private final ListeningExecutorService diskIO = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

        public ListeningExecutorService diskIO() {
            return diskIO;
        }
    }

    public ApplicationExecutors getApplicationExecutors() {
        return applicationExecutors;
    }

    public static AppController getInstance()
    {
        return instance;
    }
    public boolean IsOfflineDebug()
    {
        return offlineDebug;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        // A VmPolicy built with no options enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        context = getApplicationContext();
        instance = this;
        PenClientCtrl.getInstance(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
