/*
 * Stand-in for GreenDroid's QuickActionWidget (outside code that no registry serves): a popup of
 * quick actions that reports which one was tapped.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFF333333));
	}

	public Context getContext() {
		return mContext;
	}

	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	public QuickAction getQuickAction(int position) {
		return mQuickActions.get(position);
	}

	protected List<QuickAction> getQuickActions() {
		return mQuickActions;
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	/** Runs the listener for the action at position and closes the popup. */
	protected void onQuickActionClicked(int position) {
		dismiss();
		if (mOnQuickActionClickListener != null) {
			mOnQuickActionClickListener.onQuickActionClicked(this, position);
		}
	}

	/** Builds the popup's content from the actions as they are now. */
	protected abstract View createContentView();

	/** Shows the actions above the bottom of the anchor's window. */
	public void show(View anchor, boolean animate) {
		setContentView(createContentView());
		setWidth(anchor.getRootView().getWidth());
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, anchor.getHeight());
	}
}
