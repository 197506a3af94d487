/*
 * Checks the rules the user jobs stand on: Intro's version and network checks, the server's reply
 * codes on picture pages, a single interstitial per send, the editor's line and size limits. It
 * also checks how the start extra chooses between returning a result to a caller and sharing to
 * WhatsApp. Each test drives real screens through the inherited helpers. Tests that change the
 * content server's version or start the ad server undo it in finally, so later tests see version
 * 1.0 and no interstitial.
 */
package com.hc.message_wh_fr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.admixer.AdMixerServer;
import stub.content.ContentServer;

// The rules the jobs rest on: version check, reply codes, start modes, WhatsApp, the editor's limits.
public class AppRulesTest extends AppHost {

	/**
	 * Launches Intro with an explicit intent so each call runs its checks afresh.
	 */
	static Intro intro() {
		return launch(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
	}

	@Test
	public void olderVersionAsksForUpdateAndOfflineSaysNetworkError() throws Exception {
		// The content server reports 99.0, above the app's version, so Intro offers an update.
		ContentServer.start(80, "99.0");
		try {
			Intro intro = intro();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update", shadowOf(update).getTitle());
			// The negative button opens the store page for this package.
			update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Intent market = next(intro);
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=com.hc.message_wh_fr.pay", market.getDataString());
		} finally {
			// Version 1.0 is restored so later launches go on to the main screen.
			ContentServer.start(80, "1.0");
		}

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both mobile and wifi info removed, the network error dialog is already up when
		// intro() returns, without any wait.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Intro offline = intro();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error.", shadowOf(error).getTitle());
		// idle runs the dismissal, after which Intro is finishing.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void replyCodes101AtTheEndAndOtherKeepPickingGoing() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.kaBtn);
		String first = pick(main);
		// A drag from x 300 to x 50 past the last picture gets the end-of-list reply: a toast, and
		// the URL stays as it was.
		swipe(main.mWeb, 300, 50);
		await(() -> ShadowToast.showedToast("There are no images."));
		assertEquals(first, lastUrl(main));

		click(main, R.id.profileBtn);
		// A view page with an unknown idx gets a different reply code shown as a communication
		// toast, yet picking afterwards still works.
		open(main, SRV + "pic_view.asp?idx=999&search=10");
		await(() -> ShadowToast.showedToast("Does not facilitate communication."));
		pick(main);
		Dialog save = awaitDialog(R.id.savedBtn);

		// a picture the server can't send is not reported as saved
		main.imgURL = SRV + "upload/tt/gone.jpg";
		// imgURL is swapped after the dialog opens, so the save fetches a picture the server
		// lacks.
		touch(save.findViewById(R.id.savedBtn));
		await(() -> ShadowToast.showedToast("Could not be saved."));
		// A failed save must not also report success.
		assertFalse(ShadowToast.showedToast("Has been saved."));
	}

	@Test
	public void aTapOnSendInMyFolderStartsOneInterstitial() throws Exception {
		copy("my/sticker01.png", myList);
		AdMixerServer.start();
		try {
			KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
			click(main, R.id.myfolderBtn);
			idle(2000);
			main.myFolder.getAdapter().getView(0, null, main.myFolder).findViewById(R.id.gridRow).performClick();
			View send = awaitDialog(R.id.sendBtn).findViewById(R.id.sendBtn);
			// The dialog count before send is the baseline; exactly one more may appear.
			int shown = ShadowDialog.getShownDialogs().size();
			touch(send);
			await(() -> ShadowDialog.getShownDialogs().size() > shown);
			// A real-time sleep plus idle gives a second interstitial time to show, so the
			// equality proves only one appeared.
			Thread.sleep(1000);
			idle();
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		} finally {
			AdMixerServer.stop();
		}
	}

	@Test
	public void startModeDecidesButtonsAndWhereResultsGo() throws Exception {
		Intent anyEdit = new Intent(RuntimeEnvironment.getApplication(), SM_Modify.class)
				.putExtra("path", SRV + "upload/my/sticker02.png").putExtra("start", "any");
		// With start "any" the editor shows send, hides save, and send returns the picture as a
		// result.
		SM_Modify any = editor(anyEdit);
		assertEquals(View.VISIBLE, any.sendBtn.getVisibility());
		assertEquals(View.GONE, any.saveBtn.getVisibility());
		any.sendBtn.performClick();
		assertTrue(any.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(any).getResultCode());
		// The returned file is reused below as Finish's imagename.
		File saved = new File(shadowOf(any).getResultIntent().getData().getPath());
		assertTrue(saved.isFile());

		SM_Modify app = editor(new Intent(anyEdit).putExtra("start", "app"));
		assertEquals(View.VISIBLE, app.saveBtn.getVisibility());
		assertEquals(View.GONE, app.sendBtn.getVisibility());

		// Finish treats a missing start like "app": it shares instead of returning the file
		Finish finish = launch(Finish.class, new Intent(RuntimeEnvironment.getApplication(), Finish.class)
				.putExtra("imagename", saved.getName()));
		finish.findViewById(R.id.sendBtn).performClick();
		assertTrue(ShadowToast.showedToast("Please install WhatsApp."));
		assertFalse(finish.isFinishing());

		// the editor's save asks for WhatsApp too; saved again once it is there, the picture still goes into myList
		app.saveBtn.performClick();
		// Save without WhatsApp leaves the editor open.
		assertFalse(app.isFinishing());
		installWhatsApp();
		app.saveBtn.performClick();
		Uri shared = next(app).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file sits in myList under the source picture's name.
		assertEquals(new File(myList, "sticker02.png"), new File(shared.getPath()));
		assertTrue(app.isFinishing());
	}

	@Test
	public void skinSaveForACallingAppReturnsTheFileUnlessItFails() throws Exception {
		// A null start is the calling-app mode, where skin save returns the file as a result.
		KakaoTalk_Wallpaper_PlusPaymentActivity failing = main((String) null);
		click(failing, R.id.kaBtn);
		pick(failing);
		// imgURL names a missing picture before saveCompleteKakao runs; the failure toasts and
		// keeps the screen open with no result.
		failing.imgURL = SRV + "upload/ca/gone.jpg";
		failing.saveCompleteKakao(false);
		await(() -> ShadowToast.showedToast("Could not be saved."));
		assertFalse(failing.isFinishing());

		KakaoTalk_Wallpaper_PlusPaymentActivity main = main((String) null);
		click(main, R.id.kaBtn);
		pick(main);
		// With a real picture, save finishes with RESULT_OK and a file URI.
		click(main, R.id.save_btn);
		await(main::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertTrue(new File(shadowOf(main).getResultIntent().getData().getPath()).isFile());
	}

	@Test
	public void sendFromLauncherNeedsWhatsAppInstalled() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.stickerBtn);
		String link = pick(main);
		touch(awaitDialog(R.id.sendBtn).findViewById(R.id.sendBtn));
		await(() -> ShadowToast.showedToast("Please install WhatsApp."));
		assertFalse(main.isFinishing());

		installWhatsApp();
		// The picked link is reopened to bring the send dialog back now that WhatsApp is
		// installed.
		open(main, link);
		touch(awaitDialog(R.id.sendBtn).findViewById(R.id.sendBtn));
		Intent share = next(main);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(main.isFinishing());
	}

