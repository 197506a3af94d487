/*
 * Carries one ad's text, media links and flags; strings start empty, while type and expiresAt
 * start at -1.
 */
package com.jm.co.shallwead.sdk.messages;

public class AdDetails extends BaseMessage {
	public String title = "";
	public String subtitle = "";
	public String description = "";
	public int type = -1;
	public String imageUrl = "";
	public String linkUrl = "";
	public String videoUrl = "";
	public String htmlUrl = "";
	public boolean clickable = false;
	public long expiresAt = -1;
	public String keyword = "";
	public boolean active = false;
}
