/*
 * Loads a gallery ad's pictures from the image cache, with this dialog as their owner, and shows
 * them in a carousel above a download button. A repeating three-second timer advances the
 * carousel. onStop stops the timer and releases every picture the dialog acquired.
 */
package com.cyrelix.adlivo.androidsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jm.co.shallwead.sdk.Manager_Image;
import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.cyrelix.adlivo.model.Ad;
import com.cyrelix.adlivo.pager.CarouselLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery ad's pictures (cache type 20) in a carousel that turns every three seconds, with a
 * download button; closing it releases the pictures.
 */
final class ImageGalleryDialog extends Dialog
{
	final Ad ad;
	final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final AdTimerThread refreshThread;

	ImageGalleryDialog(Context context, Ad ad)
	{
		super(context);
		this.ad = ad;
		for (int i = 0; i < ad.mGalleryCount; i++)
		{
			Bitmap bitmap = Manager_Image.acquire(this, CacheRequest.Type_Ad_CPI_DialogImage, ad.mAdKey + "_" + i);
			// Pictures missing from the cache are skipped, so the carousel may hold fewer pages
			// than mGalleryCount.
			if (bitmap != null)
			{
				bitmaps.add(bitmap);
			}
		}
		final CarouselLayout carousel = new CarouselLayout(context);
		carousel.setAdapter(new ImageGalleryAdapter(this));
		Button download = new Button(context);
		download.setText("다운로드");
		download.setOnClickListener(new DownloadClickListener(this));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(carousel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AdLivo.dpToPx(300)));
		layout.addView(download, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		setTitle(ad.mTitle);

		refreshThread = new AdTimerThread(3000, true, new Runnable()
		{
			@Override
			public void run()
			{
				// The timer task runs on the timer thread, so the page turn is posted to the main
				// thread's handler, where views may be changed.
				AppContext.getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						carousel.showNext();
					}
				});
			}
		});
		refreshThread.start();
	}

	final void cancelRefresh()
	{
		refreshThread.cancel();
		// interrupt wakes the timer from its sleep so it returns at once; the flag stops it when
		// the sleep ends before the interrupt lands.
		refreshThread.interrupt();
	}

	@Override
	protected final void onStop()
	{
		cancelRefresh();
		Manager_Image.releaseAll(this);
		super.onStop();
	}
}
