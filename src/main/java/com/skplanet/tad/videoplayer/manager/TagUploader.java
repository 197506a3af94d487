/*
 * Turns a TrackingData record into one log line and POSTs it to the URL given at construction,
 * retrying when the reply does not look successful. The uploadAsync method runs upload on a fresh
 * thread. The upload method stamps the record with the player's tracking id and builds the log
 * body according to the record's type. It then prefixes the player header and hands the line to
 * HttpSender.
 */
package com.skplanet.tad.videoplayer.manager;

import com.skplanet.tad.common.TadLog;
import com.skplanet.tad.videoplayer.data.PlayerInfo;
import com.skplanet.tad.videoplayer.data.TrackingData;
import com.skplanet.tad.videoplayer.util.DebugLog;

import java.util.ArrayList;

public class TagUploader {
    PlayerInfo info;
    String url;

    ArrayList queue = new 	ArrayList();


    public TagUploader(PlayerInfo info, String url){
        this.info = info;
        this.url = url;
    }

    /**
     * Each call starts its own thread, so concurrent uploads have no ordering, and the boolean
     * result of upload is discarded.
     */
    public void uploadAsync(final TrackingData data){

        Thread thread = new Thread(){
            @Override
            public void run() {
                upload(data);
            }
        };

        thread.start();
    }
    public boolean upload(TrackingData data){
        // Writes into the caller's object, overwriting any tracking id it already held.
        data.trackingId = info.trackingId;
        String resultData = "";
        String param = data.type;
        if("V".equals(param)){
            String p_vstart = data.startTime;
            // Type "V" records are dropped but reported as sent: a playTime of 3601 is skipped
            // while 3600 is still sent. A missing start time is also skipped.
            if(data.playTime > 3600)
                return true;
            if((p_vstart == null) || p_vstart.equals("")){
                return true;
            } else {
                resultData = data.buildVLog();
            }

        } else if("C".equals(param)){
            resultData = data.buildCLog();

        } else if("P".equals(param)){
            resultData = data.buildPLog();
        }else if("R".equals(param)){
            resultData = data.buildRLog();
        }else if("F".equals(param)){
            resultData = data.buildFLog();
        }

        // An unrecognised type leaves the body empty, so only the header and "|" are sent.
        resultData = info.buildHeader() + "|" + resultData;
        DebugLog.logDebug("tagUrl:" + url);
        DebugLog.logDebug("resultData:" + resultData);
        TadLog.log("BTBPLAYER.LOG", "resultData : " + resultData + ", url : " + url);
        boolean tagResult = false;
        String httpResult = "";
        try {
            httpResult = HttpSender.sendRequest(url, "POST", resultData);

            // Type "F" records are sent once, with no retry.
            if (!"F".equals(param)) {
                // Success is a substring test on the whole reply, so a body containing "200"
                // anywhere counts, while "error" triggers retries.
                if (httpResult.contains("200") == false &&
                    httpResult.contains("000") == false ) {

                    // Retry up to three times, 20 seconds apart, until the response reports success
                    for (int i = 0; i < 3; i++) {
                        DebugLog.logDebug(i + ":retry HttpRequest!!");
                        try {
                            Thread.sleep(20000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        httpResult = HttpSender.sendRequest(url, "POST", resultData);
                        if (httpResult.contains("200") == true || httpResult.contains("000") == true) {
                            TadLog.log("BTBPLAYER.LOG", "HTTP_SUCCESS_200");
                            break;
                        }
                    }
                }
            }
            // True once the attempts finish, whatever the last response was.
            tagResult = true;
        } catch (Exception e) {
            e.printStackTrace();

            tagResult = false;
        }
        return tagResult;
    }
}