	@Test
	public void editorKeepsThreeLinesAndStepsSizesPerFont() throws Exception {
		SM_Modify edit = editor(new Intent(RuntimeEnvironment.getApplication(), SM_Modify.class)
				.putExtra("path", SRV + "upload/sm_w/emoticon01.png").putExtra("start", "app"));
		edit.writeBtn.performClick();
		idle();
		// Four lines set at once lose the fourth with a toast, keeping three.
		edit.editText.setText("one\ntwo\nthree\nfour");
		assertTrue(ShadowToast.showedToast("You can not write anymore."));
		assertEquals("one\ntwo\nthree", edit.editText.getText().toString());

		// Each row is a font button then its three size steps, e.g. gothic goes 80, 120, 180.
		int[][] steps = { { R.id.nanumTxt, 60, 100, 130 }, { R.id.gothicTxt, 80, 120, 180 }, { R.id.myeongjoTxt, 60, 90, 130 } };
		for (int[] font : steps) {
			edit.findViewById(font[0]).performClick();
			// Three sizeUp clicks walk the steps; the third, at the top size, leaves it there.
			for (int i = 1; i <= 3; i++) {
				assertEquals(font[i], edit.editText.getTextSize(), 0);
				edit.sizeUp.performClick();
			}
			assertEquals(font[3], edit.editText.getTextSize(), 0);
			// Three sizeDown clicks from the top stop at the smallest step, e.g. 180, 120, 80, 80
			// for gothic.
			edit.sizeDown.performClick();
			edit.sizeDown.performClick();
			edit.sizeDown.performClick();
			assertEquals(font[1], edit.editText.getTextSize(), 0);
		}
	}

	@Test
	public void editorShowsAPictureSentWithoutItsLength() throws Exception {
		// A loopback server on a free port answers every path with the sticker's bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// A length of 0 makes the JDK server send chunked encoding with no Content-Length,
			// which the editor must still decode.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(Files.readAllBytes(new File(PICS + "my/sticker02.png").toPath()));
			}
		});
		server.start();
		try {
			SM_Modify edit = editor(new Intent(RuntimeEnvironment.getApplication(), SM_Modify.class).putExtra("start", "app")
					.putExtra("path", "http://127.0.0.1:" + server.getAddress().getPort() + "/srv/upload/my/sticker02.png"));
			assertNotNull(((BitmapDrawable) edit.imgFrameBg.getDrawable()).getBitmap());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void emptyMyFolderSaysNoSavedImages() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		// With myList empty the folder shows a toast and an empty adapter once the listing has
		// run.
		click(main, R.id.myfolderBtn);
		idle(2000);
		assertTrue(ShadowToast.showedToast("No saved images."));
		assertEquals(0, main.myFolder.getAdapter().getCount());
	}
}
