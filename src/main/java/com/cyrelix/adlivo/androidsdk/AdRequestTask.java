/*
 * Stamps a request with the jar version, the app key, and the stored device index and country,
 * which it reads under the AdManager lock; as a task, run passes the request to
 * AdLivo.sendRequestWithRetry.
 */
package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.messages.BaseMessage;

/** Fills the fields every request carries; as a task, sends its request (one retry). */
final class AdRequestTask implements Runnable
{
	private final BaseMessage request;

	AdRequestTask(BaseMessage request)
	{
		this.request = request;
	}

	static void execute(BaseMessage request) throws Exception
	{
		request.Call_ZZ_JarVersion = BaseMessage.JAR_VERSION;
		request.Call_ZZ_AppKey = AdLivo.getAppKey();
		try
		{
			AdManager adManager = AdManager.getInstance();
			request.Call_ZZ_DeviceIDX = adManager.mDevice_Local.mDeviceIDX;
			request.Call_ZZ_CountryISO = adManager.mDevice_Local.mLastKnownCountryISO;
		}
		finally
		{
			// Drops the lock hold taken by getInstance even when loading the state throws.
			AdManager.release();
		}
	}

	@Override
	public final void run()
	{
		AdLivo.sendRequestWithRetry(request);
	}
}
