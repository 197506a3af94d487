package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stub.admixer.AdMixerServer;
import stub.content.ContentServer;

// The app's start: Robolectric hosts it. Starts the content/version and AdMixer stand-ins, mounts
// external storage with its MediaStore provider, launches the manifest's launcher activity (Intro)
// as a user does, runs the main looper until the main screen is up, prints what it shows and saves
// a picture of it as target/app-start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		try {
			run();
		} finally {
			AdMixerServer.stop();
			ContentServer.stop();
		}
	}

	void run() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ContentServer.start(80, RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0).versionName);
		AdMixerServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		MediaStoreHost.register();

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			loop(50);
			next = shadowOf(intro).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("Intro opened no screen");
		}
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		loop(3000); // the banners ask the AdMixer stand-in and fill
		WebView web = find(main.getWindow().getDecorView(), WebView.class);
		// the host has no web engine: it reports the page the app asked for as loaded
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		loop(100);

		View screen = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getSimpleName() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
		print(screen, main.getResources(), "  ");
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target", "app-start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	// runs the main looper for about ms of wall clock (the stand-ins answer on their own threads)
	static void loop(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// the visible views: buttons by id with their art, texts, and the banner area's ads
	static void print(View v, Resources res, String indent) {
		if (!v.isShown() || v.getWidth() == 0 && !(v instanceof WebView)) { // the host's WebView has no size
			return;
		}
		String name = v.getId() > 0 && v.getId() >= 0x7f000000 ? res.getResourceEntryName(v.getId()) : null;
		String line = null;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line = "text \"" + ((TextView) v).getText() + "\"";
		} else if (v instanceof ImageView && name != null) {
			int art = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			line = "button " + name + (art != 0 ? " [" + res.getResourceEntryName(art) + "]" : "");
		} else if (v instanceof WebView) {
			line = "web page " + shadowOf((WebView) v).getLastLoadedUrl();
		} else if (name != null && name.equals("adviewLayout") || v.getClass().getName().startsWith("com.admixer")) {
			line = (name != null ? name : v.getClass().getSimpleName()) + " " + v.getWidth() + "x" + v.getHeight()
					+ " at y=" + (int) v.getY();
		}
		if (line != null) {
			System.out.println(indent + line);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), res, line != null ? indent + "  " : indent);
			}
		}
	}
}
