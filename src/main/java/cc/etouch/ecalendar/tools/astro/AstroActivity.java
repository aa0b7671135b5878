package cc.etouch.ecalendar.tools.astro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.tools.festival.FestivalDetail;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The twelve constellations with their dates; a tap shows the detail of one.
 */
public class AstroActivity extends ListActivity {
	private String[] names;
	private String[] details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		names = getResources().getStringArray(R.array.astro_name);
		String[] dates = getResources().getStringArray(R.array.astro_date);
		details = getResources().getStringArray(R.array.astro_detail);

		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", names[i]);
			row.put("date", dates[i]);
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.festival_list_item, new String[] { "name", "date" },
				new int[] { R.id.festival_name, R.id.festival_date }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, FestivalDetail.class);
		intent.putExtra("FESTIVAL_DETAIL", new String[] { names[position], details[position] });
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
