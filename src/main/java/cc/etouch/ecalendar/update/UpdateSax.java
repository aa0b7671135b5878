/*
 * Downloads the update description for a key over HTTP and pulls each field out of it by regex
 * into one UpdateBean, which getResult returns. parserXml must run before getResult, or the bean
 * keeps its defaults. It does network I/O, and both shown callers run it on a worker thread. The
 * whole body is read before any field is parsed, so a failed connection or read leaves every field
 * at its default and only prints the exception.
 */
package cc.etouch.ecalendar.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateSax {

	private UpdateBean ub = new UpdateBean();

	/**
	 * The key is appended to the query string as given, without URL encoding.
	 */
	public void parserXml(String key) {
		String urlPath = "http://update.example:8080/version/Api?key=" + key;

		try {

			URL url = new URL(urlPath);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			// readLine drops line breaks and lines are joined with nothing between them, so a
			// value split over lines still matches, since "." in the patterns does not match
			// newlines.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			// The lazy pattern takes only the first occurrence, and stripping every tag leaves the
			// inner text, so "<appname> Foo </appname>" becomes "Foo".
			Pattern p = Pattern.compile("<appname>.*?</appname>");
			Matcher m = p.matcher(sb.toString());
			if (m.find())
				ub.appname = m.group().replaceAll("<.*?>", "").trim();

			p = Pattern.compile("<vesioncode>.*?</vesioncode>");
			m = p.matcher(sb.toString());
			if (m.find()) {
				String temp = m.group().replaceAll("<.*?>", "").trim();
				// "[0-9]*" also matches an empty string, hence the separate empty check; "12"
				// becomes 12, while "1.2" leaves vesioncode at 0.
				if (!temp.equals("") && temp.matches("[0-9]*"))
					ub.vesioncode = Integer.valueOf(temp.trim());
			}
			p = Pattern.compile("<versionname>.*?</versionname>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.versionname = m.group().replaceAll("<.*?>", "").trim();
			p = Pattern
					.compile("<versiondescription>.*?</versiondescription>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.versiondescription = m.group().replaceAll("<.*?>", "")
						.trim();
			p = Pattern.compile("<icon>.*?</icon>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.icon = m.group().replaceAll("<.*?>", "").trim();
			p = Pattern.compile("<image1>.*?</image1>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.image1 = m.group().replaceAll("<.*?>", "").trim();
			p = Pattern.compile("<image2>.*?</image2>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.image2 = m.group().replaceAll("<.*?>", "").trim();
			p = Pattern.compile("<resoucreurl>.*?</resoucreurl>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.resoucreurl = m.group().replaceAll("<.*?>", "").trim();
			p = Pattern.compile("<detail>.*?</detail>");
			m = p.matcher(sb.toString());
			if (m.find())
				ub.detail = m.group().replaceAll("<.*?>", "").trim();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the same bean on every call.
	 */
	public UpdateBean getResult() {
		return ub;
	}

}
