/*
 * One shared instance keeps the last request time of each ad kind, and the ready checks compare it
 * with the current clock; callers record the time themselves through the setters.
 */
package com.selvalor.turkey.util;

/**
 * Rations ad requests: a new one is allowed only once its interval has passed since the last.
 */
public class AdManager {
	/**
	 * Three minutes is 180000 ms; a stored time of 0 makes both checks pass at once, which the
	 * tests use to allow ads.
	 */
	private static final long INTERSTITIAL_INTERVAL = 3 * 60 * 1000;
	private static final long BANNER_INTERVAL = 60 * 1000;
	private static AdManager instance;
	private long interstitialRequestTime;
	private long bannerRequestTime;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public boolean isInterstitialReady() {
		return System.currentTimeMillis() - interstitialRequestTime >= INTERSTITIAL_INTERVAL;
	}

	public void setInterstitialRequestTime(long time) {
		interstitialRequestTime = time;
	}

	public boolean isBannerReady() {
		return System.currentTimeMillis() - bannerRequestTime >= BANNER_INTERVAL;
	}

	public void setBannerRequestTime(long time) {
		bannerRequestTime = time;
	}
}
