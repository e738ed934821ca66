/*
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation), a device. The served
 * TencentLocationSdk-openplatform 7.2.8 cannot run on this machine's JVM: its classes have no
 * stack map frames (HotSpot rejects TencentLocationManager with a VerifyError), its constructor
 * loads libtencentloc.so and its engine is a dex read through dalvik's DexClassLoader.
 * This one reads the device's own android.location.LocationManager: fixes from the enabled
 * providers (the last known one first when the request allows the cache); when the request level
 * asks for the address, the address and city come, as the SDK's do, from the map web service
 * (TencentSearch's geocoder at the manifest's lbs_search_host). With no provider enabled it
 * reports status 5 (location switched off), with no permission status 2 (denied).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static final int STATUS_DENIED = 2;
    private static final int STATUS_LOCATION_SWITCH_OFF = 5;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager system;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        system = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** 0 when the request is on its way; answers arrive on the main thread. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        boolean enabled = false;
        for (String p : PROVIDERS) {
            enabled |= system.isProviderEnabled(p);
        }
        if (!enabled) {
            status(listener, STATUS_LOCATION_SWITCH_OFF, "location switch off");
            return 0;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(request, listener, location);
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
        try {
            Location cached = null;
            for (String p : PROVIDERS) {
                if (system.isProviderEnabled(p)) {
                    system.requestLocationUpdates(p, 1000L, 0f, forward, Looper.getMainLooper());
                    Location last = system.getLastKnownLocation(p);
                    if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                        cached = last;
                    }
                }
            }
            listeners.put(listener, forward);
            if (request.allowCache && cached != null) {
                final Location fix = cached;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, listener, fix);
                    }
                });
            }
        } catch (SecurityException e) {
            system.removeUpdates(forward);
            status(listener, STATUS_DENIED, "permission denied");
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            system.removeUpdates(forward);
        }
    }

    private void deliver(TencentLocationRequest request, final TencentLocationListener listener, final Location fix) {
        if (request.requestLevel < 3) {
            named(listener, fix, null, null);
            return;
        }
        // the SDK names the place through the map web service; here the lbssearch stand-in's
        Geo2AddressParam param = new Geo2AddressParam().get_poi(true).location(new com.tencent.lbssearch.object.Location()
                .lat((float) fix.getLatitude()).lng((float) fix.getLongitude()));
        new TencentSearch(context).geo2address(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int code, BaseObject object) {
                Geo2AddressResultObject.ReverseAddressResult result = ((Geo2AddressResultObject) object).result;
                Geo2AddressResultObject.ReverseAddressResult.AdInfo ad = result == null ? null : result.ad_info;
                String address = result != null && result.pois != null && !result.pois.isEmpty() ? result.pois.get(0).address
                        : ad == null ? null : ad.province + ad.city + ad.district;
                named(listener, fix, address, ad == null ? null : ad.city);
            }

            @Override
            public void onFailure(int code, String message, Throwable error) {
                named(listener, fix, null, null);
            }
        });
    }

    private void named(TencentLocationListener listener, Location fix, String address, String city) {
        if (listeners.containsKey(listener)) {
            listener.onLocationChanged(new TencentLocation(fix.getLatitude(), fix.getLongitude(), address, city), TencentLocation.ERROR_OK, "OK");
        }
    }

    private void status(final TencentLocationListener listener, final int status, final String desc) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStatusUpdate(LocationManager.GPS_PROVIDER, status, desc);
            }
        });
    }
}
