package com.jm.co.shallwead.sdk;

/** Posted by ShallWeAd.postListenerCallback: tells the activity listener that the ad has closed. */
final class DeployFinishTask implements Runnable
{
	@Override
	public final void run()
	{
		if (ShallWeAd.activityListener != null)
		{
			ShallWeAd.activityListener.onActivityFinished();
		}
	}
}
