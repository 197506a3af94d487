/*
 * Adapts the mediba MasAdView banner. It has no interstitial support. loadAd builds the view only
 * when appCode is non-null, sets that code as the view's id, adds the view hidden and starts it.
 * Result reporting is left to the MedibaAdListener that wraps this adapter. closeAdapter stops and
 * destroys the view.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.lang.reflect.Method;

import mediba.ad.sdk.android.openx.MasAdView;

import org.json.JSONObject;

public class MedibaAdapter extends BaseAdAdapter {
	MasAdView masAdView;

	public boolean isSupportClickEvent() {
		return true;
	}

	@Override
	public String getAdapterName() {
		return "mediba";
	}

	@Override
	public void initAdapter(Context context, JSONObject ration, AdInfo adInfo) {
		super.initAdapter(context, ration, adInfo);
	}

	@Override
	public View getView() {
		return masAdView;
	}

	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;
		if (appCode != null) {
			masAdView = new MasAdView(activity);
			try {
				// If setSid throws, including NoSuchMethodError, setAuid(String) is looked up by
				// reflection. If both fail, the trace is printed and loading continues with no id
				// set. handled still ends up true in that case.
				masAdView.setSid(appCode);
			} catch (Throwable e) {
				// older SDK versions only offer setAuid
				try {
					Method m = masAdView.getClass().getMethod("setAuid", String.class);
					m.invoke(masAdView, appCode);
				} catch (Throwable e1) {
					e1.printStackTrace();
                }
            }

			LayoutParams adLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			masAdView.setLayoutParams(adLayoutParams);
			masAdView.setVisibility(View.GONE);
			adLayout.addView(masAdView);
			masAdView.setAdListener(new MedibaAdListener(this));
			masAdView.start();
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		return false;
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		// The listener is not cleared here. Stop and destroy are the only release steps.
		if (masAdView != null) {
			masAdView.stop();
			masAdView.destroy();
			masAdView = null;
        }
    }

}
