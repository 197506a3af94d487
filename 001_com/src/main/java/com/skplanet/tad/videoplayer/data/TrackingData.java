package com.skplanet.tad.videoplayer.data;

/**
 * One tracking event of the player: V (view), C (click), P (play), R (replay) or F (fail).
 * Each build method gives the log line of its type from the event's own fields.
 */
public class TrackingData {
    public String trackingId;
    public String type;
    /** when the play started, as the player reports it */
    public String startTime;
    /** seconds played */
    public int playTime;

    public String buildVLog() {
        return "V|" + trackingId + "|" + startTime + "|" + playTime;
    }

    public String buildCLog() {
        return "C|" + trackingId + "|" + playTime;
    }

    public String buildPLog() {
        return "P|" + trackingId + "|" + startTime;
    }

    public String buildRLog() {
        return "R|" + trackingId + "|" + startTime;
    }

    public String buildFLog() {
        return "F|" + trackingId + "|" + playTime;
    }
}
