// Stand-in for the Mobclix ad SDK, written for Bilan corporel.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);
	void onFailedLoad(MobclixAdView view, int errorId);
	void onAdClick(MobclixAdView view);
	void onCustomAdTouchThrough(MobclixAdView view, String url);
	boolean onOpenAllocationLoad(MobclixAdView view, int errorId);
	String keywords();
	String query();
}
