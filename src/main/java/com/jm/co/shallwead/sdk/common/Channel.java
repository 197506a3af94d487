package com.jm.co.shallwead.sdk.common;

/**
 * The kind of client the SDK runs in; its name goes into the client key.
 */
public enum Channel
{
	AndroidApp
}
