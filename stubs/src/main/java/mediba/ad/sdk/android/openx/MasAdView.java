/*
 * Stand-in for the mediba ad SDK's banner view: plain stand-in, not the vendor's code. The site id
 * (setSid) is numeric; setAuid takes any ad unit id. start reports, on the main thread, a
 * placeholder ad when one of them is set, else a failure.
 */
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import stub.admixer.AdPlaceholder;

public class MasAdView extends TextView {
	String sid;
	String auid;
	MasAdListener listener;
	boolean started;

	public MasAdView(Context context) {
		super(context);
	}

	public void setSid(String sid) {
		if (!sid.matches("[0-9]+")) {
			throw new IllegalArgumentException("mediba: the site id is a number: " + sid);
		}
		this.sid = sid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public void setAdListener(MasAdListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (!started || listener == null) {
					return;
				}
				if (sid != null || auid != null) {
					AdPlaceholder.fill(MasAdView.this, Color.rgb(230, 81, 0), 50);
					listener.onReceiveAd();
				} else {
					listener.onFailedToReceiveAd();
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public void destroy() {
		started = false;
		listener = null;
	}
}
