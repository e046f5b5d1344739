/*
 * Caches Bitmaps as PNG files on external storage, keyed by name. saveBitmap writes a file and
 * getImage reads it back, and both resolve the path through getFile, so a name saved once is found
 * again under the same path.
 */
package com.health.test.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存：以名字为键把图片存为 SD 卡上的 PNG 文件
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "healthcare/imgcache";

	/**
	 * Creates the cache folder on every call, so a save never depends on an earlier call having
	 * made it. For example, the name "abc" maps to healthcare/imgcache/abc.png under the external
	 * storage root.
	 */
	private File getFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
		dir.mkdirs();
		return new File(dir, name + ".png");
	}

	/**
	 * 从缓存中读取图片，没有时返回 null
	 */
	public Bitmap getImage(String name) {
		File file = getFile(name);
		if (!file.exists())
			return null;
		// decodeFile also returns null for a file it cannot decode, so callers get null in that
		// case as well as for a missing file.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 把图片存入缓存，bitmap 为 null 时不存
	 */
	public void saveBitmap(Bitmap bitmap, String name) throws IOException {
		if (bitmap == null)
			return;
		FileOutputStream out = new FileOutputStream(getFile(name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally, so the file handle is released even when compress throws.
			out.close();
		}
	}
}
