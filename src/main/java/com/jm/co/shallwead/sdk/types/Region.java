/*
 * The region enum, which has one value: National.
 */
package com.jm.co.shallwead.sdk.types;

public enum Region {
	National
}
