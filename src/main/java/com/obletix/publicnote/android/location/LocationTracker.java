/*
 * Keeps one process-wide Baidu LocationClient and adapts its scan interval to how far the device
 * moves. Callers get the singleton from getInstance and must call start before updateScanSpan or
 * getLocation, since both dereference client. Each fix reaches LocationReceiver, which compares it
 * with lastLocation, stretches or resets scanSpan through adjustScanSpan and updateScanSpan, and
 * then stores or clears the fix by its location type. getLocation reads that shared lastLocation,
 * falls back to the client's last known location, and triggers a new request when nothing usable
 * is held.
 */
package com.obletix.publicnote.android.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class LocationTracker {

    /**
     * Guards only the first creation of instance in double-checked locking; instance is volatile
     * so other threads see a fully built tracker.
     */
    private static final Object LOCK = new Object();
    /**
     * 与扫描时间相关的信息*
     */
    private long lastLocateTime;// 上次定位的时间
    /**
     * Milliseconds; adjustScanSpan grows it in five-minute steps up to a twenty-minute cap, and
     * updateScanSpan stores the clamped value it gives the client.
     */
    private int scanSpan = 5 * 60 * 1000;// 扫描时间，默认为5分钟
    /**
     * 与距离相关的信息
     */
    private int distanceThreshold = 50;// 位置移动距离，小于这个距离则自动增加扫描时间
    /**
     * 定位信息
     */
    public LocationClient client = null;
    /**
     * Registered on the client in start; each fix arrives in LocationReceiver.onReceiveLocation.
     */
    public BDLocationListener listener = new LocationReceiver();
    /**
     * Latest usable fix; set by the receiver, cleared for types 0 and 167, and filled lazily from
     * the client by getLocation.
     */
    public BDLocation lastLocation;
    /**
     * Integer.MIN_VALUE until the first fix arrives, then the type of the latest fix, even when
     * that fix is discarded.
     */
    public int locationType = Integer.MIN_VALUE;

    private Context appContext;

    private static volatile LocationTracker instance;

    private LocationTracker() {

    }

    private LocationTracker(Context context) {
        this.appContext = context;
    }

    /**
     * Only the application context is kept, so the singleton holds no Activity; later calls ignore
     * their context argument.
     */
    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LocationTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 启用定位
     */
    public void start() {
        SDKInitializer.initialize(appContext);
        // A new client is created on each call and must exist before buildOption runs, because
        // buildOption reads the client's current option.
        client = new LocationClient(appContext);
        LocationClientOption option = buildOption();
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
        // Asks for a fix now instead of waiting the five-minute span; lastLocateTime starts the
        // clock that adjustScanSpan checks.
        client.requestLocation();
        lastLocateTime = System.currentTimeMillis();
    }

    /**
     * 调整发起定位请求的时间间隔
     *
     * @param scanSpan     时间间隔，如果小于1000毫秒，则取默认值1000毫秒
     * @param reqeustNow   是否立即发起一次定位请求
     */
    public void updateScanSpan(int scanSpan, boolean reqeustNow) {
        LocationClientOption option = client.getLocOption();
        if (option == null) {
            option = buildOption();
        }
        // Clamp, e.g. 500 becomes 1000; the field keeps the clamped value so the receiver compares
        // against what the client actually uses.
        if (scanSpan < 1000) {
            scanSpan = 1000;// 1s
        }
        option.setScanSpan(scanSpan);
        this.scanSpan = scanSpan;
        client.setLocOption(option);
        // Restarts a stopped client, which the receiver stops on location type 0.
        if (!client.isStarted()) {
            client.start();
        }
        if (reqeustNow) {
            client.requestLocation();
        }
    }

    private LocationClientOption buildOption() {
        // Reuses the client's existing option when present; each call resets the span to five
        // minutes whatever the scanSpan field holds.
        LocationClientOption option = client.getLocOption();
        if (option == null) {
            option = new LocationClientOption();
        }
        option.setCoorType("bd09ll");
        option.setScanSpan(5 * 60 * 1000);
        option.setIsNeedAddress(true);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        return option;
    }

    /**
     * 尽快发起一次定位请求
     */
    public void requestLocation() {
        if (client != null) {
            if (!client.isStarted()) {
                client.start();
            }
            client.requestLocation();
        }
    }

    /**
     * 尝试获取位置信息，如果失败则重新请求定位，以便尽快获得当前位置信息
     */
    public BDLocation getLocation() {
        // Falls back to the client's cached fix only while no fix is stored.
        if (lastLocation == null) {
            lastLocation = client.getLastKnownLocation();
        }
        // Type 63 keeps the stored fix but asks for a new one; a missing fix also triggers a
        // request.
        if (lastLocation == null ||
                lastLocation.getLocType() == 63) {
            requestLocation();
        }
        // A cached fix of type 0 or 167 from getLastKnownLocation is reported as null; the
        // receiver itself never stores those types.
        if (lastLocation == null ||
                lastLocation.getLocType() == 0 ||
                lastLocation.getLocType() == 167) {
            return null;
        }
        return lastLocation;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * Returns true at most once per five minutes since lastLocateTime, adding five minutes each
     * time: 5 becomes 10, 15, then 20 minutes, where it stays because 25 is capped back to 20.
     */
    private boolean adjustScanSpan() {
        boolean result = false;
        long now = System.currentTimeMillis();
        if (now - lastLocateTime > 5 * 60 * 1000) {
            // 增加扫描时间，最多20分钟
            lastLocateTime = System.currentTimeMillis();
            scanSpan += 5 * 60 * 1000;
            if (scanSpan >= 20 * 60 * 1000) {
                scanSpan = 20 * 60 * 1000;
            }
            result = true;
        }
        return result;
    }

    /**
     * 接受定位请求的监听
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // 如果当前位移小于一定的距离，间隔一段时间之后，增加扫描时间
                if (distanceBetween(location, lastLocation) <= distanceThreshold) {
                    if (adjustScanSpan()) {
                        updateScanSpan(scanSpan, false);
                    }
                } else if (scanSpan != 0 && scanSpan != 5 * 60 * 1000) {
                    // 如果当前位移大于一定的距离，则恢复到默认的扫描时间
                    updateScanSpan(5 * 60 * 1000, false);
                }

                // Type 0 stops the client and clears the fix, so requestLocation or updateScanSpan
                // must start it again.
                locationType = location.getLocType();
                if (locationType == 0) {
                    client.stop();
                    lastLocation = null;
                } else if (locationType == 167) {
                    lastLocation = null;
                } else {
                    lastLocation = location;
                }
            }
        }

        /**
         * 获取两点之间距离，单位米 返回两点间距离，单位米；<br/>
         * 任意一参数是null，返回{@link Integer#MAX_VALUE}
         */
        private int distanceBetween(BDLocation start, BDLocation end) {
            if (start == null || end == null) {
                return Integer.MAX_VALUE;
            }
            double distance = DistanceUtil.getDistance(
                    new LatLng(start.getLatitude(), start.getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()));
            // Truncates toward zero, e.g. 50.9 metres becomes 50, which still counts as within the
            // threshold.
            return (int) distance;
        }
    }
}
