/*
 * Offers send, save or cancel in a popup and reports the chosen word to an InterDialogResult when
 * the popup closes. The constructor registers the dismiss listener that forwards the result field,
 * and show() builds the view and wires a touch handler for each button plus a Back handler. Each
 * handler sets result and then dismisses, so the choice is delivered from the dismiss listener.
 * Tapping send also starts an interstitial ad first. The class listens for that ad's events but
 * ignores them.
 */
package com.hc.message_wh_fr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.admixer.AdInfo;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.hc.message_wh_fr.pay.R;
import com.hc.message_wh_fr.pay.util.Config;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

public class SaveDialog implements InterstitialAdListener {
	Dialog dialog;
	LinearLayout sendBtn;
	LinearLayout saveBtn;
	LinearLayout cancelBtn;
	ImageView sendImg;
	ImageView saveImg;
	ImageView cancelImg;
	Activity activity;
	/**
	 * Holds "send", "save" or "cancel" once set; while it stays null, dismissing reports nothing.
	 */
	String result;

	/**
	 * Refers to the interstitial from the latest send tap; each tap creates a new one.
	 */
	InterstitialAd wholeAdView;
	
	
	public SaveDialog(Activity activity, final InterDialogResult resultDialog) {
		dialog = new Dialog(activity);
		this.activity = activity;

		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// A dismissal without a recorded choice, such as close(), triggers no callback.
				if (result != null && !result.equals("") ) {
					final String[] result1 = { result };
					resultDialog.resultdialogString(result1);
				}
			}
		});
	}

	public void show() {
		// This must run before setContentView, since Android rejects window feature requests once
		// content exists.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 글래스 제거
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.save_dialog);

		sendBtn = (LinearLayout) dialog.findViewById(R.id.sendBtn);
		// The save button and its image use the savedBtn and savedImg ids, and the switch in
		// MyTouch matches on that same savedBtn id.
		saveBtn = (LinearLayout) dialog.findViewById(R.id.savedBtn);
		cancelBtn = (LinearLayout) dialog.findViewById(R.id.cancelBtn);
		sendImg = (ImageView) dialog.findViewById(R.id.sendImg);
		saveImg = (ImageView) dialog.findViewById(R.id.savedImg);
		cancelImg = (ImageView) dialog.findViewById(R.id.cancelImg);

		sendBtn.setOnTouchListener(new MyTouch());
		saveBtn.setOnTouchListener(new MyTouch());
		cancelBtn.setOnTouchListener(new MyTouch());

		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back stores "cancel" and returns false, so the default Back handling still
				// closes the dialog and the listener reports {"cancel"}.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result = "cancel";
				}
				return false;
			}
		});
	}

	public boolean isDialog() {
		return dialog.isShowing();
	}

	public void close() {
		dialog.dismiss();
	}

	public class MyTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each case handles the gesture in the same way: show pressed images on DOWN, restore
			// them on UP or CANCEL, and record a choice and dismiss only on UP.
			switch (v.getId()) {
			case R.id.sendBtn:
				// Returning true here claims the touch, so the matching UP or CANCEL returns to
				// this handler.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sendBtn.setBackgroundResource(R.drawable.popup_button_press);
					sendImg.setImageResource(R.drawable.send_button_press);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					sendBtn.setBackgroundResource(R.drawable.popup_button_on);
					sendImg.setImageResource(R.drawable.send_button_on);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The ad starts on the activity before result is set, so dismissing the
						// dialog right after does not depend on the ad loading.
						initWholeAdView();

						result = "send";
						dialog.dismiss();
					}
				}
				break;

			case R.id.savedBtn:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					saveBtn.setBackgroundResource(R.drawable.popup_button_press);
					saveImg.setImageResource(R.drawable.mysave_button_press);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					saveBtn.setBackgroundResource(R.drawable.popup_button_on);
					saveImg.setImageResource(R.drawable.mysave_button_on);
					if (event.getAction() == MotionEvent.ACTION_UP) {

						// Saving starts no ad, so the dialog closes at once and reports {"save"}.
						result = "save";
						dialog.dismiss();
					}
				}
				break;
			case R.id.cancelBtn:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelBtn.setBackgroundResource(R.drawable.popup_button_press);
					cancelImg.setImageResource(R.drawable.cancel_button_press);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					cancelBtn.setBackgroundResource(R.drawable.popup_button_on);
					cancelImg.setImageResource(R.drawable.cancel_button_on);
					// A CANCEL only restores the button's look; the dialog stays open and result
					// is unchanged.
					if (event.getAction() == MotionEvent.ACTION_UP) {

						result = "cancel";
						dialog.dismiss();
					}
				}
				break;
			}

			// Events that were not consumed, such as ACTION_MOVE, return false.
			return false;
		}

	}
	
	/**
	 * Builds the ad request from the Config key, attaches the ad to the activity, registers this
	 * object for its callbacks and starts it.
	 */
	private void initWholeAdView() {
		AdInfo adInfo = new AdInfo(Config.admixerKey);
		wholeAdView = new InterstitialAd(activity);
		wholeAdView.setAdInfo(adInfo, activity);
		wholeAdView.setInterstitialAdListener(this);
		wholeAdView.startInterstitial();
	}

	/**
	 * Empty, because the choice is already recorded and the dialog dismissed before the ad can
	 * report anything.
	 */
	@Override
	public void onInterstitialAdReceived(String arg0, InterstitialAd arg1) {

	}

	@Override
	public void onInterstitialAdFailedToReceive(int arg0, String arg1, InterstitialAd arg2) {
		// admixer 전면 광고 수신 실패
	}

	@Override
	public void onInterstitialAdClosed(InterstitialAd arg0) {
		// admixer 전면 광고 닫힘
	}
}
