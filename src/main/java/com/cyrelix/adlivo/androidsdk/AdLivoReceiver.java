/*
 * Initialises the SDK with the receiving context on each broadcast, then calls
 * AdScheduler.schedule(); getInterval() returns four hours, 14,400,000 ms.
 */
package com.cyrelix.adlivo.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdLivoReceiver extends BroadcastReceiver
{
    public static long getInterval(){
        final long hour = 3600000;
        return hour * 4;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdLivo.initSdk(context);
        AdScheduler.schedule();
    }
}
