package com.cyrelix.adlivo.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a {@link ParcelFactory} into a {@link android.os.Parcelable.ClassLoaderCreator}, passing the supplied
 * {@link ClassLoader}, or null when none is given.
 */
public final class ClassLoaderParcelCreatorWrapper implements Parcelable.ClassLoaderCreator
{
	private final ParcelFactory factory;

	public ClassLoaderParcelCreatorWrapper(ParcelFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return factory.createFromParcel(source, null);
	}

	@Override
	public final Object createFromParcel(Parcel source, ClassLoader loader)
	{
		return factory.createFromParcel(source, loader);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return factory.newArray(size);
	}
}
