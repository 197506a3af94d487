/*
 * Wraps the AdHub SDK's banner and interstitial behind the shared adapter contract. loadAd and
 * loadInterstitialAd build the SDK object from appCode, register this adapter as its listener and
 * start the request. They return false if anything along the way throws. The SDK then calls the
 * listener methods, which turn receipt, failure and interstitial close into the base class's fire
 * events. closeAdapter detaches this adapter as listener and drops both SDK objects.
 */
package com.admixer;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdInterstitialListener;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class AdHubAdapter extends BaseAdAdapter implements AdInterstitialListener, AdNotificationListener {
	AdHubView hubAdView;
	AdHubInterstitial hubInterstitial;
	
	@Override
	public View getView() {
		return hubAdView;
	}
	
	@Override
	public String getAdapterName() {
		return "adhub";
	}

	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;
		try {
			// The view is added to the layout before init and left GONE. Nothing in this class
			// makes it visible again.
			hubAdView = new AdHubView(activity);
			LayoutParams adLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adLayout.addView(hubAdView, adLayoutParams);

			hubAdView.init(activity, appCode, AdSize.BANNER);
			hubAdView.setVisibility(View.GONE);
			hubAdView.setListener(this);
			hubAdView.startAd();
			// handled turns true only after startAd returns. Any Throwable, including an Error
			// from a missing SDK class, leaves it false and only prints the trace.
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
			hubInterstitial = new AdHubInterstitial(activity, appCode);
			hubInterstitial.setListener(this);		
			hubInterstitial.startAd();
			handled = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return handled;
	}
	
	@Override
	public void closeAdapter() {
		// The banner is stopped before its listener is cleared, but the interstitial gets no stop
		// call, only listener removal.
		super.closeAdapter();
		if (hubAdView != null) {
			hubAdView.stopAd();
			hubAdView.setListener(null);
			hubAdView = null;
		}
		
		if (hubInterstitial != null) {
			hubInterstitial.setListener(null);
			hubInterstitial = null;
		}
	}

	@Override
	public void onAdReceived(AdHubView view) {
		fireOnAdReceived();
	}

	@Override
	public void onAdFailed(AdHubView view, Exception e) {
		// Every banner failure is reported with code 1 and the exception's text, whatever the
		// SDK's cause was.
		fireOnAdReceiveAdFailed(1, e.toString());
	}

	@Override
	public void onAdInterstitialReceived(AdHubInterstitial hubInterstitial) {
		fireOnAdReceived();
	}

	@Override
	public void onAdInterstitialFailed(AdHubInterstitial hubInterstitial, Exception e) {
		fireOnAdReceiveAdFailed(1, e.toString());
	}

	@Override
	public void onAdInterstitialClosed(AdHubInterstitial hubInterstitial) {
		// Only the interstitial reports a close. The banner has no matching callback.
		fireOnInterstitialAdClosed();
	}
}
