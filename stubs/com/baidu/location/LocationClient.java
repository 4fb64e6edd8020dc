package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which is a device and a service not to be had here. Each request delivers,
 * on the main thread, a network fix (type 161) read from the system properties baidu.latitude, baidu.longitude,
 * baidu.province, baidu.city and baidu.district; without them the device stands in Futian, Shenzhen. The property
 * baidu.locType gives another type code (63 network error, 167 server error) to play a failing fix.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private BDLocation lastKnown;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    /** Takes a fix and hands it to the listeners; 6 when the client is not started, else 0. */
    public int requestLocation() {
        if (!started) {
            return 6;
        }
        final BDLocation location = new BDLocation(Integer.getInteger("baidu.locType", 161),
                Double.parseDouble(System.getProperty("baidu.latitude", "22.5431")),
                Double.parseDouble(System.getProperty("baidu.longitude", "114.0579")),
                System.getProperty("baidu.province", "广东省"), System.getProperty("baidu.city", "深圳市"),
                System.getProperty("baidu.district", "福田区"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                lastKnown = location;
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }
}
