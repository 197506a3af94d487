/*
 * Request naming an app package, device id and local MD5, with bytes returned in Reply_JarBuffer.
 */
package com.jm.co.shallwead.sdk.messages;

public class JarRequest extends BaseMessage {
	 
	public String Call_AppPackage = "";
	public String Call_UDID = ""; 
	
	public String Call_LocalMD5 = ""; 
	public byte[] Reply_JarBuffer = new byte[0];  

	/**
	 * Always cacheable; final so subclasses cannot change it.
	 */
	@Override
	public final boolean isCacheable() {
		return true;	
	}
}
