/*
 * Works out the device's current position as an OutLocation, falling back step by step. It tries
 * the location tracker's fix first, then the position stored on the current user account, then a
 * fixed default looked up by province and city through DefaultGpsLocator. Whenever the tracker's
 * fix is rejected, a LocationFailEvent tells listeners whether a fallback position was found. The
 * account manager is fetched and started lazily on first use.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.baidu.location.BDLocation;
import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.defaultgps.entities.Location;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.location.LocationTracker;
import com.obletix.publicnote.android.restful.outentities.OutLocation;

import de.greenrobot.event.EventBus;

public class LocationManager extends BaseManager {

    private static LocationManager instance = new LocationManager();

    private UserAccountManager accountManager;

    private LocationTracker locationService;

    private LocationManager() {

    }

    public synchronized static LocationManager getInstance() {
        return instance;
    }

    @Override
    public void initialize() {
        // getLocation dereferences locationService, so initialize must run before any location is
        // requested.
        locationService = NoteApp.getInstance().getLocationTracker();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * 获取当前位置
     * @return 当前位置：如果百度定位服务有效，则返回百度定位的信息；否则返回用户所在位置；
     * 否则返回默认GPS信息；如果都为空，则返回NULL
     */
    public OutLocation getLocation() {
        BDLocation bdLocation = locationService.getLocation();
        int retCode = locationService.getLocationType();
        OutLocation out = null;
        // The fix is rejected when there is none, when the tracker's type code is 0 or 167, or
        // when the longitude is still Double.MIN_VALUE, which is the smallest positive double and
        // not a negative bound.
        if (bdLocation == null || retCode == 0 || retCode == 167
                || bdLocation.getLongitude() == Double.MIN_VALUE) {

            // 如果百度定位失败，则使用用户所在地或者默认地点
            out = getAccountLocation();
            if (out == null) {
                // 如果用户地点也无效，则使用默认点
                out = getDefaultLocation();
            }

            if (out == null) {
                // Posted when both fallbacks returned null, in which case getLocation also returns
                // null. DEFAULT_GPS is posted for either fallback, including when the account
                // position was used.
                EventBus.getDefault().post(LocationFailEvent.NON_DEFAULT_GPS);
            } else {
                EventBus.getDefault().post(LocationFailEvent.DEFAULT_GPS);
            }
        } else {
            // 如果百度定位服务有效，则使用百度定位结果
            out = new OutLocation();
            out.setLng(bdLocation.getLongitude());
            out.setLat(bdLocation.getLatitude());
            out.setProvince(bdLocation.getProvince());
            out.setCity(bdLocation.getCity());
            out.setDistrict(bdLocation.getDistrict());
        }

        return out;
    }

    /**
     * 获取默认位置广东深圳
     * @return 默认位置
     */
    public OutLocation getDefaultLocation() {
        // Uses a fixed province and city pair and returns null if the locator has no entry for it.
        return lookupDefaultLocation("广东", "深圳");
    }

    /**
     * 查询默认位置
     * @param province 省份/直辖市
     * @param city 城市/区
     * @return 坐标信息
     */
    public OutLocation lookupDefaultLocation(String province, String city) {
        // Returns null when the locator has no match. Otherwise all five fields, including
        // district, come from the locator's entry rather than from the arguments.
        Location loc = DefaultGpsLocator.getInstance().findLocation(
                context, province, city);
        OutLocation ret = null;
        if (loc == null) {
            ret = null;
        } else {
            ret = new OutLocation();
            ret.setLng(loc.getLng());
            ret.setLat(loc.getLat());
            ret.setProvince(loc.getProvince());
            ret.setCity(loc.getCity());
            ret.setDistrict(loc.getDistrict());
        }

        return ret;
    }

    /**
     * 获取用户信息中的位置
     * @return 用户信息中的位置
     */
    public OutLocation getAccountLocation() {
        UserAccount account = getAccountManager().getCurrentAccount();
        if (account == null) {
            return null;
        }

        String province = account.getProvince();
        // A string that is blank after trimming counts as empty, just like null.
        boolean isProvinceEmpty = province == null || "".equals(province.trim());
        String city = account.getCity();
        boolean isCityEmpty = city == null || "".equals(city.trim());
        String area = account.getArea();
        boolean isAreaEmpty = area == null || "".equals(area.trim());

        String gps = account.getDefaultGPS();
        Double lng = null;
        Double lat = null;
        // The stored GPS text must be exactly two comma-separated numbers, longitude first. For
        // example, "114.05,22.54" gives lng 114.05 and lat 22.54, while "114.05", "1,2,3" or "a,b"
        // leave both null so the place-name lookup is used instead.
        if (gps != null && !"".equals(gps.trim())) {
            String[] gpsArray = gps.split(",");
            if (gpsArray.length == 2) {
                try {
                    lng = Double.valueOf(gpsArray[0]);
                    lat = Double.valueOf(gpsArray[1]);
                } catch (NumberFormatException e) {
                    lng = null;
                    lat = null;
                }
            }
        }

        // 如果省份或城市为空，则使用area字段
        if (isProvinceEmpty || isCityEmpty) {
            if (isAreaEmpty) {
                return null;
            }

            // 从area字段（“省份.城市”）中解析省份和城市
            String[] areas = area.split("\\.");
            // "A.B" sets province A and city B. A single part sets only province, leaving city at
            // its earlier value. Three or more parts change nothing.
            if (areas.length == 2) {
                province = areas[0];
                city = areas[1];
            } else if (areas.length == 1) {
                province = areas[0];
            }
        }

        // Without stored coordinates the position comes from the locator, so its province, city
        // and district replace the account's values. No match gives null, which lets getLocation
        // fall back to the fixed default.
        if (lng == null || lat == null) {
            Location location = DefaultGpsLocator.getInstance().findLocation(
                    context, province, city);
            if (location == null) {
                return null;
            }

            OutLocation out = new OutLocation();
            out.setLng(location.getLng());
            out.setLat(location.getLat());
            out.setProvince(location.getProvince());
            out.setCity(location.getCity());
            out.setDistrict(location.getDistrict());

            return out;
        }

        OutLocation out = new OutLocation();
        out.setLng(lng);
        out.setLat(lat);
        out.setProvince(province);
        out.setCity(city);
        // Stored coordinates carry no district, so an empty string is set.
        out.setDistrict("");

        return out;
    }

    /**
     * Starts the account manager with this manager's context if it is not running, so that
     * getCurrentAccount can be called. The method is synchronized so two callers cannot both start
     * it.
     */
    private synchronized UserAccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = UserAccountManager.getInstance();
        }

        if (!accountManager.isStarted()) {
            accountManager.start(context);
        }

        return accountManager;
    }

}
