/*
 * Drives the app's user jobs end to end under Robolectric, starting each from the screen a user
 * would open and acting through the inherited click, pick, touch and dialog helpers. Most tests
 * start on the main activity's list pages under SRV. They follow a picked picture into the save
 * dialog, the editor, the crop viewer or the Finish screen. Each step then asserts on the intent
 * started, the files left in myList, the toasts shown or the view states. Loads, saves and dialogs
 * finish after the triggering call, so tests wait with await or idle before asserting.
 */
package com.hc.message_wh_fr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.admixer.AdView;
import com.hc.message_wh_fr.camera.HImageCropViewer;
import com.hc.message_wh_fr.camera.MediaInfomation;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

// The app's jobs, each as a user does it from the screen it starts on.
public class AppJobsTest extends AppHost {

	@Test
	public void launcherStartsIntroWhichOpensMainScreenOnSameVersion() throws Exception {
		// The launcher intent comes from the package manager rather than naming the intro class,
		// so the manifest's launcher entry is checked too.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hc.message_wh_fr.pay");
		// asSubclass makes a launcher entry that is not an Activity fail here with
		// ClassCastException.
		Activity intro = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		Intent started = next(intro);
		assertEquals(KakaoTalk_Wallpaper_PlusPaymentActivity.class.getName(), started.getComponent().getClassName());
		// The intro passes start "app" on, the mode in which the main screen shares pictures
		// instead of returning them to a caller.
		assertEquals("app", started.getStringExtra("start"));
		// The intro's finishing is polled, not asserted at once.
		await(intro::isFinishing);

		KakaoTalk_Wallpaper_PlusPaymentActivity main = main(started);
		// With start "app" the first page is the sm_w list, with the emoticon sub row open.
		assertEquals(SRV + "pic_table_s.asp?type=sm_w", lastUrl(main));
		assertEquals(View.VISIBLE, main.emoticonSub.getVisibility());
		// The test expects an AdView at view id 111 on the main screen.
		assertTrue(main.findViewById(111) instanceof AdView);
	}

	@Test
	public void tabsAndSubButtonsLoadListPagesWithPressedArt() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		// A tab click loads that tab's list page, swaps its art to the pressed drawable and opens
		// its sub row.
		click(main, R.id.kaBtn);
		assertEquals(SRV + "pic_table_s.asp?type=ca", lastUrl(main));
		assertEquals(R.drawable.button_katalk_press, art(main.kaBtn));
		assertEquals(View.VISIBLE, main.kaSub.getVisibility());

		// A sub-button on another tab loads its type and category. It resets its siblings to
		// default art, turns the previous tab to its on art and closes that tab's sub row.
		click(main, R.id.profileBtn3);
		assertEquals(SRV + "pic_table_s2.asp?type=tt&cate=3", lastUrl(main));
		assertEquals(R.drawable.button_profile_sub03_down, art(main.profileBtn3));
		assertEquals(R.drawable.button_profile_sub01_def, art(main.profileBtn1));
		assertEquals(R.drawable.button_katalk_on, art(main.kaBtn));
		assertEquals(View.GONE, main.kaSub.getVisibility());

