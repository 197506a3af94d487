package com.cyrelix.adlivo.androidsdk;

import android.widget.Toast;

/** Shows a message to the user; posted to the main thread. */
final class ShowMessageTask implements Runnable
{
	private final String message;

	ShowMessageTask(String message)
	{
		this.message = message;
	}

	@Override
	public final void run()
	{
		Toast.makeText(AdLivo.getAppContext(), message, Toast.LENGTH_LONG).show();
	}
}
