/*
 * Lists the lunar festivals named in the fl_name resource with their dates from fl_date, and opens
 * FestivalDetail for a tapped row. fl_name, fl_date and fl_detail are parallel arrays indexed by
 * row position. fl_name's length sets the number of rows, so the other two arrays must have at
 * least as many entries. On a tap, the row's name and detail travel together as a two-element
 * string array under the FESTIVAL_DETAIL extra.
 */
package cc.etouch.ecalendar.tools.festival;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

public class FestivalLunar extends ListActivity 
{
	String[] fl_Name;
	String[] fl_Date;
	String[] fl_Detail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		
		fl_Name = getResources().getStringArray(R.array.fl_name);
		fl_Date = getResources().getStringArray(R.array.fl_date);
		fl_Detail = getResources().getStringArray(R.array.fl_detail);
		
		setListAdapter(new TextAdapter(this));
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Index 0 holds the name and index 1 the detail, both taken at the tapped
				// position.
				String[] str = {fl_Name[position], fl_Detail[position]};
				Intent intent = new Intent(FestivalLunar.this, FestivalDetail.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("FESTIVAL_DETAIL", str);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Adapter over the fl_* arrays. It inflates festival_list_item only when no recycled row is
	 * offered and keeps the row's views in a Holder tag.
	 */
	class TextAdapter extends BaseAdapter
	{
		LayoutInflater in;
		Holder holder;
		private Context context;
		
		public TextAdapter(Context c){
			context = c;
		}

		@Override
		public int getCount() {
			return fl_Name.length;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			in = LayoutInflater.from(context);
			// A fresh row gets its TextViews looked up once and stored as its tag; a recycled row
			// returns that tag instead.
			if(convertView==null){
				convertView=in.inflate(R.layout.festival_list_item, null);
				holder=new Holder();
				holder.festival_name=(TextView)convertView.findViewById(R.id.festival_name);
				holder.festival_date=(TextView)convertView.findViewById(R.id.festival_date);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// Both texts are set on every call, so a recycled row never keeps the previous
			// festival's text.
			holder.festival_name.setText(fl_Name[position]);
			holder.festival_date.setText(fl_Date[position]);
			return convertView;
		}
		
		}
	
	/**
	 * Keeps the name and date TextViews of one row, so a reused row needs no new lookups.
	 */
	class Holder{
		TextView festival_name;
		TextView festival_date;
	}
}
