/*
 * Plain stand-in for the AMap location SDK (com.amap.api.location): startLocation() takes the
 * newest last known fix from Android's LocationManager, adds its address from Android's Geocoder
 * when the option asks for it, and hands it to the listener on the main thread. Without a fix the
 * listener gets an AMapLocation with error code 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Unlike the AMap client, which keeps sending fixes at the option's interval until stopLocation,
 * this stub sends at most one fix per startLocation call and ignores the interval and mode. The
 * Geocoder lookup runs on the caller's thread before startLocation returns, and a stopLocation or
 * onDestroy before the posted delivery runs drops that fix.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        Location newest = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                        newest = fix;
                    }
                } catch (SecurityException e) {
                    Log.i("AMapLocationClient", "no permission for " + provider);
                }
            }
        }
        if (newest == null) {
            AMapLocation error = new AMapLocation("");
            error.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            error.errorInfo = "缺少定位权限或没有可用的定位";
            return error;
        }
        AMapLocation location = new AMapLocation(newest);
        location.locationType = AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE;
        if (option.isNeedAddress()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.country = address.getCountryName();
                    location.province = address.getAdminArea();
                    location.city = address.getLocality();
                    location.district = address.getSubLocality();
                    location.street = address.getThoroughfare();
                    location.streetNum = address.getSubThoroughfare();
                }
            } catch (Exception e) {
                Log.i("AMapLocationClient", "no address: " + e);
            }
        }
        return location;
    }
}
