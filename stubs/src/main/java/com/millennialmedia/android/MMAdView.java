/*
 * Stand-in for the Millennial Media SDK's banner view: plain stand-in, not the vendor's code.
 * getAd reports, on the main thread, a placeholder ad of the set height when it has an apid and the
 * SDK was initialized, else a failure.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import stub.admixer.AdPlaceholder;

public class MMAdView extends TextView implements MMAd {
	String apid;
	int adHeight;
	RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
	}

	/** the ad's width in dp (the SDK's meaning, not TextView's pixels); its layout gives the placeholder its width */
	@Override
	public void setWidth(int width) {
	}

	/** the ad's height in dp */
	@Override
	public void setHeight(int height) {
		adHeight = height;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (apid != null && MMSDK.initialized) {
					AdPlaceholder.fill(MMAdView.this, Color.rgb(46, 125, 50), adHeight);
					listener.requestCompleted(MMAdView.this);
				} else {
					listener.requestFailed(MMAdView.this, new MMException(MMException.INVALID_REQUEST, "no apid or SDK not initialized"));
				}
			}
		});
	}
}
