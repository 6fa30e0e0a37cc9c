// Stand-in for the ad library's banner view: there is no ad server here, so it stays an empty view
// and writes each request it gets to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs, while the library's view fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "loadAd " + adRequest);
	}
}
