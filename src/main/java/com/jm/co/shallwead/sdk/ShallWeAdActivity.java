package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrelix.adlivo.androidsdk.AdLivoActivity;

/**
 * Hosts the full-screen ad: the AdLivoActivity view sets itself as the content (or finishes this
 * activity when there is no ad). The back key goes to the ad's page history first.
 */
public class ShallWeAdActivity extends Activity
{
	private AdLivoActivity adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adView = new AdLivoActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && adView.goBack())
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		ShallWeAd.postListenerCallback();
		super.onDestroy();
	}
}
