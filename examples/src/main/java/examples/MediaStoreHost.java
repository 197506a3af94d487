/*
 * Stand-in for the host's registration of its MediaStore provider: puts stub.host.MediaStoreProvider
 * under the "media" authority of the Robolectric host, as the device's media provider package would be.
 * It sits here, in a test-source root, because it needs Robolectric's API, which the stubs' main
 * source root does not compile against.
 */
package examples;

import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import stub.host.MediaStoreProvider;

public class MediaStoreHost {
	/** Call inside a Robolectric test (or the start) before the app queries MediaStore.Images. */
	public static void register() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		info.name = MediaStoreProvider.class.getName();
		info.packageName = "com.android.providers.media";
		info.exported = true;
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
	}
}
