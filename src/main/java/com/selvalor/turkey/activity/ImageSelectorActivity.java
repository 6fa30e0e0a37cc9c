/*
 * Shows a grid of thumbnails for the difficulty received in the "mode" extra, and hands taps to
 * ImageItemClickListener, which opens the puzzle. The interstitial is created in onCreate, may be
 * loaded on a tap, and is shown when the puzzle returns with request code 1. Thumbnail bitmaps are
 * decoded once in onCreate into the images list. onResume rewraps that list in a new adapter, and
 * onDestroy recycles the bitmaps.
 */
package com.selvalor.turkey.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selvalor.turkey.R;
import com.selvalor.turkey.adapter.ImageAdapter;
import com.selvalor.turkey.display.DisplayHelper;
import com.selvalor.turkey.model.ImageItem;
import com.selvalor.turkey.util.AnalyticsHelper;
import com.selvalor.turkey.util.BitmapLoader;
import com.selvalor.turkey.util.TrackerId;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageSelectorActivity extends FragmentActivity {
	/**
	 * Static, so every instance shares it; each onCreate reads it again from resources before
	 * building the list.
	 */
	private static int imagesCount = 0;
	private GridView gridView;
	ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Replaced in onCreate from the intent. The listeners read it for puzzle extras and analytics
	 * labels.
	 */
	Difficulty mode = Difficulty.Easy;
	InterstitialAd interstitialAd;
	private AdListener adListener = new InterstitialAdListener(this);

	/**
	 * Builds "path/NNN.jpg" with the number padded to at least three digits: 7 gives
	 * "thumbs/007.jpg" and 1234 gives "thumbs/1234.jpg". DecimalFormat uses the default locale's
	 * digits, so its output is passed through toWesternDigits first.
	 */
	public static Bitmap loadImage(Context context, int number, String path) {

		DecimalFormat formatter = new DecimalFormat("#000.###");
		String fullPath = path + "/" + toWesternDigits(formatter.format(number)) + ".jpg";

		return BitmapLoader.loadBitmap(context, fullPath);
	}

	/**
	 * Each Arabic-Indic digit is replaced by the ASCII digit at the same index in perDigitCh, and
	 * any other character is copied unchanged. For example, "٠١٢" becomes "012".
	 */
	private static String toWesternDigits(String s) {
		ArrayList<Character> perDigit = new ArrayList<Character>();
		perDigit.add('٠');
		perDigit.add('١');
		perDigit.add('٢');
		perDigit.add('٣');
		perDigit.add('٤');
		perDigit.add('٥');
		perDigit.add('٦');
		perDigit.add('٧');
		perDigit.add('٨');
		perDigit.add('٩');
		char[] perDigitCh = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

		final StringBuilder res = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (perDigit.contains(Character.valueOf(s.charAt(i)))) {
				res.append(perDigitCh[perDigit.indexOf(Character.valueOf(s.charAt(i)))]);
			} else {
				res.append(s.charAt(i));
			}
		}
		return res.toString();
	}

	private void setupAnalytics() {
		// Obtain the app Tracker instance.
		AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);
		Tracker tracker = analytics.getTracker(TrackerId.APP_TRACKER);
		tracker.setScreenName(getResources().getString(R.string.app_name));
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);
	}

	/**
	 * Must run before any tap or showAd, since both dereference interstitialAd; onCreate calls it
	 * first.
	 */
	private void setupAd() {
		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(adListener);
	}

	/**
	 * Nothing is shown if no ad has finished loading, for example when no tap requested one.
	 */
	public void showAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the puzzle screen
		if (requestCode == 1) {
			showAd();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		// Setup ad
		setupAd();

		// Setup analytics
		setupAnalytics();

		DisplayHelper displayHelper = new DisplayHelper(this);
		displayHelper.setPadding(3, 3, 3, 3);
		displayHelper.apply();
		imagesCount = getResources().getInteger(R.integer.images_count);
		// Requires the launching intent to carry a "mode" extra holding a Difficulty name, as
		// ModesActivity.play supplies.
		mode = Difficulty.valueOf(getIntent().getExtras().get("mode").toString());

		gridView = (GridView) findViewById(R.id.gridViewImages);

		ImageItem imageItem;

		// Items are numbered 1 to imagesCount to match the file names, so i = 1 loads
		// thumbs/001.jpg.
		for (int i = 1; i <= imagesCount; i++) {
			imageItem = new ImageItem();
			imageItem.bitmap = loadImage(this, i, "thumbs");
			imageItem.mode = mode;
			imageItem.number = i;
			images.add(imageItem);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		ImageAdapter adapter = new ImageAdapter(this, images);
		gridView.setAdapter(adapter);

		// Allows about 300 px per column, so a 1080 px wide display gives 3 columns.
		int numColumns = displaymetrics.widthPixels / 300;
		gridView.setNumColumns(numColumns);
		OnItemClickListener listener = new ImageItemClickListener(this);

		gridView.setOnItemClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		Bitmap tmpBitmap;
		// The items own their thumbnails, so each non-null bitmap is recycled here, and the list
		// is dropped so nothing draws a recycled bitmap.
		for (ImageItem imageItem : images) {
			tmpBitmap = imageItem.bitmap;
			if (tmpBitmap != null)
				tmpBitmap.recycle();
		}
		images = null;
		gridView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A new adapter over the same items is set on every resume, including the first one right
		// after onCreate.
		ImageAdapter adapter = new ImageAdapter(this, images);
		gridView.setAdapter(adapter);
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

}
