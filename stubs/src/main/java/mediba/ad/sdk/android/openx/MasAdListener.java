/* Stand-in for the mediba ad SDK's MasAdView listener: plain stand-in, not the vendor's code. */
package mediba.ad.sdk.android.openx;

public interface MasAdListener {
	void onReceiveAd();

	void onFailedToReceiveAd();
}
