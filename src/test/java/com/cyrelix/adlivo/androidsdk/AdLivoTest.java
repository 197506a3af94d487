/*
 * Exercises the AdLivo/ShallWeAd SDK under Robolectric against a stub ad server that is started
 * before each test and stopped after it. Because the SDK keeps its state in statics, setUp clears
 * them by reflection, empties the server's STATS record, fixes the default locale to KOREA and
 * calls initSdk again. Work the SDK does in the background is awaited with waitFor, which
 * alternates main-looper idling with real sleeps. Reports the SDK sends show up as strings in
 * STATS, matched exactly or by regex. Tests that read or change AdManager.getInstance() call
 * AdManager.release() afterwards, so the next getInstance() starts again from the manager's stored
 * state.
 */
package com.cyrelix.adlivo.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.cyrelix.adlivo.model.Ad;
import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.ShallWeAd;
import com.jm.co.shallwead.sdk.ShallWeAdActivity;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.types.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stub.adserver.AdListHandler;
import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLivoTest {
    private Application app;
    /**
     * Stays null until the banner listener fires, so null means "no result yet" rather than
     * failure.
     */
    private Boolean bannerResult;

    @Before
    public void setUp() throws Exception {
        // the SDK keeps its entry, app key and state per process: start each test as a new process
        reset(AdLivo.class, "Instance");
        reset(AdLivo.class, "appKey");
        reset(ShallWeAd.class, "instance");
        // Also cleared so AdManager.getInstance() builds a new manager in each test.
        AdManager.instance = null;
        AdListHandler.STATS.clear();
        // Korea is the country these tests expect the device to report; the country test switches
        // to a locale with no country.
        Locale.setDefault(Locale.KOREA);
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
        AdLivo.initSdk(app);
    }

    @After
    public void tearDown() throws Exception {
        AdServer.stop();
    }

    /**
     * Needs a static field, since set() is given no instance. It throws if the field name does not
     * exist on that class.
     */
    private static void reset(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives at most 200 rounds of 50 ms sleep, about 10 s in total. Idling on each round lets
        // callbacks posted by background threads run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition never came true within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds a link-URL ad with the given placement and geo circle. The geo test shows that an ad
     * with all-zero geo values is collected whether or not the location is known.
     */
    private static Ad ad(String key, AdFormat placement, double lat, double lon, double radius) {
        Ad ad = new Ad();
        ad.mAdKey = key;
        ad.mShowType = placement;
        ad.mContentType = MediaType.LinkURL;
        ad.mGeoLatitude = lat;
        ad.mGeoLongtitude = lon;
        ad.mGeoRadius = radius;
        return ad;
    }

    private static void keep(Ad... ads) throws Exception {
        AdManager adManager = AdManager.getInstance();
        for (Ad ad : ads) {
            adManager.mAdList.mAdHeaders.add(ad);
        }
        // The list is saved and the manager released, so collectAds works from the stored list
        // rather than this instance.
        AdManager.save();
        AdManager.release();
    }

    /**
     * Joins the ad keys with single spaces, giving an empty string when there are no ads.
     */
    private static String keys(TypedField<Ad> ads) {
        StringBuilder keys = new StringBuilder();
        for (Ad ad : ads) {
            keys.append(ad.mAdKey).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void fullAdShowsAServerAdAndReportsItsViewTime() throws Exception {
        // Fetches the stub server's ads first, so the full-screen ad below has one to show.
        assertTrue(AdScheduler.sync());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShallWeAd.showFullAd(host);
        // Robolectric only records the intent that showFullAd started, so the activity is built by
        // hand from that intent.
        ActivityController<ShallWeAdActivity> controller =
                Robolectric.buildActivity(ShallWeAdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        AdLivoActivity view = (AdLivoActivity) content.getChildAt(0);
        assertNotNull(view.webView);
        // Destroying the screen triggers the view-time report, which is sent in the background and
        // then awaited.
        controller.pause().stop().destroy();
        waitFor(() -> AdListHandler.STATS.stream().anyMatch(s -> s.matches("(fullimg|fulllink) 1 \\d+")));
    }

    @Test
    public void fullAdLinksOpenTheirAppsAndAStoreVisitIsReported() throws Exception {
        // Opens the full-screen ad directly by intent with an ad key and a link, without syncing
        // first.
        Intent intent = new Intent(app, ShallWeAdActivity.class).putExtra("AdKey", "xr6wHvD6-lvXSfq6joHAnw")
                .putExtra(AdLivoActivity.Intent_LinkURL_String, "http://www.sample-host.example/ads/fulllink");
        ActivityController<ShallWeAdActivity> controller = Robolectric.buildActivity(ShallWeAdActivity.class, intent).setup();
        ShallWeAdActivity activity = controller.get();
        AdLivoActivity view = (AdLivoActivity) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.sample-host.example/ads/fulllink", shadowOf(view.webView).getLastLoadedUrl());

        // Each pair holds a link and the action its started intent must carry: "tel:" links dial,
        // while market, web and store links are viewed.
        String[][] links = {{"market://details?id=a.b", Intent.ACTION_VIEW}, {"tel:0212345678", Intent.ACTION_DIAL},
                {"https://m.youtube.com/watch?v=1", Intent.ACTION_VIEW}, {"http://tstore.co.kr/userpoc/mp.jsp?pid=1", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            view.handleUrl(link[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[0], started.getDataString());
            assertEquals(link[1], started.getAction());
        }
        controller.pause().stop().destroy();
        // Destroying the screen reports the store visit for this ad key as the exact entry
        // "xr6wHvD6-lvXSfq6joHAnw 1 3600001".
        waitFor(() -> AdListHandler.STATS.contains("xr6wHvD6-lvXSfq6joHAnw 1 3600001"));
    }

    @Test
    public void bannerRegistersCollectsAndShowsAnAd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The result lambda records whether the banner obtained an ad. Setting the banner as
        // content view starts its registration and collection.
        AdLivoBanner banner = new AdLivoBanner(host, result -> bannerResult = result);
        host.setContentView(banner);
        waitFor(() -> bannerResult != null);
        assertTrue(bannerResult);
        assertTrue(banner.currentAd.mShowType != AdFormat.Full);
        // isArounder is true exactly when the chosen ad is a plain Banner.
        assertEquals(banner.currentAd.mShowType == AdFormat.Banner, banner.isArounder);
        banner.destroy();
    }

    @Test
    public void nextLocalInfoBannerFadesIn() throws Exception {
        // A banner with no listener; the ad and flags are set by hand once construction finishes.
        AdLivoBanner banner = new AdLivoBanner(app, null);
        waitFor(() -> banner.isWellConstructed);
        banner.currentAd = ad("local1", AdFormat.Banner, 0, 0, 0);
        banner.isArounder = true;
        // A single run with a local arounder ad should start the fade-in on the current view.
        banner.run();
        assertSame(banner.showAnimation, banner.adViews[banner.currentIndex].getAnimation());
        banner.destroy();
    }

    @Test
    public void sdkStartedByTheBannerEntryCopiesItsArtFromTheAppsAssets() throws Exception {
        String key = "assets/adlivo/arounders/bg_text_banner.png";
        // Copies the art from the app's assets into the cache slot numbered 80 and checks that the
        // cached file is not empty.
        Manager_Cache.download_FromAssetOrServer(key);
        assertTrue(new File(Manager_Cache.getFilePath_Cache(80, key)).length() > 0);
    }

    @Test
    public void bannerReportsFailureAfterTenFailedAttempts() {
        AdLivoBanner banner = new AdLivoBanner(app);
        banner.setBannerListener(result -> bannerResult = result);
        // The first nine failed runs leave the listener silent.
        for (int i = 0; i < 9; i++) {
            banner.run();
        }
        assertNull(bannerResult);
        banner.run();
        // The tenth failed run reports false.
        assertFalse(bannerResult);
        banner.destroy();
    }

    @Test
    public void receiverSyncsAndSchedulesTheNextSync() throws Exception {
        // Handling the broadcast syncs in the background and sets an alarm for the next sync.
        new AdLivoReceiver().onReceive(app, new Intent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long delay = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The alarm must fall no more than one interval ahead and less than a minute short of it,
        // which leaves room for time spent before the check.
        assertTrue(delay > AdLivoReceiver.getInterval() - 60000 && delay <= AdLivoReceiver.getInterval());
        // The sync has finished once html1 is both listed and cached with the stub server's
        // content.
        waitFor(() -> AdCacheReader.findAd("html1") != null && AdCacheReader.read("html1") != null
                && new String(AdCacheReader.read("html1")).contains("Spring sale"));
    }

    @Test
    public void downloadsOfStoreAndDirectAdsAreTrackedUntilInstalled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A store ad whose package name sits in mDescription, an ad with a direct market link, and
        // an ordinary web ad.
        Ad store = ad("gallery1", AdFormat.HTMLBanner, 0, 0, 0);
        store.mLinkURL = "tstore://0000123456";
        store.mDescription = "com.example.puzzleisland";
        Ad direct = ad("app1", AdFormat.HTMLBanner, 0, 0, 0);
        direct.mLinkURL = "market://details?id=com.example.photostudio";
        Ad other = ad("html1", AdFormat.HTMLBanner, 0, 0, 0);
        other.mLinkURL = "http://www.sample-host.example/ads/html1";

        new DownloadClickListener(new ImageGalleryDialog(host, store)).onClick(null);
        // The store link is rewritten into a download URI for the product id; the direct market
        // link below is opened unchanged.
        assertEquals("tstore://MULTI_DOWNLOAD/1/0000123456/0/0/0/0/0CTXX", shadowOf(host).getNextStartedActivity().getDataString());
        new DownloadClickListener(new ImageGalleryDialog(host, direct)).onClick(null);
        assertEquals(direct.mLinkURL, shadowOf(host).getNextStartedActivity().getDataString());
        new DownloadClickListener(new ImageGalleryDialog(host, other)).onClick(null);
        // The web ad starts nothing and shows an information dialog instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdInfoDialog);
        // Both download ads are tracked as pending installs, in click order; the web ad is not.
        assertEquals("gallery1 app1", keys(AdManager.getInstance().mInstallAdList.mAdHeaders));
        AdManager.release();

        // Installing the store ad's package drops it from the tracked list and sends an install
        // report, "gallery1 3 3600021".
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzleisland")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app1", keys(AdManager.getInstance().mInstallAdList.mAdHeaders));
        AdManager.release();
        waitFor(() -> AdListHandler.STATS.contains("gallery1 3 3600021"));
    }

    @Test
    public void geoAdIsCollectedOnlyAroundTheDevice() throws Exception {
        // 500 m around Seoul City Hall; location unknown, then the device is 300 m north of it, then 3 km away
        keep(ad("fresh", AdFormat.Banner, 0, 0, 0),
                ad("near", AdFormat.Banner, 37.5665, 126.9780, 500),
                ad("full", AdFormat.Full, 0, 0, 0));
        // With the location unknown, only the ad without a geo circle is collected; the Full ad
        // never is for a banner request.
        assertEquals("fresh", keys(AdLivo.collectAds(AdFormat.Banner)));

        AdManager adManager = AdManager.getInstance();
        adManager.mDevice_Local.mLastKnownLocation.mKnowLocation = true;
        // 37.5692 − 37.5665 = 0.0027° of latitude, about 0.0027 × 111 km ≈ 300 m, which is inside
        // the 500 m radius.
        adManager.mDevice_Local.mLastKnownLocation.mLatitude = 37.5692;
        adManager.mDevice_Local.mLastKnownLocation.mLongtitude = 126.9780;
        AdManager.release();
        assertEquals("fresh near", keys(AdLivo.collectAds(AdFormat.Banner)));

        // 37.5935 − 37.5665 = 0.027°, about 3 km, which is outside the radius, so "near" drops out
        // again.
        AdManager.getInstance().mDevice_Local.mLastKnownLocation.mLatitude = 37.5935;
        AdManager.release();
        assertEquals("fresh", keys(AdLivo.collectAds(AdFormat.Banner)));
    }

    @Test
    public void withoutNetworkOnlyCachedAdsAreCollectedAndNoJobRuns() throws Exception {
        Ad html = ad("html1", AdFormat.HTMLBanner, 0, 0, 0);
        Ad uncached = ad("uncached", AdFormat.HTMLBanner, 0, 0, 0);
        keep(html, uncached);
        // Only html1 is placed in cache slot 5; "uncached" stays listed but has no cached content.
        Manager_Cache.download_FromServer(5, "html1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves the device with no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        // Offline, an ad is collected only if its content is already cached.
        assertEquals("html1", keys(AdLivo.collectAds(AdFormat.HTMLBanner)));
        assertFalse(AdLivo.isGoodForJob());
    }

    @Test
    public void unknownAppIsNotRegistered() throws Exception {
        // Changes the app key in the manifest metadata to one the stub server does not know.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ShallWeAd_AppKey", "unknown-key");
        assertFalse(AdLivo.isGoodForJob());
        // Registration did not happen, so the device index keeps -1.
        assertEquals(-1, AdManager.getInstance().mDevice_Local.mDeviceIDX);
        AdManager.release();
    }

    @Test
    public void countryComesFromTheSimAndAnUnknownCountryStopsTheJobs() throws Exception {
        // ENGLISH carries no country, so the device is registered (index above 0) but jobs are
        // refused.
        Locale.setDefault(Locale.ENGLISH);
        assertFalse(AdLivo.isGoodForJob());
        assertTrue(AdManager.getInstance().mDevice_Local.mDeviceIDX > 0);
        AdManager.release();

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country fills the gap; it is stored in upper case and jobs are allowed.
        shadowOf(tm).setSimCountryIso("kr");
        assertTrue(AdLivo.isGoodForJob());
        assertEquals("KR", AdManager.getInstance().mDevice_Local.mLastKnownCountryISO);
        AdManager.release();
    }
}
