/*
 * Lets the user choose a start date, defaulting to today, plus two numbers from spinners, then
 * opens MCResult with those five values. The date is held in mc_year, mc_month and mc_date with a
 * 1-based month, and the three text views are redrawn whenever these change. Search reads the
 * fields at click time, so it sends whatever date was last set or reset.
 */
package cc.etouch.ecalendar.tools.mc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class MCActivity extends Activity {

	private Spinner mc_spinner1, mc_spinner2;
	private TextView mc_y, mc_m, mc_d;
	/**
	 * mc_month runs 1 to 12, while Calendar and DatePicker count months from 0, so each crossing
	 * between them adds or subtracts 1.
	 */
	private int mc_year, mc_month, mc_date;
	private int sp1, sp2;
	private Button mc_browse, mc_search, mc_reset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mc);
		findviews();
		setDefaultDate();
		setListeners();
	}

	private void findviews() {
		mc_spinner1 = (Spinner) findViewById(R.id.mc_spinner1);
		mc_spinner2 = (Spinner) findViewById(R.id.mc_spinner2);
		mc_y = (TextView) findViewById(R.id.mc_y);
		mc_m = (TextView) findViewById(R.id.mc_m);
		mc_d = (TextView) findViewById(R.id.mc_d);
		mc_browse = (Button) findViewById(R.id.mc_browse);
		mc_search = (Button) findViewById(R.id.mc_search);
		mc_reset = (Button) findViewById(R.id.mc_reset);
	}

	private void setDefaultDate() {
		final Calendar cc = Calendar.getInstance();
		mc_year = cc.get(Calendar.YEAR);
		// Calendar gives January as 0, so this stores 1.
		mc_month = cc.get(Calendar.MONTH) + 1;
		mc_date = cc.get(Calendar.DATE);
		mc_y.setText(String.valueOf(mc_year));
		mc_m.setText(String.valueOf(mc_month));
		mc_d.setText(String.valueOf(mc_date));
	}

	private void setListeners() {
		mc_browse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mc_year = year;
						mc_month = monthOfYear + 1;
						mc_date = dayOfMonth;
						mc_y.setText(String.valueOf(mc_year));
						mc_m.setText(String.valueOf(mc_month));
						mc_d.setText(String.valueOf(mc_date));
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(MCActivity.this,
						mDateSetListener, mc_year, mc_month - 1, mc_date);
				dpd.show();
			}
		});

		mc_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each spinner item's text must parse as an int, or the click throws
				// NumberFormatException.
				sp1 = Integer.parseInt(mc_spinner1.getSelectedItem().toString());
				sp2 = Integer.parseInt(mc_spinner2.getSelectedItem().toString());
				// MCResult reads this array by position: 0 year, 1 month, 2 day, 3 and 4 the two
				// spinner values.
				int[] data = { mc_year, mc_month, mc_date, sp1, sp2 };
				Intent intent = new Intent(MCActivity.this, MCResult.class);
				Bundle bundle = new Bundle();
				// MCResult looks the array up under this same key.
				bundle.putIntArray("BUNDLE_ARRAY", data);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mc_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDefaultDate();
				mc_y.setText(String.valueOf(mc_year));
				mc_m.setText(String.valueOf(mc_month));
				mc_d.setText(String.valueOf(mc_date));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are paired, one in each lifecycle method.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
