/*
 * Shared detail screen for ads, daily basics, guides, recipes and care reminders. The KIND extra
 * picks a row of layout and view ids, and the title, category and body extras fill those views.
 */
package com.health.test.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.common.UIHelper;

/**
 * 详情：显示所点条目的标题、分类和正文（新闻、孕期周刊、须知、食谱、关怀提醒）
 */
public class Detail extends BaseActivity {

	public static final String KIND = "kind";
	public static final String TITLE = "title";
	public static final String CATEGORY = "category";
	public static final String BODY = "body";

	/**
	 * These values are row indexes into VIEWS, so their order must match the table rows.
	 */
	public static final int KIND_AD = 0;
	public static final int KIND_DAILY_BASICS = 1;
	public static final int KIND_GUIDE = 2;
	public static final int KIND_RECIPES = 3;
	public static final int KIND_CARE = 4;

	// 每类的 {布局, 返回, 标题, 分类, 正文}，广告没有分类
	private static final int[][] VIEWS = {
			{ R.layout.ad_detail, R.id.ad_detail_back, R.id.ad_detail_title, 0, R.id.ad_detail_webview },
			{ R.layout.daily_basics_detail, R.id.daily_basics_detail_back, R.id.daily_basics_detail_title,
					R.id.daily_basics_detail_author, R.id.daily_basics_detail_webview },
			{ R.layout.guide_detail, R.id.guide_detail_back, R.id.guide_detail_title, R.id.guide_detail_author,
					R.id.guide_detail_webview },
			{ R.layout.recipes_detail, R.id.recipes_detail_back, R.id.recipes_detail_title,
					R.id.recipes_detail_author, R.id.recipes_detail_webview },
			{ R.layout.care_remind_detail, R.id.care_detail_back, R.id.care_detail_title, R.id.care_detail_author,
					R.id.care_detail_webview } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing KIND extra falls back to the ad row. A value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException here.
		int[] views = VIEWS[getIntent().getIntExtra(KIND, KIND_AD)];
		setContentView(views[0]);
		// The back view finishes this activity through the shared listener.
		findViewById(views[1]).setOnClickListener(UIHelper.finish(this));
		((TextView) findViewById(views[2])).setText(getIntent().getStringExtra(TITLE));
		// A category id of 0 marks a layout with no category view, which applies only to the ad
		// row.
		if (views[3] != 0)
			((TextView) findViewById(views[3])).setText(getIntent().getStringExtra(CATEGORY));
		// A null body becomes an empty page. Any other body is HTML-escaped, so tags in it show as
		// literal text instead of markup.
		String body = getIntent().getStringExtra(BODY);
		((WebView) findViewById(views[4])).loadDataWithBaseURL(null,
				body == null ? "" : TextUtils.htmlEncode(body), "text/html", "utf-8", null);
	}
}
