/*
 * Shows a paged list of daily-basics articles for one of three types, chosen by buttons, with
 * pull-to-refresh and load-more on scroll. Every load goes through loadLvdailyData, which fetches
 * a page on a new thread and posts the result to lvdailyHandler on the UI thread, tagged with its
 * action and type. The handler merges the page into lvdailyData, updates lvdailySumData and stores
 * a list state in the list view's tag (1 more available, 2 loading, 3 all loaded, 4 empty), which
 * the scroll listener reads before asking for the next page. initView must run before initData,
 * because the first load already uses the views it finds.
 */
package com.health.test.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.adapter.ListViewDailyBasicsTagAdapter;
import com.health.test.app.bean.DailyBasics;
import com.health.test.app.bean.DailyBasicsList;
import com.health.test.app.bean.Notice;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 孕育常识选择界面
 */
public class DailyBasicsTag extends BaseActivity {
	
    private Button motherBtn;
    private Button pregnantBtn;
    private Button puerperaBtn;
    /**
     * Header title text, set once in initView.
     */
    private String curTag;
    
    private View lvdaily_basics_footer;
	private TextView lvdaily_basics_foot_more;
	private ProgressBar lvdaily_basics_foot_progress;
	
	/**
	 * Backing list shared with the adapter; the handler replaces or extends it, and a type switch
	 * clears it before reloading.
	 */
	private List<DailyBasics> lvdailyData = new ArrayList<DailyBasics>();
	private PullToRefreshListView lvdaily;
	private ListViewDailyBasicsTagAdapter lvdailyAdapter;
	private Handler lvdailyHandler;
	/**
	 * Running count of items received, duplicates included, used to compute the next page index;
	 * it restarts on first load and refresh.
	 */
	private int lvdailySumData;
	
	/**
	 * Type currently shown; the handler drops any result whose arg2 differs from it.
	 */
	private int curType;
	
	private ImageView mHome;
	private TextView mHeadTitle;
	private ProgressBar mProgressbar;
	
