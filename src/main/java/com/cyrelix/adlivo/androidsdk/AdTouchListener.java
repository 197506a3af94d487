package com.cyrelix.adlivo.androidsdk;

import android.view.MotionEvent;
import android.view.View;

/** Gives the full-screen ad's web view the focus when touched, so its text fields take input. */
final class AdTouchListener implements View.OnTouchListener
{
	AdTouchListener(AdLivoActivity adView)
	{
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !v.hasFocus())
		{
			v.requestFocus();
		}
		return false;
	}
}
