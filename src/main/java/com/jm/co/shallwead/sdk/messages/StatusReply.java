/*
 * Reply carrying a single enabled flag that defaults to false.
 */
package com.jm.co.shallwead.sdk.messages;

public class StatusReply extends BaseMessage {
	public boolean enabled = false;			
}
