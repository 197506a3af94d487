/*
 * A banner filled through the AdMixer mediation: setAdInfo starts it, the first network with an
 * ad shows its view inside this layout and the listener hears which network it was.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	AdViewListener listener;
	Mediation mediation;

	public AdView(Context context) {
		super(context);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		mediation = new Mediation(activity, this, adInfo) {
			void onReceived(BaseAdAdapter adapter) {
				if (listener != null) {
					listener.onReceivedAd(adapter.getAdapterName(), AdView.this);
				}
			}

			void onFailed(int code, String message) {
				if (listener != null) {
					listener.onFailedToReceiveAd(code, message, AdView.this);
				}
			}

			void onClosed() {
			}
		};
		mediation.start();
	}
}
