/*
 * A ListView that turns a downward drag at the top of the list into a refresh request. The header
 * is measured once, then hidden by a negative top padding equal to its height, and onTouchEvent
 * moves it. The state field walks through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, and changeHeaderViewByState draws each state. The owner gets onRefresh when a pull
 * is released past the header height, and must call onRefreshComplete to hide the header again.
 */
package com.health.test.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.test.app.R;

/**
 * 下拉刷新控件：位置 0 是 pull_to_refresh_head 头部，下拉超过头部高度后松开即刷新
 */
public class PullToRefreshListView extends ListView {

	// 下拉距离与头部位移的比例
	private final static int RATIO = 2;

	private final static int PULL_To_REFRESH = 0;
	private final static int RELEASE_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private int headContentHeight;
	private int startY;
	private int firstItemIndex;
	private int state = DONE;
	// 本次触摸是否从列表顶部开始下拉
	private boolean isRecored;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// An UNSPECIFIED measure gives the header's natural height before layout. Both the hiding
		// padding and the release threshold depend on that height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header, so it takes adapter position 0 and real rows start at
		// 1.
		addHeaderView(headView, null, false);
		// state starts as DONE, so this call hides the header and sets its default texts.
		changeHeaderViewByState();
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		// The class does not register itself as a scroll listener. firstItemIndex changes only
		// when something calls this method, and otherwise stays 0.
		firstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0 && !isRecored) {
				startY = (int) event.getY();
				isRecored = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecored && firstItemIndex == 0) {
				startY = tempY;
				isRecored = true;
			}
			if (isRecored && state != REFRESHING) {
				// Finger travel is halved. A 200 px move gives pulled 100, and with an 80 px
				// header that passes the threshold. The state becomes RELEASE_To_REFRESH, and a
				// top padding of 20 shows the header plus 20 px.
				int pulled = (tempY - startY) / RATIO;
				if (pulled > 0) {
					state = pulled >= headContentHeight ? RELEASE_To_REFRESH : PULL_To_REFRESH;
					changeHeaderViewByState();
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts a refresh and shows the header fully, while
			// releasing short of it hides the header. REFRESHING and DONE are left alone, so a
			// refresh lasts until onRefreshComplete.
			if (state == RELEASE_To_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_To_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	// 按状态显示头部
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 刷新完成：显示更新时间并收起头部
	 */
	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		state = DONE;
		changeHeaderViewByState();
	}
}
