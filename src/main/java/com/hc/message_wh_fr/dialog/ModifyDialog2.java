/*
 * Asks a yes/no question in a popup and reports "ok" or "no" to an InterDialogResult once the
 * popup has closed. The constructor registers a dismiss listener that forwards the result field,
 * and show() inflates the layout and attaches click and Back handlers that set that field before
 * dismissing.
 */
package com.hc.message_wh_fr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.hc.message_wh_fr.pay.R;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

public class ModifyDialog2 {
	Dialog dialog;
	ImageView yesBtn;
	ImageView noBtn;
	String result;
	Activity activity;

	public ModifyDialog2(Activity activity, final InterDialogResult resultDialog) {
		dialog = new Dialog(activity);
		this.activity = activity;

		dialog.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// When result is still null, for example after a plain close(), nothing is
				// reported.
				if (result != null && !result.equals("") ) {
					final String[] result1 = { result };
					resultDialog.resultdialogString(result1);
				}
			}
		});
	}

	public void show() {
		// The window feature has to be requested before setContentView is called.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 글래스 제거
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.modify_dialog2);

		yesBtn = (ImageView) dialog.findViewById(R.id.yesBtn);
		noBtn = (ImageView) dialog.findViewById(R.id.noBtn);

		// Plain click listeners are used here, so a choice is made when the platform recognises a
		// full tap.
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result = "ok";
				dialog.dismiss();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result = "no";
				dialog.dismiss();
			}
		});

		dialog.show();
		// Back is reported the same as the no button: it sets "no" and returns false so that
		// default handling closes the dialog and the listener sends {"no"}.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result = "no";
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
}
