/*
 * Reads screen size and network state through the context held by AppContext, and runs one
 * request/reply exchange of a CacheObject over a plain TCP socket. Both screen getters use the
 * same orientation test, and isNetworkAvailable asks hasNetworkType about mobile, Wi-Fi and WiMAX
 * in turn. sendMessageInternal connects, writes the message's class id and encoded fields,
 * flushes, then reads a boolean flag that says whether reply fields follow, which are decoded back
 * into the same object. Every failure is logged and reported as false rather than thrown.
 */
package com.jm.co.shallwead.sdk.device;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jm.co.shallwead.sdk.util.Errors;
import com.jm.co.shallwead.sdk.util.Hosts;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.core.CacheObject;
import com.cyrelix.adlivo.io.StreamDataReader;
import com.jm.co.shallwead.sdk.io.OutputWriter;
import com.jm.co.shallwead.sdk.codec.ClassMapping;
import com.jm.co.shallwead.sdk.codec.Codec;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class DeviceUtils {

    // Width and height are swapped when the device is not in portrait orientation
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        final Display display = ((WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Any orientation other than 1 (portrait) takes the swapped branch, including 0
        // (undefined). For example, a display sized 1920x1080 in landscape returns y = 1080, the
        // width the screen has when held in portrait.
        boolean curOrientation = AppContext.getInstance().getContext().getResources().getConfiguration().orientation != 1;
        // Display.getSize exists from API level 13, so older levels fall back to the deprecated
        // getWidth and getHeight.
        if (Build.VERSION.SDK_INT < 13) {
            return (curOrientation == true) ? display.getHeight() : display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            return (curOrientation == true) ? size.y : size.x;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {
        final Display display = ((WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Same test as getScreenWidth with mirrored branches, so in landscape the larger x value
        // is returned as the height.
        boolean curOrientation = AppContext.getInstance().getContext().getResources().getConfiguration().orientation != 1;
        if (Build.VERSION.SDK_INT < 13) {
            return (curOrientation) ? display.getWidth() : display.getHeight();
        } else {
            Point size = new Point();
            display.getSize(size);
            return (curOrientation) ? size.x : size.y;
        }
    }
    
    /**
     * True only when info for the type exists and is both available and connected; a null info, as
     * for a radio the device lacks, gives false.
     */
    @SuppressWarnings("deprecation")
    private static boolean hasNetworkType(ConnectivityManager conn, int networkType) {
        NetworkInfo networkInfo = conn.getNetworkInfo(networkType);
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if (conn == null) {
            return false;
        }
        if (hasNetworkType(conn, ConnectivityManager.TYPE_MOBILE))
            return true;
        if (hasNetworkType(conn, ConnectivityManager.TYPE_WIFI))
            return true;
        // TYPE_WIMAX exists from API level 9, so the check is skipped below it.
        if (Build.VERSION.SDK_INT >= 9 && hasNetworkType(conn, ConnectivityManager.TYPE_WIMAX))
            return true;
        return false;
    }
	
	public static boolean sendMessage(CacheObject msg, int timeoutMillis) {
		Hosts.getPrimaryHost();
		Hosts.getBackupHost();
		Hosts.getPort();
		
		return sendMessageInternal(msg, timeoutMillis);
	}

	/**
	 * timeoutMillis bounds both the connect and each blocking read. Returns true only when the
	 * connect, the write and any reply read all finish without an exception; a reply overwrites
	 * fields of msg itself.
	 */
	private static boolean sendMessageInternal(CacheObject msg, int timeoutMillis) 
	{  
		Logger.logDebug("SendMessage Start ====================== " + msg.getClass().getName());
		
		Socket socket = null;		
		boolean result = false;		 
		try 
		{		
			socket = new Socket();
			// Falls back to the backup host when the primary one cannot be resolved
			try		
			{ 
				socket.connect(new InetSocketAddress(InetAddress.getByName(Hosts.getPrimaryHost()), Hosts.getPort()), timeoutMillis);  
			}
			catch (UnknownHostException e)
			{
				// Only a name-resolution failure on the primary host reaches here, so a timeout or
				// refused connection there goes straight to the outer handlers; if the backup also
				// fails to resolve, the outer UnknownHostException handler logs it.
				socket.connect(new InetSocketAddress(InetAddress.getByName(Hosts.getBackupHost()), Hosts.getPort()), timeoutMillis);  
			}

			// Set after connecting so the reply read below throws SocketTimeoutException instead
			// of blocking forever.
			socket.setSoTimeout(timeoutMillis); 
			OutputWriter wtr = new OutputWriter(socket.getOutputStream());					
			// The class id goes first so the peer knows which type follows; ClassMapping must know
			// the class of msg.
			wtr.writeId(ClassMapping.getId(msg.getClass()));
				
			Codec.encode(msg, wtr);
			// Flushing hands the whole request to the socket before waiting on the reply.
			wtr.output.flush(); 							
			
			StreamDataReader rdr = new StreamDataReader(socket.getInputStream());
			// A false flag means no reply fields follow and msg stays as sent; the exchange still
			// counts as a success.
			if (rdr.input.readBoolean()) {
				CacheObject.beginDecode();
				// The Reply_ prefix matches reply fields such as CacheRequest.Reply_Buffer,
				// decoded between beginDecode and endDecode.
				Codec.decode(msg, "Reply_", rdr);
				CacheObject.endDecode();
			} 
				
			socket.close();									
			result = true;
		}			
		catch (SocketTimeoutException e) 
		{ 
			// Caught ahead of InterruptedIOException, its superclass, so connect and read timeouts
			// land here.
			Logger.logDebug("*** Interrupted via SocketException");
			Logger.logDebug(Errors.getStackTrace(e));
		} 
		catch (SocketException e) 
		{ 
			Logger.logDebug("*** Interrupted via SocketException");
			Logger.logDebug(Errors.getStackTrace(e));
		} 		
		catch (InterruptedIOException e) 
		{
			Logger.logDebug("*** Interrupted via InterruptedIOException");
			Logger.logDebug(Errors.getStackTrace(e));				
		}
		catch (IllegalArgumentException e)
		{
			// Reached, for example, when the port lies outside 0 to 65535 or the timeout is
			// negative.
			Logger.logDebug("*** Interrupted via IllegalArgumentException " + e.getMessage());
			Logger.logDebug(Errors.getStackTrace(e));
		}		
		catch (UnknownHostException e) 
		{			
			Logger.logDebug("*** UnknownHostException ");
			Logger.logDebug(Errors.getStackTrace(e));				
		}	
		catch (Throwable unexpected) 
		{
			// Any other failure, such as a codec error, is logged with the message class's simple
			// name and still yields false.
			Logger.logError(unexpected, msg.getClass().getSimpleName());
		}
		finally	{
			// Closes the socket on failure paths after a connection was made; close errors are
			// swallowed so they cannot change the result.
			if (socket != null && socket.isConnected()) {
				try {
					socket.close();
				} catch (Throwable ignored) {}
			} 
		}
		Logger.logDebug("SendMessage End======================== " + msg.getClass().getName() + " result:" + result);
		
		return result;
	}
}
