package com.cyrelix.adlivo.parcel;

import android.os.Parcel;

/**
 * The caller's factory that the parcel creator wrappers hand the parcel and class loader to.
 */
public interface ParcelFactory
{
	Object createFromParcel(Parcel source, ClassLoader loader);

	Object[] newArray(int size);
}
