/*
 * Binds a list of Care records to rows that show the diet name, the diet class and the weekday.
 * Rows come from the layout resource passed to the constructor, and recycled rows reuse the holder
 * stored as their tag, so each row looks up its views only once. The constructor also builds a
 * BitmapManager from a decoded loading image, but getView makes no use of it.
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
import com.health.test.app.bean.Care;
import com.health.test.app.common.BitmapManager;

import java.util.List;

/**
 * 关怀提醒ListView数据适配器
 *
 */
public class ListViewCareRemindTagAdapter extends BaseAdapter {

	
	/**
	 * Holder cached in each row's tag so recycled rows skip the three findViewById lookups.
	 */
	static class ListItemView{						//自定义控件集合	
		public TextView preDietClass;
		public TextView preDietName;
		public TextView week;
     }
    
    private Context context;					//运行上下文
    private List<Care> listItems;	//信息集合
    private LayoutInflater listContainer;		//视图容器
    private int itemViewResource;			
    private BitmapManager bmpManager;
    
    /**
     * The resource must contain the three care_listitem views that getView looks up; data is kept
     * by reference, so changes to it show once the list redraws.
     */
    public ListViewCareRemindTagAdapter(Context context, List<Care> data,int resource) {
    	this.context = context;			
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
	    this.listItems = data;
	    this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_dface_loading));
    }
	
	@Override
	public int getCount() {		
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so the Care for a row is reached through the tag that getView puts on the
		// name view.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       //自定义视图   
       ListItemView  listItemView = null;
       
       // A new row is inflated and its holder built only when the ListView has no view to recycle.
       if (convertView == null) {
           //获取list_item布局文件的视图
           convertView = listContainer.inflate(this.itemViewResource, null);
          
           listItemView = new ListItemView();
           //获取控件对象
           listItemView.preDietClass = (TextView)convertView.findViewById(R.id.care_listitem_author);
           listItemView.preDietName = (TextView)convertView.findViewById(R.id.care_listitem_title);
           listItemView.week = (TextView)convertView.findViewById(R.id.care_listitem_week);
          
           //设置控件集到convertView
           convertView.setTag(listItemView);
       }else {
           // A recycled row already carries its holder from the branch above.
           listItemView = (ListItemView)convertView.getTag();
       }        
  
       //设置文字
       Care care = listItems.get(position);
       // A null entry skips this block, so a recycled row keeps the text of whatever Care it
       // showed before.
       if (care != null) {
    	   listItemView.preDietName.setText(care.getDietName());
    	   // Attaches the Care itself to the name view, so code that holds the view can get back
    	   // the record.
    	   listItemView.preDietName.setTag(care);
    	   listItemView.preDietClass.setText(care.getDietClass());
    	   listItemView.week.setText(care.getWeekDay());
       }       
  
       return convertView;
	}
	
}
