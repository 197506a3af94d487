/* Stand-in for the Millennial Media SDK's ad request (targeting left empty): plain stand-in, not the vendor's code. */
package com.millennialmedia.android;

public class MMRequest {
}
