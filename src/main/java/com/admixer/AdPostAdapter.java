/*
 * Adapts the AdPost MobileAdView banner. It has no interstitial support, and supportMultiInstance
 * is false. loadAd builds the view from appCode and adInfo.testMode, adds it hidden, starts it and
 * calls reload. SDK results arrive in onReceive, which maps each code to a message and fires it.
 * If a result had already been fired, the new one is also stored in static fields. The next
 * reload, on any instance, replays that stored result through a CommandTask, which calls back
 * onCommandCompleted. Because that state is static, it is shared by every instance.
 */
package com.admixer;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.admixer.Command.OnCommandCompletedListener;
import com.admixer.Logger.LogLevel;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;

public class AdPostAdapter extends BaseAdAdapter implements OnCommandCompletedListener, MobileAdListener {
	static final int STATE_READY = 1;
	static final int STATE_PENDING = 2;
	
	/**
	 * These static fields hold at most one stored result. A newer onReceive overwrites an older
	 * one that has not yet been replayed.
	 */
	static boolean hasPendingResult = false;
	static int lastResultCode;
	static String lastResultMessage;
	
	MobileAdView mobileAdView;
	CommandTask commandTask;
	
	boolean firstLoad = true;
	
	@Override
	public String getAdapterName() {
		return "adpost";
	}
	
	@Override
	public boolean checkEventFire() {
		boolean available = false;
		// With no view, the base class decides. With a view, the SDK's availability is reported as
		// success or as code 900, and that availability is returned.
		if (mobileAdView == null) {
			available = super.checkEventFire();
		} else {
			available = mobileAdView.isAdAvailable();
			if (available) {
				fireOnAdReceived();
			} else {
				fireOnAdReceiveAdFailed(900, "AdPost Unknown Error");
			}
		}
		return available;
	}

	@Override
	public View getView() {
		return mobileAdView;
	}

	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		boolean handled = false;
		if (appCode == null) {
			return false;
		}
		
		// The full-width view is inserted at index 0, so it is drawn beneath any children already
		// in adLayout.
		LayoutParams adLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mobileAdView = new MobileAdView(activity);
		mobileAdView.setChannelID(appCode);
		mobileAdView.setLayoutParams(adLayoutParams);
		mobileAdView.useAnimation(false);
		mobileAdView.setListener(this);
		mobileAdView.setTest(adInfo.testMode);
		mobileAdView.setVisibility(View.GONE);
		adLayout.addView(mobileAdView, 0);
		mobileAdView.start();
		// reload runs while firstLoad is still true. With nothing stored and no ad ready, it makes
		// the view VISIBLE and calls start a second time.
		reload();
		handled = true;
		
		return handled;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		return false;
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		if (mobileAdView != null) {
			mobileAdView.stop();
			mobileAdView.setListener(null);
			mobileAdView.destroy();
			mobileAdView = null;
		}
		
		// Cancelling and dropping the task keeps a replayed result tied to this adapter from being
		// left running after close.
		if (commandTask != null) {
			commandTask.cancel();
			commandTask = null;
		}
	}

	@Override
	public boolean supportMultiInstance() {
		return false;
	}

	@Override
	public void onCommandCompleted(Command command) {
		int code = command.getResult();
		// Codes 0 and 104 from the replay task are success, as in onReceive. Any other code is a
		// failure whose data is cast to String, which reload always sets to a String or null.
		if (code == 0 || code == 104) {
			fireOnAdReceived();
		} else {
			fireOnAdReceiveAdFailed(code, (String) command.getData());
		}
	}

	@Override
	public void onReceive(int code) {
		// isResultFired is read before firing, so fired means an earlier result had already gone
		// out. Only then is this one stored. Example: a success followed by code 3 stores code 3
		// with "ERROR_NETWORK".
		boolean fired = isResultFired;
		String message = null;
		
		// 0 = ad received, 104 = waiting for approval; both count as success
		if (code == 0 || code == 104) {
			Logger.writeLog(LogLevel.Debug, "AdPost - ad received : " + code);
			fireOnAdReceived();
		} else {
			// Codes without a case fall to ERROR_UNKNOWN. The numeric code itself is passed
			// through unchanged.
			switch (code) {
			case 3:
				message = "ERROR_NETWORK";
				break;
				
			case 4:
				message = "ERROR_INVALID_REGION";
				break;
				
			case 5:
				message = "ERROR_INVALID_STATE";
				break;

			case 106:
				message = "ERROR_INVALID_CHANNEL";
				break;

			case 105:
				message = "ERROR_INVALID_MEDIA";
				break;

			case 101:
				message = "ERROR_INTERNAL";
				break;
				
			case 102:
				message = "ERROR_INVALID_REQUEST";
				break;
				
			case 103:
				message = "ERROR_NO_ADS";
				break;

			case 104:
				message = "ERROR_WAIT_FOR_APPROVAL";
				break;
				
			default:
				message = "ERROR_UNKNOWN";
			}
			
			Logger.writeLog(LogLevel.Debug, "AdPost - ad receive failed : " + code + "(" + message + ")");
			fireOnAdReceiveAdFailed(code, message);
		}
		
		if (fired) {
			hasPendingResult = true;
			lastResultCode = code;
			lastResultMessage = message;
		}
	}

	@Override
	public void reload() {
		super.reload();

		// This is a priority chain. A stored result is replayed first. Otherwise an ad the SDK
		// already holds is replayed as code 0 with empty data. Otherwise, on the first load only,
		// the view is shown and started. The second branch needs mobileAdView to be non-null.
		if (hasPendingResult) {
			hasPendingResult = false;
			Logger.writeLog(LogLevel.Debug, "AdPost - Recent result applied");
			commandTask = new CommandTask(10);
			commandTask.setOnCommandCompletedListener(this);
			commandTask.result = lastResultCode;
			commandTask.data = lastResultMessage;
			commandTask.execute();
		} else if (mobileAdView.isAdAvailable()) {
			Logger.writeLog(LogLevel.Debug, "AdPost - isAdAvailable");
			commandTask = new CommandTask(10);
			commandTask.setOnCommandCompletedListener(this);
			commandTask.result = 0;
			commandTask.data = "";
			commandTask.execute();
		} else if (firstLoad) {
			mobileAdView.setVisibility(View.VISIBLE);
			mobileAdView.start();
		}
		
		// Cleared after every reload. Later reloads with nothing stored and no ad ready do nothing
		// beyond super.reload.
		firstLoad = false;
	}
}
