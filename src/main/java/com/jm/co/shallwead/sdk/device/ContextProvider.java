package com.jm.co.shallwead.sdk.device;

import android.content.Context;

/**
 * Gives the SDK the application's context.
 */
public interface ContextProvider
{
	Context getContext();
}
