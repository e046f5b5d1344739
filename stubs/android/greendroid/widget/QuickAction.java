/*
 * Stand-in for GreenDroid's quick action (outside code that no registry serves): an icon and a
 * title that a QuickActionWidget shows.
 */
package greendroid.widget;

import android.graphics.drawable.Drawable;

public class QuickAction {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public QuickAction(Drawable d, CharSequence title) {
		mDrawable = d;
		mTitle = title;
	}
}
