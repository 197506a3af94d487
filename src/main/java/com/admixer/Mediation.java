/*
 * Drives one AdView or InterstitialAd: asks the AdMixer server for the key's ordered networks
 * (each a ration: the adapter's class name and the network's app code), then creates their
 * adapters in turn until one reports an ad. An adapter that returns false, throws or reports a
 * failure is closed and the next one is tried; none left is a failure.
 */
package com.admixer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.admixer.Logger.LogLevel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply onReceived, onFailed and onClosed. The fields hold one run's state and are not
 * reset, so each AdView or InterstitialAd request creates a new instance.
 */
abstract class Mediation implements BaseAdAdapter.AdapterListener {
	static final String SERVER_URL = "http://admixer.example:8090/ration?key=";
	// how long an adapter may stay silent before checkEventFire is asked
	static final int CHECK_DELAY = 10000;
	/**
	 * Passed to onFailed when the network list cannot be fetched.
	 */
	static final int ERROR_NO_NETWORK = -2;
	/**
	 * Passed when no ration yields an ad, including an adapter that timed out.
	 */
	static final int ERROR_NO_AD = -1;

	final Handler handler = new Handler(Looper.getMainLooper());
	final Activity activity;
	final RelativeLayout adLayout; // null for an interstitial
	final AdInfo adInfo;
	JSONArray rations;
	/**
	 * The index of the next ration. It advances before the load, so a reentrant tryNext moves past
	 * a failed adapter.
	 */
	int next;
	/**
	 * Callbacks from any adapter other than this one are ignored.
	 */
	BaseAdAdapter current;
	/**
	 * Set once an ad arrives and never cleared, so later receive and fail reports are dropped.
	 */
	boolean shown;

	/**
	 * Runs CHECK_DELAY ms after an adapter accepts a load. If that adapter is still current, no ad
	 * is shown and it reports no result, it is treated as failed and the next network is tried.
	 */
	final Runnable check = new Runnable() {
		public void run() {
			BaseAdAdapter adapter = current;
			if (adapter != null && !shown && !adapter.checkEventFire() && adapter == current && !shown) {
				onAdapterFailed(adapter, ERROR_NO_AD, adapter.getAdapterName() + ": no result in time");
			}
		}
	};

	Mediation(Activity activity, RelativeLayout adLayout, AdInfo adInfo) {
		this.activity = activity;
		this.adLayout = adLayout;
		this.adInfo = adInfo;
	}

	abstract void onReceived(BaseAdAdapter adapter);

	abstract void onFailed(int code, String message);

	abstract void onClosed();

	/**
	 * The fetch runs on its own thread because Android forbids network calls on the main thread.
	 * The outcome is posted to the main looper.
	 */
	void start() {
		new Thread(new Runnable() {
			public void run() {
				JSONArray list = null;
				String error = null;
				try {
					list = fetchRations();
				} catch (Exception e) {
					error = e.toString();
				}
				final JSONArray rations = list;
				final String message = error;
				handler.post(new Runnable() {
					public void run() {
						// rations is null only when fetchRations threw, and message then holds
						// that exception's text.
						if (rations == null) {
							Logger.writeLog(LogLevel.Error, "AdMixer - network list failed : " + message);
							onFailed(ERROR_NO_NETWORK, message);
						} else {
							tryNetworks(rations);
						}
					}
				});
			}
		}).start();
	}

	JSONArray fetchRations() throws Exception {
		URL url = new URL(SERVER_URL + URLEncoder.encode(adInfo.axKey, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// A body that is not a JSON array throws here, and that takes the failure path.
			return new JSONArray(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	void tryNetworks(JSONArray rations) {
		this.rations = rations;
		next = 0;
		tryNext();
	}

	void tryNext() {
		while (next < rations.length()) {
			// A non-object entry gives null here, and getString then throws inside the try block,
			// so the entry is logged and skipped.
			JSONObject ration = rations.optJSONObject(next++);
			BaseAdAdapter adapter;
			try {
				// The class name is relative to this package, so "MedibaAdapter" loads
				// com.admixer.MedibaAdapter.
				adapter = (BaseAdAdapter) Class.forName("com.admixer." + ration.getString("adapter")).newInstance();
			} catch (Exception e) {
				Logger.writeLog(LogLevel.Error, "AdMixer - no adapter for " + ration + " : " + e);
				continue;
			}
			adapter.initAdapter(activity, ration, adInfo);
			// The listener and current are set before loading so that a callback fired inside
			// loadAd is accepted.
			adapter.listener = this;
			current = adapter;
			boolean handled = false;
			try {
				handled = adLayout != null ? adapter.loadAd(activity, adLayout) : adapter.loadInterstitialAd(activity, null);
			} catch (Exception e) {
				Logger.writeLog(LogLevel.Error, "AdMixer - " + adapter.getAdapterName() + " load failed : " + e);
			}
			// A failure fired inside loadAd has already cleared current and called tryNext again,
			// so this pass must stop.
			if (current != adapter) {
				return; // it already reported a failure and the next one is running
			}
			if (handled) {
				handler.postDelayed(check, CHECK_DELAY);
				return;
			}
			// A false return or a thrown load closes the adapter, and the loop moves on.
			close(adapter);
		}
		current = null;
		onFailed(ERROR_NO_AD, "No ad from any network");
	}

	/**
	 * Clearing the adapter's listener makes any late fire call reach nobody.
	 */
	void close(BaseAdAdapter adapter) {
		View view = adapter.getView();
		if (view != null) {
			adLayout.removeView(view);
		}
		adapter.closeAdapter();
	}

	@Override
	public void onAdapterReceived(BaseAdAdapter adapter) {
		if (adapter != current || shown) {
			return;
		}
		handler.removeCallbacks(check);
		shown = true;
		if (adapter.getView() != null) {
			adapter.getView().setVisibility(View.VISIBLE);
		}
		Logger.writeLog(LogLevel.Info, "AdMixer - ad from " + adapter.getAdapterName());
		onReceived(adapter);
	}

	@Override
	public void onAdapterFailed(BaseAdAdapter adapter, int code, String message) {
		if (adapter != current || shown) {
			return;
		}
		handler.removeCallbacks(check);
		Logger.writeLog(LogLevel.Info, "AdMixer - " + adapter.getAdapterName() + " failed : " + code + " " + message);
		// Clearing current before tryNext lets the loop at 801 see that the adapter changed.
		current = null;
		close(adapter);
		tryNext();
	}

	@Override
	public void onAdapterClosed(BaseAdAdapter adapter) {
		if (adapter != current) {
			return;
		}
		current = null;
		close(adapter);
		onClosed();
	}
}
