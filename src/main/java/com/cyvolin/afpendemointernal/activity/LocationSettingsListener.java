/*
 * Opens the system location-source settings screen when a dialog button is clicked, starting it
 * from the activity passed in; the dialog and button index are ignored.
 */
package com.cyvolin.afpendemointernal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final PageViewControlActivity activity;

    LocationSettingsListener(final PageViewControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(i);
    }
}
