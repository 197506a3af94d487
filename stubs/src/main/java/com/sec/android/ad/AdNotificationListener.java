/* Stand-in for the AdHub (Samsung) SDK's banner listener: plain stand-in, not the vendor's code. */
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView view);

	void onAdFailed(AdHubView view, Exception e);
}
