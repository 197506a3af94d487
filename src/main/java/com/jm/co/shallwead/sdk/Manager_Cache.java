/*
 * Maps a numeric cache type and a key to a file in the SDK cache directory, and fills that file
 * from app assets, the ad server or a plain HTTP URL. Readers call fetchCache. It downloads
 * synchronously when the file is missing and otherwise starts a background refresh, then reads the
 * whole file back. Freshness is judged only by the file's last-modified time: a file older than
 * two days, or dated in the future, counts as stale. Server replies arrive through saveReply,
 * which either writes the bytes or, for an empty reply, only touches the timestamp.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.codec.Base64Codec;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.crypto.CipherUtil;
import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.downloads.DownloadThread;
import com.cyrelix.adlivo.io.FileDataStream;
import com.jm.co.shallwead.sdk.messages.BaseMessage;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Manager_Cache
{
	/**
	 * Builds the file name for a type. Most types put a fixed prefix before the key as it is,
	 * while types 80 and 90 Base64-encode the key's UTF-8 bytes instead of using the raw text. Any
	 * other type throws IOException, which callers treat as "no cache file". Example: type 2 with
	 * key "77" gives "AdBanner_77".
	 */
	public static String getCacheKey(int iCacheType, String strCacheKey) throws IOException {
		String strKey = null;
		switch (iCacheType) {
			case CacheRequest.Type_AdThumbnail :
				strKey = "AdThumbnail_" + strCacheKey;
				break;
				
			case CacheRequest.Type_AdBanner :
				strKey = "AdBanner_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_Ad_CPI_DialogImage :
				strKey = "Ad_CPI_DialogImage_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_Asset :
				// An encoding failure is rethrown as IOException, so callers deal with one checked
				// exception type.
				try { strKey = "Asset_"+ Base64Codec.encode(strCacheKey.getBytes("UTF-8")); } catch ( Exception e ) { throw new IOException(e.getMessage()); }
						
				break;
			case CacheRequest.Type_AdImageAd :
				strKey = "AdImageAd_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_AdVideoAd :
				strKey = "AdVideoAd_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_AdHTMLBanner :
				strKey = "AdSWFBanner_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_AdHTMLBannerImage :
				strKey = "AdSWFBannerRes_"+ strCacheKey;
						
				break;
			case CacheRequest.Type_WebURI :
				try { strKey = "WebURI_"+ Base64Codec.encode(strCacheKey.getBytes("UTF-8")); } catch ( Exception e ) { throw new IOException(e.getMessage()); }
						
				break;
			default :
				throw new IOException("Invalid Parameter Type "+ iCacheType +", Key "+ strCacheKey);
		}
		
		return strKey;
	}
	
	
	/**
	 * An unknown type throws from getCacheKey before any path is built.
	 */
	public static String getFilePath_Cache(int iCacheType, String strCacheKey) throws IOException {
		return ExSDKManager.getAdLivoCacheDir().getPath() +"/"+ Manager_Cache.getCacheKey(iCacheType, strCacheKey);
	}
	
	
	/**
	 * Reads the entire file into an array sized by the file's length. Any failure, including a
	 * missing file or an unknown type, deletes the cache file and returns null. A damaged file is
	 * therefore dropped, and the next fetchCache sees it as missing and downloads it again.
	 */
	static byte[] readCache(int iType, String key)
	{
		FileDataStream file = null;
		try {
			try {
				file = new FileDataStream(Manager_Cache.getFilePath_Cache(iType, key), "r");
				// The length is cast to int, so the whole file must fit in one array.
				byte b_readBuffer[] = new byte[(int)file.file.length()];
				file.file.read(b_readBuffer);
				return b_readBuffer;
	
			} catch ( Throwable e ) {
				Manager_Cache.deleteCache(iType, key);
				return null;
		
			}
		} finally {
			if ( file != null ) file.close();
	
		}
	}
	
	
	/**
	 * When the file is missing, this blocks on download_FromServer so the read below has data.
	 * When it exists, the current bytes come back at once, while a low-priority thread may replace
	 * the file later.
	 */
	static byte[] fetchCache(int iType, String key)
	{
		if ( !Manager_Cache.isFileExist(iType, key) ) {
			Manager_Cache.download_FromServer(iType, key);
		
		} else {
			Manager_Cache.download_FromServer_Async(iType, key);
		}
		
		return Manager_Cache.readCache(iType, key);
	}
	
	
	/**
	 * A failure to build the path is only logged, and the result of delete is ignored, so deleting
	 * a missing file does nothing.
	 */
	public static void deleteCache(int iType, String key)
	{
		try {
			(new File(Manager_Cache.getFilePath_Cache(iType, key))).delete();
			
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
	}
	
	
	/**
	 * A non-empty reply overwrites the cache file: type 5 bytes go through CipherUtil.transform
	 * and writeTransformed, and other types are written raw. An empty reply only sets the
	 * last-modified time to now, which restarts the two-day freshness window.
	 */
	static void saveReply(CacheRequest dRequest)
	{
		if ( dRequest.Reply_Buffer.length > 0 ) {
		
			FileDataStream file = null;
			try {
				file = new FileDataStream(Manager_Cache.getFilePath_Cache(dRequest.Call_CacheType, dRequest.Call_CacheKey));
				
				if ( dRequest.Call_CacheType != CacheRequest.Type_AdHTMLBanner )
					file.file.write(dRequest.Reply_Buffer);
				else
					file.writeTransformed(CipherUtil.transform(dRequest.Reply_Buffer));

			} catch ( IOException e ) {
				Logger.logError(e);
			
			} finally {
				if ( file != null ) file.close();
			
			}
		
		} else {
		
			try {
				(new File(Manager_Cache.getFilePath_Cache(dRequest.Call_CacheType, dRequest.Call_CacheKey))).setLastModified(TimeUtil.now());
			
			} catch ( IOException e ) {
				Logger.logError(e);
				
			}
		
		}
	}
	
	
	/**
	 * Chooses by whether the type-80 file exists. With no file, the first copy comes from the APK
	 * assets; an existing file goes to download_FromServer, which applies the staleness check.
	 */
	public static void download_FromAssetOrServer(final String strKey)
	{
		long lLastModified = -1;
		try {
			File cacheFile = new File(Manager_Cache.getFilePath_Cache(CacheRequest.Type_Asset, strKey));
			if ( cacheFile.exists() ) {
				lLastModified = cacheFile.lastModified();
			}
		
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
		
		Logger.logDebug("download_FromAsset Key:"+ strKey +", lLastModified"+ lLastModified);
		
		
		if ( lLastModified == -1 )
			Manager_Cache.download_FromAsset(strKey);
		else
			Manager_Cache.download_FromServer(CacheRequest.Type_Asset, strKey);
	}
	
	
	/**
	 * Copies an asset into the type-80 cache file only when that file does not exist yet. The
	 * asset opened is strKey without its first seven characters, so callers pass keys that carry a
	 * seven-character prefix. Copy errors are swallowed.
	 */
	public static void download_FromAsset(String strKey)
	{
		File tmpFile = null;
		
		long lLastModified = -1;
		try {
			tmpFile = new File(Manager_Cache.getFilePath_Cache(CacheRequest.Type_Asset, strKey));
			if ( tmpFile.exists() ) {
				lLastModified = tmpFile.lastModified();
			}
		
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
		
		// Null only when the path could not be built, for example when the Base64 encoding of the
		// key failed.
		if ( tmpFile == null ) return;
		
		Logger.logDebug("download_FromAsset Key:"+ strKey +", lLastModified"+ lLastModified);
		
		
		// 최신이고 파일이 있을경우에는 다운로드 하지 않음
		if ( lLastModified != -1 ) return;
		
		
		InputStream   is  = null;
		OutputStream  os  = null;
		try {
			is = AppContext.getProvider().getContext().getAssets().open(strKey.substring(7));
			os = new FileOutputStream(tmpFile);
			copy(is, os);
		
		} catch ( Exception e ) {
		
		} finally {
			
			if ( os != null ) {
				try { os.close(); } catch ( Throwable su ) { Logger.logError(su);}
			}
			
			if ( is != null ) {
				try { is.close(); } catch ( Throwable su ) { Logger.logError(su);}
			}
		}
	}
	
	
	/**
	 * The condition is true when the file is missing (time -1), older than 2*24*60*60*1000 =
	 * 172,800,000 ms, or dated after now. Example: a file modified three days ago is stale.
	 * The request is sent with a timeout argument of 5000, and saveReply stores the reply only when
	 * sendMessage returns true.
	 */
	public static void download_FromServer(int iType, String key)
	{
		long lLastModified = -1;
		try {
			File cacheFile = new File(Manager_Cache.getFilePath_Cache(iType, key));
			if ( cacheFile.exists() ) {
				lLastModified = cacheFile.lastModified();
			}
		
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
		
		Logger.logDebug("download_FromServer Type:"+ iType +" Key:"+ key +", lLastModified"+ lLastModified +", "+ TimeUtil.now());
		
		
		// 2일 이상 지나면 업데이트, 미래 시간으로 저장되어 있으면 서버시간이 바꼇음으로 업데이트
		if ( (lLastModified < TimeUtil.now() - 2 * 24 * 60 * 60 * 1000) || (TimeUtil.now() < lLastModified) ) {
			try {
				final CacheRequest dRequest = new CacheRequest();
				
				// The request carries the jar version, the app key from the manifest, the cache
				// type and key, the local timestamp (-1 when absent) and the screen width.
				dRequest.Call_ZZ_JarVersion      = BaseMessage.JAR_VERSION;
				dRequest.Call_ZZ_AppKey          = ShallWeAd.getAppKey();
				
				dRequest.Call_CacheType          = iType;
				dRequest.Call_CacheKey           = key;
				dRequest.Call_LocalLastModified  = lLastModified;
				dRequest.Call_DeviceWidth        = DeviceUtils.getScreenWidth();
				
				Logger.logDebug("start Download LastModified "+ lLastModified);
				
				if ( DeviceUtils.sendMessage(dRequest, 5000) ) {
					Manager_Cache.saveReply(dRequest);
				}
			
			} catch ( Throwable t ) {
				Logger.logError(t);
				
			}
		}
	}
	
	
	/**
	 * Uses the same staleness rule as download_FromServer. The request runs on a DownloadThread at
	 * minimum priority, with CacheSyncListener handling the result, so this returns before the file
	 * changes.
	 */
	public static void download_FromServer_Async(int iType, String strKey)
	{
		long lLastModified = -1;
		try {
			File cacheFile = new File(Manager_Cache.getFilePath_Cache(iType, strKey));
			if ( cacheFile.exists() ) {
				lLastModified = cacheFile.lastModified();
			}
		
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
		
		Logger.logDebug("downloadCacheFile Type:"+ iType +" Key:"+ strKey +", lLastModified"+ lLastModified +", "+ TimeUtil.now());
		
		
		// 2일 이상 지나면 업데이트, 미래 시간으로 저장되어 있으면 서버시간이 바꼇음으로 업데이트
		if ( (lLastModified < TimeUtil.now() - 2 * 24 * 60 * 60 * 1000) || (TimeUtil.now() < lLastModified) ) {
			try {
				final CacheRequest dRequest = new CacheRequest();
				
				dRequest.Call_ZZ_JarVersion      = BaseMessage.JAR_VERSION;
				dRequest.Call_ZZ_AppKey          = ShallWeAd.getAppKey();
				
				dRequest.Call_CacheType          = iType;
				dRequest.Call_CacheKey           = strKey;
				dRequest.Call_LocalLastModified  = lLastModified;
				dRequest.Call_DeviceWidth        = DeviceUtils.getScreenWidth();
				
				Logger.logDebug("start Download LastModified "+ lLastModified);
				
				DownloadThread dThread = new DownloadThread(dRequest);
				dThread.setListener(new CacheSyncListener());
				dThread.setPriority(Thread.MIN_PRIORITY);
				dThread.start();
			
			} catch ( Throwable t ) {
				Logger.logError(t);
				
			}
		}
	}
	
	
	/**
	 * Downloads a URL into the type-90 cache file; URLs of two characters or fewer are ignored. A
	 * file modified within the last 172,800,000 ms, and not dated in the future, is reused.
	 * Otherwise the whole body is fetched with GET. On any failure the response code is logged
	 * when available, and the partial file is deleted, so readCache finds nothing rather than
	 * cut-off data.
	 */
	public static void download_FromWeb(String strURL)
	{
		if ( strURL.length() <= 2 ) return;
		
		InputStream is = null;
		FileOutputStream os = null;
		
		File tmpFile = null;
		HttpURLConnection urlConn = null;

		long lLastModified = -1;
		try {
			tmpFile = new File(Manager_Cache.getFilePath_Cache(CacheRequest.Type_WebURI, strURL));
			if ( tmpFile.exists() ) {
				lLastModified = tmpFile.lastModified();
			}
		
		} catch ( IOException e ) {
			Logger.logError(e);
			
		}
		
		if ( tmpFile == null ) return;
		
		Logger.logInfo("downloadWebFile Url:"+ strURL +" to:"+ tmpFile.getPath());
		
		// 시간 비교
		if ( (lLastModified >= TimeUtil.now() - 2 * 24 * 60 * 60 * 1000) && (TimeUtil.now() >= lLastModified) ) {
			return;
		}

		
		try {
			URL           downdload = new URL(strURL);
			urlConn = (HttpURLConnection)downdload.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.connect();
	
			is = urlConn.getInputStream();
			os = new FileOutputStream(tmpFile);
			copy(is, os);
		
		} catch ( Throwable e ) {
			Logger.logError(e);
			if ( urlConn != null ) {
				try { Logger.logInfo("response "+ urlConn.getResponseCode()); } catch ( IOException ex ) { Logger.logError(ex); }
			}
			
			try {
				if ( tmpFile.exists() ) tmpFile.delete();
			
			} catch ( Throwable su ) {
				
			}
			
		} finally {
			
			if ( os != null ) { try { os.close(); } catch ( Throwable su ) { Logger.logError(su); } }
			if ( is != null ) { try { is.close(); } catch ( Throwable su ) { Logger.logError(su);} }

			if ( urlConn != null ) {
				urlConn.disconnect();
			}
		}
	}
	
	
	/**
	 * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the callers
	 * own both.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException
	{
		byte[] buffer = new byte[4096];

		int bytesRead = is.read(buffer);
		while ( bytesRead != -1 ) {
			os.write(buffer, 0, bytesRead);
			bytesRead = is.read(buffer);
			
		}
	}
	
	
	/**
	 * An unknown type, or any other exception, counts as absent.
	 */
	public static boolean isFileExist(int iType, String strKey) {
		try {
			if ( (new File(getFilePath_Cache(iType, strKey))).exists() )
				return true;
		
		} catch ( Exception e ) {
			
		}
			
		return false;
	}
}
