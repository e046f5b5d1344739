/*
 * Shows food rows, each with a checkbox, a times field stepped by 1 and a number field stepped by
 * 100, and keeps the checked rows in its own map keyed by food id. A row's values come from this
 * map first; if the map lacks the id but the ListViewFoodAdapter given to the constructor has it
 * in its selected map, they come from there; otherwise they come from the Food itself. The button
 * and checkbox listeners reach their row through the holder stored as tag and write each change
 * both to the row's Food and, for a checked row, to a cloned entry in the map. Rows are disabled
 * as list items, so all input goes through the row's own widgets.
 */
package com.health.test.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.bean.Food;
import com.health.test.app.common.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 饮食条目ListView适配器
 * 
 * 
 */
public class ListViewFoodItemAdapter extends BaseAdapter{

	/**
	 * Full row holder made by createFoodItem; getView casts to it, so every row it returns must
	 * carry this type as tag.
	 */
	public class ItemsAdapterItemView extends ListItemView
	{
		public TextView name;
		public EditText times;
		public EditText number;
		public CheckBox checked;
	}

	/**
	 * Base holder; a tag of only this type makes getView rebuild the row.
	 */
	public class ListItemView
	{
		public Food food;
		public View item;
		public TextView title;
	}
	
	private List<Food> listItems;	//信息集合
	private LayoutInflater listContainer;
	private Context context;
	
	/**
	 * Category adapter whose selected map supplies times and number for foods not yet checked
	 * here.
	 */
	private ListViewFoodAdapter lvFoodAdapter;
	/**
	 * Checked foods keyed by id; each value is a clone holding the times and number shown when it
	 * was last updated.
	 */
	private Map<Long, Food> selectedFoods = new HashMap<Long,Food>();
	
	public ListViewFoodItemAdapter(ListViewFoodAdapter lvFoodAdapter, Context context, List<Food> data){
		this.context = context;			
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
	    this.listItems = data;
	    this.lvFoodAdapter = lvFoodAdapter;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data is reached through the holder tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	 /**
	  * Swaps the backing list; getCount and getView read the new list from their next call on.
	  */
	 public void setListItems(List<Food> listItems) {
		this.listItems = listItems;
	}

        @Override
	public View getView(int position, View convertView, ViewGroup parent) {
           
           Food food = listItems.get(position);
           ListItemView listItemView = null;

           // A new row is built and tagged only when there is nothing to recycle.
           if (convertView == null) {
               listItemView = createFoodItem(position, food);
               convertView = listItemView.item;
               convertView.setTag(listItemView);
           } else {
               // A recycled row normally holds the ItemsAdapterItemView set by createFoodItem.
               listItemView = (ListItemView) convertView.getTag();
           }

	    // Guards the casts below: a recycled view whose tag is not the full holder is replaced by
	    // a new row.
	    if (!(listItemView instanceof ItemsAdapterItemView)) {
		listItemView = createFoodItem(position, food);
		convertView = listItemView.item;
		convertView.setTag(listItemView);
	     }

		 LinearLayout ll_inner = (LinearLayout) convertView.findViewById(R.id.health_food_item_inner);
		 
		 // Margins depend on neighbours, e.g. for [category, A, B, category, C]: A follows a
		 // category and gets a top margin of 5, B precedes a category and gets a bottom margin of
		 // 5, and C gets only the top margin because the first test wins even though C is last;
		 // other rows get 0 above and below. The values are pixels, as setMargins takes them.
		 if (position > 0 && listItems.get(position - 1).getType() == Food.FOOD_CATEGORY) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_inner.getLayoutParams();
	        params.setMargins(15, 5, 15, 0);
	        ll_inner.setLayoutParams(params);
		 }
		 else if (position == listItems.size() - 1 || (position < listItems.size() - 1 && listItems.get(position + 1).getType() == Food.FOOD_CATEGORY))
		 {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_inner.getLayoutParams();
	        params.setMargins(15, 0, 15, 5);
	        ll_inner.setLayoutParams(params);
		 }
		 else
		 {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_inner.getLayoutParams();
	        params.setMargins(15, 0, 15, 0);
	        ll_inner.setLayoutParams(params);
		 }
		 	
		 ((ItemsAdapterItemView)listItemView).food = food;
         ((ItemsAdapterItemView)listItemView).name.setText(((ItemsAdapterItemView)listItemView).food.getName());
         ((ItemsAdapterItemView)listItemView).times.setText(((ItemsAdapterItemView)listItemView).food.getTimes() + "");
         ((ItemsAdapterItemView)listItemView).number.setText(((ItemsAdapterItemView)listItemView).food.getNumber() + "");
         
		 ((ItemsAdapterItemView)listItemView).checked.setChecked(selectedFoods.containsKey(food.getId()));
		// The food was assigned before the checkbox was set just above, so any listener call that
		// setChecked triggers acts on this row's Food; a stored entry then overrides the Food's
		// own times and number.
		if(selectedFoods.containsKey(food.getId()))
		{
			  ((ItemsAdapterItemView)listItemView).times.setText(selectedFoods.get(food.getId()).getTimes() + "");
			  ((ItemsAdapterItemView)listItemView).number.setText(selectedFoods.get(food.getId()).getNumber() + "");
		}
		
		// A food selected in the category adapter but not yet here is shown as checked with that
		// adapter's values; if this setChecked changes the box, the listener copies those values
		// into this adapter's map.
		if(lvFoodAdapter.getSelectedFoods().containsKey(food.getId()) && this.getSelectedFoods().containsKey(food.getId()) == false)
		{
			((ItemsAdapterItemView)listItemView).checked.setChecked(true);
			((ItemsAdapterItemView)listItemView).times.setText(lvFoodAdapter.getSelectedFoods().get(food.getId()).getTimes() + "");
			((ItemsAdapterItemView)listItemView).number.setText(lvFoodAdapter.getSelectedFoods().get(food.getId()).getNumber() + "");
		}
		// 设置控件集到convertView
		return convertView;
	}

