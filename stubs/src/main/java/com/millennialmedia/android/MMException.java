/* Stand-in for the Millennial Media SDK's request error: plain stand-in, not the vendor's code. */
package com.millennialmedia.android;

public class MMException extends Exception {
	/** the request named no apid, or came before MMSDK.initialize */
	static final int INVALID_REQUEST = 1;

	final int code;

	public MMException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
