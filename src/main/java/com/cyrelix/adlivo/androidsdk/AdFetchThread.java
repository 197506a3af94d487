package com.cyrelix.adlivo.androidsdk;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.types.AdFormat;

/**
 * Registers the device and fetches the ad list when the SDK state has none, then on the main
 * thread builds the banner's containers, its fade animations and click handling, and loads an ad.
 */
final class AdFetchThread extends Thread
{
	private final AdLivoBanner banner;

	AdFetchThread(AdLivoBanner banner)
	{
		this.banner = banner;
	}

	@Override
	public final void run()
	{
		if (AdLivo.collectAds(AdFormat.HTMLBanner).isEmpty()
				&& AdLivo.collectAds(AdFormat.Banner).isEmpty())
		{
			AdScheduler.sync();
		}
		AppContext.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				build();
			}
		});
	}

	private void build()
	{
		banner.containerLayout = new LinearLayout(banner.getContext());
		banner.adContainer = new FrameLayout(banner.getContext());
		banner.adContainer.setOnClickListener(banner);
		banner.containerLayout.addView(banner.adContainer, new LinearLayout.LayoutParams(banner.bannerWidth(), banner.bannerHeight()));
		banner.addView(banner.containerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

		banner.showAnimation = new AlphaAnimation(0.0f, 1.0f);
		banner.showAnimation.setDuration(500);
		banner.showAnimation.setAnimationListener(new Transition(true));
		banner.hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		banner.hideAnimation.setDuration(500);
		banner.hideAnimation.setAnimationListener(new Transition(false));

		banner.isWellConstructed = true;
		if (banner.getWindowToken() != null)
		{
			banner.loadAd();
		}
	}

	// the shown view becomes visible as it fades in; the one before it hides once faded out
	private final class Transition implements Animation.AnimationListener
	{
		private final boolean show;

		Transition(boolean show)
		{
			this.show = show;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			if (show && banner.adViews[banner.currentIndex] != null)
			{
				banner.adViews[banner.currentIndex].setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			if (!show && banner.adViews[banner.nextIndex()] != null)
			{
				banner.adViews[banner.nextIndex()].setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
}
