/*
 * Picks a Protocol implementation by reading protocol_version.xml from the class path and
 * instantiating the class named in an instance element. Both methods walk the XML with a pull
 * parser and track whether the latest version element matched. They stop at the first instance
 * element seen while it matched. getCurrentProtocol takes the wanted number from the curr_version
 * attribute of a versions element, which must come before the version elements it is compared
 * with. Any exception, such as a bad number or a class that cannot be loaded or cast, is printed
 * and yields null.
 */
package app.sh.iuiot.control.smarthome;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ProtocolFactory {
	private static final String PROTOCOL_VERSION_XML = "protocol_version.xml";

	public static Protocol getProtocolByVersion(byte version){
		Protocol protocol = null;
		String className = "";
		
		XmlPullParser parser = Xml.newPullParser();
		boolean found = false;
		InputStream is = null;

		try {
			is = ProtocolFactory.class.getClassLoader().getResourceAsStream(PROTOCOL_VERSION_XML);
			
			parser.setInput(is, "UTF-8");
			
			@SuppressWarnings("static-access")
			int eventType = parser.getEventType();
			String tag = "";

			int currVersion = -1;
			
			while(eventType != parser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName().trim();
						if (tag.equals("version")) {
							// A non-matching version resets currVersion to -1, so instances after
							// it are ignored until a matching version appears. Because version is
							// a signed byte, a file value of 200 never matches: the argument would
							// be -56.
							currVersion = Integer.parseInt(parser.getAttributeValue(null, "value"), 10);
							if (currVersion != version){
								currVersion = -1;
							}
						} else if (tag.equals("instance") && currVersion != -1) {
							// nextText returns the element's text untrimmed, so the class name
							// must have no surrounding whitespace to load.
							className = parser.nextText();
							found = true;
						}
						
						break;
					default:
						break;
				}
				
				if (found)
					break;
				
				eventType = parser.next();
			}
			
			try {
				if (className != null && className != ""){
					// Needs a public no-argument constructor; a class that is not a Protocol fails
					// the cast and lands in the outer catch.
					protocol = (Protocol)Class.forName(className).newInstance();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				protocol = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			protocol = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return protocol;
	}
	
	public static Protocol getCurrentProtocol(){
		Protocol protocol = null;
		String className = "";
		XmlPullParser parser = Xml.newPullParser();
		boolean found = false;
		InputStream is = null;
		
		try {
			is = ProtocolFactory.class.getClassLoader().getResourceAsStream(PROTOCOL_VERSION_XML);
			
			parser.setInput(is, "UTF-8");
			
			int eventType = parser.getEventType();
			String tag = "";

			byte currVersion = 0x00;
			int protocolVersion = -1;
			
			while(eventType != parser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName().trim();
						if (tag.equals("versions")){
							// Masking then casting keeps the low 8 bits as a signed byte, so
							// curr_version 5 stays 5 but 200 becomes -56 and then matches no
							// version value of 200.
							currVersion = (byte)(Integer.parseInt(parser.getAttributeValue(null, "curr_version"), 10) & 0xff);
						} else if (tag.equals("version")) {
							protocolVersion = Integer.parseInt(parser.getAttributeValue(null, "value"), 10);
							if (protocolVersion != currVersion){
								protocolVersion = -1;
							}
						} else if (tag.equals("instance") && protocolVersion != -1) {
							className = parser.nextText();
							found = true;
						}
						
						break;
					default:
						break;
				}
				
				if (found)
					break;
				
				eventType = parser.next();
			}
			
			try {
				if (className != null && className != ""){
					protocol = (Protocol)Class.forName(className).newInstance();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				protocol = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			protocol = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return protocol;
	}
}
