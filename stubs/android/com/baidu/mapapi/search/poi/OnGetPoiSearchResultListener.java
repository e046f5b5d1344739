/*
 * Stand-in for Baidu's place-search callback (the map SDK does not run here).
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
