/*
 * Keeps the Bitmap passed to the constructor as the default image for list items that have no
 * loaded image yet.
 */
package com.health.test.app.common;

import android.graphics.Bitmap;

/**
 * 图片管理：持有列表项图片未加载时显示的默认图片
 */
public class BitmapManager {

	private Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}
}
