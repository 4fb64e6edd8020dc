package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (not to be had here): the point of an address (never asked for).
 */
public class GeoCodeResult extends SearchResult {
}
