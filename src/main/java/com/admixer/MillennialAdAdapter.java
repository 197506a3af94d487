/*
 * Adapts the Millennial Media SDK for banners and interstitials. Both load paths call initSdk,
 * create the SDK object with appCode as its apid, register this adapter as RequestListener and
 * start a request. requestCompleted displays a fetched interstitial and reports success, or
 * reports failure if display returns false. requestFailed forwards the SDK's code and message. An
 * overlay close fires the interstitial-closed event. closeAdapter only clears listeners and drops
 * references.
 */
package com.admixer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.admixer.Logger.LogLevel;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

public class MillennialAdAdapter extends BaseAdAdapter implements RequestListener {
	/**
	 * This field is static and shared by all instances. It holds the activity weakly, so it never
	 * keeps that activity alive.
	 */
	static WeakReference activityRef;
	
	MMAdView bannerView;
	MMInterstitial interstitialView;

	// initializes the SDK once per activity
	void initSdk(Activity activity) {
		// MMSDK.initialize runs only when the activity changes. Example: A triggers it, A again
		// skips it, then B triggers it again. Once A is collected, get returns null, so the next
		// call initializes again.
		if (activityRef == null || activityRef.get() != activity) {
			activityRef = new WeakReference<>(activity);
			MMSDK.initialize(activity);
		}
	}
	
	@Override
	public String getAdapterName() {
		return "millennial";
	}

	@Override
	public View getView() {
		return bannerView;
	}

	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;

		try {
			initSdk(activity);
			bannerView = new MMAdView(activity);
			bannerView.setApid(appCode);
			MMRequest request = new MMRequest();
			bannerView.setMMRequest(request);
			bannerView.setId(MMSDK.getDefaultAdId());
			// The SDK is given 320x50, while the layout size is converted separately from 320x50
			// dp. getAd is called before the view is added to the layout.
			bannerView.setWidth(320);
			bannerView.setHeight(50);
			bannerView.setListener(this);
			
			bannerView.getAd();
			int paddingWidth = DisplayUtil.PixelFromDP(activity, 320.0F);
			int paddingHeight = DisplayUtil.PixelFromDP(activity, 50.0F);
			
			FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(paddingWidth, paddingHeight);
			adLayout.addView(bannerView, adLayoutParams);
			bannerView.setVisibility(View.GONE);
			handled = true;
		} catch (Throwable e) {
			e.printStackTrace();
        }

		return handled;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;

		try {
			initSdk(activity);
			interstitialView = new MMInterstitial(activity);
			interstitialView.setApid(appCode);
			interstitialView.setListener(this);
			
			MMRequest request = new MMRequest();
			interstitialView.fetch(request);
			handled = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return handled;
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		if (bannerView != null) {
			bannerView.setListener(null);
			bannerView = null;
        }

		if (interstitialView != null) {
			interstitialView.setListener(null);
			interstitialView = null;
        }
	}
	
	@Override
	public void requestCompleted(MMAd ad) {
		Logger.writeLog(LogLevel.Debug, "[MM]requestCompleted");
		// A non-null interstitialView means an interstitial was loaded, and it is displayed as
		// soon as the fetch completes. If display returns false, the event becomes failure code -1
		// instead of success.
		if (interstitialView != null) {
			boolean displayed = interstitialView.display();
			
			if (!displayed) {
				fireOnAdReceiveAdFailed(-1, "[MM]displayError");
				return;
			}
		}
		
		fireOnAdReceived();
	}

	@Override
	public void requestFailed(MMAd ad, MMException e) {
		Logger.writeLog(LogLevel.Debug, "[MM]requestFailed");
		fireOnAdReceiveAdFailed(e.getCode(), e.getMessage());
	}
	
	@Override
	public void MMAdOverlayClosed(MMAd paramMMAd) {
		Logger.writeLog(LogLevel.Debug, "[MM]MMAdOverlayClosed");
		// Overlay closes with no interstitial loaded fire no event.
		if (interstitialView != null) {
			fireOnInterstitialAdClosed();
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAd paramMMAd) {
		Logger.writeLog(LogLevel.Debug, "[MM]MMAdOverlayLaunched");
	}

	@Override
	public void MMAdRequestIsCaching(MMAd paramMMAd) {
		Logger.writeLog(LogLevel.Debug, "[MM]MMAdRequestIsCaching");
	}

	@Override
	public void onSingleTap(MMAd paramMMAd) {
		Logger.writeLog(LogLevel.Debug, "[MM]onSingleTap");
	}

}
