/*
 * Treats every extra of a received broadcast as a ComponentName, looks up the application label of
 * that component's package through PackageManager, and logs it. Each key is handled in its own try
 * block, so a non-ComponentName extra or an unknown package is printed and the loop moves on to
 * the next key.
 */
package com.cyvolin.afpendemointernal.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.util.Log;

import java.util.Objects;

public class ApplicationSelectorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        BaseBundle extras = intent.getExtras();
        // An intent without extras fails here with a NullPointerException before any key is read.
        Objects.requireNonNull(extras);

        for (String key : extras.keySet()) {

            try {
                ComponentName selected = (ComponentName) intent.getExtras().get(key);

                PackageManager packageManager = context.getPackageManager();
                intent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"));
                String pname = selected.getPackageName();

                ApplicationInfo info = packageManager.getApplicationInfo(pname,
                        PackageManager.GET_META_DATA);
                String name = (String) packageManager.getApplicationLabel(info);

                Log.i("Selected Application Name", name);

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }
}
