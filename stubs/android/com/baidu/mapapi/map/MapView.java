/*
 * Plain stand-in for Baidu's map view (the map SDK does not run here): draws no map; the screen
 * marks the places it finds on it as child views.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
