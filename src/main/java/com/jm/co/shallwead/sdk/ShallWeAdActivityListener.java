package com.jm.co.shallwead.sdk;

/** Told on the main thread when the full-screen ad has closed. */
public interface ShallWeAdActivityListener
{
	void onActivityFinished();
}
