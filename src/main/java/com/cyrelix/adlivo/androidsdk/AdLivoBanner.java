/*
 * Shows one ad at a time in a banner-sized frame, switching between two view slots so the next ad
 * is built while the current one stays on screen. run() builds either a native "arounder" layout
 * or a WebView filled from cached HTML, then starts a refresh thread for the next round. The
 * window and visibility callbacks start loading an ad when the banner first becomes visible. When
 * it hides, they report how long the ad was shown, stop refreshing and unregister the banner.
 * currentAd, isArounder, lastShownTime and the slot array are shared by run(), onClick and the
 * duration report.
 */
package com.cyrelix.adlivo.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.co.shallwead.sdk.ExSDKManager;
import com.jm.co.shallwead.sdk.Manager_Image;
import com.jm.co.shallwead.sdk.ShallWeAdBannerListener;
import com.jm.co.shallwead.sdk.types.MediaType;
import com.cyrelix.adlivo.model.Ad;
import com.cyrelix.adlivo.core.ContextRegistry;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.cyrelix.adlivo.view.AdCreativeView;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.util.TimeUtil;

public final class AdLivoBanner extends FrameLayout implements View.OnClickListener, Runnable
{
    LinearLayout containerLayout = null;
    /**
     * Frame that holds the slot views; run() adds and removes its children here.
     */
    FrameLayout adContainer = null;
    /**
     * Slot in adViews holding the ad now on screen; it alternates between 0 and 1.
     */
    int currentIndex = 0;
    /**
     * Two slots used as a double buffer: for each new ad, the slot at nextIndex() is torn down and
     * rebuilt.
     */
    View[] adViews = new View[2];
    /**
     * Time of the last show attempt in TimeUtil.now() units; -1 means no attempt yet, and
     * reportAdView then reports nothing.
     */
    long lastShownTime = -1;
    /**
     * Selects the native image-and-text layout in run(), and the location branch in onClick,
     * instead of the WebView and dialog paths.
     */
    boolean isArounder = false;
    Ad currentAd = null;
    /**
     * Checked by run(), onClick, onVisibilityChange and onDetachedFromWindow; destroy() clears it
     * so later callbacks do nothing.
     */
    boolean isWellConstructed = false;
    /**
     * Count of consecutive failed show attempts; it resets on success and at every tenth failure.
     */
    private int failCount = 0;
    /**
     * Last visibility seen, so the several visibility callbacks act only when the state actually
     * changes.
     */
    private boolean wasVisible = false;
    private AdTimerThread refreshThread = null;

    /**
     * Index of the other slot: 0 gives 1 and 1 gives 0.
     */
    final int nextIndex(){
    		return (currentIndex+1)%2;
    }
    
    /**
     * Width in pixels: a fixed 480 dp on a tall low-density screen, three quarters of the screen
     * width on near-square screens, and the full screen width otherwise.
     */
    final int bannerWidth(){
    	final DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int ret = 0;
    	if(DeviceUtils.getScreenHeight() >= 1024 && metrics.densityDpi <= 160){
    		ret = AdLivo.dpToPx(480);
    	}
    	else{
	    	// For a 1080x1920 screen the ratio is 1.78, above 1.35, so the width is 1080; for
	    	// 768x1024 at 240 dpi the ratio is 1.33, giving 576.
	    	if( DeviceUtils.getScreenHeight() / (float)DeviceUtils.getScreenWidth() <= 1.35)
	    		ret = DeviceUtils.getScreenWidth() * 3 / 4;
	    	else
	    		ret = DeviceUtils.getScreenWidth();
    	}
    	return ret;
    }
    
    final int bannerHeight(){
    	// Keeps the 320:50 shape using integer division, e.g. a width of 1080 gives 54000/320 =
    	// 168.
    	return 50 * bannerWidth() / 320;
    }

    /**
     * Only calls the FrameLayout constructor: no SDK setup, listener, layout params or fetch
     * thread.
     */
    public AdLivoBanner(Context context) {
        super(context);
    }

