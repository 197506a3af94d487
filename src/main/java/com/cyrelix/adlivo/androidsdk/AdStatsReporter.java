/*
 * The three report methods differ only in the stat type they set. send fills an AdStatRequest with
 * the key, type and value, then starts a new thread that runs AdLivo's request task for it, so the
 * caller returns at once.
 */
package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.messages.AdStatRequest;

/** Sends an ad's statistics to the ad server off the calling thread. */
final class AdStatsReporter
{
	static void report(String adKey, int viewTime)
	{
		send(adKey, AdStatRequest.Type_ViewTime, viewTime);
	}

	static void reportDuration(String adKey, int duration)
	{
		send(adKey, AdStatRequest.Type_Duration, duration);
	}

	static void reportEvent(String adKey, int code)
	{
		send(adKey, AdStatRequest.Type_Event, code);
	}

	private static void send(String adKey, int type, int value)
	{
		AdStatRequest request = new AdStatRequest();
		request.Call_AdKey = adKey;
		request.Call_StatType = type;
		request.Call_Value = value;
		new Thread(AdLivo.newRequestTask(request)).start();
	}
}
