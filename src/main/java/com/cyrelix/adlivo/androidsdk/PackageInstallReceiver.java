/*
 * Waits for a package install. When the new package matches the one named in the ad's
 * mDescription, it reports the install, removes the ad from AdManager's install list and saves the
 * list. After the first install broadcast, matching or not, it unregisters itself through the app
 * context.
 */
package com.cyrelix.adlivo.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.co.shallwead.sdk.common.Logger;
import com.cyrelix.adlivo.model.Ad;
import com.jm.co.shallwead.sdk.device.AppContext;

final class PackageInstallReceiver extends BroadcastReceiver {
    private Ad ad;
    PackageInstallReceiver(Ad ad) {
        this.ad = ad;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().compareTo(Intent.ACTION_PACKAGE_ADDED) == 0){
            final String package_ = intent.getData().getSchemeSpecificPart();
            Logger.logInfo("==============================================");
            Logger.logInfo("description " + ad.mDescription);
            Logger.logInfo("intent action " + intent.getAction());
            Logger.logInfo("intent package " + package_);
            Logger.logInfo("==============================================");

            // Compares the trimmed strings exactly; compareTo returning 0 means they are equal.
            if(package_.trim().compareTo(ad.mDescription.trim()) == 0){
                Logger.logInfo("설치 확인");

                AdStatsReporter.reportEvent(ad.mAdKey, 3600021);

                try {
                    Logger.logInfo("GPM에서 삭제 " +
                            AdManager.getInstance().mInstallAdList.mAdHeaders.removeHeader(ad));

                    AdManager.save();
                } catch (Throwable t) {
                    Logger.logError(t);
                } finally {
                    // release() runs even when the removal or the save fails.
                    AdManager.release();
                }
            }

            // Any PACKAGE_ADDED broadcast ends listening, so a non-matching install also stops
            // this receiver.
            AppContext.getInstance().getContext().unregisterReceiver(this);
        }
    }
}
