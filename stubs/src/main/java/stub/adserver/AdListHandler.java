/*
 * Stand-in for the ad server's ad list and statistics (part of the ad server stand-in, AdServer):
 * AdListRequest is answered with the ads of stubs/data/adserver/ads.txt that have not expired;
 * AdStatRequest (view time, duration, event of an ad) is kept in STATS and answered with no fields.
 */
package stub.adserver;

import com.cyrelix.adlivo.model.Ad;
import com.jm.co.shallwead.sdk.messages.AdListRequest;
import com.jm.co.shallwead.sdk.messages.AdStatRequest;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.types.MediaType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdListHandler {
	/**
	 * The statistics received, as "key type value": one list per JVM, kept in the system properties, so it
	 * holds what the server received whichever class loader's copy of the server (Robolectric sandbox) runs.
	 */
	@SuppressWarnings("unchecked")
	public static final List<String> STATS = (List<String>) System.getProperties()
			.computeIfAbsent("stub.adserver.stats", k -> new CopyOnWriteArrayList<String>());

	static boolean ads(AdListRequest msg) throws IOException {
		for (String line : Files.readAllLines(new File(AdServer.DIR, "ads.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.startsWith("#") || f.length != 13) {
				continue;
			}
			Ad ad = new Ad();
			ad.mAdKey = f[0];
			ad.mShowType = AdFormat.valueOf(f[1]);
			ad.mContentType = MediaType.valueOf(f[2]);
			ad.mTitle = f[3];
			ad.mDescription = f[4];
			ad.mLinkURL = f[5];
			ad.mImageURL = f[6];
			ad.mIconURL = f[7];
			long expires = Long.parseLong(f[8]);
			ad.mGeoLatitude = Double.parseDouble(f[9]);
			ad.mGeoLongtitude = Double.parseDouble(f[10]);
			ad.mGeoRadius = Double.parseDouble(f[11]);
			ad.mGalleryCount = Integer.parseInt(f[12]);
			if (expires == 0 || expires > System.currentTimeMillis()) {
				msg.Reply_AdHeaders.add(ad);
			}
		}
		return true;
	}

	static boolean stat(AdStatRequest msg) {
		STATS.add(msg.Call_AdKey + " " + msg.Call_StatType + " " + msg.Call_Value);
		return true;
	}
}
