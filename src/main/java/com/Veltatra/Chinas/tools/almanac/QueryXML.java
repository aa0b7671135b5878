/*
 * Parses an almanac XML stream with SAX into the one XMLContentHandler created with this object
 * and returns that handler's list.
 */
package com.Veltatra.Chinas.tools.almanac;

import cc.etouch.ecalendar.tools.almanac.AlmanacData;
import cc.etouch.ecalendar.tools.almanac.XMLContentHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class QueryXML {
	private XMLContentHandler myHandler;

	public QueryXML() {
		myHandler = new XMLContentHandler();
	}

	public List<AlmanacData> parseXML(InputStream is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 禁止外部实体，解析器不支持时忽略
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		try {
			SAXParser sp = spf.newSAXParser();
			// myHandler在构造函数中new，所以解析后的结果就在myHandler中了
			sp.parse(is, myHandler);
		} catch (Exception e) {
		}
		return myHandler.getAlmanacDataList();
	}

}
