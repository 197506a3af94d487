/*
 * Shows one full-screen ad inside a host Activity, with this layout as the activity's whole
 * content view. The constructor picks the ad from the launching intent or from the collected
 * full-format ads, and finishes the activity when none is found. Otherwise it builds a stacked
 * layout: a web area holding the WebView, a dim overlay, a spinner and a close button, then a
 * status view and a toolbar. Link ads go through handleUrl, while image ads render a cached bitmap
 * whose tap comes back through handleUrl as the GoToContent link. handleUrl sets flags that
 * onDetachedFromWindow reads to pick the reported value before it tears the WebView down.
 */
package com.cyrelix.adlivo.androidsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jm.co.shallwead.sdk.ExSDKManager;
import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.Manager_Image;
import com.jm.co.shallwead.sdk.types.MediaType;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.cyrelix.adlivo.model.Ad;
import com.cyrelix.adlivo.core.ContextRegistry;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.util.TimeUtil;

import java.util.Locale;

final public class AdLivoActivity extends LinearLayout
{

	/**
	 * Stays null until the constructor resolves an ad, and everything after the early finish check
	 * relies on it being non-null.
	 */
	private Ad ad = null;
	LinearLayout container = null;
	AdStatusView statusView = null;
	private FrameLayout webFrame = null;
	ProgressBar progressBar = null;
	View dimOverlay = null;
	private Button closeButton = null;
	WebView webView = null;
	/**
	 * Set when handleUrl hands a URL to another activity, and read at detach to pick the reported
	 * value.
	 */
	private boolean launchedExternal = false;
	/**
	 * Takes priority over launchedExternal when detach picks the value to report.
	 */
	private boolean tstoreOpened = false;
	Activity activity = null;
	private LinearLayout toolbar;
	ToolbarButton backButton;
	ToolbarButton forwardButton;
	ToolbarButton cancelButton;
	ToolbarButton refreshButton;
	ToolbarButton exitButton;
	ToolbarButton appButton;
	/**
	 * Set only after the layout is fully built, so detach measures the time from that point.
	 */
	private long startTime;
	public static final String Intent_LinkURL_String = "LinkURL";


	/**
	 * Everything is inside a catch of Throwable, so any failure during setup logs and finishes the
	 * activity instead of leaving a half-built screen.
	 */
	public AdLivoActivity(final Activity activity)
	{
		super(activity);
		this.activity = activity;
		try
		{
			AdLivo.initSdk(this.activity);
			String adKey;
			// Paired with the unregister call in onDetachedFromWindow.
			ContextRegistry.register(this);
			adKey = this.activity.getIntent()
							.getStringExtra("AdKey");
			// Calling equals on the literal means a missing AdKey extra does not throw here. Any
			// key except this one fixed key is looked up in the cache, and the fixed key instead
			// builds a link-only Ad from the LinkURL extra.
			if (!"xr6wHvD6-lvXSfq6joHAnw".equals(adKey))
				ad = AdCacheReader.findAd(adKey);
			else
			{
				ad = new Ad();
				ad.mAdKey = adKey;
				ad.mContentType = MediaType.LinkURL;
				ad.mLinkURL = this.activity.getIntent()
											.getStringExtra(Intent_LinkURL_String);
			}

			Logger.logDebug("AdLivoActivity Start1 " + ad);

			// Fallback when the key matched nothing. It collects full-format ads, and if that is
			// empty while the network and job checks pass, it consults the cache and the show
			// policy before collecting again.
			if (ad == null)
			{
				TypedField adhs = AdLivo.collectAds(AdFormat.Full);
				if (DeviceUtils.isNetworkAvailable())
				{
					if (AdLivo.isGoodForJob())
					{
						Logger.logDebug("showFullAd adhs "+adhs.size());
						if (adhs.size() <= 0)
						{
							// look for placement related advertising
							TypedField kadhs = AdCacheReader.getAdsFor(AdFormat.Full);
							Logger.logDebug("showFullAd kadhs "+adhs.size());
							if (kadhs.size() > 0 && AdPolicy.canShow(AdFormat.Full))
							{
								Logger.logDebug("showFullAd adhs2 "+adhs.size());
								adhs = AdLivo.collectAds(AdFormat.Full);
							}
						}
					}
				}
				if (adhs.size() > 0)
				{
					// Math.random() is in [0,1), so with 3 ads the product is in [0,3) and
					// truncates to index 0, 1 or 2, never out of range.
					ad = (Ad) adhs.get((int) (Math.random() * adhs
							.size()));
				}
			}

			if (ad == null)
				this.activity.finish();
			else
			{
				Logger.logDebug("AdLivoActivity Start2 " + ad);

				// The content view is set only once an ad exists, so the finish path above never
				// shows an empty layout.
				this.activity.setContentView(this, new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

				container = new LinearLayout(this.activity);
				container.setOrientation(LinearLayout.VERTICAL);

				addView(container, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));


				webFrame = new FrameLayout(this.activity);
				// Weight 1 with wrap height lets the web area take whatever vertical space the
				// status view and toolbar leave.
				container.addView(webFrame,
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT,
								1.0f));

				webView = new AdWebView(this, this.activity);
				webView.setFocusable(true);
				webView.requestFocus(View.FOCUS_DOWN);
				webView.setOnTouchListener(new AdTouchListener(this));
				webView.setBackgroundColor(Color.WHITE);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setDatabaseEnabled(false);
				webView.getSettings().setPluginsEnabled(true);
				webView.getSettings()
						.setRenderPriority(
								WebSettings.RenderPriority.HIGH);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setSupportMultipleWindows(false);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					webView.getSettings()
							.setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setWebChromeClient(new AdChromeClient(this));
				webView.setWebViewClient(new AdWebViewClient(this));
				webFrame.addView(webView,
						new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT,
								Gravity.FILL));

				dimOverlay = new View(this.activity);
				// Alpha 100 of 255 gives a translucent black layer over the page, and it starts
				// hidden.
				dimOverlay.setBackgroundColor(Color.argb(100,0,0,0));
				dimOverlay.setVisibility(View.GONE);
				webFrame.addView(dimOverlay,
						new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT,
								Gravity.FILL));

