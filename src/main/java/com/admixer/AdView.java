/*
 * A banner filled through the AdMixer mediation: setAdInfo starts it, and the first network with an
 * ad shows its view inside this layout. The app hands it no listener, so it reports to none.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		new Mediation(activity, this, adInfo) {
			void onReceived(BaseAdAdapter adapter) {
			}

			void onFailed(int code, String message) {
			}

			void onClosed() {
			}
		}.start();
	}
}
