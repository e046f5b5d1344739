/*
 * Shows food category rows whose title carries a count in brackets when the count map has a
 * positive value for that food's id. Both the count map and the selected-food map are held here,
 * only read by this class and handed out live through their getters, so edits made through them
 * appear on the next redraw. Each getView call builds a fresh row from the layout resource passed
 * to the constructor.
 */
package com.health.test.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.bean.Food;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 饮食选择ListView数据适配器
 * 
 * 
 */
public class ListViewFoodAdapter extends BaseAdapter {

	public class ListItemView { // 自定义控件集合
		public View item;
		public TextView title;
		public Food food;
	}

	private Context context; // 运行上下文
	private List<Food> listItems; // 信息集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;
	
	/**
	 * Selected foods keyed by food id, read by ListViewFoodItemAdapter as a fallback source of
	 * times and number.
	 */
	private Map<Long, Food> selectedFoods = new HashMap<Long,Food>();
	/**
	 * Per-food counts keyed by food id; only values above zero change the title.
	 */
	private Map<Long, Long> selectedCountFoods = new HashMap<Long,Long>();

	public ListViewFoodAdapter(Context context, List<Food> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}
	
	public Map<Long, Long> getSelectedCountFoods() {
		return selectedCountFoods;
	}
	
        @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Food food = listItems.get(position);
		ListItemView listItemView = null;

		// The holder found or built in this branch is replaced just below.
		if (convertView == null) {
			listItemView = createCategoryItem(food);
			listItemView.item.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 每次都重新创建视图
		listItemView = createCategoryItem(food);
		// The freshly inflated row replaces any convertView, so recycled views are never reused
		// for display.
		convertView = listItemView.item;
		convertView.setTag(listItemView);

		// For example, a title of Fruit with a stored count of 3 shows Fruit(3), while a count of
		// 0 or no entry shows Fruit.
		if(selectedCountFoods.containsKey(food.getId()) && selectedCountFoods.get(food.getId()) > 0)
		{
        	listItemView.title.setText(food.getTitle() + "(" + selectedCountFoods.get(food.getId())+")");
		}
		else
		{
        	listItemView.title.setText(food.getTitle());
		}
		
       return convertView;
	}
	
	public Map<Long, Food> getSelectedFoods() {
           return selectedFoods;
        }

	/**
	 * Inflates the row layout, finds its title view and sets the plain title; getView then adds
	 * the count if there is one.
	 */
	private ListItemView createCategoryItem(Food food) {
		
		// 获取list_item布局文件的视图
		View convertView = listContainer.inflate(this.itemViewResource, null);

		// 获取控件对象
		ListItemView listItemView = new ListItemView();

		listItemView.title = (TextView) convertView
				.findViewById(R.id.health_care_food_category_title);
		listItemView.item = convertView;
		
		listItemView.title.setText(food.getTitle());
		listItemView.food = food;
		
		return listItemView;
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
	public boolean isEnabled(int position) {
		// Every row stays enabled, so the ListView treats all category rows as clickable.
		return true;
	}
}
