package cc.etouch.ecalendar.tools.history;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Today in history: the events of the current month from assets/history.txt, lines
 * "month|day|year|event".
 */
public class HistoryActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		setTitle(getString(R.string.app_history) + " " + month + "月");

		ArrayList<String> events = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("history.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] event = line.split("\\|");
				if (Integer.parseInt(event[0]) == month)
					events.add(event[1] + "日  " + event[2] + "年  " + event[3]);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, events));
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
