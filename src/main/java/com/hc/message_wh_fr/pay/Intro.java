/*
 * Launch screen that checks for a network connection and then compares the installed versionName
 * with a version string fetched from a server. The check runs on a background thread that has its
 * own Looper, because it may build and show dialogs. When the versions match, it opens
 * KakaoTalk_Wallpaper_PlusPaymentActivity with "start" set to "app". When they differ, an update
 * dialog sends the user to the store listing. With no network it shows a dialog that closes the
 * app. Any failure during the check kills the process.
 */
package com.hc.message_wh_fr.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Intro extends Activity {
	/**
	 * Static, so one client and its connection state are shared by every Intro instance.
	 */
	public static final HttpClient client = new DefaultHttpClient();
	public static CookieManager cookieManager = CookieManager.getInstance();

	public JSONObject jObject;
	public BasicResponseHandler myHandler;
	public HttpParams params;

	public boolean chkLogin = false;
	public HttpPost post;
	private JSONObject jsonObj;
	private String jsonResult;
	public List<NameValuePair> nameValuePairs;
	public Intent intent;

	/**
	 * The response must be a JSON object holding a string field "version_message_wh". Anything
	 * else ends in the catch block of getVersion.
	 */
	private String versionUrl = "http://www.sample-host.example/srv/version_message_wh.asp";
	private String updateUrl = "market://details?id=com.hc.message_wh_fr.pay";
	private String appVersion;
	private PackageManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	public void setView() {
		setContentView(R.layout.intro);

		if (netCheck()) {

			new Thread(new Runnable() {
				public void run() {
					// prepare gives this thread a Looper so the dialog in getVersion can be
					// created here. loop keeps the thread alive to deliver the dialog's messages
					// until quit is called.
					Looper.prepare();
					try {
						// Holds the intro screen for two seconds before the network request.
						Thread.sleep(2000);
						getVersion();
					} catch (InterruptedException e) {
						Log.e("hc", e.toString());
					}
					Looper.loop();
				}
			}).start();
		}
		
			else {
			new AlertDialog.Builder(this)
					.setTitle("Network Error.")
					.setMessage(
							"The network is not connected.\n Exit the application.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();

		}

	}

	private void isIntro() {
			Intent mIntent = new Intent(getBaseContext(),
					KakaoTalk_Wallpaper_PlusPaymentActivity.class);
			mIntent.putExtra("start", "app");
			startActivity(mIntent);
			finish();
			// Stops this thread's Looper so the worker thread can end once the next activity has
			// started.
			Looper.myLooper().quit();

	}

	private void getVersion() {
		Log.i("Intro", "getVersion()");
		try {
			params = new BasicHttpParams();
			post = new HttpPost(versionUrl);
			post.setParams(params);

			myHandler = new BasicResponseHandler();

			HttpResponse res = client.execute(post);
			// BasicResponseHandler throws for status codes of 300 and above, so an error response
			// takes the same exit as a network failure.
			jsonResult = myHandler.handleResponse(res);
			
			System.out.println("jsonResult : " + jsonResult);
			jsonObj = new JSONObject(jsonResult);

			pm = getPackageManager();
			appVersion = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).versionName;
			Log.i("Intro", "updateUrl, appVersion =" + updateUrl + " // "
					+ appVersion);
			// Exact string match: installed "1.2" with server "1.2" continues, while "1.2" with
			// server "1.3" shows the update dialog.
			if (appVersion.equals(jsonObj.getString("version_message_wh"))) {
				isIntro();
			} else {
				final Looper looper = Looper.myLooper();
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("Update");
				ad.setMessage("This is not a new version.\n Please update.");

				ad.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.dh.love_wh_fr.pay"));

								// This local intent, not the field assigned just above, is the one
								// started, so the store page opened is the one in updateUrl.
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(updateUrl));
								startActivity(intent);
								finish();
								looper.quit();
							}
						});
				ad.show();
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			// Any exception, whether from the network, JSON parsing, a missing key or the package
			// lookup, closes the app silently by moving it back and killing the process.
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private boolean netCheck() {
		ConnectivityManager mConnMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean mobile = false;
		boolean wifi = false;
		// devices without a radio of a type report no info for it
		NetworkInfo mobileInfo = mConnMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = mConnMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A network that is still connecting counts as available.
		mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

		if (mobile || wifi) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Created on the thread that constructs the Activity. On any message it performs the same
	 * silent shutdown as the getVersion catch block.
	 */
	Handler killHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private final String TAG = "Intro";
}