	/**
	 * Returns the live map, so callers see later selections and edits.
	 */
	public Map<Long, Food> getSelectedFoods() {
		return selectedFoods;
	}
	
	/**
	 * Adds 1 to times; text that does not parse becomes 0, and a result below 0, including
	 * wraparound from Integer.MAX_VALUE, is clamped to 0.
	 */
	private View.OnClickListener timesUpClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The holder was set as this button's tag in createFoodItem.
			ItemsAdapterItemView listItemView = (ItemsAdapterItemView)view.getTag();
			
			try
			{
				int v = Integer.parseInt(listItemView.times.getText().toString());
                  		v++; 
                  		if(v < 0)
                  			v = 0;
                  		listItemView.times.setText(v + ""); 
			}
			catch(Exception ex)
			{
				listItemView.times.setText("0");
			}
                  	
                  	// After the step above, the times text always parses, while number is read
                  	// through StringUtils.toInt because it was not normalized.
                  	if(selectedFoods.containsKey(listItemView.food.getId()))
                  	{
                		 Food f = listItemView.food.clone();
                		 f.setTimes(Integer.parseInt(listItemView.times.getText().toString()));
                		 f.setNumber(StringUtils.toInt(listItemView.number.getText()));
                		 selectedFoods.put(f.getId(), f);
                  	}
                  	
