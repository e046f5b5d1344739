/*
 * Shows a centered dialog built from the loading layout and dims the screen behind it; callers can
 * replace its message text through setLoadText.
 */
package com.health.test.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.health.test.app.R;

public class LoadingDialog extends Dialog {
	private TextView loadtext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private Context mContext;

	public LoadingDialog(final Context context) {
		super(context, R.style.Dialog);

		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadview = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) loadview.findViewById(R.id.loading_text);
		setContentView(loadview);
		// A dimAmount of 0.5 darkens what lies behind halfway, while alpha 1.0 keeps the dialog
		// itself fully opaque. setAttributes applies the changes to the window.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);

	}

	public void setLoadText(String loadcontent) {
		loadtext.setText(loadcontent);
	}
}
