package com.cyrelix.adlivo.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a {@link ParcelFactory} into a {@link android.os.Parcelable.Creator}, passing a null {@link ClassLoader}.
 */
public final class ParcelCreatorWrapper implements Parcelable.Creator
{
	final ParcelFactory factory;

	public ParcelCreatorWrapper(ParcelFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return factory.createFromParcel(source, null);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return factory.newArray(size);
	}
}
