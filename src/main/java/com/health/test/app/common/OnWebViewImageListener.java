/*
 * Callback contract that receives a clicked image's URL string.
 */
package com.health.test.app.common;

public abstract interface OnWebViewImageListener {
	public abstract void onImageClick(String url);
}
