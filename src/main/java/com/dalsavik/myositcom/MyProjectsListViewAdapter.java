/*
 * Builds one list row per project map, showing only the title, read by the key name held in
 * MyProjectsActivity. Clicking a row copies that project's values into MyProjectsDetailsActivity's
 * static fields, then starts that activity. The details screen reads those statics in onCreate, so
 * the copy must come before the start.
 */
package com.dalsavik.myositcom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewHolder")
public class MyProjectsListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvTitle;
	TextView tvDescription;
	TextView tvDesigner;
	TextView tvdeveloper;
	TextView tvProjectmanager;
	ImageView ivImage;
	/**
	 * This single field is overwritten by every getView call and every click.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public MyProjectsListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed. Rows are built from data by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated each time and convertView is ignored, which is why the ViewHolder
		// lint check is suppressed.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.myprojects_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);
		
		// Only the title view is looked up and filled. The other TextView fields are never
		// assigned.
		tvTitle = (TextView) itemView.findViewById(R.id.tvSubject);

		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf");
		
		tvTitle.setTypeface(custom_font);
		// A map without a "Title" key sets null, and the row shows empty text.
		tvTitle.setText(resultp.get(MyProjectsActivity.sTitle));

		// Capture ListView item click
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Get the item at this position
				resultp = data.get(position);
				// data is read again at click time, so the row's current map is what gets handed
				// over.
				Intent intent = new Intent(context,MyProjectsDetailsActivity.class);
				// Pass the clicked item's values to the details screen
				MyProjectsDetailsActivity.sProjectID = resultp.get(MyProjectsActivity.sProjectID);
				MyProjectsDetailsActivity.sTitle = resultp.get(MyProjectsActivity.sTitle);
				MyProjectsDetailsActivity.sRequirements = resultp.get(MyProjectsActivity.sRequirements);
				MyProjectsDetailsActivity.sDesigner = resultp.get(MyProjectsActivity.sDesigner);
				MyProjectsDetailsActivity.sDeveloper = resultp.get(MyProjectsActivity.sDeveloper);
				MyProjectsDetailsActivity.sProjectmanager = resultp.get(MyProjectsActivity.sProjectmanager);
				MyProjectsDetailsActivity.sDatecreated = resultp.get(MyProjectsActivity.sDatecreated);
				MyProjectsDetailsActivity.sStartdate = resultp.get(MyProjectsActivity.sStartdate);
				MyProjectsDetailsActivity.sEnddate = resultp.get(MyProjectsActivity.sEnddate);
				// This is started only after every static has been set.
				context.startActivity(intent);
			}
		});
		return itemView;
	}
}
