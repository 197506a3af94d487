/*
 * Runs the ad SDK under Robolectric against the AdServer from stub.adserver, which is started
 * first and stopped in the finally block. Host is the activity and also the banner listener, and
 * its shown field is the only signal the test reads for a banner's result. Every wait goes through
 * waitFor, which idles the main looper so that the SDK's posted work runs. The steps run in order:
 * a banner, a full-screen ad, clicks on new banners until a gallery dialog's download leads to an
 * install broadcast, and then one receiver run.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrelix.adlivo.androidsdk.AdLivoBanner;
import com.cyrelix.adlivo.androidsdk.AdLivoReceiver;
import com.jm.co.shallwead.sdk.ShallWeAd;
import com.jm.co.shallwead.sdk.ShallWeAdActivity;
import com.jm.co.shallwead.sdk.ShallWeAdBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.adserver.AdListHandler;
import stub.adserver.AdServer;

/**
 * The ad SDK's start: a host activity with an AdLivoBanner and the ad server stand-in (stub.adserver).
 * It shows a banner, a full-screen ad through ShallWeAd.showFullAd, clicks banners until a
 * download ad opens its gallery and follows the install, and lets the receiver sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    /**
     * shown is null until the banner calls onShowBannerResult, and after that it holds the result.
     */
    public static class Host extends Activity implements ShallWeAdBannerListener {
        Boolean shown = null;
        LinearLayout layout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            setContentView(layout);
        }

        /**
         * Resetting shown to null first makes a later wait on shown != null wait for this banner's
         * result rather than an earlier one. Each call adds one more banner to the vertical
         * layout.
         */
        AdLivoBanner addBanner() {
            shown = null;
            AdLivoBanner banner = new AdLivoBanner(this, this);
            layout.addView(banner);
            return banner;
        }

        @Override
        public void onShowBannerResult(boolean result) {
            shown = result;
        }
    }

    @Test
    public void run() throws Exception {
        AdServer.start();
        try {
            Host host = Robolectric.buildActivity(Host.class).setup().get();

            AdLivoBanner banner = host.addBanner();
            // waitFor gives up after about 30 s without failing, so shown can still print as null.
            waitFor(() -> host.shown != null);
            System.out.println("banner shown: " + host.shown + ", showing " + describe(banner));

            ShallWeAd.showFullAd(host);
            // Robolectric records the started intent but does not launch it, so the activity is
            // built by hand from that intent and taken through setup.
            Intent full = shadowOf(host).getNextStartedActivity();
            ActivityController<ShallWeAdActivity> fullAd = Robolectric.buildActivity(ShallWeAdActivity.class, full).setup();
            View content = ((ViewGroup) fullAd.get().findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("full-screen ad: " + describe(content));
            // After destroy, the test waits for AdListHandler.STATS to gain an entry instead of
            // reading it at once.
            fullAd.pause().stop().destroy();
            waitFor(() -> !AdListHandler.STATS.isEmpty());
            System.out.println("full-screen ad reported to the server: " + AdListHandler.STATS);

            // At most 12 banners are tried. The loop stops at the first gallery dialog, and if
            // none ever shows, the install part is skipped.
            for (int i = 0; i < 12; i++) {
                banner = host.addBanner();
                waitFor(() -> host.shown != null);
                Thread.sleep(1100); // the banner takes no click in its first second
                banner.onClick(banner);
                // Idling runs the work that the click posted before the latest dialog and the next
                // started intent are read.
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                Intent started = shadowOf(host).getNextStartedActivity();
                System.out.println("click on " + describe(banner) + " -> "
                        + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : started));
                // Only a dialog that is showing and whose simple class name matches exactly
                // counts.
                if (dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().equals("ImageGalleryDialog")) {
                    // find returns the first Button in depth-first order.
                    Button download = find(dialog.getWindow().getDecorView(), Button.class);
                    download.performClick();
                    Intent store = shadowOf(host).getNextStartedActivity();
                    System.out.println("download: " + store.getData());
                    // A store URI starting with "tstore:" selects one package name, and any other
                    // URI selects the other. The PACKAGE_ADDED broadcast then names it in a
                    // package: URI.
                    String app = store.getDataString().startsWith("tstore:") ? "com.example.puzzleisland" : "com.example.photostudio";
                    host.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app)));
                    shadowOf(Looper.getMainLooper()).idle();
                    // Waits until any STATS line ends with that suffix.
                    waitFor(() -> AdListHandler.STATS.stream().anyMatch(s -> s.endsWith(" 3600021")));
                    System.out.println("install of " + app + " reported: " + AdListHandler.STATS);
                    break;
                }
            }

            new AdLivoReceiver().onReceive(host, new Intent());
            AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
            // Integer division turns milliseconds into whole hours: 7200000 gives 2, and 5400000
            // gives 1.
            System.out.println("next sync alarm at " + shadowOf(alarms).getNextScheduledAlarm().triggerAtTime
                    + " (in " + (AdLivoReceiver.getInterval() / 3600000) + " h)");
        } finally {
            AdServer.stop();
        }
    }

    /**
     * Builds a text summary. A WebView gives its loadDataWithBaseURL data trimmed, or else its
     * last URL. A group joins its children's non-empty summaries with ", ". For example, a group
     * holding a TextView "Hi" and a WebView loaded with u gives: text "Hi", web page u.
     */
    private static String describe(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
                return "web page " + shadowOf(web).getLastLoadDataWithBaseURL().data.trim();
            }
            return "web page " + shadowOf(web).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            StringBuilder inner = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = describe(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    inner.append(inner.length() > 0 ? ", " : "").append(child);
                }
            }
            return inner.toString();
        }
        // The exact-class check leaves out TextView subclasses such as Button, so their labels add
        // nothing.
        if (view instanceof android.widget.TextView && view.getClass() == android.widget.TextView.class) {
            return "text \"" + ((android.widget.TextView) view).getText() + "\"";
        }
        return "";
    }

    /**
     * Searches pre-order, so the view itself wins over its children, and the result is null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // the SDK works on its own threads and posts to the main thread: run the main looper meanwhile
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 300 rounds of idling plus a 100 ms sleep. The final idle runs work posted
        // after the last check.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