    /**
     * Sets up the SDK with the application context and fixes the height to bannerHeight() at full
     * width, then starts AdFetchThread on this banner.
     */
    public AdLivoBanner(Context context, ShallWeAdBannerListener listener_) {
        super(context);
        AdLivo.initSdk(getContext().getApplicationContext());
        listener = listener_;
        super.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        bannerHeight()));
        new AdFetchThread(this).start();
    }
    
    /**
     * Calls System.gc() on about one call in ten, as chosen by Math.random().
     */
    public final void gc(){
    	if(Math.random()<0.1)
    		System.gc();
    }

    /**
     * Removes the child views, releases the images held for this banner and destroys any WebView
     * still in a slot; the slot entries themselves stay in place.
     */
    private void releaseViews(){
        removeAllViews();
        Manager_Image.releaseAll(this);
        for(int i=0; i<adViews.length; ++i) {
            if(adViews[i]!=null) {
                if(adViews[i] instanceof WebView){
                    ((WebView) adViews[i]).destroy();
                }
            }
        }
    }

    /**
     * Clears the construction flag first so that run() and the callbacks stop acting, then frees
     * the views and stops any pending refresh.
     */
    public final void destroy() {
        Logger.logDebug("destroy mIsWellConstructed " + isWellConstructed);

        isWellConstructed = false;
        releaseViews();
        cancelRefresh();
    }


    private ShallWeAdBannerListener listener = null;
    /**
     * The listener gets true after each shown ad, and false only after ten consecutive failures.
     */
    private void notifyBannerResult(boolean result) {
        if(listener!=null){
            listener.onShowBannerResult(result);
        }
    }

    public final void setBannerListener(ShallWeAdBannerListener listener_) {
        listener = listener_;
    }

    /**
     * Starts AdLoadThread on this banner; onVisibilityChange calls this when the banner becomes
     * visible.
     */
    final void loadAd(){
        new AdLoadThread(this).start();
    }

    /**
     * Shows currentAd by rebuilding the idle slot and making it current; every exit, including the
     * early returns, passes through the finally block.
     */
    @Override
    public final void run() {
        Logger.logDebug("IsWellConstructed " + isWellConstructed);
        boolean shown = false;
        try{
            // Returning here still reaches finally with shown false, so an unconstructed banner or
            // a missing ad counts as a failed attempt.
            if(!isWellConstructed)
                return;

            Logger.logDebug("CurAdHeader: " + currentAd);

            if(currentAd == null)
                return;

            // Clears the idle slot before reuse: a WebView is destroyed, while a native view has
            // its children and images released.
            View curView = adViews[nextIndex()];
            if(curView != null){
                adContainer.removeView(curView);
                if (curView instanceof WebView){
                    ((WebView)curView).destroy();
                }
                else {
                    if(curView instanceof AdCreativeView)
                        ((AdCreativeView)curView).removeAllViews();

                    Manager_Image.releaseAll(curView);
                }
            }

            if(isArounder){
                // The numbers passed to addImage and addText below are positions and sizes within
                // the 640 by 100 area given to AdCreativeView.
                final AdCreativeView arounderView = new AdCreativeView(getContext(), 640, 100);
                arounderView.setVisibility(View.INVISIBLE);

                // With no image URL, the banner is assembled from parts: an icon in the left 100
                // units, a text background over the remaining 540, a two-line title and a radius
                // label on the right.
                if(currentAd.getImageUrl().length() <= 0) {
                    arounderView.addImage(Manager_Image.acquire_AssetDrawable(arounderView, "assets/adlivo/arounders/bg_text_banner.png"),
	                		100, 0, 540, 100);
                    arounderView.addImage(Manager_Image.acquire_WebDrawable(arounderView, currentAd.getIconUrl()),
                            0, 0, 100, 100);

                    TextView textView = null;
                    textView = arounderView.addText(String.format("%s", currentAd.mTitle), 28, 115, 0, 365, 100);
                    textView.setLineSpacing(0, 1.17f);
                    textView.setLines(2);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(Color.WHITE);

                	// A positive radius is truncated to whole metres, e.g. 350.7 shows as 350;
                	// zero or below shows the fixed label instead.
                	if(currentAd.mGeoRadius > 0){
                		textView = arounderView.addText(String.format("내주변\n%dm이내", (int)currentAd.mGeoRadius), 25, 493, 0, 140, 100);
                	}
                	else{
                		textView = arounderView.addText("전국 정보", 25, 493, 0, 140, 100);
                	}
                    textView.setLineSpacing(0, 1.12f);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLines(2);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(Color.rgb(255, 252, 0));
                }
                else{
                    // With an image URL, one wide image is placed from -15 to 652, overhanging the
                    // 640 area by 15 on the left and 12 on the right; the loop body runs once.
                    for(int stretch = 0; stretch <= 0; stretch+= 1){
                        arounderView.addImage(Manager_Image.acquire_WebDrawable(arounderView, currentAd.getImageUrl()),
                                -15, 0, 667, 100);
                    }

                    // Only a positive radius adds a label: it is created with mDescription,
                    // immediately replaced by the radius text, and ends with an ellipsis if it
                    // overflows.
                    if(currentAd.mGeoRadius > 0){
                        TextView textView = arounderView.addText(currentAd.mDescription, 20, 535, 0, 100, 35);
                        textView.setText(String.format("%dm이내", (int)currentAd.mGeoRadius));
                        textView.setSingleLine();
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        textView.setTextColor(Color.WHITE);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                adViews[nextIndex()] = arounderView;

                // When overlayView is set the new view goes in at child position 1, otherwise at
                // 0, the bottom of the drawing order.
                adContainer.addView(adViews[nextIndex()],
                        overlayView!=null?1:0,
                        new FrameLayout.LayoutParams(bannerWidth(),
                                bannerHeight()));
                
                // Flips the slots: the new view becomes current and gets the show animation, and
                // the previous one gets the hide animation.
                currentIndex = nextIndex();
                if(adViews[currentIndex]!=null)
                    adViews[currentIndex].startAnimation(showAnimation);
                if(adViews[nextIndex()]!=null)
                    adViews[nextIndex()].startAnimation(hideAnimation);            }
            else{
                // WebView path: caching is off and JavaScript is on; from Jelly Bean onward, file
                // URLs may not read other files or other origins.
                final WebView doc = new WebView(getContext());
                doc.setWebViewClient(new AdWebViewClient(this));
                doc.setVisibility(View.INVISIBLE);
                doc.clearCache(true);
                doc.setDuplicateParentStateEnabled(true);
                doc.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                doc.setBackgroundColor(Color.WHITE);
                doc.setPersistentDrawingCache(0);
                doc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                doc.getSettings().setAppCacheEnabled(false);
                doc.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
                doc.getSettings().setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    doc.getSettings().setAllowFileAccessFromFileURLs(false);
                    doc.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }

                adViews[nextIndex()] = doc;
                
                adContainer.addView(adViews[nextIndex()],
                        overlayView!=null?1:0,
                        new FrameLayout.LayoutParams(bannerWidth(),
                                bannerHeight()));

                // Unlike the native path, this path starts no animation here.
                currentIndex = nextIndex();
                
                // The HTML comes from the local cache under mAdKey and is loaded with the SDK
                // cache directory as its base. If there are no cached bytes, the view stays empty
                // but the attempt still counts as shown.
                final byte[] bytes = AdCacheReader.read(currentAd.mAdKey);
                if(bytes!=null) {
                    doc.loadDataWithBaseURL(
                            "file://" + ExSDKManager.getAdLivoCacheDir().getPath() + "/",
                            new String(bytes, "UTF-8"),
                            "text/html",
                            "UTF-8",
                            null);
                }
                
            }

            shown = true;
        }
        catch (Throwable t){
            // Any error, including running out of memory, triggers a collection and leaves shown
            // false.
            System.gc();
            Logger.logError(t);
        }
        finally {
            // Both outcomes schedule the next refresh, so the banner keeps retrying after
            // failures.
            if(shown) {
                lastShownTime = TimeUtil.now();
                Logger.logInfo("showNextAd finally " + lastShownTime);

                scheduleRefresh();
                failCount = 0;
                notifyBannerResult(true);
            }
            else {
                // a failed attempt is recorded as shown 18 seconds earlier
                lastShownTime = TimeUtil.now() - 18000;
                Logger.logInfo("showNextAd finally " + lastShownTime);

                scheduleRefresh();
                failCount++;
                // report a failure after ten failed attempts in a row
                if(failCount >= 10) {
                    failCount = 0;
                    notifyBannerResult(false);
                }
            }
        }
    }

    /**
     * Reports how long the ad has been up, in TimeUtil.now() units cast to int, only while the
     * screen is on and after at least one attempt. After a failure the span includes the 18-second
     * offset. With no current ad, an empty key is reported, and only if the banner is visible.
     */
    final void reportAdView(){
        final PowerManager pw = (PowerManager) this.getContext().getSystemService(Context.POWER_SERVICE);
        final boolean onScreen = pw.isScreenOn();
        if(onScreen && lastShownTime >= 0){
            if(currentAd!=null){
                AdStatsReporter.reportDuration(currentAd.mAdKey, (int)(TimeUtil.now()-lastShownTime));
            }
            else if(getVisibility() == View.VISIBLE) {
                AdStatsReporter.reportDuration("", (int)(TimeUtil.now()-lastShownTime));
            }
        }
    }

    /**
     * Acts only on changes of state. The first VISIBLE registers the banner and, if it is
     * constructed, loads an ad. The first non-visible value after that reports the duration, stops
     * refreshing and unregisters. Repeated calls with the same state do nothing.
     */
    private void onVisibilityChange(int visibility) {
        Logger.logDebug("AdLivoBanner visibility:"+ visibility + " mWasVisibilitted:" + wasVisible);
        try{
            if(visibility == View.VISIBLE){
                    if(!wasVisible) {
                    Logger.logDebug("Open!");
                    ContextRegistry.register(this, AdLivoBanner.class.getPackage().getName());

                    if (isWellConstructed) {
                        loadAd();
                    }

                    wasVisible = true;
                }
            }
            else if(wasVisible) {
                reportAdView();
                cancelRefresh();
                ContextRegistry.unregister(this);
                wasVisible = false;
                Logger.logDebug("Close!");
            }
        }
        catch (Throwable t){
            Logger.logError(t);
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        onVisibilityChange(visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        onVisibilityChange(visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.logDebug("AdLivoBanner onAttachedToWindow ");
        // Attaching to a window counts as becoming visible, even before any visibility callback
        // arrives.
        onVisibilityChange(View.VISIBLE);
    }

    @Override
    protected final void onDetachedFromWindow() {
        Logger.logDebug("AdLivoBanner onDetachedFromWindow ");
        // Cleanup runs only for a constructed banner; passing GONE reports the duration and stops
        // the refresh thread.
        if(isWellConstructed) {
            releaseViews();
            onVisibilityChange(View.GONE);
        }

        // An IllegalArgumentException from the superclass detach is swallowed, so this method
        // never passes it on.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // ignored
        }
    }

    /**
     * Cancels first, so at most one refresh thread runs per banner.
     */
    private void scheduleRefresh() {
        cancelRefresh();

        refreshThread = new RefreshThread(this);
        refreshThread.start();
    }

    /**
     * Marks the thread cancelled and also interrupts it; any failure is only logged.
     */
    private void cancelRefresh() {
        try {
            if(refreshThread!=null){
                refreshThread.cancel();
                refreshThread.interrupt();
                refreshThread = null;
            }
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    /*************************************  클릭 이벤트 *************************************/
    @Override
    public final void onClick(View v) {
        Logger.logInfo("==================================================== Banner onClick");
        Logger.logInfo("Banner onClick IsWellConstructed " + isWellConstructed);
        if(isWellConstructed) {
            try {
                Logger.logInfo("CurAdHeader " + currentAd + " interval:" + (TimeUtil.now() - lastShownTime));

                // slot interval limits double click
                if(currentAd != null && (TimeUtil.now() - lastShownTime > 1000)){

                    // When offline, the click only posts a message to the main thread.
                    if(!DeviceUtils.isNetworkAvailable()){
                        AdLivo.postToMainThread("현재 인터넷에 연결되어 있지 않습니다.");
                    }
                    else if(currentAd.mContentType != MediaType.None) {
                        if(isArounder){
                            final double r = Math.random();
                            Logger.logInfo("IsArounder Permitted:" + AdLivo.isLocationPermitted() + " r:" + r);

                            // Opens the link at once when location is permitted, or otherwise on
                            // about 80% of clicks; the other clicks show the detail dialog.
                            if(AdLivo.isLocationPermitted() || r < 0.8){
                                AdStatsReporter.reportEvent(currentAd.mAdKey, 20000);

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.mLinkURL));
                                // NEW_TASK lets startActivity work when the view's context is not
                                // an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                            else{
                                Logger.logInfo("open Dialog_Arounders " + currentAd.mTitle);
                                final ArounderDetailDialog dialog = new ArounderDetailDialog(getContext(), currentAd);
                                dialog.show();
                            }
                        }
                        else {
                            // Non-arounder ads open a gallery dialog or are handed to
                            // AdLivo.showAd.
                            if(currentAd.isGallery()) {
                                final ImageGalleryDialog dialog_Gallery = new ImageGalleryDialog(getContext(), currentAd);
                                dialog_Gallery.show();
                            }
                            else
                                AdLivo.showAd(getContext(), currentAd);
                        }
                    }
                }
            } catch (Throwable t) {
                Logger.logError(t);
            }
        }

        Logger.logInfo("====================================================");
    }

    /**
     * Animations that run() applies to the incoming and outgoing slots.
     */
    AlphaAnimation showAnimation;
    AlphaAnimation hideAnimation;
    /**
     * When non-null, new slot views are inserted at child position 1 instead of 0.
     */
    AdCreativeView overlayView;
}
