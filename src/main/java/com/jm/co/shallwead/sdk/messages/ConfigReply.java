/*
 * Reply holding a label, a priority starting at -1 and a non-null location.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.models.Location;

public class ConfigReply extends BaseMessage {
	
	public String label = "";
	public int priority = -1;
	public Location location = new Location();
}
