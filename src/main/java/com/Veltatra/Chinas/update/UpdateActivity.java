/*
 * Shows an update page for this app: onCreate reads the UpdateKey meta-data and passes it to
 * CheckUpdate, whose background thread fetches and parses the update record through UpdateSax
 * while posting messages to handler. The handler runs on the main thread, where message 1 shows a
 * progress dialog and message 2 dismisses it and calls makeHtml, which renders the record's fields
 * as HTML in the WebView. Both messages pass through the same queue in send order, so the dialog
 * always exists before it is cancelled.
 */
package com.Veltatra.Chinas.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public class UpdateActivity extends Activity {
	private WebView web = null;
	private ProgressDialog pdialog;
	private UpdateBean ub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		setContentView(web);
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data value is cast to String, so the manifest entry is expected to hold
			// text.
			String updateKey = (String) ai.metaData.get("UpdateKey");
			CheckUpdate(updateKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void CheckUpdate(final String key) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
				UpdateSax us = new UpdateSax();
				us.parserXml(key);
				// ub is assigned before message 2 is sent, so the handler sees the parsed record;
				// a failed fetch still yields a bean, with empty fields.
				ub = us.getResult();

				handler.sendEmptyMessage(2);
			}
		}.start();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pdialog = new ProgressDialog(UpdateActivity.this);
				pdialog.show();
				break;
			case 2:
				pdialog.cancel();
				if (ub != null) {
					makeHtml();
				}
				break;
			}
		};
	};

	public void makeHtml() {
		StringBuffer sb = new StringBuffer();
		sb
				.append("<html><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"><body bgcolor='#fdf5e2' align=\"center\">");
		// Every field passes through escapeMarkup before it is spliced in, so a quote in a value
		// cannot end the href or src attribute early.
		sb
				.append("<h4 style='color:#963;font-size:20px;margin:10px;'>"
						+ escapeMarkup(this.ub.appname) + "&nbsp;&nbsp;&nbsp;&nbsp;"
						+ escapeMarkup(this.ub.versionname) + "</h4>");
		sb
				.append("<br/><a style='color:#fff;font-size:18px;padding:10px 20px; text-decoration:none;"
						+ "background-color:#f77e08; border:1px solid #630;' href=\""
						+ escapeMarkup(this.ub.resoucreurl) + "\">立即免费升级</a><br/><br/>");
		sb
				.append("<div style='color:#7d5a23; text-align:left; background-color:#fff;padding:10px; border:1px solid #b8a577;'>"
						+ escapeMarkup(this.ub.versiondescription) + "</div>");
		sb
				.append("<img style='padding:3px; background-color:#fff; border:1px solid #b8a577; margin:10px;' src=\""
						+ escapeMarkup(this.ub.image1) + "\"/>");
		sb
				.append("<img style='padding:3px; background-color:#fff; border:1px solid #b8a577;' src=\""
						+ escapeMarkup(this.ub.image2) + "\"/>");
		sb.append("</body></html>");

		this.web.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
	}

	/**
	 * Replaces the four characters that could close a tag or an attribute with entities and copies
	 * everything else unchanged; for example a"b< becomes a&quot;b&lt;, and a null field becomes
	 * the text null through String.valueOf.
	 */
	private static String escapeMarkup(String s) {
		String text = String.valueOf(s);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
