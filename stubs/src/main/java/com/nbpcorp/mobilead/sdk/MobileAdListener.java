/* Stand-in for the AdPost (nbpcorp) SDK's listener: a result code, 0 an ad: plain stand-in, not the vendor's code. */
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {
	void onReceive(int code);
}
