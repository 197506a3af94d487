/*
 * Checks that a parse makes getText give the Cookie element's text, or the default passed to parse
 * when the XML breaks off or holds no Cookie.
 */
package com.skplanet.tad.v2.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdResponseParserTest {
	private static String parse(String xml) {
		AdResponseParser parser = AdResponseParser.getInstance();
		// parse has to run before getText, which reads what that parse found.
		parser.parse(xml, "none");
		return parser.getText();
	}

	@Test
	public void parseGivesTheCookieText() {
		assertEquals("uid=42", parse("<Response><Ad id=\"1\">banner</Ad><Cookie>uid=42</Cookie></Response>"));
	}

	@Test
	public void brokenXmlOrNoCookieGivesTheDefault() {
		assertEquals("none", parse("<Response><Cookie>"));
		// the parse after one broken inside a Cookie captures no other text
		assertEquals("none", parse("<Response><Ad>banner</Ad></Response>"));
	}
}
