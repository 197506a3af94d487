package com.jm.co.shallwead.sdk.data;

import com.jm.co.shallwead.sdk.core.CacheObject;

/**
 * Base of the ad records the server sends.
 */
public class AdRecord extends CacheObject {
}
