/*
 * Keeps four paddings in dp and, on apply, converts each to pixels with the screen's display
 * metrics and sets them on the content view. setPadding must come before apply, or every side gets
 * 0.
 */
package com.selvalor.turkey.display;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a padding, given in dp, on the activity's content view.
 */
public class DisplayHelper {
	private final Activity activity;
	private int left;
	private int top;
	private int right;
	private int bottom;

	public DisplayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void apply() {
		View content = activity.findViewById(android.R.id.content);
		content.setPadding(toPixels(left), toPixels(top), toPixels(right), toPixels(bottom));
	}

	private int toPixels(int dp) {
		// The float result is truncated: at density 1.5, 3 dp gives 4.5 and becomes 4 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				activity.getResources().getDisplayMetrics());
	}
}
