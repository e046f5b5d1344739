/*
 * Feeds a list of DailyBasics items to a ListView, showing each item's diet name and class in a
 * row inflated from the given layout. Rows are recycled: the first inflation caches the two
 * TextViews in a holder on the row's tag, and later calls reuse that holder.
 */
package com.health.test.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.bean.DailyBasics;

import java.util.List;

/**
 * 孕期周刊ListView数据适配器
 */
public class ListViewDailyBasicsTagAdapter extends BaseAdapter {

	static class ListItemView { // 自定义控件集合
		public TextView preDietClass;
		public TextView preDietName;
	}

	/**
	 * The caller's list is kept, not copied, so changes to it appear once the view is refreshed.
	 */
	private List<DailyBasics> listItems; // 信息集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;

	public ListViewDailyBasicsTagAdapter(Context context, List<DailyBasics> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// The layout must contain both daily_basics_listitem ids; otherwise the holder fields
			// are null and setText fails.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.preDietClass = (TextView) convertView.findViewById(R.id.daily_basics_listitem_author);
			listItemView.preDietName = (TextView) convertView.findViewById(R.id.daily_basics_listitem_title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		DailyBasics dailyBasics = listItems.get(position);
		if (dailyBasics != null) {
			listItemView.preDietName.setText(dailyBasics.getDietName());
			// 条目放在标题的 tag 上，DailyBasicsTag 点击时读取
			listItemView.preDietName.setTag(dailyBasics);
			listItemView.preDietClass.setText(dailyBasics.getDietClass());
		}
		return convertView;
	}
}
