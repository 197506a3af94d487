package com.skplanet.tad.videoplayer.data;

/** The player whose tracking logs are uploaded; its header leads every log line. */
public class PlayerInfo {
    public String trackingId;

    public String buildHeader() {
        return trackingId;
    }
}
