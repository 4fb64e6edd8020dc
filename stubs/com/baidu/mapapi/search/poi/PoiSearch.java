package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search service (not to be had here): searches the place table of Places for the places
 * within the radius whose name or kinds hold the keyword, nearest first, a page at a time; the answer comes on the
 * main thread.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null || option.keyword == null || option.pageCapacity <= 0) {
            throw new IllegalArgumentException("location, keyword and page capacity are needed");
        }
        final List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if ((place.info.name.contains(option.keyword) || place.kinds.contains(option.keyword))
                    && place.distanceTo(option.location) <= option.radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(a.distanceTo(option.location), b.distanceTo(option.location));
            }
        });
        List<PoiInfo> page = new ArrayList<>();
        for (int i = option.pageNum * option.pageCapacity; i < found.size() && page.size() < option.pageCapacity; i++) {
            page.add(found.get(i).info);
        }
        final PoiResult result = new PoiResult(page, option.pageNum,
                (found.size() + option.pageCapacity - 1) / option.pageCapacity, found.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
