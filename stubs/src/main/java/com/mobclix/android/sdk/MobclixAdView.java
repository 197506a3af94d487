/*
 * Stand-in for the Mobclix SDK's banner view: plain stand-in, not the vendor's code. Mobclix takes
 * its application id from the app's manifest (meta-data com.mobclix.APPLICATION_ID). Once created
 * the view requests an ad and reports, on the main thread, a placeholder ad when the id is there,
 * else a failure, to its listeners.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import stub.admixer.AdPlaceholder;

public class MobclixAdView extends TextView {
	/** the request could not be made: no application id */
	static final int ERROR_NO_APPLICATION_ID = -503;

	final List<MobclixAdViewListener> listeners = new ArrayList<>();
	final int heightDp;
	boolean destroyed;

	MobclixAdView(Context context, int heightDp) {
		super(context);
		this.heightDp = heightDp;
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				boolean hasId = applicationId(getContext()) != null;
				if (hasId) {
					AdPlaceholder.fill(MobclixAdView.this, Color.rgb(106, 27, 154), MobclixAdView.this.heightDp);
				}
				for (MobclixAdViewListener listener : new ArrayList<>(listeners)) {
					if (hasId) {
						listener.onSuccessfulLoad(MobclixAdView.this);
					} else {
						listener.onFailedLoad(MobclixAdView.this, ERROR_NO_APPLICATION_ID);
					}
				}
			}
		});
	}

	static String applicationId(Context context) {
		Bundle meta = context.getApplicationInfo().metaData;
		return meta == null ? null : meta.getString("com.mobclix.APPLICATION_ID");
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void removeMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		destroyed = true;
		listeners.clear();
	}
}
