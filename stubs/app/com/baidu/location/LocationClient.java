/*
 * Stand-in for the Baidu location SDK and the device's positioning (not served by any registry).
 * start() reports to every registered listener, on the main thread, the platform's newest last
 * known fix (LocationManager) with its address line (Geocoder), at once and then every scanSpan
 * ms until stop(). Without a fix nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(reportTask);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(reportTask);
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // This stub only reads each provider's last known fix and never requests a new one, unlike
        // the Baidu SDK, which runs its own positioning.
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return;
        }
        String addrStr = null;
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = geocoder.getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    addrStr = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                addrStr = null;
            }
        }
        BDLocation location = new BDLocation(newest.getLatitude(), newest.getLongitude(), addrStr);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
