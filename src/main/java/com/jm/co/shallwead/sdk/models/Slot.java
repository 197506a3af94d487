package com.jm.co.shallwead.sdk.models;

import com.jm.co.shallwead.sdk.core.CacheObject;

/**
 * An ad slot named in an ad request.
 */
public class Slot extends CacheObject {
}
