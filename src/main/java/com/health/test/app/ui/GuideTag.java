/*
 * Activity that shows a paged, pull-to-refresh list of guides for one of three categories, chosen
 * with three buttons. Each load runs on a new thread that calls AppContext.getGuideList and posts
 * a Message to a handler on the UI thread. In that Message, arg1 is the action (1 initial, 2
 * refresh, 3 scroll load), arg2 is the category, and what is the item count, or -1 on failure. The
 * list view's tag holds the paging state (1 more available, 2 loading, 3 all loaded, 4 empty),
 * which the scroll listener reads before it asks for the next page.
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
import com.health.test.app.adapter.ListViewGuideTagAdapter;
import com.health.test.app.bean.Guide;
import com.health.test.app.bean.GuideList;
import com.health.test.app.bean.Notice;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideTag extends BaseActivity {
	
	private Button motherBtn;
	private Button pregnantBtn;
	private Button puerperaBtn;
	
	private ImageView mHome;
	private TextView mHeadTitle;
	private ProgressBar mProgressbar;
	private String curTag;
	
	private ListViewGuideTagAdapter lvguideAdapter;
	private List<Guide> lvguideData = new ArrayList<Guide>();
	private PullToRefreshListView lvguide;
	private View lvguide_footer;
	private TextView lvguide_foot_more;
	private ProgressBar lvguide_foot_progress;
	private Handler lvguideHandler;
	/**
	 * Running count of items received for the current category. Actions 1 and 2 reset it to the
	 * first page's count, and scroll loads add each page's count to it.
	 */
	private int lvguideSumData;
	/**
	 * Selected category, one of Guide.MOTHER, PREGNANT or PUERPERA. It is passed as the catalog of
	 * every load and compared with msg.arg2 in the handler.
	 */
	private int curType;
	
	/**
	 * These values are only passed to headButtonSwitch to show or hide the header progress bar.
	 */
	private final static int DATA_LOAD_ING = 0x001;
	private final static int DATA_LOAD_COMPLETE = 0x002;
	private final static int DATA_LOAD_FAIL = 0x003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_tag);
		initView();
		initData();
	}

	/**
	 * 初始化视图控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		motherBtn = (Button) findViewById(R.id.frame_btn_mother_to_be);
		motherBtn.setOnClickListener(frameQuestionBtnClick(motherBtn, Guide.MOTHER));
		
		pregnantBtn = (Button) findViewById(R.id.frame_btn_mother_pregnant);
		pregnantBtn.setOnClickListener(frameQuestionBtnClick(pregnantBtn, Guide.PREGNANT));
		
		puerperaBtn = (Button) findViewById(R.id.frame_btn_mother_puerpera);
		puerperaBtn.setOnClickListener(frameQuestionBtnClick(puerperaBtn, Guide.PUERPERA));
		
		// The mother category starts selected, and its button is disabled so it cannot be chosen
		// again.
		this.curType = Guide.MOTHER;
		motherBtn.setEnabled(false);
		
		this.curTag = "孕检指南";
		mHome = (ImageView) findViewById(R.id.guide_tag_home);
		mHeadTitle = (TextView) findViewById(R.id.guide_tag_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.guide_tag_head_progress);
		mHome.setOnClickListener(homeClickListener);
		mHeadTitle.setText(this.curTag);
		
		//为指南列表绑定数据
		this.lvguideAdapter = new ListViewGuideTagAdapter(this, lvguideData, R.layout.guide_listitem);
		this.lvguide_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		this.lvguide_foot_more = (TextView) lvguide_footer.findViewById(R.id.listview_foot_more);
		this.lvguide_foot_progress = (ProgressBar) lvguide_footer.findViewById(R.id.listview_foot_progress);
		this.lvguide = (PullToRefreshListView) findViewById(R.id.guide_tag_listview);
		this.lvguide.addFooterView(lvguide_footer);//添加底部视图  必须在setAdapter前	
		this.lvguide.setAdapter(lvguideAdapter);
		this.lvguide.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击头部、底部栏无效
				if(position == 0 || view == lvguide_footer) return; 
				
				Guide question = null;
				
				//判断是否是TextView
				if(view instanceof TextView){
					// The Guide is read from the view's tag. When the row is not itself a
					// TextView, the tag is read from its title view.
					question = (Guide)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.guide_listitem_title);
					question = (Guide)tv.getTag();
				}
				if(question == null) return;
				
				//跳转到指南详情
				UIHelper.showGuideDetail(view.getContext(), question);				
			}			
		});
		this.lvguide.setOnScrollListener(new AbsListView.OnScrollListener(){
			//数据加载
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list can track the scroll state for its header.
				lvguide.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if(lvguideData.size() == 0) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				// The list counts as scrolled to the end when the footer is the last visible
				// position. Any exception counts as not at the end.
				try {
					if(view.getPositionForView(lvguide_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Only state 1 starts a load. Setting state 2 before the thread starts keeps later
				// scroll events from requesting the same page again.
				int lvDataState = StringUtils.toInt(lvguide.getTag());
				// 1: 可加载更多
				if(scrollEnd && lvDataState == 1){
					// 2: 加载中
					lvguide.setTag(2);
					lvguide_foot_more.setText(R.string.load_ing);
					lvguide_foot_progress.setVisibility(View.VISIBLE);
					// Page size is taken as 10 and pages count from 0: with 20 items loaded,
					// pageNo is 2 and the call asks for pageIndex 2, the third page.
					int pageNo = lvguideSumData/10;
					// 3: 滚动加载
					loadLvguideData(curType,pageNo,lvguideHandler,3);
				}				
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
				// Forwarded so the pull-to-refresh header can follow the scroll position.
				lvguide.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		this.lvguide.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 表格下拉刷新
				loadLvguideData(curType,0,lvguideHandler,2);
			}
		});
	}

	/**
	 * @param btn 点击的按钮
	 * @param tag 点击分类
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener frameQuestionBtnClick(final Button btn, final int tag){
		return new View.OnClickListener() {
			public void onClick(View v){
				// Each of the three blocks makes its button green with white text and disabled if
				// it was clicked, or white with dark text and enabled if not. After any click,
				// only the clicked button is disabled.
				if (btn == motherBtn) {
					motherBtn.setEnabled(false);
					motherBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					motherBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					motherBtn.setEnabled(true);
					motherBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					motherBtn.setTextColor(Color.rgb(34, 34, 34));
				}
				if (btn == puerperaBtn) {
					puerperaBtn.setEnabled(false);
					puerperaBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					puerperaBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					puerperaBtn.setEnabled(true);
					puerperaBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					puerperaBtn.setTextColor(Color.rgb(34, 34, 34));
				}
				if (btn == pregnantBtn) {
					pregnantBtn.setEnabled(false);
					pregnantBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					pregnantBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					pregnantBtn.setEnabled(true);
					pregnantBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					pregnantBtn.setTextColor(Color.rgb(34, 34, 34));
				}
				// curType changes before the reload, so the handler drops any result still pending
				// for the old category. The list is emptied at once and page 0 is reloaded as a
				// refresh.
				curType = tag;
				lvguideData.clear();
				lvguideAdapter.notifyDataSetChanged();
				loadLvguideData(curType,0,lvguideHandler,2);
			}
		};
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The handler is created in onCreate on the UI thread, so handleMessage may touch the
		// views and lvguideData.
		lvguideHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A result of a type switched away from while it loaded (msg.arg2) is dropped.
				if(msg.arg2 != curType) return;
				// A non-negative what is the item count of a successful load, and it may be 0.
				if(msg.what >= 0){					
					headButtonSwitch(DATA_LOAD_COMPLETE);
					
					GuideList list = (GuideList)msg.obj;
					Notice notice = list.getNotice();
					
					//处理listview数据
					switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 刷新
						lvguideSumData = msg.what;
						lvguideData.clear();//先清除原有数据
						lvguideData.addAll(list.getGuidelist());
						break;
					case 3: // 滚动加载
						// Each incoming guide is added only if no listed guide has the same id, so
						// an overlapping page adds just its new items. lvguideSumData still grows
						// by the full page count.
						lvguideSumData += msg.what;
						if(lvguideData.size() > 0){
							for(Guide c1 : list.getGuidelist()){
								boolean b = false;
								for(Guide c2 : lvguideData){
									if(c1.getId().equals(c2.getId())){
										b = true;
										break;
									}
								}
								if(!b) lvguideData.add(c1);
							}
						}else{
							lvguideData.addAll(list.getGuidelist());
						}						
						break;
					}
					
					// A page with fewer than 10 items is taken as the last one, and tag 3 stops
					// further scroll loads. Exactly 10 items leaves more to load.
					if(msg.what < 10){
						// 3: 已全部加载
						lvguide.setTag(3);
						lvguideAdapter.notifyDataSetChanged();
						lvguide_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						// 1: 可加载更多
						lvguide.setTag(1);
						lvguideAdapter.notifyDataSetChanged();
						lvguide_foot_more.setText(R.string.load_more);
					}
					
					//发送通知广播
					if(notice != null){
						UIHelper.sendBroadCast(GuideTag.this, notice);
					}
				}
				else if(msg.what == -1){
					//有异常--显示加载出错 & 弹出错误消息
					headButtonSwitch(DATA_LOAD_FAIL);	
					// Tag 1 after a failure lets the next scroll to the end retry the load.
					lvguide.setTag(1);
					lvguide_foot_more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(GuideTag.this);
				}
				// This check runs after both success and failure, and it overrides the tag with 4
				// whenever the list is empty.
				if(lvguideData.size()==0){
					// 4: 无数据
					lvguide.setTag(4);
					lvguide_foot_more.setText(R.string.load_empty);
				}
				lvguide_foot_progress.setVisibility(View.GONE);
				// Only action 2, which covers both a pull refresh and a category switch, closes
				// the refresh header. It labels the header with the update time and scrolls back
				// to the top.
				if(msg.arg1==2){
					lvguide.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					lvguide.setSelection(0);
				}
			}
		};
		
		// First load: page 0 of the default category, with action 1.
		this.loadLvguideData(curType,0,lvguideHandler,1);
	}
	
	/**
	 * 线程加载指南数据
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvguideData(final int catalog, final int pageIndex,final Handler handler,final int action){
		// The progress bar is shown on the caller's thread before the worker starts, and the
		// handler hides it again.
		headButtonSwitch(DATA_LOAD_ING);
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Refresh and scroll loads pass true as getGuideList's third argument, and the
				// initial load passes false.
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					GuideList list = ((AppContext)getApplication()).getGuideList(pageIndex,catalog, isRefresh);
					// The item count goes in what so the handler can detect a short last page. A
					// failure puts -1 in what and the exception in obj.
					msg.what = list.getGuidelist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前action
				msg.arg2 = catalog;// the type the result belongs to
				// The message is delivered on the handler's thread, the UI thread, where
				// handleMessage runs.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Shows the header progress bar for DATA_LOAD_ING and hides it for complete or fail. Any other
	 * value does nothing.
	 */
	private void headButtonSwitch(int index){
		switch (index) {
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
	 * The home icon in the header opens the home screen through UIHelper.
	 */
	private View.OnClickListener homeClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			UIHelper.showHome(GuideTag.this);
		}
	};
}
