package cc.etouch.ecalendar.tools.festival;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cc.etouch.ecalendar.R;

/**
 * Shows the {name, detail} pair passed under "FESTIVAL_DETAIL": the name as the title, the detail
 * as the text.
 */
public class FestivalDetail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_festivaldetail);
		String[] detail = getIntent().getExtras().getStringArray("FESTIVAL_DETAIL");
		setTitle(detail[0]);
		((TextView) findViewById(R.id.festival_detail)).setText(detail[1]);
	}
}
