/*
 * Adapts Mobclix for an MMA XL banner and a full-screen ad. Both paths require appCode to be
 * non-null, though appCode is never passed to the SDK here. The banner is centred in the layout,
 * and its listener callbacks toggle its visibility and report success or failure. The full-screen
 * ad is requested and shown in a single call, and its callbacks report receipt, failure and
 * dismissal. closeAdapter releases only the banner.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import org.json.JSONObject;

public class MobclixAdapter extends BaseAdAdapter implements MobclixAdViewListener, MobclixFullScreenAdViewListener {
	MobclixMMABannerXLAdView bannerAdView;
	MobclixFullScreenAdView fullScreenAdView;	

	public boolean isSupportClickEvent() {
		return true;
	}
	
	@Override
	public String getAdapterName() {
		return "mobclix";
	}

	@Override
	public void initAdapter(Context context, JSONObject ration, AdInfo adInfo) {
		super.initAdapter(context, ration, adInfo);
	}

	@Override
	public View getView() {
		return bannerAdView;
	}

	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}

	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;
		if (appCode != null) {
			// Only Exception is caught, so an Error such as a missing SDK class propagates out of
			// loadAd.
			try {
				bannerAdView = new MobclixMMABannerXLAdView(activity);
				bannerAdView.addMobclixAdViewListener(this);
				LayoutParams adLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerAdView.setLayoutParams(adLayoutParams);
				adLayout.addView(bannerAdView);
				handled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return handled;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;
		if (appCode != null) {
			// This is not wrapped in try, so any exception from the SDK reaches the caller.
			fullScreenAdView = new MobclixFullScreenAdView(activity);
			fullScreenAdView.addMobclixAdViewListener(this);
			fullScreenAdView.requestAndDisplayAd();
			handled = true;
		}
		return handled;
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		if (bannerAdView != null) {
			bannerAdView.removeMobclixAdViewListener(this);
			bannerAdView.destroy();
			bannerAdView = null;
		}
	}

	public void onAdClick(MobclixAdView adView) {
	}
	
	public void onCustomAdTouchThrough(MobclixAdView adView, String str) {
	}
	
	public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {
		return false;
	}
	
	public void onSuccessfulLoad(MobclixAdView adView) {
		// On success the banner is made VISIBLE, and on a reported failure it is set to GONE. It
		// takes layout space only after a good load.
		if (bannerAdView != null) {
			bannerAdView.setVisibility(View.VISIBLE);
		}
		fireOnAdReceived();
	}
	
	public void onFailedLoad(MobclixAdView adView, int code) {
		// codes -777777 and -999999 are not reported as failures
		if (code != -777777 && code != -999999) {
			if (bannerAdView != null) {
				bannerAdView.setVisibility(View.GONE);
			}
			fireOnAdReceiveAdFailed(code, "Ad Request Failed(" + code + ")");
		}
	}	

	@Override
	public void onDismissAd(MobclixFullScreenAdView adView) {
		fireOnInterstitialAdClosed();
	}

	/**
	 * The full-screen overload is chosen by parameter type. It fires with its own message prefix
	 * and touches no visibility.
	 */
	@Override
	public void onFailedLoad(MobclixFullScreenAdView adView, int code) {
		fireOnAdReceiveAdFailed(code, "Interstitial Ad Request Failed(" + code + ")");
	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView adView) {
		fireOnAdReceived();
	}

	@Override
	public void onPresentAd(MobclixFullScreenAdView adView) {
	}
}
