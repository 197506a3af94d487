/*
 * Shows a one-button popup and reports the user's choice to an InterDialogResult only after the
 * popup has closed. The constructor registers a dismiss listener that reads the result field, and
 * show() builds the view and attaches touch and key handlers that set that field before the dialog
 * goes away. Because the callback runs from the dismiss listener, result must be set before
 * dismiss() for a choice to be reported.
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

import com.hc.message_wh_fr.pay.R;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

public class CheckDialog {
	Dialog dialog;
	LinearLayout cancelBtn;
	ImageView cancelImg;
	Activity activity;
	/**
	 * Set to "cancel" by the cancel button or the Back key, and read by the dismiss listener; it
	 * stays null until one of them runs.
	 */
	String result;
	ImageView sendImg;
	ImageView saveImg;
	
	public CheckDialog(Activity activity, final InterDialogResult resultDialog) {
		dialog = new Dialog(activity);
		this.activity = activity;
		
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				// A dismissal with result still null, such as close() before any tap, produces no
				// callback.
				if (result != null && !result.equals("") ) {
					// The choice is wrapped in a one-element array, e.g. {"cancel"}, which is the
					// shape resultdialogString accepts.
					final String[] result1 = { result };
					resultDialog.resultdialogString(result1);
				}
			}
		});
	}

	public void show() {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 글래스 제거
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.message_check);

		// findViewById only finds these views after setContentView has inflated the layout above.
		cancelBtn = (LinearLayout) dialog.findViewById(R.id.cancelBtn);
		cancelImg = (ImageView) dialog.findViewById(R.id.cancelImg);

		cancelBtn.setOnTouchListener(new MyTouch());

		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back records "cancel" but returns false, so the dialog's normal Back handling
				// still closes it and the dismiss listener then reports {"cancel"}.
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
			switch (v.getId()) {
			case R.id.cancelBtn:
				// Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL for
				// the same touch is also delivered here while the pressed images show.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelBtn.setBackgroundResource(R.drawable.popup_button_press);
					cancelImg.setImageResource(R.drawable.cancel_button_press);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					cancelBtn.setBackgroundResource(R.drawable.popup_button_on);
					cancelImg.setImageResource(R.drawable.cancel_button_on);
					// UP and CANCEL both restore the normal images, but only UP, a finished tap,
					// records "cancel" and closes the dialog.
					if (event.getAction() == MotionEvent.ACTION_UP) {

						result = "cancel";

						dialog.dismiss();
					}
				}
				break;
			}
			return false;
		}

	}

}
