/* Stand-in for the Millennial Media SDK's ad (banner or interstitial) type: plain stand-in, not the vendor's code. */
package com.millennialmedia.android;

public interface MMAd {
}
