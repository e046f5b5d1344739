/*
 * Feeds a ListView from a list of Recipes, one row per entry, by inflating the layout resource
 * passed to the constructor. getView either builds a new row or reuses one the ListView hands
 * back, keeps the row's two TextViews in a ListItemView stored as the row's tag, and then fills
 * them from the recipe at that position. The list is kept by reference, not copied.
 */
package com.health.test.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.bean.Recipes;
import com.health.test.app.common.BitmapManager;

import java.util.List;

public class ListViewRecipesTagAdapter extends BaseAdapter {
	/** The recipes shown in the list */
	private List<Recipes> listItems;
	/** Define the context */
	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapManager bmpManager;

	/**
	 * Holds the row's two TextViews so that a reused row does not need findViewById again.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView preDietClass;
		public TextView preDietName;
	}

	public ListViewRecipesTagAdapter(Context aContext,
			List<Recipes> aListItems, int resource) {
		this.context = aContext;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = aListItems;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				aContext.getResources(), R.drawable.widget_dface_loading));
	}

	/** Returns the quantity of items in our list */
	@Override
	public int getCount() {
		return listItems.size();
	}

	/** Always returns null */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/** Always returns 0 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// Inflated with no parent, so the row is not attached here; the ListView adds the
			// returned view itself.
			convertView = listContainer.inflate(itemViewResource, null); // 获取list_item布局文件的视图
			listItemView = new ListItemView();
			listItemView.preDietClass = (TextView) convertView
					.findViewById(R.id.recipes_listitem_author);
			listItemView.preDietName = (TextView) convertView
					.findViewById(R.id.recipes_listitem_title);
			// The holder travels on the row as its tag; the else branch reads it back when this
			// row comes in again as convertView.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Recipes recipes = listItems.get(position);
		// A null entry leaves both texts as they were, so a reused row keeps whatever it showed
		// before.
		if (recipes != null) {
			listItemView.preDietName.setText(recipes.getDietName());
			// The recipe itself is stored on the name view, so code that holds only that view can
			// get the Recipes back with getTag.
			listItemView.preDietName.setTag(recipes);
			listItemView.preDietClass.setText(recipes.getDietClass());
		}
		return convertView;
	}
}
