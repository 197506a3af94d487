/*
 * Stand-in for the Millennial Media SDK's interstitial: plain stand-in, not the vendor's code.
 * fetch readies a placeholder ad when it has an apid (else reports a failure); display shows a
 * fetched ad full-screen (false when none is ready) and dismissing it closes the overlay.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;

import stub.admixer.AdPlaceholder;

public class MMInterstitial implements MMAd {
	final Context context;
	String apid;
	RequestListener listener;
	boolean fetched;

	public MMInterstitial(Context context) {
		this.context = context;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void fetch(MMRequest request) {
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (apid != null && MMSDK.initialized) {
					listener.MMAdRequestIsCaching(MMInterstitial.this);
					fetched = true;
					listener.requestCompleted(MMInterstitial.this);
				} else {
					listener.requestFailed(MMInterstitial.this, new MMException(MMException.INVALID_REQUEST, "no apid or SDK not initialized"));
				}
			}
		});
	}

	public boolean display() {
		if (!fetched) {
			return false;
		}
		fetched = false;
		AdPlaceholder.showInterstitial(context, Color.rgb(46, 125, 50), new Runnable() {
			public void run() {
				if (listener != null) {
					listener.MMAdOverlayClosed(MMInterstitial.this);
				}
			}
		});
		if (listener != null) {
			listener.MMAdOverlayLaunched(MMInterstitial.this);
		}
		return true;
	}
}
