package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (not to be had here): the details of one place (never asked for).
 */
public class PoiDetailResult extends SearchResult {
}
