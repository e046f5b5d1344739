/*
 * Stand-in for GreenDroid's QuickActionGrid (outside code that no registry serves): the quick
 * actions in a three-column grid, each an icon over its title.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class QuickActionGrid extends QuickActionWidget {

	public QuickActionGrid(Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return getQuickActions().size();
			}

			public Object getItem(int position) {
				return getQuickAction(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
				QuickAction action = getQuickAction(position);
				tv.setText(action.mTitle);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(8, 16, 8, 16);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onQuickActionClicked(position);
			}
		});
		return grid;
	}
}
