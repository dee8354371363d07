package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Finds the phone's current position once through Android's LocationManager and tells the
 * listener either a map link with latitude and longitude (OnConnected) or why none is available
 * (OnFailed). The last known fix of an enabled provider is used when there is one; otherwise the
 * first new fix is awaited for at most TIMEOUT_MS. The listener is told exactly once, on the main
 * thread.
 */
public class LbLocationProvider {

    public interface LbLocationListener {
        /**
         * @param locationUri a map link to the position, e.g. https://maps.google.com/?q=9.93,76.26
         */
        void OnConnected(String locationUri, String latitude, String longitude);

        void OnFailed(String error);
    }

    static final long TIMEOUT_MS = 15000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final LbLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean done;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            connected(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            failed("Location not available");
        }
    };

    public LbLocationProvider(Context context, LbLocationListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Starts the lookup. Without a location permission, or with every provider off, the listener
     * is told OnFailed at once.
     */
    public void connectService() {
        done = false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            failed("Location permission not granted");
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            failed("Location service not available");
            return;
        }
        try {
            Location best = null;
            String liveProvider = null;
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                if (liveProvider == null && !LocationManager.PASSIVE_PROVIDER.equals(provider)) liveProvider = provider;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
            if (best != null) {
                connected(best);
                return;
            }
            if (liveProvider == null) {
                failed("Location is turned off");
                return;
            }
            locationManager.requestLocationUpdates(liveProvider, 0, 0, updates, Looper.getMainLooper());
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (SecurityException e) {
            failed("Location permission not granted");
        }
    }

    private void stop() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) locationManager.removeUpdates(updates);
    }

    private void connected(Location location) {
        if (done) return;
        done = true;
        stop();
        String lat = String.format(Locale.US, "%.6f", location.getLatitude());
        String lng = String.format(Locale.US, "%.6f", location.getLongitude());
        listener.OnConnected("https://maps.google.com/?q=" + lat + "," + lng, lat, lng);
    }

    private void failed(String error) {
        if (done) return;
        done = true;
        stop();
        listener.OnFailed(error);
    }
}
