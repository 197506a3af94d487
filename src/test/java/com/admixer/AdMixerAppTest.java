/*
 * Starts the ad server before each test, stops it after, and builds the main screen fully through
 * setup. waitFor polls its condition every 25 ms up to 400 times, about ten seconds, idling the
 * main looper each round so callbacks posted by the ad code run. It returns null if nothing turned
 * up. The banner test expects one visible ad view in the container. The quit test expects the
 * interstitial to show before the activity finishes, and the activity to finish only once the
 * interstitial closes.
 */
package com.admixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hc.message_wh_fr.pay.KakaoTalk_Wallpaper_PlusPaymentActivity;
import com.nbpcorp.mobilead.sdk.MobileAdView;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.admixer.AdMixerServer;

// The app's ads through the mediation, with the AdMixer server stand-in's list for Config.admixerKey
@RunWith(RobolectricTestRunner.class)
public class AdMixerAppTest {
	KakaoTalk_Wallpaper_PlusPaymentActivity main;

	@Before
	public void setUp() throws Exception {
		AdMixerServer.start();
		main = Robolectric.buildActivity(KakaoTalk_Wallpaper_PlusPaymentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AdMixerServer.stop();
	}

	<T> T waitFor(Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 400 && found.get() == null; i++) {
			Thread.sleep(25);
			// Runs the work posted to the main looper, which the test thread would not run
			// otherwise.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return found.get();
	}

	@Test
	public void mainScreenBannerIsFilledThroughTheMediation() throws Exception {
		// 111 is the id the main screen gives its banner container.
		AdView banner = (AdView) main.findViewById(111);
		// the list's first network (mobclix, no application id) fails; adpost's banner is shown
		View ad = waitFor(() -> {
			for (int i = 0; i < banner.getChildCount(); i++) {
				if (banner.getChildAt(i).getVisibility() == View.VISIBLE) {
					return banner.getChildAt(i);
				}
			}
			return null;
		});
		assertTrue(ad instanceof MobileAdView);
		assertEquals("AD", ((TextView) ad).getText().toString());
		// Only the shown network's view is left in the container.
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void quitInterstitialClosesTheApp() throws Exception {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the quit one, which is the interstitial.
		Dialog ad = waitFor(() -> ShadowDialog.getLatestDialog() != quit ? ShadowDialog.getLatestDialog() : null);
		assertTrue(ad.isShowing() && !main.isFinishing());
		ad.dismiss();
		// Runs the callbacks the dismiss posts, after which the activity should be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
