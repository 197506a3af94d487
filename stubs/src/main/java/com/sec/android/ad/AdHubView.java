/*
 * Stand-in for the AdHub (Samsung) SDK's banner view: plain stand-in, not the vendor's code.
 * startAd reports, on the main thread, a placeholder ad when init gave an app code, else a failure.
 */
package com.sec.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.sec.android.ad.info.AdSize;

import stub.admixer.AdPlaceholder;

public class AdHubView extends TextView {
	String appCode;
	AdSize size;
	AdNotificationListener listener;
	boolean started;

	public AdHubView(Context context) {
		super(context);
	}

	public void init(Context context, String appCode, AdSize size) {
		this.appCode = appCode;
		this.size = size;
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		started = true;
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (!started || listener == null) {
					return;
				}
				if (appCode != null) {
					AdPlaceholder.fill(AdHubView.this, Color.rgb(21, 101, 192), size.height);
					listener.onAdReceived(AdHubView.this);
				} else {
					listener.onAdFailed(AdHubView.this, new Exception("AdHub: no app code"));
				}
			}
		});
	}

	public void stopAd() {
		started = false;
	}
}
