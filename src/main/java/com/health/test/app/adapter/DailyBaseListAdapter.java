package com.health.test.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.domain.DailyBasic;

import java.util.List;

/**
 * 每日提醒ListView适配器
 *
 */
public class DailyBaseListAdapter extends BaseAdapter{

	private String TAG = "DailyBaseListAdapter";
	
	private Context context;					//运行上下文
	private List<DailyBasic> item;	//信息集合
	private LayoutInflater mInflater;
	/**
	 * Keeps the caller's list itself, not a copy, so changes made here or by the caller show up in
	 * both places.
	 */
	public DailyBaseListAdapter(List<DailyBasic> item,Context context){
		this.mInflater = LayoutInflater.from(context);
		this.item = item; 
		this.context = context;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public DailyBasic getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            //使用自定义的daily_basics_item作为Layout
            convertView = mInflater.inflate(R.layout.daily_basics_item, null);
        }
        
        // Views are looked up on every call because no holder is kept in the row's tag.
        TextView dailyBasicShortTitle = (TextView)convertView.findViewById(R.id.result_daily_basic_shorttitle);
        TextView dailyBasicTitle = (TextView)convertView.findViewById(R.id.result_daily_basic_title);
        TextView dailyBasicWeekDay = (TextView)convertView.findViewById(R.id.result_daily_basic_weekday);
        TextView dailyBasicDayTime = (TextView)convertView.findViewById(R.id.result_daily_basic_daytime);
        TextView dailyBasicShortContent = (TextView)convertView.findViewById(R.id.result_daily_basic_shortcontent);
        
        // Throws if position is outside the current list.
        DailyBasic dailyBasic = this.getItem(position) ;
        dailyBasicShortTitle.setText(dailyBasic.getShortTitle());
        dailyBasicTitle.setText(dailyBasic.getTitle());
        dailyBasicWeekDay.setText(dailyBasic.getWeekDay());
        dailyBasicDayTime.setText(dailyBasic.getDateTime());
        dailyBasicShortContent.setText(dailyBasic.getShortContent());
        
        return convertView;
	}
	
	// add an item at the end
	public void addDailyBasicsItem(DailyBasic db)
	{
		// None of the add or clear methods notify the list view; callers must call
		// notifyDataSetChanged afterwards.
		this.item.add(db);
	}

	// add all items at the end
	public void addDailyBasicsItems(List<DailyBasic> dbList)
	{
		this.item.addAll(dbList);
	}
	
	// clear all items
	public void clearDailyBasicItems()
	{
		this.item.clear();
	}
}
