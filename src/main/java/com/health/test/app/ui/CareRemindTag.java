/*
 * Lists care reminders for one of three categories, chosen with three buttons, with
 * pull-to-refresh and load-more-on-scroll. Every load runs loadLvcareData on a worker thread,
 * which calls AppContext.getCareList and posts a Message to lvcareHandler on the UI thread. That
 * Message carries the item count in what, the action in arg1 and the category in arg2. The list
 * view's tag holds the paging state (1 more available, 2 loading, 3 all loaded, 4 empty), which
 * the scroll listener reads and the handler sets. lvcareData is the adapter's backing list,
 * changed only on the UI thread and followed by notifyDataSetChanged.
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
import com.health.test.app.adapter.ListViewCareRemindTagAdapter;
import com.health.test.app.bean.Care;
import com.health.test.app.bean.CareList;
import com.health.test.app.bean.Notice;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关怀提醒列表：三类提醒，每页10条，下拉刷新，滚到底加载下一页
 */
public class CareRemindTag extends BaseActivity {
	
	/**
	 * The three category buttons. Exactly one of them is disabled at a time, marking the current
	 * category.
	 */
	private Button motherBtn;
	private Button pregnantBtn;
	private Button puerperaBtn;
	
	private ImageView mHome;
	private TextView mHeadTitle;
	private ProgressBar mProgressbar;
	/**
	 * Header text, set once in initView.
	 */
	private String curTag;
	
	private ListViewCareRemindTagAdapter lvcareAdapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private List<Care> lvcareData = new ArrayList<Care>();
	private PullToRefreshListView lvcare;
	private View lvcare_footer;
	private TextView lvcare_foot_more;
	private ProgressBar lvcare_foot_progress;
	/**
	 * Created in initData on the UI thread, so the loader threads hand results back here and all
	 * view updates run on that thread.
	 */
	private Handler lvcareHandler;
	/**
	 * Running count of items fetched for the current category. Refresh resets it and scroll loads
	 * add to it, and it drives the next page number.
	 */
	private int lvcareSumData;
	/**
	 * Category being shown. Messages whose arg2 differs from it are ignored.
	 */
	private int curType;
	
