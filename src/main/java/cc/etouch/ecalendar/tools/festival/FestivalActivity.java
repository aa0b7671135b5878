package cc.etouch.ecalendar.tools.festival;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import cc.etouch.ecalendar.R;

/**
 * The festival tool: Gregorian, lunar, minority and personal festivals, one tab each.
 */
public class FestivalActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "gregorian", getString(R.string.festival_gre_title), FestivalGregorian.class);
		addTab(tabHost, "lunar", getString(R.string.festival_lun_title), FestivalLunar.class);
		addTab(tabHost, "minority", getString(R.string.festival_min_title), FestivalMinority.class);
		addTab(tabHost, "private", getString(R.string.festival_pri_title), FestivalPrivate.class);
	}

	private void addTab(TabHost tabHost, String tag, String title, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(title).setContent(new Intent(this, activity)));
	}
}
