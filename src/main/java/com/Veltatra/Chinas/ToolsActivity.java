/*
 * Shows a grid of tool icons and opens a separate screen for whichever icon is tapped.
 * ImageAdapter builds each cell from two parallel resource arrays, and the click listener picks
 * the target activity purely from the tapped cell's position, so the array order and the
 * listener's position checks must stay in step.
 */
package com.Veltatra.Chinas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Veltatra.Chinas.tools.almanac.AlmanacActivity;
import cc.etouch.ecalendar.tools.astro.AstroActivity;
import cc.etouch.ecalendar.tools.dream.DreamActivity;
import cc.etouch.ecalendar.tools.festival.FestivalActivity;
import cc.etouch.ecalendar.tools.history.HistoryActivity;
import com.Veltatra.Chinas.tools.mc.MCActivity;
import cc.etouch.ecalendar.tools.schedule.ScheduleActivity;

public class ToolsActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tools);
		GridView tools_view = (GridView) findViewById(R.id.tools_view);
		tools_view.setAdapter(new ImageAdapter(this));
		tools_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is the cell's index in the adapter, so 0 is the first entry of
				// iconImages; reordering the arrays without changing these checks opens the wrong
				// screen for an icon.
				if (position == 0){
					startActivity(new Intent(ToolsActivity.this,FestivalActivity.class));
				}
				if(position == 1){
					startActivity(new Intent(ToolsActivity.this,AstroActivity.class));
				}
				if(position == 2){
					startActivity(new Intent(ToolsActivity.this,AlmanacActivity.class));
				}
				if(position == 3){
					startActivity(new Intent(ToolsActivity.this,DreamActivity.class));
				}
				if(position == 4){
					startActivity(new Intent(ToolsActivity.this,HistoryActivity.class));
				}
				if(position == 5){
					startActivity(new Intent(ToolsActivity.this,MCActivity.class));
				}
				if (position == 6){
					startActivity(new Intent(ToolsActivity.this,ScheduleActivity.class));
				}
			}
		});
	}

	class ImageAdapter extends BaseAdapter {
		Holder holder;
		LayoutInflater in;
		/**
		 * Drawable ids, one per cell; entry i pairs with iconNames[i] and with click position i.
		 */
		private int[] iconImages = { R.drawable.tool_ic_jieri,
				R.drawable.tool_ic_xingzuo, R.drawable.tool_ic_huangli,
				R.drawable.tool_ic_jiemeng, R.drawable.tool_ic_lishi,
				R.drawable.tool_ic_shengli };

		/**
		 * Title string ids; this must be at least as long as iconImages, because getView indexes
		 * both arrays with the same position.
		 */
		private int[] iconNames = { R.string.icon1, R.string.icon2,
				R.string.icon3, R.string.icon4, R.string.icon5, R.string.icon6 };

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The cell count comes from the icon array alone, six here.
			return iconImages.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			in = LayoutInflater.from(mContext);
			// Only a newly inflated cell looks up its child views; a recycled cell reuses the
			// Holder stored as its tag, which avoids calling findViewById again.
			if (convertView == null) {
				convertView = in.inflate(R.layout.iconview, null);
				holder = new Holder();
				holder.tools_image = (ImageView) convertView
						.findViewById(R.id.tools_image);
				holder.tools_title = (TextView) convertView
						.findViewById(R.id.tools_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Both views are set on every call, since a recycled cell still shows the image and
			// title of the cell it last displayed.
			holder.tools_image.setImageResource(iconImages[position]);
			holder.tools_title.setText(iconNames[position]);
			return convertView;
		}
	}

	/**
	 * Caches a cell's two child views so they are looked up once per inflated cell.
	 */
	class Holder {
		ImageView tools_image;
		TextView tools_title;
	}
}
