/*
 * Reads a bitmap from the app's assets by path, logging and returning null when the asset cannot
 * be opened.
 */
package com.selvalor.turkey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
	/**
	 * Decodes the asset at path. Returns null when it cannot be opened.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			InputStream fstream = context.getAssets().open(path);
			// decodeStream gives null for data it cannot decode, without an IOException, so a null
			// result can come from either case.
			bitmap = BitmapFactory.decodeStream(fstream);
			fstream.close();
		} catch (IOException e) {
			Log.e("getImageFromAssets", e.getMessage());
		}
		return bitmap;
	}
}
