/*
 * Handles a tap on a thumbnail in the image grid. If AdManager reports an interstitial may be
 * requested, it records the request time and loads one into the selector's interstitialAd. It then
 * starts the puzzle activity for the tapped image and logs a Start analytics event labelled with
 * the image number.
 */
package com.selvalor.turkey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;
import com.selvalor.turkey.R;
import com.selvalor.turkey.util.AdManager;
import com.selvalor.turkey.util.AnalyticsHelper;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImageSelectorActivity activity;

	ImageItemClickListener(ImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (AdManager.getInstance().isInterstitialReady()) {
			Log.d("Puzzle", "InterstitialAdRequested: Now");
			AdManager.getInstance().setInterstitialRequestTime(
					System.currentTimeMillis());
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(activity.getResources().getString(R.string.test_device))
					.build();
			activity.interstitialAd.loadAd(adRequest);
		}

		Intent intent = new Intent(activity, ImagePuzzle.class);
		Bundle extras = new Bundle();
		extras.putString("mode", activity.mode.toString());
		// Grid positions start at 0 and images are numbered from 1, so position 0 opens image 1
		// and logs "Image: 1".
		extras.putInt("imageNum", position + 1);
		intent.putExtras(extras);
		// Request code 1 is the value ImageSelectorActivity.onActivityResult checks before showing
		// the loaded interstitial.
		activity.startActivityForResult(intent, 1);
		AnalyticsHelper
				.getInstance(activity)
				.sendEvent(
						activity.mode.toString(),
						"Start",
						"Image: " + String.valueOf(position + 1));

	}

}
