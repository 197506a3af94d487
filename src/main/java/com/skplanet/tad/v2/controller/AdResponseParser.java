/*
 * Extracts the text of Cookie elements from an XML string with one shared SAX handler. parse
 * stores a default text, resets capture and runs a namespace-aware reader with this object as
 * content handler. Start and end events look up handlers by local name that switch capture on and
 * off, and characters gathers text only while it is on. Callers read the result afterwards through
 * getText, and the single instance's state is shared by every caller.
 */
package com.skplanet.tad.v2.controller;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.skplanet.tad.common.Logger;

public class AdResponseParser extends DefaultHandler {
	
	interface ElementHandler {
		public void handle();
	}
	
	private Map<String, ElementHandler> startHandlers = new HashMap<String, ElementHandler>();
	private Map<String, ElementHandler> endHandlers = new HashMap<String, ElementHandler>();
	
	private static final AdResponseParser INSTANCE = new AdResponseParser();
	// 1 while inside a Cookie element, 2 once its text has begun, -1 otherwise
	private int captureState = -1;
	/**
	 * Holds the default passed to parse until Cookie text replaces it; with several Cookie
	 * elements, the last one holding text wins.
	 */
	private String text;
	
	public String getText() {
		return text;
	}
	
	public static final AdResponseParser getInstance() {
		return INSTANCE;
	}
	
	private AdResponseParser() {
		startHandlers.put("Cookie", new ElementHandler() {
			@Override
			public void handle() {
				enableCapture();
			}
		});
		endHandlers.put("Cookie", new ElementHandler() {
			@Override
			public void handle() {
				disableCapture();
			}
		});
	}
	
	private void enableCapture() {
		captureState = 1;
	}
	
	private void disableCapture() {
		captureState = -1;
	}
	
	/**
	 * Failures are logged and swallowed, leaving text as the default or whatever Cookie text was
	 * gathered before the error.
	 */
	public void parse(String data, String text) {
		this.text = text;
		// Clears capture that a previous parse may have left on if it failed inside a Cookie
		// element.
		disableCapture();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the handlers look elements up by local name, which only a namespace-aware parser reports
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities; parsing goes on if the reader lacks these features
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(data)));
		} catch (Throwable ex) {
			Logger.log("[ParserAdResponse]E0074: failed to parse data:");
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		ElementHandler handler = startHandlers.get(localName);
		if (handler != null) {
			handler.handle();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		ElementHandler handler = endHandlers.get(localName);
		if (handler != null) {
			handler.handle();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		switch (captureState) {
		case 1:
			// The first chunk replaces the default; SAX may split one text node across several
			// calls, so later chunks are appended.
			text = String.valueOf(ch, start, length);
			captureState = 2;
			break;
		case 2:
			text += String.valueOf(ch, start, length);
			break;
		}
	}
}
