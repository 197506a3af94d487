/*
 * The contract every network adapter fills: initAdapter takes the network's entry (the ration)
 * from the AdMixer server's list, loadAd / loadInterstitialAd start the network's SDK, and the
 * fire methods report its result to the AdView or InterstitialAd that drives the adapter.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public abstract class BaseAdAdapter {
	// what the driving mediation hears from its adapter
	interface AdapterListener {
		void onAdapterReceived(BaseAdAdapter adapter);

		void onAdapterFailed(BaseAdAdapter adapter, int code, String message);

		void onAdapterClosed(BaseAdAdapter adapter);
	}

	protected String appCode;
	protected AdInfo adInfo;
	protected boolean isResultFired;
	AdapterListener listener;

	public void initAdapter(Context context, JSONObject ration, AdInfo adInfo) {
		this.adInfo = adInfo;
		appCode = ration.optString("appcode", null);
	}

	public abstract String getAdapterName();

	public abstract View getView();

	public abstract boolean loadAd(Activity activity, RelativeLayout adLayout);

	public abstract boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout);

	protected void fireOnAdReceived() {
		isResultFired = true;
		if (listener != null) {
			listener.onAdapterReceived(this);
		}
	}

	protected void fireOnAdReceiveAdFailed(int code, String message) {
		isResultFired = true;
		if (listener != null) {
			listener.onAdapterFailed(this, code, message);
		}
	}

	protected void fireOnInterstitialAdClosed() {
		if (listener != null) {
			listener.onAdapterClosed(this);
		}
	}

	// asked when the adapter has not reported in time: true if it has a result
	public boolean checkEventFire() {
		return isResultFired;
	}

	// a new request: results after it are new results
	public void reload() {
		isResultFired = false;
	}

	public void closeAdapter() {
		listener = null;
	}

	public boolean supportMultiInstance() {
		return true;
	}

	public String keywords() {
		return null;
	}

	public String query() {
		return null;
	}
}
