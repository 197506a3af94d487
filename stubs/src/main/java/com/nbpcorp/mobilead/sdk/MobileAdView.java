/*
 * Stand-in for the AdPost (nbpcorp) SDK's banner view: plain stand-in, not the vendor's code.
 * start (once until stop) requests an ad and reports, on the main thread, code 0 with a
 * placeholder ad when a channel id is set, else 106 (invalid channel); the ad stays available.
 */
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import stub.admixer.AdPlaceholder;

public class MobileAdView extends TextView {
	static final int ERROR_INVALID_CHANNEL = 106;

	String channelId;
	MobileAdListener listener;
	boolean started;
	boolean adAvailable;

	public MobileAdView(Context context) {
		super(context);
	}

	public void setChannelID(String channelId) {
		this.channelId = channelId;
	}

	public void useAnimation(boolean animation) {
	}

	public void setListener(MobileAdListener listener) {
		this.listener = listener;
	}

	public void setTest(boolean test) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (!started || listener == null) {
					return;
				}
				if (channelId != null) {
					AdPlaceholder.fill(MobileAdView.this, Color.rgb(0, 137, 123), 50);
					adAvailable = true;
					listener.onReceive(0);
				} else {
					listener.onReceive(ERROR_INVALID_CHANNEL);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public void destroy() {
		stop();
		listener = null;
		adAvailable = false;
	}

	public boolean isAdAvailable() {
		return adAvailable;
	}
}
