/*
 * Started service that, while fine-location permission is held, listens to whichever of the GPS
 * and network providers are enabled. It saves the latest latitude and longitude as strings in the
 * "myref" preferences and stops the updates when it is destroyed.
 */
package com.aldelor.android.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.aldelor.android.utils.Utility;

public class GPSService extends Service implements LocationListener {

    LocationManager locationManager;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the service stops itself, and START_NOT_STICKY keeps the system
        // from restarting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Registration happens once per service instance, so repeated start requests do not add
        // more listeners.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates are requested at least 60000 ms and 10 metres apart. If neither
                    // provider is enabled nothing is registered, yet the service still returns
                    // START_STICKY.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Utility.Logg("location", location.getLatitude() + "," + location.getLongitude());
        SharedPreferences.Editor editor = getSharedPreferences("myref", MODE_PRIVATE).edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        // apply writes in the background, and each fix overwrites the previous pair.
        editor.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) locationManager.removeUpdates(this);
    }
}
