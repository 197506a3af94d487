package com.jm.co.shallwead.sdk.downloads;

import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.messages.CacheRequest;

/**
 * Sends a CacheRequest to the ad server off the calling thread and tells its listener the result.
 */
public final class DownloadThread extends Thread
{
	public interface Listener
	{
		void onDownloaded(CacheRequest request, boolean success);
	}

	private final CacheRequest request;
	private Listener listener = null;

	public DownloadThread(CacheRequest request)
	{
		this.request = request;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		boolean success = DeviceUtils.sendMessage(request, 5000);
		if ( listener != null ) listener.onDownloaded(request, success);
	}
}
