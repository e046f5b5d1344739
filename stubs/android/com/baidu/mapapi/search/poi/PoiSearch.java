/*
 * Plain stand-in for Baidu's place search (the map SDK does not run here): searches the small
 * place list places.txt beside it (city|name|address a line) for places in the city whose name or
 * address holds the keyword, ten a page, and reports each page on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_CAPACITY = 10;
	private OnGetPoiSearchResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (f.length == 3 && f[0].equals(option.city)
						&& (f[1].contains(option.keyword) || f[2].contains(option.keyword))) {
					PoiInfo poi = new PoiInfo();
					poi.city = f[0];
					poi.name = f[1];
					poi.address = f[2];
					found.add(poi);
				}
			}
		} catch (Exception e) {
			return false;
		}
		int from = Math.min(option.pageNum * PAGE_CAPACITY, found.size());
		final PoiResult result = new PoiResult(
				new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size()))),
				(found.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
