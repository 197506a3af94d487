/*
 * Runs the mediation's walk down a JSON list of networks, then drives single adapters by calling
 * their callbacks directly, all under Robolectric. Each adapter gets one shared listener, and the
 * test's Mediation subclass overrides its outcome hooks, so both write short strings into the
 * events list. Each test then asserts on the exact order and text of what was reported. Work
 * posted to the main thread only runs when idle() advances the looper, so assertions made before
 * idle() see only synchronous results.
 */
package com.admixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The mediation's fall-through, then each adapter's own rules through its callbacks
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	Activity activity;
	RelativeLayout layout;
	/**
	 * Outcomes in the order they were reported. Adapter callbacks add "received", "<code>
	 * <message>" or "closed", and the mediation adds "ad <name>", "failed <code>" or "closed".
	 */
	final List<String> events = new ArrayList<>();
	/**
	 * Set straight onto each adapter by adapter(), so its callbacks can be checked without a
	 * Mediation in between.
	 */
	final BaseAdAdapter.AdapterListener recorder = new BaseAdAdapter.AdapterListener() {
		public void onAdapterReceived(BaseAdAdapter adapter) {
			events.add("received");
		}

		public void onAdapterFailed(BaseAdAdapter adapter, int code, String message) {
			events.add(code + " " + message);
		}

		public void onAdapterClosed(BaseAdAdapter adapter) {
			events.add("closed");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new RelativeLayout(activity);
		// The flag is static and survives from test to test, so it is cleared here. A result
		// stored in an earlier test would otherwise be replayed by the next reload of any
		// AdPostAdapter.
		AdPostAdapter.hasPendingResult = false;
	}

	<T extends BaseAdAdapter> T adapter(T adapter, String appCode) throws Exception {
		// JSONObject.putOpt skips a null value, so a null appCode leaves the "appcode" key out
		// entirely.
		adapter.initAdapter(activity, new JSONObject().putOpt("appcode", appCode), new AdInfo("k"));
		// Set after initAdapter, so the recorder is the listener once the adapter has been
		// initialised.
		adapter.listener = recorder;
		return adapter;
	}

	void idle() {
		// Runs the main-looper tasks that fall due within the next 100 ms of scheduler time,
		// including posted and short-delayed callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	Mediation mediation(RelativeLayout adLayout) {
		// The overridden hooks record outcomes in place of any UI. Passing a null layout is how
		// the interstitial test runs the mediation without a view.
		return new Mediation(activity, adLayout, new AdInfo("k")) {
			void onReceived(BaseAdAdapter adapter) {
				events.add("ad " + adapter.getAdapterName());
			}

			void onFailed(int code, String message) {
				events.add("failed " + code);
			}

			void onClosed() {
				events.add("closed");
			}
		};
	}

	@Test
	public void bannerFallsThroughToTheFirstNetworkWithAnAd() throws Exception {
		// adhub without a code reports a failure, adpost without one refuses to load, mediba shows its ad
		mediation(layout).tryNetworks(new JSONArray("[{adapter:AdHubAdapter},{adapter:AdPostAdapter},"
				+ "{adapter:MedibaAdapter,appcode:'24801'},{adapter:AdHubAdapter,appcode:'x'}]"));
		// The failures and the Mediba success take effect only after queued main-thread work has
		// run.
		idle();
		// Only one event appears: the failures produce none at this level, and the AdHub entry
		// after Mediba adds nothing once an ad is shown.
		assertEquals("[ad mediba]", events.toString());
		assertEquals(1, layout.getChildCount()); // the failed network's view is gone
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
	}

	@Test
	public void interstitialFailsWhenNoNetworkIsLeft() throws Exception {
		// The three entries fail in turn: Mediba with code '1', an adapter name with no class, and
		// Millennial with no code. With nothing left, the mediation reports the single code -1.
		mediation(null).tryNetworks(new JSONArray("[{adapter:MedibaAdapter,appcode:'1'},{adapter:NoSuchAdapter},"
				+ "{adapter:MillennialAdAdapter}]"));
		idle();
		assertEquals("[failed -1]", events.toString());
	}

	@Test
	public void adPostMapsCodesToMessagesWith0And104AsSuccess() throws Exception {
		AdPostAdapter adPost = adapter(new AdPostAdapter(), "c");
		// 0 and 104 each give "received". Every other code is mapped to a named error, and 7,
		// which has no name of its own, gives ERROR_UNKNOWN.
		for (int code : new int[] { 0, 104, 3, 4, 5, 106, 105, 101, 102, 103, 7 }) {
			adPost.onReceive(code);
		}
		assertEquals("[received, received, 3 ERROR_NETWORK, 4 ERROR_INVALID_REGION, 5 ERROR_INVALID_STATE, "
				+ "106 ERROR_INVALID_CHANNEL, 105 ERROR_INVALID_MEDIA, 101 ERROR_INTERNAL, 102 ERROR_INVALID_REQUEST, "
				+ "103 ERROR_NO_ADS, 7 ERROR_UNKNOWN]", events.toString());
	}

	@Test
	public void adPostReplaysAStoredResultOnTheNextReloadOfAnyInstance() throws Exception {
		// The stored result lives in static state, so a later, unrelated instance can replay it.
		AdPostAdapter first = adapter(new AdPostAdapter(), "c");
		first.onReceive(0); // nothing fired before: not stored
		first.onReceive(5); // a result had gone out: stored
		events.clear();
		AdPostAdapter second = adapter(new AdPostAdapter(), "c");
		// reload() posts the replay instead of calling the listener at once, as the next assertion
		// shows.
		second.reload();
		assertEquals("[]", events.toString()); // delivered later, on the main thread
		idle();
		assertEquals("[5 ERROR_INVALID_STATE]", events.toString());
		// Delivering the replay clears the static flag, so the next reload replays nothing.
		assertFalse(AdPostAdapter.hasPendingResult);
	}

	@Test
	public void adPostReplaysAStoredWaitForApprovalAsASuccess() throws Exception {
		AdPostAdapter adPost = adapter(new AdPostAdapter(), "c");
		adPost.onReceive(0);
		// Code 104 is stored because the earlier 0 already fired; the replay below turns it into
		// "received", the same as at first delivery.
		adPost.onReceive(104);
		events.clear();
		adapter(new AdPostAdapter(), "c").reload();
		idle();
		assertEquals("[received]", events.toString());
	}

	@Test
	public void adPostCheckEventFireAsksTheViewOrElseTheBase() throws Exception {
		AdPostAdapter noView = adapter(new AdPostAdapter(), "c");
		// Without loadAd there is no view, so the base answer of false is returned and nothing is
		// reported.
		assertFalse(noView.checkEventFire());
		assertEquals("[]", events.toString());

		AdPostAdapter adPost = adapter(new AdPostAdapter(), "c");
		assertTrue(adPost.loadAd(activity, layout));
		assertFalse(adPost.checkEventFire()); // the view has no ad yet
		// When the view has no ad yet, the adapter reports its own code 900 as well as returning
		// false.
		assertEquals("[900 AdPost Unknown Error]", events.toString());
		idle();
		events.clear();
		// Once the looper has run, the view holds an ad, so the check succeeds and reports it.
		assertTrue(adPost.checkEventFire());
		assertEquals("[received]", events.toString());
	}

	@Test
	public void medibaFallsBackToSetAuidWhenSetSidRefusesTheCode() throws Exception {
		MedibaAdapter mediba = adapter(new MedibaAdapter(), "media-abc"); // not a numeric site id
		// loadAd returns true at once, but "received" only arrives after the posted work runs.
		assertTrue(mediba.loadAd(activity, layout));
		idle();
		assertEquals("[received]", events.toString());
	}

	@Test
	public void millennialDisplayFailureIsMinus1AndOverlayCloseNeedsAnInterstitial() throws Exception {
		MillennialAdAdapter banner = adapter(new MillennialAdAdapter(), "1");
		banner.bannerView = new MMAdView(activity);
		// For a banner view, a completed request reports "received", and the overlay close that
		// follows adds nothing.
		banner.requestCompleted(banner.bannerView);
		banner.MMAdOverlayClosed(banner.bannerView);
		assertEquals("[received]", events.toString());

		MillennialAdAdapter inter = adapter(new MillennialAdAdapter(), "1");
		inter.interstitialView = new MMInterstitial(activity); // nothing fetched: display fails
		// For the interstitial, display fails after the completed request and is reported as -1
		// "[MM]displayError". The overlay close then reports "closed".
		inter.requestCompleted(inter.interstitialView);
		inter.MMAdOverlayClosed(inter.interstitialView);
		assertEquals("[received, -1 [MM]displayError, closed]", events.toString());
	}

	@Test
	public void mobclixIgnoresTwoCodesAndShowsTheBannerOnlyAfterALoad() throws Exception {
		MobclixAdapter mobclix = adapter(new MobclixAdapter(), "1");
		assertTrue(mobclix.loadAd(activity, layout));
		View banner = mobclix.getView();
		// A successful load makes the banner visible and reports "received".
		mobclix.onSuccessfulLoad(mobclix.bannerAdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// These two codes neither hide the banner nor report anything.
		mobclix.onFailedLoad(mobclix.bannerAdView, -777777);
		mobclix.onFailedLoad(mobclix.bannerAdView, -999999);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Any other code, 12 here, hides the banner and reports "Ad Request Failed(<code>)".
		mobclix.onFailedLoad(mobclix.bannerAdView, 12);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("[received, 12 Ad Request Failed(12)]", events.toString());
	}
}
