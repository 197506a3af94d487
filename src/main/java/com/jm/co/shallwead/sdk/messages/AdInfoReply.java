/*
 * Message holding a name and one AdItem, which starts non-null.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.models.AdItem;

public class AdInfoReply extends BaseMessage {
	public String name = "";
	public AdItem ad = new AdItem();	
}
