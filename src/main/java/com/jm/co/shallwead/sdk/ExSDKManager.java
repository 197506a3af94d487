package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.device.AppContext;

import java.io.File;

/**
 * The SDK's folders in the app's own storage.
 */
public final class ExSDKManager
{
	public static File getAdLivoCacheDir()
	{
		File dir = new File(AppContext.getProvider().getContext().getFilesDir(), "adlivo");
		dir.mkdirs();
		return dir;
	}
}