				progressBar = new ProgressBar(this.activity,
						null,
						android.R.attr.progressBarStyleLarge);
				progressBar.setVisibility(View.GONE);
				progressBar.setIndeterminate(true);
				progressBar.setBackgroundColor(Color.TRANSPARENT);
				webFrame.addView(progressBar,
						new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,
								Gravity.CENTER));

				closeButton = new Button(this.activity);
				closeButton.setVisibility(View.GONE);

				StateListDrawable slDrawable = new StateListDrawable();
				// StateListDrawable uses the first state set that matches, so the pressed image
				// must come before the empty fallback set or it would never show.
				slDrawable.addState(new int[] { android.R.attr.state_pressed },
						Manager_Image.acquire_AssetDrawable(this.activity,"assets/adlivo/toolbar/btn_closeimagead_p.png"));
				slDrawable.addState(new int[] {},
						Manager_Image.acquire_AssetDrawable(this.activity,"assets/adlivo/toolbar/btn_closeimagead_n.png"));
				closeButton.setBackgroundDrawable(slDrawable);
				closeButton.setClickable(true);
				closeButton
						.setOnClickListener(new CloseClickListener(this));
				// The side is densityScale times dpToPx(60), truncated to int, and the button is
				// anchored to the top-left corner over the web content.
				webFrame.addView(
						closeButton,
						new FrameLayout.LayoutParams(
								(int) (AdLivo
										.getDensityScale() * AdLivo
										.dpToPx(60.0f)),
								(int) (AdLivo
										.getDensityScale() * AdLivo
										.dpToPx(60.0f)),
								Gravity.TOP
										| Gravity.LEFT));

				statusView = new AdStatusView(this.activity);
				statusView.setVisibility(View.GONE);
				container.addView(statusView,
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));

				toolbar = new LinearLayout(this.activity);
				toolbar
						.setOrientation(LinearLayout.HORIZONTAL);
				toolbar
						.setBackgroundDrawable(Manager_Image.acquire_AssetDrawable(this.activity,
								"assets/adlivo/toolbar/bg_toolbar.png"));

				LinearLayout leftLayout = new LinearLayout(this.activity);
				leftLayout.setOrientation(LinearLayout.HORIZONTAL);
				appButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_app_n.png",
						"assets/adlivo/toolbar/btn_app_p.png");
				leftLayout.addView(appButton);
				// The left and center groups share the spare width by weight 1 each, and the
				// unweighted right group stays at its natural size, which keeps the exit button at
				// the right edge.
				toolbar.addView(leftLayout,
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,
								1.0f));

				LinearLayout centerLayout = new LinearLayout(this.activity);
				centerLayout.setOrientation(LinearLayout.HORIZONTAL);
				backButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_back_n.png",
						"assets/adlivo/toolbar/btn_back_p.png",
						"assets/adlivo/toolbar/btn_back_d.png");
				centerLayout.addView(backButton);
				forwardButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_forward_n.png",
						"assets/adlivo/toolbar/btn_forward_p.png",
						"assets/adlivo/toolbar/btn_forward_d.png");
				centerLayout.addView(forwardButton);
				cancelButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_cancel_n.png",
						"assets/adlivo/toolbar/btn_cancel_p.png");
				// The cancel button starts hidden, while back, forward and refresh show by
				// default.
				cancelButton.setVisibility(View.GONE);
				centerLayout.addView(cancelButton);
				refreshButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_refresh_n.png",
						"assets/adlivo/toolbar/btn_refresh_p.png");
				centerLayout.addView(refreshButton);
				toolbar.addView(centerLayout,
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,
								1.0f));

				LinearLayout rightLayout = new LinearLayout(this.activity);
				rightLayout.setOrientation(LinearLayout.HORIZONTAL);
				exitButton = new ToolbarButton(
						this,
						"assets/adlivo/toolbar/btn_exit_n.png",
						"assets/adlivo/toolbar/btn_exit_p.png");
				rightLayout.addView(exitButton);
				toolbar.addView(rightLayout,
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

				container.addView(toolbar,
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								getToolbarHeight()));

				// Link ads show the toolbar and no close button. Image ads do the opposite until
				// the GoToContent link swaps them.
				if (ad.mContentType == MediaType.LinkURL)
				{
					closeButton.setVisibility(View.GONE);
					handleUrl(ad.mLinkURL);
				}
				else if (ad.mContentType == MediaType.Image)
				{
					closeButton.setVisibility(View.VISIBLE);
					toolbar.setVisibility(View.GONE);
					Logger
							.logDebug("url <img src='./"
									+ Manager_Cache.getCacheKey(CacheRequest.Type_AdImageAd,
											ad.mAdKey)
									+ "'/>");
					// The bitmap is loaded only to measure its width for the viewport scale. The
					// page itself loads the image by its cache key relative to the file base URL.
					Bitmap adBM = Manager_Image.acquire(this.activity,
							CacheRequest.Type_AdImageAd,
							ad.mAdKey);
					if (adBM != null)
					{
						// The base URL is the cache directory with a trailing slash, so "./" plus
						// the cache key resolves to the cached image file. The link wraps the
						// image so a tap arrives at handleUrl as the GoToContent URL.
						webView
								.loadDataWithBaseURL(
										"file://"
												+ ExSDKManager
														.getAdLivoCacheDir()
														.getPath()
												+ "/",
										"<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.2//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile12.dtd \">"
												+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"ko\" xml:lang=\"ko\">"
												+ "<head>"
												+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
												+ "<meta name=\"viewport\" content=\"user-scalable=yes, target-densityDpi=device-dpi, initial-scale="
												+ getImageScale(adBM)
												+ ", maximum-scale="
												+ (4 * getImageScale(adBM))
												+ " minimum-scale="
												+ getImageScale(adBM)
												+ ", width=device-width\" />"
												+ "</head>"
												+ "<body style=\"margin:0;padding:0;border:none;\">"
												+ "<a href=\"adlivo://GoToContent\">"
												+ "<img src=\"./"
												+ Manager_Cache.getCacheKey(CacheRequest.Type_AdImageAd,
														ad.mAdKey)
												+ "\"/>" + "</a>" + "</body>" + "</html>",
										"text/html", "UTF-8", "adlivo://FullImageAd");
						// The page reads the image from disk rather than from this bitmap, so the
						// bitmap can be recycled right after the HTML is handed over.
						adBM.recycle();
					}
					else
						this.activity.finish();

				}

				startTime = TimeUtil.now();

			}
		}
		catch(Throwable e)
		{
			Logger.logError(e);
			this.activity.finish();
		}
	}

	/**
	 * Routes a URL by its prefix or content. Branch order matters: the external and store cases
	 * must be tested before the generic http/https case, because those URLs also start with http.
	 * It returns false for GoToContent, for the store page and when no activity can handle the
	 * URL, and true otherwise.
	 */
	boolean handleUrl(final String url)
	{
		Logger.logDebug("url load: " + url);
		// A fixed English locale keeps lowercase mapping independent of the device language, for
		// example Turkish dotted and dotless i.
		if (url.toLowerCase(Locale.ENGLISH)
				.contains("youtube.com"))
		{
			launchedExternal = true;
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri
							.parse(url)));
		}
		else if (url.startsWith("market:")
				|| url.startsWith("https://play.google.com/store/apps"))
		{
			launchedExternal = true;
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri
							.parse(url)));
		}
		else if (url
				.startsWith("tel:"))
		{
			launchedExternal = true;
			activity.startActivity(new Intent(
					Intent.ACTION_DIAL, Uri
							.parse(url)));
		}
		else if (url.compareTo("adlivo://GoToContent") == 0)
		{
			// An empty link leaves the image page as it is. Otherwise history is cleared before
			// loading, so back navigation starts over from the link page.
			if (ad.mLinkURL.length() > 0)
			{
				webView.clearHistory();
				webView.loadUrl(ad.mLinkURL);
				closeButton.setVisibility(View.GONE);
				toolbar.setVisibility(View.VISIBLE);
			}
			return false;
		}
		else if (url
				.contains("http://tstore.co.kr/userpoc/mp.jsp"))
		{
			tstoreOpened = true;
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri
							.parse(url)));
			return false;
		}
		else if (url.startsWith("http://")
				|| url.startsWith("https://"))
		{
			webView.loadUrl(url);
		}
		else
		{
			// Any other scheme is offered to a browsable activity, and the extra carries this
			// app's package name as the browser application id.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.putExtra("com.android.browser.application_id",
					activity.getPackageName());
			try
			{
				activity.startActivity(i);
				// The flag is set only after startActivity returns, so a missing handler leaves it
				// unchanged and the method returns false.
				launchedExternal = true;
			}
			catch(ActivityNotFoundException e)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The result is the screen width divided by the bitmap width. For a 1080-pixel screen and a
	 * 540-pixel image it gives 2.0, so the viewport uses initial 2.0, maximum 8.0 and minimum 2.0.
	 */
	private static double getImageScale(final Bitmap adBM)
	{
		return DeviceUtils.getScreenWidth() / (double) adBM.getWidth();
	}

	/**
	 * The height is densityScale times dpToPx(40), truncated to int. It is used for the toolbar
	 * row's fixed height.
	 */
	static int getToolbarHeight()
	{
		return (int) (AdLivo.getDensityScale() * AdLivo.dpToPx(40.0f));
	}

	@Override
	protected final void onDetachedFromWindow()
	{
		Logger.logDebug("AdLivoActivity - onDetachedFromWindow ");
		// Only one value is reported: the fixed value for the store page, else the fixed value for
		// an external launch, else the elapsed time since startTime cast to int.
		if (tstoreOpened)
			AdStatsReporter.report(ad.mAdKey, 3600001);
		else if (launchedExternal)
			AdStatsReporter.report(ad.mAdKey, 20000);
		else
			AdStatsReporter.report(ad.mAdKey, (int) (TimeUtil.now() - startTime));
		// webView is nulled after destroy, so a repeated detach skips the teardown instead of
		// calling into a destroyed view.
		if (webView != null)
		{
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		removeAllViews();
		ContextRegistry.unregister(this);
		Manager_Image.releaseAll(activity);
		super.onDetachedFromWindow();
	}

	/**
	 * Returns true only when the WebView had history to step back through. False means the page
	 * consumed nothing, so the caller keeps the back press.
	 */
	public final boolean goBack()
	{
		boolean consumedByWebPage = false;
		if (webView.canGoBack())
		{
			consumedByWebPage = true;
			webView.goBack();
		}
		return consumedByWebPage;
	}

}