		// The info tab loads no URL; it hides the web view and shows the info panel.
		click(main, R.id.infoBtn);
		assertEquals(View.VISIBLE, main.infoSc.getVisibility());
		assertEquals(View.GONE, main.mWeb.getVisibility());
		assertEquals(R.drawable.button_info_press, art(main.infoBtn));
	}

	@Test
	public void pickedPictureIsSavedAndEmoticonOpensEditor() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.profileBtn);
		pick(main);
		// On the profile tab a pick opens a dialog whose savedBtn stores the picture.
		touch(awaitDialog(R.id.savedBtn).findViewById(R.id.savedBtn));
		// The save completes later, so the success toast is polled.
		await(() -> ShadowToast.showedToast("Has been saved."));
		assertEquals(1, myList.list().length);
		// The saved file is the only one in myList, and its path is the only one handed to the
		// media scanner.
		assertEquals(Collections.singleton(myList.listFiles()[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());

		click(main, R.id.emoticonBtn);
		pick(main);
		// On the emoticon tab a pick opens SM_Modify directly with the picture's server path and
		// the same start mode.
		Intent edit = next(main);
		assertEquals(SM_Modify.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getStringExtra("path").startsWith(SRV + "upload/sm_w/"));
		assertEquals("app", edit.getStringExtra("start"));
	}

	@Test
	public void skinDetailSwipesToNextAndSaveFromLauncherShowsCheck() throws Exception {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.kaBtn);
		// On the skin tab the picked URL is shown in the web view together with the save bar.
		String first = pick(main);
		assertEquals(first, lastUrl(main));
		assertEquals(View.VISIBLE, main.saveLayout.getVisibility());

		// A drag from x 50 to x 300 asks for a neighbouring picture, whose URL arrives later.
		swipe(main.mWeb, 50, 300);
		await(() -> !first.equals(lastUrl(main)));
		assertTrue(lastUrl(main).startsWith(SRV + "pic_view.asp?idx="));

		click(main, R.id.save_btn);
		// Saving after a launcher start shows a check dialog rather than finishing; cancel closes
		// only the dialog.
		Dialog check = awaitDialog(R.id.cancelBtn);
		touch(check.findViewById(R.id.cancelBtn));
		assertFalse(check.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void myFolderListsSavedPicturesAndDeletes() throws Exception {
		// Two files placed in myList before the main screen starts are what the folder grid must
		// list.
		copy("tt/profile01.jpg", myList);
		copy("my/sticker01.png", myList);
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.myfolderBtn);
		// idle(2000) runs two seconds of looper time so the folder listing is done before the
		// count is read.
		idle(2000);
		assertEquals(2, main.myFolder.getAdapter().getCount());

		// The first row is built through the adapter and clicked, which opens the dialog holding
		// delBtn.
		main.myFolder.getAdapter().getView(0, null, main.myFolder).findViewById(R.id.gridRow).performClick();
		touch(awaitDialog(R.id.delBtn).findViewById(R.id.delBtn));
		idle(2000);
		assertTrue(ShadowToast.showedToast("Has been deleted."));
		// Deleting removes the file from disk and its entry from the adapter, leaving one of two.
		assertEquals(1, myList.list().length);
		assertEquals(1, main.myFolder.getAdapter().getCount());
	}

	@Test
	public void textEditorWritesStylesMovesAndSendsToWhatsApp() throws Exception {
		// WhatsApp is installed first because the editor's save shares to that package and only
		// warns when it is missing.
		installWhatsApp();
		SM_Modify edit = editor(new Intent(RuntimeEnvironment.getApplication(), SM_Modify.class)
				.putExtra("path", SRV + "upload/sm_w/emoticon02.png").putExtra("start", "app"));
		// A non-null bitmap shows the background picture was fetched from the path extra.
		assertNotNull(((BitmapDrawable) edit.imgFrameBg.getDrawable()).getBitmap());

		// Cancelling with yes discards the typed text and shows the title again once idle lets the
		// dialog's click run.
		edit.writeBtn.performClick();
		edit.editText.setText("gone");
		edit.cancelBtn.performClick();
		awaitDialog(R.id.yesBtn).findViewById(R.id.yesBtn).performClick();
		idle();
		assertEquals("", edit.editText.getText().toString());
		assertEquals(View.VISIBLE, edit.mainTitle.getVisibility());

		edit.writeBtn.performClick();
		edit.editText.setText("Hello");
		edit.fontSelectBtn.performClick();
		edit.gothicTxt.performClick();
		edit.colorSelectBtn.performClick();
		edit.red.performClick();
		edit.textSelectBtn.performClick();
		edit.centerSort.performClick();
		// Gothic's first size step is 80, as the step table in AppRulesTest lists.
		assertEquals(80f, edit.editText.getTextSize(), 0);
		assertEquals(Color.RED, edit.editText.getCurrentTextColor());
		// Only the horizontal gravity bits are compared.
		assertEquals(Gravity.CENTER_HORIZONTAL, edit.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		// A touch one pixel below the text's height from editFrame's top is taken as a drag of the
		// frame.
		int left = edit.editFrame.getLeft(), grip = edit.editFrame.getTop() + edit.editText.getHeight() + 1;
		edit.imgFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 5, grip, 0));
		edit.imgFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 25, grip, 0));
		// A move from left+5 to left+25 must shift the left margin by exactly 20, so the frame
		// follows the finger without jumping to it.
		assertEquals(left + 20, ((FrameLayout.LayoutParams) edit.editFrame.getLayoutParams()).leftMargin);

		edit.completeBtn.performClick();
		edit.saveBtn.performClick();
		Intent share = next(edit);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		// The stream URI must name a real file the receiving app can read.
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		// Every Button in the ad layout is clicked, which reaches its close button without its id;
		// the ad view with id 111 must then be gone.
		ViewGroup ads = edit.findViewById(R.id.adviewLayout);
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i) instanceof Button) {
				ads.getChildAt(i).performClick();
			}
		}
		assertEquals(View.GONE, edit.findViewById(111).getVisibility());
	}

	@Test
	public void ownPhotoIsCroppedIntoMyFolderAndFinishSendsIt() throws Exception {
		copy("tt/profile02.jpg", new File(SDCARD, "DCIM/Camera"));
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		click(main, R.id.decoBtn);
		touch(awaitDialog(R.id.galleryBtn).findViewById(R.id.galleryBtn));
		// The album is started for a result, so its reply is fed back by hand with a media content
		// URI.
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		Intent crop = next(main);
		// The main screen finishes once the photo goes to the crop viewer.
		assertTrue(main.isFinishing());
		// One viewer is cancelled and must return to the main screen with start "app"; a second
		// viewer gets the same intent for the real crop.
		HImageCropViewer cancelled = launch(HImageCropViewer.class, crop);
		cancelled.findViewById(R.id.cropFinishBtn).performClick();
		Intent back = next(cancelled);
		assertEquals(KakaoTalk_Wallpaper_PlusPaymentActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("app", back.getStringExtra("start"));
		assertTrue(cancelled.isFinishing());

		HImageCropViewer viewer = launch(HImageCropViewer.class, crop);
		viewer.findViewById(R.id.rotateBtn).performClick();
		// idle lets the rotation complete before the crop area is touched and applied.
		idle();
		View area = viewer.findViewById(R.id.croparea);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		viewer.findViewById(R.id.applyBtn).performClick();

		Intent done = next(viewer);
		assertEquals(Finish.class.getName(), done.getComponent().getClassName());
		File cropped = new File(myList, done.getStringExtra("imagename"));
		Bitmap picture = BitmapFactory.decodeFile(cropped.getPath());
		// The applied crop is square and lands in myList under the name given to Finish as
		// imagename.
		assertEquals(picture.getWidth(), picture.getHeight());
		MediaInfomation info = new MediaInfomation(viewer);
		// Asked with 2, getSamepleSizeImage returns half the width, e.g. a 600 pixel crop comes
		// back 300 wide.
		assertEquals(picture.getWidth() / 2, info.getSamepleSizeImage(cropped.getPath(), 2, 0).getWidth());
		// With "taken" already a directory under the crop path, writeImage cannot write a file by
		// that name and returns null.
		new File(info.getCropPath(), "taken/by a folder").mkdirs();
		assertNull(info.writeImage(picture, "taken"));

		installWhatsApp();
		Finish finish = launch(Finish.class, done);
		assertNotNull(((BitmapDrawable) ((ImageView) finish.findViewById(R.id.finishImage)).getDrawable()).getBitmap());
		finish.findViewById(R.id.sendBtn).performClick();
		Intent share = next(finish);
		assertEquals("com.whatsapp", share.getPackage());
		// Finish shares the cropped file itself, by its file URI.
		assertEquals(Uri.fromFile(cropped), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// the closing interstitial's path is AdMixerAppTest's; here none comes
	@Test
	public void backAsksToQuitAndClosesTenSecondsAfterTheInterstitialFails() throws Exception {
		// Back opens the quit dialog; confirming starts the closing interstitial, which fails here
		// and sets isAdFailed.
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main("app");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You want to quit?", shadowOf(quit).getTitle());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// isAdFailed is private, so it is read by reflection until the failure is recorded.
		Field failed = KakaoTalk_Wallpaper_PlusPaymentActivity.class.getDeclaredField("isAdFailed");
		failed.setAccessible(true);
		await(() -> {
			try {
				return failed.getBoolean(main);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// After the failure the screen waits ten seconds: still open at 9000 ms, finishing within
		// the next 1000 ms.
		idle(9000);
		assertFalse(main.isFinishing());
		idle(1000);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pickerForOtherAppsReturnsThePictureBySetResult() throws Exception {
		// Another app's image ACTION_PICK aimed at this package is resolved to whatever activity
		// the manifest declares for it.
		Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*").setPackage("com.hc.message_wh_fr.pay");
		Intent resolved = new Intent(pick).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(pick, 0).activityInfo.getComponentName());
		KakaoTalk_Wallpaper_PlusPaymentActivity main = main(resolved);
		click(main, R.id.stickerBtn);
		pick(main);
		touch(awaitDialog(R.id.sendBtn).findViewById(R.id.sendBtn));
		await(main::isFinishing);
		// In picker mode send returns RESULT_OK with data pointing at a file on disk instead of
		// sharing.
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertTrue(new File(shadowOf(main).getResultIntent().getData().getPath()).isFile());
	}
}
