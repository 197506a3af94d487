/*
 * Ad formats; AdRequest defaults to HTMLBanner and AdItem to Full.
 */
package com.jm.co.shallwead.sdk.types;

public enum AdFormat { 
	Full, Banner, HTMLBanner	
}
