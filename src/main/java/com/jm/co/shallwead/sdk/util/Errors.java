/*
 * Turns a throwable's printed stack trace, causes included, into one string for logging.
 */
package com.jm.co.shallwead.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Errors
{
	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
