package com.jm.co.shallwead.sdk.models;

import com.jm.co.shallwead.sdk.core.CacheObject;

/**
 * A placement named in a placement request.
 */
public class Placement extends CacheObject {
}
