package com.skplanet.tad.videoplayer.data;

/**
 * One tracking event of the player, of type V, C, P, R or F. Each build method gives its type's log line from the
 * event's own fields.
 */
public class TrackingData {
    public String trackingId;
    public String type;
    public String startTime;
    public int playTime;

    public String buildVLog() {
        return line();
    }

    public String buildCLog() {
        return line();
    }

    public String buildPLog() {
        return line();
    }

    public String buildRLog() {
        return line();
    }

    public String buildFLog() {
        return line();
    }

    private String line() {
        return type + "|" + trackingId + "|" + startTime + "|" + playTime;
    }
}
