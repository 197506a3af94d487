package com.cyrelix.adlivo.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelix.adlivo.log.Logger;
import com.cyrelix.adlivo.model.Ad;
import com.cyrelix.adlivo.util.AppContextHolder;

final class PackageInstallReceiver extends BroadcastReceiver {
    private Ad ad;
    PackageInstallReceiver(Ad ad) {
        this.ad = ad;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().compareTo(Intent.ACTION_PACKAGE_ADDED) == 0){
            final String package_ = intent.getData().getSchemeSpecificPart();
            Logger.info("==============================================");
            Logger.info("description " + ad.mDescription);
            Logger.info("intent action " + intent.getAction());
            Logger.info("intent package " + package_);
            Logger.info("==============================================");

            if(package_.trim().compareTo(ad.mDescription.trim()) == 0){
                Logger.info("설치 확인");

                AdStatsReporter.reportEvent(ad.mAdKey, 3600021);

                try {
                    Logger.info("GPM에서 삭제 " +
                            AdManager.getInstance().mInstallAdList.mAdHeaders.findHeader(ad));

                    AdManager.save();
                } catch (Throwable t) {
                    Logger.error(t);
                } finally {
                    AdManager.release();
                }
            }

            AppContextHolder.getInstance().getContext().unregisterReceiver(this);
        }
    }
}
