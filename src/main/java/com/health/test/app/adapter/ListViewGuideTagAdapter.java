/*
 * Binds a list of Guide records to rows showing the diet name and diet class. Rows come from the
 * layout resource passed to the constructor and keep a holder in their tag, so recycled rows skip
 * the view lookups.
 */
package com.health.test.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.test.app.R;
import com.health.test.app.bean.Guide;

import java.util.List;

/** 
 * 饮食指南ListView数据适配器 
 * 
 * 
 */  
public class ListViewGuideTagAdapter extends BaseAdapter {    
      
    /**
     * Holder stored as each row's tag to avoid repeated findViewById calls.
     */
    static class ListItemView{                //自定义控件集合     
            public TextView preDietClass;     
            public TextView preDietName;     
     }     
        
     
	private Context context;					//运行上下文  
    private List<Guide> listItems;	//信息集合 
    private LayoutInflater listContainer;		//视图容器 
    private int itemViewResource;				 
    
    /**
     * The resource must contain both guide_listitem views; data is kept by reference.
     */
    public ListViewGuideTagAdapter(Context context, List<Guide> data,int resource) {   
    	this.context = context;			
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
	    this.listItems = data;
    }   
    
	@Override
	public int getCount() { 
		return listItems.size();   
	}   

	@Override
	public Object getItem(int position) { 
		// Always null; a row's Guide is reached through the tag on its name view.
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
        
       // A new row and holder are created only when nothing is recycled.
       if (convertView == null) {   
           //获取list_item布局文件的视图    
           convertView = listContainer.inflate(this.itemViewResource, null);     
          
           listItemView = new ListItemView();   
           //获取控件对象    
           listItemView.preDietClass = (TextView)convertView.findViewById(R.id.guide_listitem_author);   
           listItemView.preDietName = (TextView)convertView.findViewById(R.id.guide_listitem_title);   
          
           //设置控件集到convertView   
           convertView.setTag(listItemView);
       }else {     
           // A recycled row carries the holder set when it was first inflated.
           listItemView = (ListItemView)convertView.getTag();     
       }     
         
       //设置文字    
       Guide recipes = listItems.get(position);
       // A null entry leaves a recycled row showing the previous Guide's text.
       if(recipes != null){     
    	   listItemView.preDietName.setText(recipes.getDietName());
    	   // Attaches the Guide to the name view, so code holding the view can get back the
    	   // record.
    	   listItemView.preDietName.setTag(recipes);
    	   listItemView.preDietClass.setText(recipes.getDietClass());
       }       
      
       return convertView;     
	}    
}
