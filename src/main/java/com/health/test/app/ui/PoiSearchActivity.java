/*
 * Lets the user enter a city and a keyword and sends them to the Baidu map SDK's city POI search,
 * one result page at a time. onCreate creates the PoiSearch and registers this activity as its
 * listener. The two buttons set the shared page counter loadIndex and call search(). The SDK
 * answers in onGetPoiResult, which adds one text view per found place to the map view. The
 * PoiSearch lives from onCreate until onDestroy releases it.
 */
package com.health.test.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.health.test.app.R;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;

/**
 * 地图查询：在城市中按关键字分页查找地点（医院、母婴店等）
 */
public class PoiSearchActivity extends BaseActivity implements OnGetPoiSearchResultListener {

	private PoiSearch mPoiSearch;
	private EditText city;
	private EditText searchkey;
	private MapView mMapView;
	/**
	 * Page number sent with each search. The search button resets it to 0 and each next-page tap
	 * raises it by one, so three taps after a search ask for page 3.
	 */
	private int loadIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		city = (EditText) findViewById(R.id.city);
		searchkey = (EditText) findViewById(R.id.searchkey);
		mMapView = (MapView) findViewById(R.id.bmapView);
		((Button) findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadIndex = 0;
				search();
			}
		});
		((Button) findViewById(R.id.map_next_data)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadIndex++;
				search();
			}
		});
		findViewById(R.id.map_tag_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.showHome(PoiSearchActivity.this);
			}
		});
	}

	private void search() {
		// Both fields must be non-empty, otherwise only a toast is shown and no request is made.
		// loadIndex keeps whatever value the caller already set.
		if (StringUtils.isEmpty(city.getText().toString()) || StringUtils.isEmpty(searchkey.getText().toString())) {
			UIHelper.ToastMessage(this, "请输入城市和关键字");
			return;
		}
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city.getText().toString())
				.keyword(searchkey.getText().toString()).pageNum(loadIndex));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// 找到的地点逐个标在地图上
		mMapView.removeAllViews();
		// The map view is cleared before this check, so a null or empty result leaves it blank
		// rather than still showing the previous page.
		if (result == null || result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
			UIHelper.ToastMessage(this, "未找到结果");
			return;
		}
		for (PoiInfo poi : result.getAllPoi()) {
			TextView marker = new TextView(this);
			marker.setText(poi.name + "  " + poi.address);
			mMapView.addView(marker);
		}
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
