/*
 * Handles the download button of an ImageGalleryDialog: it stops the dialog's refresh, closes the
 * dialog and reports the event. It then opens a store link, a direct link or an info dialog,
 * depending on the ad.
 */
package com.cyrelix.adlivo.androidsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final ImageGalleryDialog dialog;

    DownloadClickListener(ImageGalleryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.cancelRefresh();
        this.dialog.dismiss();

        AdStatsReporter.reportEvent(this.dialog.ad.mAdKey, 3600011);

        if(this.dialog.ad.isStoreApp()){
            // Drops the first nine characters of the trimmed link and wraps the rest in the
            // store's download URI.
            this.dialog.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "tstore://MULTI_DOWNLOAD/1/" +
                                    this.dialog.ad.mLinkURL.trim().substring(9).trim() +
                                    "/0/0/0/0/0CTXX")).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // Both link paths record the ad through addInstalledAd; the info-dialog path does not.
            AdLivo.addInstalledAd(this.dialog.ad);
        }
        else if(this.dialog.ad.isDirectLink()){
            this.dialog.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(this.dialog.ad.mLinkURL)).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            AdLivo.addInstalledAd(this.dialog.ad);
        }
        else
            new AdInfoDialog(this.dialog.getContext(), this.dialog.ad).show();
    }
}
