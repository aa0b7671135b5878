package cc.etouch.ecalendar.tools.almanac;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an almanac file of the form
 * {@code <almanac><day date="2012-03-05" lasttime="子时/丑时" about="a;b;c;d;e;f;g;h"/></almanac>}.
 * Each parse starts a new list.
 */
public class XMLContentHandler extends DefaultHandler {
	private List<AlmanacData> almanacDataList = new ArrayList<AlmanacData>();

	public List<AlmanacData> getAlmanacDataList() {
		return almanacDataList;
	}

	@Override
	public void startDocument() {
		almanacDataList = new ArrayList<AlmanacData>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("day".equals(qName)) {
			AlmanacData data = new AlmanacData();
			data.setDate(attributes.getValue("date"));
			data.setLasttime(attributes.getValue("lasttime"));
			data.setAbout(attributes.getValue("about"));
			almanacDataList.add(data);
		}
	}
}
