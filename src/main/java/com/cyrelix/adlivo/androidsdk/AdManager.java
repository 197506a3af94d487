package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.ExSDKManager;
import com.jm.co.shallwead.sdk.core.CacheObject;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.models.Location;
import com.cyrelix.adlivo.io.FileDataStream;
import com.cyrelix.adlivo.model.Ad;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The SDK's state, kept in one file of the SDK folder through FieldSerializer. getInstance locks
 * it for the calling thread (loading it on first use) and release unlocks it; save writes it.
 */
public final class AdManager extends CacheObject
{
	public static final class DeviceState extends CacheObject
	{
		public long mDeviceIDX = -1;
		public boolean mPermittedLocation = false;
		public String mLastKnownCountryISO = "";
		public Location mLastKnownLocation = new Location();
	}

	public static final class AdHeaders extends TypedField<Ad>
	{
		public AdHeaders()
		{
			super(Ad.class);
		}

		/** Takes the stored header of the ad out of the list; null when it is not there. */
		public final Ad removeHeader(Ad ad)
		{
			int index = indexOf(ad);
			return index < 0 ? null : remove(index);
		}
	}

	public static final class AdHeaderList extends CacheObject
	{
		public AdHeaders mAdHeaders = new AdHeaders();
	}

	public DeviceState mDevice_Local = new DeviceState();
	public AdHeaderList mAdList = new AdHeaderList();
	public AdHeaderList mInstallAdList = new AdHeaderList();

	private static final ReentrantLock lock = new ReentrantLock();
	static AdManager instance = null;

	static File getFile()
	{
		return new File(ExSDKManager.getAdLivoCacheDir(), "AdManager");
	}

	static AdManager getInstance() throws IOException
	{
		lock.lock();
		if (instance == null)
		{
			AdManager state = new AdManager();
			if (getFile().exists())
			{
				FileDataStream file = new FileDataStream(getFile(), "r");
				try
				{
					state.read(file);
				}
				finally
				{
					file.close();
				}
			}
			instance = state;
		}
		return instance;
	}

	static void save() throws IOException
	{
		lock.lock();
		try
		{
			FileDataStream file = new FileDataStream(getFile(), "rw");
			try
			{
				file.file.setLength(0);
				instance.write(file);
			}
			finally
			{
				file.close();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	static void release()
	{
		if (lock.isHeldByCurrentThread())
		{
			lock.unlock();
		}
	}
}