	/**
	 * Arguments for headButtonSwitch, which shows or hides the header spinner.
	 */
	private final static int DATA_LOAD_ING = 0x001;
	private final static int DATA_LOAD_COMPLETE = 0x002;
	private final static int DATA_LOAD_FAIL = 0x003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care_remind_tag);
		initView();
		// Must follow initView: the handler and the first load use the views and curType set
		// there.
		initData();
	}

	/**
	 * 初始化视图控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		motherBtn = (Button) findViewById(R.id.frame_btn_mother_to_be);
		// Each listener captures its own button and category, so one factory serves all three.
		motherBtn.setOnClickListener(frameQuestionBtnClick(motherBtn, Care.MOTHER));
		
		pregnantBtn = (Button) findViewById(R.id.frame_btn_mother_pregnant);
		pregnantBtn.setOnClickListener(frameQuestionBtnClick(pregnantBtn, Care.PREGNANT));
		
		puerperaBtn = (Button) findViewById(R.id.frame_btn_mother_puerpera);
		puerperaBtn.setOnClickListener(frameQuestionBtnClick(puerperaBtn, Care.PUERPERA));
		
		// Must match the button disabled here, since type 1 is what the first load requests.
		this.curType = Care.MOTHER;
		motherBtn.setEnabled(false);
		
		this.curTag = "关怀提醒";
		mHome = (ImageView) findViewById(R.id.care_tag_home);
		mHeadTitle = (TextView) findViewById(R.id.care_tag_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.care_tag_head_progress);
		mHome.setOnClickListener(homeClickListener);
		mHeadTitle.setText(this.curTag);
		
		//为关怀提醒列表绑定数据
		this.lvcareAdapter = new ListViewCareRemindTagAdapter(this, lvcareData, R.layout.care_remind_listitem);
		this.lvcare_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		this.lvcare_foot_more = (TextView) lvcare_footer.findViewById(R.id.listview_foot_more);
		this.lvcare_foot_progress = (ProgressBar) lvcare_footer.findViewById(R.id.listview_foot_progress);
		this.lvcare = (PullToRefreshListView) findViewById(R.id.care_tag_listview);
		// The footer shows the load-more, loading, full, empty or error text from
		// lvcare_foot_more.
		this.lvcare.addFooterView(lvcare_footer);//添加底部视图  必须在setAdapter前	
		this.lvcare.setAdapter(lvcareAdapter);
		this.lvcare.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击头部、底部栏无效
				if(position == 0 || view == lvcare_footer) return; 
				
				Care question = null;
				
				//判断是否是TextView
				if(view instanceof TextView){
					// The Care bean is read from a view tag, either on the row itself or on its
					// title TextView. Rows without a tag are ignored by the null check below.
					question = (Care)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.care_listitem_title);
					question = (Care)tv.getTag();
				}
				if(question == null) return;
				
				//跳转到关怀提醒详情
				UIHelper.showCareDetail(view.getContext(), question);				
			}			
		});
		this.lvcare.setOnScrollListener(new AbsListView.OnScrollListener(){
			//数据加载
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first, so the pull-to-refresh widget still tracks scroll state even
				// when no load follows.
				lvcare.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if(lvcareData.size() == 0) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				// Any failure to find the footer's position is treated as not at the end.
				try {
					if(view.getPositionForView(lvcare_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// A null or non-numeric tag gives 0, which matches no state and so starts no load.
				int lvDataState = StringUtils.toInt(lvcare.getTag());
				// 1: 可加载更多
				if(scrollEnd && lvDataState == 1){
					// 2: 加载中
					lvcare.setTag(2);
					lvcare_foot_more.setText(R.string.load_ing);
					lvcare_foot_progress.setVisibility(View.VISIBLE);
					// Page size is taken as 10 and pages count from 0: with 20 items loaded,
					// pageNo is 2 and the call asks for pageIndex 2, the third page.
					int pageNo = lvcareSumData/10;
					// 3: 滚动加载
					loadLvcareData(curType,pageNo,lvcareHandler,3);
				}				
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
				lvcare.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		this.lvcare.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 表格下拉刷新
				loadLvcareData(curType,0,lvcareHandler,2);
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
				// The chosen button is disabled and highlighted so it cannot be picked again; the
				// other two are enabled and reset to the plain colours.
				if (btn == motherBtn) {
					motherBtn.setEnabled(false);
					// The selected look is a green background with white text. The others get a
					// white background with dark text.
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
				// Set before the load, so any result still in flight for the old category fails
				// the arg2 check and is dropped.
				curType = tag;
				// Old items are cleared before loading the new category, and action 2 makes the
				// handler replace the list and end the refresh.
				lvcareData.clear();
				lvcareAdapter.notifyDataSetChanged();
				loadLvcareData(curType,0,lvcareHandler,2);
			}
		};
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Created here, on the UI thread, so the worker threads' results are handled on that
		// thread.
		lvcareHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A result of a type switched away from while it loaded (msg.arg2) is dropped.
				if(msg.arg2 != curType) return;
				// Also taken for 0 items; the empty check further down then sets state 4.
				if(msg.what >= 0){					
					headButtonSwitch(DATA_LOAD_COMPLETE);
					
					// Read only on success. On failure obj holds the AppException instead.
					CareList list = (CareList)msg.obj;
					Notice notice = list.getNotice();
					
					//处理listview数据
					switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 刷新
						// For initial load and refresh the count restarts at this page's size, for
						// example 10 after a refresh that returned a full page.
						lvcareSumData = msg.what;
						lvcareData.clear();//先清除原有数据
						lvcareData.addAll(list.getCarelist());
						break;
					case 3: // 滚动加载
						// The count grows by the whole page size, even when duplicate items are
						// skipped, so the next page number still advances by one.
						lvcareSumData += msg.what;
						// Scroll load only appends items whose id is not already in the list, so
						// overlapping pages add no duplicates.
						if(lvcareData.size() > 0){
							for(Care c1 : list.getCarelist()){
								boolean b = false;
								for(Care c2 : lvcareData){
									if(c1.getId().equals(c2.getId())){
										b = true;
										break;
									}
								}
								if(!b) lvcareData.add(c1);
							}
						}else{
							lvcareData.addAll(list.getCarelist());
						}						
						break;
					}
					
					// A full page of 10 means more may exist. For more than 10 the tag, footer
					// text and adapter are left as they are.
					if(msg.what < 10){
						// 3: 已全部加载
						lvcare.setTag(3);
						lvcareAdapter.notifyDataSetChanged();
						lvcare_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						// 1: 可加载更多
						lvcare.setTag(1);
						lvcareAdapter.notifyDataSetChanged();
						lvcare_foot_more.setText(R.string.load_more);
					}
					
					//发送通知广播
					if(notice != null){
						// Any Notice that arrives with the list is passed on as the ACTION_NOTICE
						// broadcast.
						UIHelper.sendBroadCast(CareRemindTag.this, notice);
					}
				}
				else if(msg.what == -1){
					//有异常--显示加载出错 & 弹出错误消息
					headButtonSwitch(DATA_LOAD_FAIL);	
					// Failure returns to state 1 so the next scroll to the bottom retries.
					lvcare.setTag(1);
					lvcare_foot_more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(CareRemindTag.this);
				}
				// Runs after success and failure alike and overrides the state with 4 whenever the
				// list holds nothing.
				if(lvcareData.size()==0){
					// 4: 无数据
					lvcare.setTag(4);
					lvcare_foot_more.setText(R.string.load_empty);
				}
				// The footer spinner is hidden after every handled result, whether it succeeded or
				// failed.
				lvcare_foot_progress.setVisibility(View.GONE);
				// Refresh ends the pull-to-refresh header and returns to the top, on failure as
				// well.
				if(msg.arg1==2){
					// The refresh label ends with the current local date and time.
					lvcare.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					lvcare.setSelection(0);
				}
			}
		};
		
		// The first load uses action 1, which does not close a refresh header and passes isRefresh
		// false.
		this.loadLvcareData(curType,0,lvcareHandler,1);
	}
	
	/**
	 * 线程加载关怀提醒数据
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvcareData(final int catalog, final int pageIndex,final Handler handler,final int action){
		// Shows the header spinner on the calling UI thread before the worker starts. The handler
		// hides it again when the result arrives.
		headButtonSwitch(DATA_LOAD_ING);
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Initial load passes false; refresh and scroll load pass true.
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					// getCareList takes the page index first and the category second, which is the
					// reverse of this method's parameter order.
					CareList list = ((AppContext)getApplication()).getCareList(pageIndex,catalog, isRefresh);
					// what carries the number of items fetched, or -1 on failure; arg1 carries the
					// action (1 initial, 2 refresh, 3 scroll load).
					msg.what = list.getCarelist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前action
				msg.arg2 = catalog;// the type the result belongs to
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Loading shows the spinner, while complete and failed both hide it.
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
	 * An instance field initializer, so it is already set when initView attaches it during
	 * onCreate.
	 */
	private View.OnClickListener homeClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			UIHelper.showHome(CareRemindTag.this);
		}
	};
}
