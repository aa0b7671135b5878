/*
 * Shows a fixed list of Gregorian festivals from three parallel string-array resources, one row
 * per name with its date beside it. Tapping a row opens FestivalDetail with that festival's name
 * and detail text. The same list position indexes fg_Name, fg_Date and fg_Detail, so the three
 * resources must be in the same order. fg_Date and fg_Detail must also be no shorter than fg_Name,
 * whose length sets the row count.
 */
package com.Veltatra.Chinas.tools.festival;

import cc.etouch.ecalendar.tools.festival.FestivalDetail;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Veltatra.Chinas.R;
import com.mobclick.android.MobclickAgent;

public class FestivalGregorian extends ListActivity {
	
	String[] fg_Name;
	String[] fg_Date;
	String[] fg_Detail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		
		fg_Name = getResources().getStringArray(R.array.fg_name);
		fg_Date = getResources().getStringArray(R.array.fg_date);
		fg_Detail = getResources().getStringArray(R.array.fg_detail);
		setListAdapter(new TextAdapter(this));
		
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen gets a two-element array under the FESTIVAL_DETAIL key, with
				// the name first and the detail text second.
				String[] detail = {fg_Name[position], fg_Detail[position]};
				Intent intent = new Intent(FestivalGregorian.this, FestivalDetail.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("FESTIVAL_DETAIL", detail);
				intent.putExtras(bundle);
				FestivalGregorian.this.startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause to MobclickAgent; it is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}

	class TextAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		Holder holder;
		public TextAdapter(Context context) {
			this.context = context;
		}
		/**
		 * getItem and getItemId return placeholders. Rows are read straight from the arrays by
		 * position, and the click listener uses position rather than id.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getCount() {
			return fg_Name.length;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView already carries its Holder in its tag, so only a fresh
			// inflate pays for the findViewById lookups. Both texts are set on every call because
			// a reused row last showed another position.
			inflater = LayoutInflater.from(context);
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.festival_list_item, null);
				holder = new Holder();
				holder.festival_name = (TextView) convertView.findViewById(R.id.festival_name);
				holder.festival_date = (TextView) convertView.findViewById(R.id.festival_date);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.festival_name.setText(fg_Name[position]);
			holder.festival_date.setText(fg_Date[position]);
			return convertView;
		}
	}

	/**
	 * Caches a row's two TextViews so getView can refill them without searching the view tree.
	 */
	class Holder {  
	    TextView festival_name;  
	    TextView festival_date;  
	}
}
