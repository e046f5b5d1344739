/*
 * Stand-in for Baidu's place-search result (the map SDK does not run here): one page of places.
 */
package com.baidu.mapapi.search.poi;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> allPoi;
	private final int totalPageNum;

	PoiResult(List<PoiInfo> allPoi, int totalPageNum) {
		this.allPoi = allPoi;
		this.totalPageNum = totalPageNum;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
