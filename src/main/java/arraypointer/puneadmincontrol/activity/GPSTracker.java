/*
 * Takes a single position reading when constructed. It checks which of the GPS and network
 * providers are enabled, asks GPS for its last known fix first, asks the network provider only
 * when that gives nothing, and keeps the coordinates for the getters. No updates are requested, so
 * the values never change after the constructor, and a fresh reading needs a new instance.
 * canGetLocation reports enabled providers, not whether a fix was found. showSettingsAlert builds
 * its dialog on the same context the constructor was given.
 */
package arraypointer.puneadmincontrol.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device's last known position from the GPS or the network provider when it is made.
 */
public class GPSTracker {

    private final Context context;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // This is true if either provider is on, even with no fix. For example, GPS on without
            // a cached fix and network off gives true, while both coordinates stay at their
            // default 0.0.
            canGetLocation = isGPSEnabled || isNetworkEnabled;
            Location location = null;
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // This is also reached when GPS is off, so the network fix is the fallback in both
            // cases.
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // Without the location permission no position can be read.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Tells the user that location is off and offers the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
