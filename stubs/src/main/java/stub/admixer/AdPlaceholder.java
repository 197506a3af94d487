/*
 * Shared by the ad network SDK stand-ins (AdHub com.sec, mediba, Millennial Media, Mobclix,
 * AdPost nbpcorp): not a vendor class. Their ads are plain placeholders, a solid colour with the
 * word AD, and their results are delivered on the main thread.
 */
package stub.admixer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdPlaceholder {
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void post(Runnable task) {
		MAIN.post(task);
	}

	/** Turns a network's banner view into the placeholder ad, heightDp tall at least. */
	public static void fill(TextView view, int colour, int heightDp) {
		view.setBackgroundColor(colour);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText("AD");
		view.setMinHeight((int) (heightDp * view.getResources().getDisplayMetrics().density + 0.5f));
	}

	/** Shows a full-screen placeholder ad; a tap or the back key dismisses it, then onClosed runs. */
	public static void showInterstitial(Context context, int colour, final Runnable onClosed) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView ad = new TextView(context);
		fill(ad, colour, 50);
		ad.setTextSize(48);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				onClosed.run();
			}
		});
		dialog.show();
	}
}
