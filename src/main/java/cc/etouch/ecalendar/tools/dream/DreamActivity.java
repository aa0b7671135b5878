package cc.etouch.ecalendar.tools.dream;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Dream lookup: shows every interpretation in assets/dream.txt (lines "keyword|interpretation")
 * whose keyword the search text contains or is contained in.
 */
public class DreamActivity extends Activity {
	private EditText keyword;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dream);
		keyword = (EditText) findViewById(R.id.EditText01);
		result = (TextView) findViewById(R.id.TextView03);
		findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keyword.getText().toString().trim());
			}
		});
	}

	private void search(String word) {
		if (word.equals("")) {
			Toast.makeText(this, R.string.toast_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("dream.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] entry = line.split("\\|");
				if (entry[0].contains(word) || word.contains(entry[0]))
					sb.append(entry[0]).append("：").append(entry[1]).append("\n\n");
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sb.length() == 0)
			result.setText(R.string.no_message);
		else
			result.setText(sb.toString().trim());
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
