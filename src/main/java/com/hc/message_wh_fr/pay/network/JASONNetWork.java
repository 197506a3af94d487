/*
 * Each onConnect starts a new thread that builds and sends the form in post, then posts the
 * outcome to mHandler on the main looper, so the callback and the progress bar changes happen
 * there. The name and value lists are copied in the constructor, so later changes by the caller
 * don't touch a request. The callback set by setNetWorkComplete gets the result, and setProgress
 * decides whether the given bar shows while waiting.
 */
package com.hc.message_wh_fr.pay.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

// Posts name/value pairs as a form to a content server page off the main thread and hands the reply
// (JSON text) to its NetWorkComplete on the main thread. Each name already ends in '='.
public class JASONNetWork {
	ArrayList<String> names;
	ArrayList<String> values;
	String url;
	ProgressBar progress;
	boolean isProgress = false;
	NetWorkComplete complete;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public JASONNetWork(Context context, ArrayList<String> names, ArrayList<String> values, String url,
			ProgressBar progress) {
		this.names = new ArrayList<String>(names);
		this.values = new ArrayList<String>(values);
		this.url = url;
		this.progress = progress;
	}

	public void setNetWorkComplete(NetWorkComplete complete) {
		this.complete = complete;
	}

	public void setProgress(boolean isProgress) {
		this.isProgress = isProgress;
	}

	public void onConnect() {
		if (isProgress) {
			progress.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				try {
					body = post();
				} catch (Exception e) {
					Log.e("JASONNetWork", url + " : " + e);
				}
				// Any exception leaves result null, which the callback gets as failure with null
				// data.
				final String result = body;
				mHandler.post(new Runnable() {
					public void run() {
						if (isProgress) {
							progress.setVisibility(View.GONE);
						}
						complete.onNetWorkComplete(result != null, result);
					}
				});
			}
		}).start();
	}

	String post() throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				form.append('&');
			}
			// Names go in as they are and values are URL-encoded: names "a=" and "b=" with values
			// "x y" and "z" give a=x+y&b=z.
			form.append(names.get(i)).append(URLEncoder.encode(values.get(i), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// An error status of 400 or above makes getInputStream throw, which ends as a failure
			// in onConnect.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
