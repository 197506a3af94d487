package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.downloads.DownloadThread;
import com.jm.co.shallwead.sdk.messages.CacheRequest;

/**
 * Stores the reply of a background cache refresh when the server answered.
 */
final class CacheSyncListener implements DownloadThread.Listener
{
	@Override
	public void onDownloaded(CacheRequest request, boolean success)
	{
		if ( success ) Manager_Cache.saveReply(request);
	}
}
