/*
 * Runs a SAX parse of an almanac XML stream through one reused XMLContentHandler and returns its
 * AlmanacData list; parse errors are caught, not thrown.
 */
package cc.etouch.ecalendar.tools.almanac;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class QueryXML {

	private XMLContentHandler myHandler = new XMLContentHandler();

	public List<AlmanacData> parseXML(InputStream xmlStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();

			sp.parse(xmlStream, myHandler);

		} catch (Exception e) {

		}

		return myHandler.getAlmanacDataList();

	}
}