                  	// Writes the values back to the Food from listItems, which getView reads, so
                  	// unchecked rows keep their edits after scrolling.
                  	listItemView.food.setTimes(Integer.parseInt(listItemView.times.getText().toString()));
                  	listItemView.food.setNumber(StringUtils.toInt(listItemView.number.getText()));
 		}};

	/**
	 * Subtracts 1 from times with the same parsing and saving steps; for example, 0 becomes -1,
	 * which is clamped to 0.
	 */
	private View.OnClickListener timesDownClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			ItemsAdapterItemView listItemView = (ItemsAdapterItemView)view.getTag();
			
			try
			{
				int v = Integer.parseInt(listItemView.times.getText().toString());
                  		v--; 
                  		if(v < 0)
                  			v = 0;
                  		listItemView.times.setText(v + ""); 
			}
			catch(Exception ex)
			{
				listItemView.times.setText("0");
			}
                  	
                  	if(selectedFoods.containsKey(listItemView.food.getId()))
                  	{
                		 Food f = listItemView.food.clone();
                		 f.setTimes(Integer.parseInt(listItemView.times.getText().toString()));
                		 f.setNumber(StringUtils.toInt(listItemView.number.getText()));
                		 selectedFoods.put(f.getId(), f);
                  	}
                  	
                  	listItemView.food.setTimes(Integer.parseInt(listItemView.times.getText().toString()));
                  	listItemView.food.setNumber(StringUtils.toInt(listItemView.number.getText()));
 		}};

		/**
		 * Adds 100 to number; for example, 250 becomes 350, and a wrapped negative result becomes
		 * 0.
		 */
		private View.OnClickListener numbersUpClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ItemsAdapterItemView listItemView = (ItemsAdapterItemView)view.getTag();
				
				try
				{
					int v = Integer.parseInt(listItemView.number.getText().toString());
	                  		v += 100; 
	                  		if(v < 0)
	                  			v = 0;
	                  		listItemView.number.setText(v + ""); 
				}
				catch(Exception ex)
				{
					listItemView.number.setText("0");
				}
	                  	
                  	if(selectedFoods.containsKey(listItemView.food.getId()))
                  	{
                		 Food f = listItemView.food.clone();
                		 f.setTimes(StringUtils.toInt(listItemView.times.getText()));
                		 f.setNumber(Integer.parseInt(listItemView.number.getText().toString()));
                		 selectedFoods.put(f.getId(), f);
                  	}
                  	
                  	listItemView.food.setTimes(StringUtils.toInt(listItemView.times.getText()));
                  	listItemView.food.setNumber(Integer.parseInt(listItemView.number.getText().toString()));
	                }
		};

	/**
	 * Subtracts 100 from number; for example, 50 becomes -50 and is clamped to 0.
	 */
	private View.OnClickListener numbersDownClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ItemsAdapterItemView listItemView = (ItemsAdapterItemView)view.getTag();
			
				try
				{
					int v = Integer.parseInt(listItemView.number.getText().toString());
	                  		v -= 100; 
	                  		if(v < 0)
	                  			v = 0;
	                  		listItemView.number.setText(v + ""); 
				}
				catch(Exception ex)
				{
					listItemView.number.setText("0");
				}
	                  	
                  	if(selectedFoods.containsKey(listItemView.food.getId()))
                  	{
                		Food f = listItemView.food.clone();
                		f.setTimes(StringUtils.toInt(listItemView.times.getText()));
                		f.setNumber(Integer.parseInt(listItemView.number.getText().toString()));
                		selectedFoods.put(f.getId(), f);
                  	}
                  	
                  	listItemView.food.setTimes(StringUtils.toInt(listItemView.times.getText()));
                	listItemView.food.setNumber(Integer.parseInt(listItemView.number.getText().toString()));
		}};

	/**
	 * Inflates one food row, wires its checkbox and four step buttons to the holder, and fills in
	 * the starting values.
	 */
	private ItemsAdapterItemView createFoodItem(int index, Food food) {
		// 获取list_item布局文件的视图
		View convertView = LayoutInflater.from(context).inflate(R.layout.health_care_food_category_item, null);

		// 获取控件对象
		ItemsAdapterItemView listItemView = new ItemsAdapterItemView();

		listItemView.item = convertView;
		listItemView.food = food;

		// The box starts unchecked; getView sets the real state after assigning the row's food.
		listItemView.checked = (CheckBox)convertView.findViewById(R.id.health_check);
                 listItemView.checked.requestFocus();
		listItemView.checked.setChecked(false);
		// Reads listItemView.food on each change, so a recycled row acts on the Food that getView
		// assigned last.
		listItemView.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	Food f = listItemView.food;
                   
                  	// On checking, a food held only by the category adapter is cloned with that
                  	// adapter's values; an existing entry here pushes its values back into the
                  	// fields; otherwise the clone takes the values now in the fields.
                  	if(isChecked)
                  	{
                  		if(lvFoodAdapter.getSelectedFoods().containsKey(f.getId()) && getSelectedFoods().containsKey(f.getId()) == false)
                  		{
                  			Food f2 = f.clone();
                  			f2.setTimes(lvFoodAdapter.getSelectedFoods().get(f.getId()).getTimes());
                  			f2.setNumber(lvFoodAdapter.getSelectedFoods().get(f.getId()).getNumber());
                  			selectedFoods.put(f.getId(), f2);
                  		}
                  		else if(selectedFoods.containsKey(f.getId()))
                  		{
                  			listItemView.times.setText(selectedFoods.get(f.getId()).getTimes() + "");
                  			listItemView.number.setText(selectedFoods.get(f.getId()).getNumber() + "");
                  		}
                  		else
                  		{
                  			Food f2 = f.clone();
                  			f2.setTimes(StringUtils.toInt(listItemView.times.getText()));
                  			f2.setNumber(StringUtils.toInt(listItemView.number.getText()));
                		
                  			selectedFoods.put(f.getId(), f2);
                  		}
                  	}
                  	else
                  	{
                  		// Unchecking drops the entry, but the row's Food keeps the values last
                  		// written to it.
                  		selectedFoods.remove(f.getId());
                  	}
            }
        });
		
		listItemView.name = (TextView)convertView.findViewById(R.id.health_name);
			
		listItemView.times = (EditText)convertView.findViewById(R.id.health_times);
		Button times_up = (Button)convertView.findViewById(R.id.health_times_up);
		// Each button carries the holder, so the four shared listeners can find the fields and
		// Food of the row that was clicked.
		times_up.setTag(listItemView);
		times_up.setOnClickListener(timesUpClick);
		
		Button times_down = (Button)convertView.findViewById(R.id.health_times_down);
		times_down.setTag(listItemView);
		times_down.setOnClickListener(timesDownClick);
		
		listItemView.number = (EditText)convertView.findViewById(R.id.health_number);
		Button numbers_up = (Button)convertView.findViewById(R.id.health_number_up);
		numbers_up.setTag(listItemView);
		numbers_up.setOnClickListener(numbersUpClick);
		
		Button numbers_down = (Button)convertView.findViewById(R.id.health_number_down);
		numbers_down.setTag(listItemView);
		numbers_down.setOnClickListener(numbersDownClick);

		listItemView.name.setText(food.getName());
		
		// Same priority as getView: the category adapter's values when this map lacks the id, then
		// this map, then the Food.
		if(lvFoodAdapter.getSelectedFoods().containsKey(food.getId()) && getSelectedFoods().containsKey(food.getId()) == false)
		{
			listItemView.times.setText(lvFoodAdapter.getSelectedFoods().get(food.getId()).getTimes() + "");
			listItemView.number.setText(lvFoodAdapter.getSelectedFoods().get(food.getId()).getNumber() + "");
		}
		else if(getSelectedFoods().containsKey(food.getId()))
        {
                  	listItemView.times.setText(getSelectedFoods().get(food.getId()).getTimes() + "");
                   listItemView.number.setText(getSelectedFoods().get(food.getId()).getNumber() + "");
		}
		else
		{
                  	listItemView.times.setText(food.getTimes() + "");
                   listItemView.number.setText(food.getNumber() + "");
		}
		
		return listItemView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are disabled for list clicks, so only the checkbox and the buttons take input.
		return false;
	}

}
