package com.hc.message_wh_fr.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import examples.MediaStoreHost;

import stub.admixer.AdMixerServer;
import stub.content.ContentServer;

// The app's host for the job tests: the content/version server on port 80, external storage with a
// DCIM folder, the MediaStore provider; and what a user does: tap, swipe, press a dialog's button.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	static final String SRV = "http://www.content-server.example/srv/";
	static final String PICS = "stubs/data/content/";
	static final File SDCARD = new File(System.getProperty("java.io.tmpdir"), "app-sdcard-" + ProcessHandle.current().pid());
	File myList = new File(SDCARD, "DCIM/message for whatsapp/myList");

	@BeforeClass
	public static void servers() throws Exception {
		ContentServer.start(80, "1.0");
		AdMixerServer.stop(); // the interstitials the screens start fail unless a test starts it
	}

	@Before
	public void host() throws Exception {
		delete(SDCARD);
		new File(SDCARD, "DCIM").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreHost.register();
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		for (File c : files == null ? new File[0] : files) {
			delete(c);
		}
		f.delete();
	}

	static File copy(String picture, File dir) throws Exception {
		dir.mkdirs();
		File to = new File(dir, new File(picture).getName());
		Files.copy(new File(PICS + picture).toPath(), to.toPath());
		return to;
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	// the text editor, once the picture it fetches off the main thread is shown
	static SM_Modify editor(Intent intent) throws InterruptedException {
		SM_Modify edit = launch(SM_Modify.class, intent);
		await(() -> edit.progress.getVisibility() == View.GONE);
		return edit;
	}

	static KakaoTalk_Wallpaper_PlusPaymentActivity main(String start) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaoTalk_Wallpaper_PlusPaymentActivity.class);
		return main(start == null ? intent : intent.putExtra("start", start));
	}

	// the main screen; its web view reports each page it is asked for as loaded, as a web engine would
	static KakaoTalk_Wallpaper_PlusPaymentActivity main(Intent intent) {
		KakaoTalk_Wallpaper_PlusPaymentActivity main = launch(KakaoTalk_Wallpaper_PlusPaymentActivity.class, intent);
		shadowOf(main.mWeb).performSuccessfulPageLoadClientCallbacks();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// runs the main looper until the condition holds (background requests answer in real time)
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	// a tap on the main screen: its buttons and swipes ignore taps within a second (wall clock) of the last one,
	// so each waits a little more than that
	static void click(Activity activity, int id) throws InterruptedException {
		Thread.sleep(1100);
		activity.findViewById(id).performClick();
		idle();
	}

	// a finger down and up on a dialog's button (the dialogs listen to touches)
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void swipe(View v, float fromX, float toX) throws InterruptedException {
		Thread.sleep(1100);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	// the dialog on screen with this button (an interstitial ad may show at the same time)
	static Dialog awaitDialog(int buttonId) throws InterruptedException {
		Dialog[] found = new Dialog[1];
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(buttonId) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String lastUrl(KakaoTalk_Wallpaper_PlusPaymentActivity main) {
		return shadowOf(main.mWeb).getLastLoadedUrl();
	}

	// the user taps the first picture of the list page the web view shows
	static String pick(KakaoTalk_Wallpaper_PlusPaymentActivity main) throws Exception {
		String link = firstLink(lastUrl(main));
		open(main, link);
		return link;
	}

	static void open(KakaoTalk_Wallpaper_PlusPaymentActivity main, String link) {
		shadowOf(main.mWeb).getWebViewClient().shouldOverrideUrlLoading(main.mWeb, link);
		idle();
	}

	static String firstLink(String page) throws Exception {
		try (InputStream in = new URL(page).openStream()) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
			return m.find() ? m.group(1).replace("&amp;", "&") : null;
		}
	}

	static int art(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static Intent next(Activity activity) throws InterruptedException {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void installWhatsApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.whatsapp";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