	//定义三种加载状态，控制顶部进度条显示
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	private static final int DATA_LOAD_FAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.daily_basics_tag);
		initView();
		initData();
		
		
	}
	private void initView(){
		//按钮
		motherBtn = (Button)this.findViewById(R.id.frame_btn_mother_to_be);
		motherBtn.setOnClickListener(frameQuestionBtnClick(motherBtn, DailyBasics.MOTHER));
				
		pregnantBtn = (Button)this.findViewById(R.id.frame_btn_mother_pregnant);
		pregnantBtn.setOnClickListener(frameQuestionBtnClick(pregnantBtn, DailyBasics.PREGNANT));
				
		puerperaBtn = (Button)this.findViewById(R.id.frame_btn_mother_puerpera);
		puerperaBtn.setOnClickListener(frameQuestionBtnClick(puerperaBtn, DailyBasics.PUERPERA));
		//默认显示1
		curType = DailyBasics.MOTHER;
		// The selected type's button is disabled so it cannot be clicked again.
		motherBtn.setEnabled(false);
		curTag = "孕期周刊";
				
		//标题和进度
		mHome = (ImageView)this.findViewById(R.id.daily_basics_tag_home);
		mHeadTitle = (TextView)findViewById(R.id.daily_basics_tag_head_title);
		mProgressbar = (ProgressBar)findViewById(R.id.daily_basics_tag_head_progress);
		mHome.setOnClickListener(homeClickListener);
		mHeadTitle.setText(curTag);
		
		
		
		//ListView
		//生成适配器，数据列表映射到ListView中
		lvdailyAdapter = new ListViewDailyBasicsTagAdapter(this, 
				lvdailyData, R.layout.daily_basics_listitem);
		//显示更多信息的按钮
		lvdaily_basics_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvdaily_basics_foot_more = (TextView)lvdaily_basics_footer.findViewById(R.id.listview_foot_more);
		lvdaily_basics_foot_progress = (ProgressBar)lvdaily_basics_footer.findViewById(R.id.listview_foot_progress);
		//具体控件
		lvdaily = (PullToRefreshListView)findViewById(R.id.daily_basics_tag_listview);
		lvdaily.addFooterView(lvdaily_basics_footer);//添加底部view,必须在setAdapter前
				
		lvdaily.setAdapter(lvdailyAdapter);
		lvdaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks at position 0 or on the footer are ignored; other rows carry their
				// article as a view tag.
				if(position == 0 || view == lvdaily_basics_footer) return;
				
				DailyBasics dailyBasics = null;
				
				//判断是否是TextView
				if(view instanceof TextView){
					dailyBasics = (DailyBasics)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.daily_basics_listitem_title);
					dailyBasics = (DailyBasics)tv.getTag();
				}
				if(dailyBasics == null) return;
				
				//跳转到详情页
				UIHelper.showDailyBasicDetail(view.getContext(), dailyBasics);
			}
		});
		
		lvdaily.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded to the list itself before the load-more check.
				lvdaily.onScrollStateChanged(view, scrollState);

				//数据为空--不用继续下面代码了
				if(lvdailyData.size() == 0) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				// Any exception while locating the footer counts as not being at the end.
				try {
					//底部view的position == 可见的最后一个条目的position
					if(view.getPositionForView(lvdaily_basics_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				//取出列表的数据状态: 1=可加载更多 2=加载中 3=已全部加载 4=无数据
				int lvDataState = StringUtils.toInt(lvdaily.getTag());
				// Only state 1 starts a load, and setting 2 first keeps further scroll events from
				// requesting the same page again.
				if(scrollEnd && lvDataState==1)
				{
					lvdaily.setTag(2);
					lvdaily_basics_foot_more.setText(R.string.load_ing);
					lvdaily_basics_foot_progress.setVisibility(View.VISIBLE);
					// Page size is 10 and pages count from 0, so the next page index is the
					// count already received over 10. For example, 20 items loaded requests
					// index 2, the third page.
					int pageIndex = lvdailySumData/10;
					loadLvdailyData(curType, pageIndex, lvdailyHandler, 3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvdaily.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		
		lvdaily.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh reloads page 0 of the current type as action 2, which replaces
				// the list.
				loadLvdailyData(curType, 0, lvdailyHandler, 2);
			}
		});		
		
	}
	
	
	/**
	 * 点击后设置按钮效果
	 */
	private View.OnClickListener frameQuestionBtnClick(Button btn,int type){
		// Each button gets its own listener bound to that button and its type. The clicked button
		// becomes disabled with the green and white style, while the other two are enabled with a
		// white background and dark text.
		return new View.OnClickListener(){
			public void onClick(View v) {
				//按钮切换
		        if(btn == motherBtn){
		        	motherBtn.setEnabled(false);
		    		motherBtn.setBackgroundColor(Color.rgb(33, 177, 30));
		    		motherBtn.setTextColor(Color.rgb(255, 255, 255));
		        }else{
		        	motherBtn.setEnabled(true);
		    		motherBtn.setBackgroundColor(Color.rgb(255, 255, 255));
		    		motherBtn.setTextColor(Color.rgb(34, 34, 34));
		        }
		        if(btn == puerperaBtn){
		        	puerperaBtn.setEnabled(false);
		        	puerperaBtn.setBackgroundColor(Color.rgb(33, 177, 30));
		        	puerperaBtn.setTextColor(Color.rgb(255, 255, 255));
		        }else{
		        	puerperaBtn.setEnabled(true);
		        	puerperaBtn.setBackgroundColor(Color.rgb(255, 255, 255));
		        	puerperaBtn.setTextColor(Color.rgb(34, 34, 34));
		        }
		        if(btn == pregnantBtn){
		        	pregnantBtn.setEnabled(false);
		        	pregnantBtn.setBackgroundColor(Color.rgb(33, 177, 30));
		        	pregnantBtn.setTextColor(Color.rgb(255, 255, 255));
		        }else{
		        	pregnantBtn.setEnabled(true);
		        	pregnantBtn.setBackgroundColor(Color.rgb(255, 255, 255));
		        	pregnantBtn.setTextColor(Color.rgb(34, 34, 34));
		        }
		        //刷新frameList
				curType = type;
				// Clearing and notifying before the load empties the list at once, so old-type
				// rows are not shown while the new type loads.
				lvdailyData.clear();//先清除原有数据
				lvdailyAdapter.notifyDataSetChanged();
				loadLvdailyData(curType, 0, lvdailyHandler, 2);
			}
		};
	}
	private void initData(){
		
		//ListView数据处理
		lvdailyHandler = new Handler(){
			public void handleMessage(Message msg){
				// msg.what is the number of items returned, or -1 on error. msg.arg1 is the
				// action: 1 = first load, 2 = refresh or tab switch, 3 = load more. A result of
				// a type switched away from while it loaded (msg.arg2) is dropped.
				if(msg.arg2 != curType) return;
				// Success is any count of 0 or more, so an empty page still goes through this
				// branch.
				if(msg.what >= 0){
					headButtonSwitch(DATA_LOAD_COMPLETE);
					
					DailyBasicsList list = (DailyBasicsList)msg.obj;
					Notice notice = list.getNotice();//返回通知信息
					
					//处理ListView数据
					switch(msg.arg1){
					case 1://第一次进入
					case 2://刷新
						
							// First load and refresh replace the data, so the sum restarts at this
							// page's count.
							lvdailySumData = msg.what;//有效数据
							lvdailyData.clear();
					
						
						lvdailyData.addAll(list.getDailyBasicslist());
						
						break;
					case 3://滚动加载更多
							// The whole page count is added even when items are dropped as
							// duplicates by id, so the next page index keeps advancing. For
							// example, 10 loaded plus a page of 10 with 3 repeats leaves 17 rows
							// but a sum of 20, so the next request is page 2.
							lvdailySumData += msg.what;
							if(lvdailyData.size() > 0){
								for(DailyBasics dailybasics1 : list.getDailyBasicslist()){
									boolean b = false;
									for(DailyBasics dailybasics2 : lvdailyData){
										if(dailybasics1.getId().equals(dailybasics2.getId())){
											b = true;
											break;
										}
									}
									if(!b) lvdailyData.add(dailybasics1);
								}
							}else{
								lvdailyData.addAll(list.getDailyBasicslist());
							}
							break;
					}
					
					// A short page means nothing more to load (state 3); a full page of 10 means
					// more may follow (state 1).
					if(msg.what < 10){//不足一页，说明已经全部加载完 
						lvdaily.setTag(3);
						lvdailyAdapter.notifyDataSetChanged();
						lvdaily_basics_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						lvdaily.setTag(1);
						lvdailyAdapter.notifyDataSetChanged();
						lvdaily_basics_foot_more.setText(R.string.load_more);
					}
					//发送通知广播
					if(notice != null){
						UIHelper.sendBroadCast(DailyBasicsTag.this, notice);
					}
				}else if(msg.what == -1){
					//有异常--显示加载出错&弹出错误消息
					headButtonSwitch(DATA_LOAD_FAIL);
					// After an error the state returns to 1, so scrolling to the bottom tries
					// again.
					lvdaily.setTag(1);
					lvdaily_basics_foot_more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(DailyBasicsTag.this);
				}
				// An empty list overrides the state set above with 4, which also keeps the scroll
				// listener from loading more.
				if(lvdailyData.size() == 0){
					lvdaily.setTag(4);
					lvdaily_basics_foot_more.setText(R.string.load_empty);
				}
				lvdaily_basics_foot_progress.setVisibility(View.GONE);
				// Action 2 covers both pull refresh and type switch; either way the refresh header
				// shows the update time and the list scrolls to the top.
				if(msg.arg1 == 2){
					lvdaily.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					lvdaily.setSelection(0);
				}
			}
		};
		//加载数据大表
		loadLvdailyData(curType, 0, lvdailyHandler, 1);
	}
	/**
	 * 加载数据
	 */
	private void loadLvdailyData(final int type,final int pageIndex,final Handler handler,final int action){
		headButtonSwitch(DATA_LOAD_ING);

		new Thread(){
			public void run(){
				Message msg = new Message();
				// Actions 2 and 3 pass true as the last argument to getDailyBasicslist; the first
				// load passes false.
				boolean isRefresh = false;
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					DailyBasicsList list = ((AppContext)getApplication()).getDailyBasicslist(pageIndex,type, isRefresh);//数据表
					// The item count goes in what, so the handler can tell a full page from a
					// short one.
					msg.what = list.getDailyBasicslist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//返回结果的action状态
				msg.arg2 = type;// the type the result belongs to
				// The handler was created on the UI thread, so the views are updated there, not on
				// this worker thread.
				handler.sendMessage(msg);//执行结束后发送消息		
			}
		}.start();
	}
	
	
	/**
	 * 加载显示控制
	 */
	private void headButtonSwitch(int status){
		// Only the loading state shows the header progress bar; complete and fail both hide it,
		// and any other value does nothing.
		switch(status){
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(View.VISIBLE);
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(View.GONE);
			break;
		case DATA_LOAD_FAIL:
			mProgressbar.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 监听顶部home点击
	 */
	private View.OnClickListener homeClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Leaves this screen for the home screen through UIHelper.
			UIHelper.showHome(DailyBasicsTag.this);
		}
	};
}
