package com.hc.message_wh_fr.pay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
