/*
 * Ad model extending AdRecord with text, format, keywords, media, expiry, region and geographic
 * fields, each starting at a non-null default.
 */
package com.jm.co.shallwead.sdk.models;

import com.jm.co.shallwead.sdk.data.AdRecord;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.types.MediaType;
import com.jm.co.shallwead.sdk.types.Region;

public class AdItem extends AdRecord {

    public String title = "";
    public String subtitle = "";
    public String description = "";
    public boolean featured = false;
    public AdFormat format = AdFormat.Full;
    public TypedField keywords = new TypedField(String.class);
    
    public MediaType mediaType = MediaType.None;
    public String imageUrl = "";
    public long expiresAt = 0;
    
    public Region region = Region.National;
    
    public double latitude = 0;
    public double longitude = 0;
    public double radius = 0;

    
    /**
     * Two AdItems are equal when their titles match exactly, whatever their other fields; against
     * any other type, AdRecord's equals decides. A null title throws here and in hashCode.
     */
    @Override
    public boolean equals(Object paramObject) {
        if ((paramObject instanceof AdItem))
            return ((AdItem) paramObject).title.compareTo(title) == 0;
        return super.equals(paramObject);
    }

    /**
     * Hashes only the title, so items that equals treats as equal share a hash.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

}
