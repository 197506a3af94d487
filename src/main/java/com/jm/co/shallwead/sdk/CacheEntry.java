package com.jm.co.shallwead.sdk;

import android.graphics.Bitmap;

import com.jm.co.shallwead.sdk.fields.TypedField;

/**
 * A decoded bitmap in Manager_Image's cache and the objects holding it.
 */
final class CacheEntry
{
	Bitmap bitmap = null;
	final TypedField references = new TypedField();
}
