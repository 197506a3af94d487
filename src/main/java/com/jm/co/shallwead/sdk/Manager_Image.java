/*
 * Keeps decoded ad bitmaps in a process-wide map keyed by the cache file name, and shares them by
 * reference. acquire records the requesting object on the entry; releaseAll removes that object
 * and recycles the bitmap once no object holds it. On a miss, bytes come through Manager_Cache and
 * are decoded scaled to the screen width before being stored: server types use fetchCache, type 80
 * first copies from the assets, and type 90 downloads from the web. A returned bitmap must not be
 * used after releaseAll has run for every object that acquired it, because the bitmap is recycled
 * then.
 */
package com.jm.co.shallwead.sdk;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.messages.CacheRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Manager_Image
{
	/********************************************************************************
	 * Image Cache
	 *******************************************************************************/
	private static Map bitmapCache = Collections.synchronizedMap(new HashMap());	// Bitmap Cache
	
	
	/**
	 * A null buffer, or one of ten bytes or fewer, gives null without decoding. Decoding errors,
	 * including OutOfMemoryError, are logged and also give null, so the callers cache nothing for
	 * that key.
	 */
	private static Bitmap decodeBitmap(byte[] buffer)
	{
		if ( (buffer != null) && (buffer.length > 10) ) {
			try {
				return decodeScaled(buffer, DeviceUtils.getScreenWidth(), Bitmap.Config.ARGB_8888);
			
			} catch (ActivityNotFoundException ae) {
			} catch (OutOfMemoryError oe) {
				Logger.logError(oe);
			
			} catch(Throwable t) {
				Logger.logError(t);
		    
			}
		}
		
		return null;
	}
	
	/**
	 * Works in two passes. The first reads only the bounds; the second decodes with a power-of-two
	 * inSampleSize, and an exact scale to iWidth then keeps the aspect ratio. Example: outWidth
	 * 2000 and iWidth 720. Scale goes 1, 2, 4 (2000 > 720, 2000 > 1440, 2000 not > 2880), is
	 * halved to 2, and decoding gives width 1000, which is then scaled to 720 by height*720/1000.
	 */
	private static Bitmap decodeScaled(byte[] buffer, int iWidth, Bitmap.Config qConfig)
	{
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		    
		    // Find the correct scale value. It should be the power of 2.
		    int scale = 1;
		    while ( options.outWidth > (iWidth * scale) ) {
		        scale *= 2;
		    }

		    // Decode with inSampleSize
		    if ( scale > 1 ) { scale /= 2; }

		    options.inJustDecodeBounds = false;
		    options.inSampleSize       = scale;
		    options.inPreferredConfig  = qConfig;

	        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		    if ( bitmap != null ) {
	            
		        if ( bitmap.getWidth() > iWidth ) {
		        	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, iWidth, iWidth * bitmap.getHeight() / bitmap.getWidth(), true);
		            // The sampled bitmap is recycled right after the copy, so only the scaled
		            // bitmap stays in memory.
		            bitmap.recycle();
		            
		            return scaledBitmap;
		        }

	            return bitmap;
		    }
		      
		} catch (Throwable t) {
			System.gc();
			Logger.logError(t);
		      
		}
		
		return null;
	}
	
	
	
	/**
	 * Removes object from every entry's reference list, then recycles and evicts each entry left
	 * with no references. The map lock is held while iterating, which a synchronized map needs for
	 * its key set. Keys are collected first and removed after the loop, so the key-set iterator is
	 * not changed during the loop.
	 */
	public static void releaseAll(Object object)
	{
		try {
			synchronized ( Manager_Image.bitmapCache ) {
				TypedField removeList = new TypedField();
				
				for ( Iterator iterator = Manager_Image.bitmapCache.keySet().iterator(); iterator.hasNext(); ) {
					String strMapKey = (String)iterator.next();
					
					CacheEntry dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
					synchronized( dEntry.references ) {
						if ( dEntry.references.indexOf(object) >= 0 ) {
						
							// Remove Reference
							dEntry.references.remove(object);
							
							if ( dEntry.references.size() <= 0 ) {
								
								// No reference Remove
								dEntry.bitmap.recycle();
								removeList.add(strMapKey);
							}
						}
					}
				}
				
				for ( Iterator iterator = removeList.iterator(); iterator.hasNext(); ) {
					Manager_Image.bitmapCache.remove(iterator.next());
				}
			}
		
		} catch ( Throwable t ) {
			Logger.logError(t);
			
		}
	}
	
	
	/**
	 * Types 80 and 90 go to their own loaders. Other types use the Manager_Cache key as the map
	 * key, so the memory entry and the file name match. On a miss, fetchCache may block on a
	 * download. Each object is added to an entry only once, so one releaseAll covers repeated
	 * acquires by the same object. Returns null when decoding fails or the type is unknown.
	 */
	public static Bitmap acquire(Object object, int iImageType, String strImageKey)
	{
		try {
			if ( iImageType == CacheRequest.Type_Asset ) {
				return Manager_Image.acquireAsset(object, strImageKey);
			
			} else if ( iImageType == CacheRequest.Type_WebURI ) {
				return Manager_Image.acquireWeb(object, strImageKey);
			
			}
			
			String strMapKey = Manager_Cache.getCacheKey(iImageType, strImageKey);
			
			CacheEntry dEntry = null;
			synchronized ( Manager_Image.bitmapCache ) {
				dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
			}
			
			// Not in the memory cache yet
			if ( dEntry == null ) {
				byte[] buffer = Manager_Cache.fetchCache(iImageType, strImageKey);
				Bitmap bm = Manager_Image.decodeBitmap(buffer);
				
				if ( bm != null ) {
					dEntry = new CacheEntry();
					dEntry.bitmap = bm;
					
					synchronized ( Manager_Image.bitmapCache ) {
						// another thread may have stored this key meanwhile: share its entry
						if ( Manager_Image.bitmapCache.containsKey(strMapKey) ) {
							bm.recycle();
							dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
						} else {
							Manager_Image.bitmapCache.put(strMapKey, dEntry);
						}
					}
				}
			}
			
			if ( dEntry != null ) {
				synchronized ( dEntry.references ) {
					
					if ( dEntry.references.indexOf(object) < 0 ) {
						dEntry.references.add(object);
					}
				}
				
				return dEntry.bitmap;
			}
		
		} catch (ActivityNotFoundException ae) {
		
		} catch (Throwable t) {
			Logger.logError(t);
			
		}
		
		return null;
	}
	
	
	
	/**
	 * Works like acquire for type 80, but copies the asset into the cache file first when neither
	 * memory nor disk has it. fetchCache then finds a file, so it only schedules a background
	 * refresh instead of blocking.
	 */
	private static Bitmap acquireAsset(Object object, String strName)
	{
		try {
			String strMapKey = Manager_Cache.getCacheKey(CacheRequest.Type_Asset, strName);
			Logger.logInfo("acquire_Asset Key:"+ strMapKey +", Name:"+ strName);
			
			CacheEntry dEntry = null;
			synchronized ( Manager_Image.bitmapCache ) {
				dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
			}
			Logger.logInfo("acquire_Asset db "+ dEntry +", "+ Manager_Cache.isFileExist(CacheRequest.Type_Asset, strName));
			
			
			// Neither in the memory cache nor on disk: copy it from the assets
			if ( (dEntry == null) && !Manager_Cache.isFileExist(CacheRequest.Type_Asset, strName) ) {
				Logger.logInfo("acquire_Asset from Asset "+ strName);
				Manager_Cache.download_FromAsset(strName);
				Logger.logInfo("acquire_Asset from Asset result "+ Manager_Cache.isFileExist(CacheRequest.Type_Asset, strName));
			}
			
			
			// Not in the memory cache yet
			if ( dEntry == null ) {
				byte[] buffer = Manager_Cache.fetchCache(CacheRequest.Type_Asset, strName);
				Bitmap bm = Manager_Image.decodeBitmap(buffer);
				
				Logger.logInfo("acquire_Asset result bm "+ bm);
				
				if ( bm != null ) {
					dEntry = new CacheEntry();
					dEntry.bitmap = bm;
					
					synchronized ( Manager_Image.bitmapCache ) {
						if ( Manager_Image.bitmapCache.containsKey(strMapKey) ) {
							bm.recycle();
							dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
						} else {
							Manager_Image.bitmapCache.put(strMapKey, dEntry);
						}
					}
				}
			}
			
			if ( dEntry != null ) {
				synchronized ( dEntry.references ) {
					
					if ( dEntry.references.indexOf(object) < 0 ) {
						dEntry.references.add(object);
					}
				}
				
				return dEntry.bitmap;
			}
		
		} catch (ActivityNotFoundException ae) {
		
		} catch (Throwable t) {
			Logger.logError(t);
			
		}
		
		return null;
	}
	
	
	/**
	 * The object becomes a holder of the bitmap, so it must later be passed to releaseAll.
	 */
	public static BitmapDrawable acquire_AssetDrawable(Object object, String strName)
	{
		Bitmap bitmap = Manager_Image.acquireAsset(object, strName);
		Logger.logInfo("acquire_AssetDrawable "+ bitmap);
		
		return new BitmapDrawable(bitmap);
	}
	
	
	/**
	 * Handles type 90. On a memory miss, download_FromWeb refreshes the file, skipping the network
	 * when the file is under two days old. The file is then read directly with readCache rather
	 * than fetchCache, so no ad server request is made.
	 */
	private static Bitmap acquireWeb(Object object, String strName)
	{
		try {
			String strMapKey = Manager_Cache.getCacheKey(CacheRequest.Type_WebURI, strName);
			
			CacheEntry dEntry = null;
			synchronized ( Manager_Image.bitmapCache ) {
				dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
			}
			
			// Not in the memory cache yet: refresh the file from the web
			if ( dEntry == null ) {
				Manager_Cache.download_FromWeb(strName);
			}
			
			
			// Not in the memory cache yet
			if ( dEntry == null ) {
				byte[] buffer = Manager_Cache.readCache(CacheRequest.Type_WebURI, strName);
				Bitmap bm = Manager_Image.decodeBitmap(buffer);
				
				if ( bm != null ) {
					dEntry = new CacheEntry();
					dEntry.bitmap = bm;
					
					synchronized ( Manager_Image.bitmapCache ) {
						if ( Manager_Image.bitmapCache.containsKey(strMapKey) ) {
							bm.recycle();
							dEntry = (CacheEntry)Manager_Image.bitmapCache.get(strMapKey);
						} else {
							Manager_Image.bitmapCache.put(strMapKey, dEntry);
						}
					}
				}
			}
			
			if ( dEntry != null ) {
				synchronized ( dEntry.references ) {
					
					if ( dEntry.references.indexOf(object) < 0 ) {
						dEntry.references.add(object);
					}
				}
				
				return dEntry.bitmap;
			}
		
		} catch (ActivityNotFoundException ae) {
		
		} catch (Throwable t) {
			Logger.logError(t);
			
		}
		
		return null;
	}
	
	
	/**
	 * As with the asset variant, the object must later be passed to releaseAll.
	 */
	public static BitmapDrawable acquire_WebDrawable(Object object, String strName)
	{
		return new BitmapDrawable(Manager_Image.acquireWeb(object, strName));
	}
}
