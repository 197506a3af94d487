/*
 * Kinds of media an ad carries; AdItem defaults to None.
 */
package com.jm.co.shallwead.sdk.types;

public enum MediaType {
	Image,
	Video,
	Both,
	LinkURL,
	None
}
