package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not to be had here): how nearby places are ordered.
 */
public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
