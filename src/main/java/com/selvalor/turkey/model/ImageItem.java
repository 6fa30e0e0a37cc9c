/*
 * A plain holder for one picture's bitmap, difficulty and number.
 */
package com.selvalor.turkey.model;

import android.graphics.Bitmap;

import com.selvalor.turkey.activity.Difficulty;

public class ImageItem {
	public Bitmap bitmap;
	public Difficulty mode;
	public int number;
}
