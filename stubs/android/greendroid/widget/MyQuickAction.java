/*
 * Stand-in for GreenDroid's MyQuickAction (outside code that no registry serves): a quick action
 * built from a drawable and a string resource.
 */
package greendroid.widget;

import android.content.Context;

public class MyQuickAction extends QuickAction {

	public MyQuickAction(Context ctx, int drawableId, int titleId) {
		super(ctx.getResources().getDrawable(drawableId, null), ctx.getString(titleId));
	}
}
