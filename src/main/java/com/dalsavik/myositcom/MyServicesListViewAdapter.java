/*
 * Turns a list of string maps, one per service, into list rows showing title, description, amount,
 * creation date and recurrence. Each map is read with key names taken from MyServicesActivity's
 * static fields, so the keys used to fill the list there must match. getView inflates a new row on
 * every call and does not reuse convertView.
 */
package com.dalsavik.myositcom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewHolder")
public class MyServicesListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvTitle;
	TextView tvDescription;
	TextView tvAmount;
	TextView tvDate;
	TextView tvRecurring;
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public MyServicesListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem returns null and getItemId always returns 0, so list clicks cannot look rows up
	 * through these.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.myservices_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);

		tvTitle = (TextView) itemView.findViewById(R.id.tvSubject);
		tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
		tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
		tvDate = (TextView) itemView.findViewById(R.id.tvDate);
		tvRecurring = (TextView) itemView.findViewById(R.id.tvRecurring);

		// The typeface is loaded from assets again for every row that is built.
		tvTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf"));
		tvTitle.setText(resultp.get(MyServicesActivity.sTitle));

		tvDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
		tvDescription.setText(resultp.get(MyServicesActivity.sContent));

		// A dollar sign is prefixed to the stored text, so a stored 15.00 appears as $15.00.
		tvAmount.setText("$"+resultp.get(MyServicesActivity.sAmount));
		tvDate.setText(resultp.get(MyServicesActivity.sDatecreated));
		tvRecurring.setText(resultp.get(MyServicesActivity.sRecurring));
		return itemView;
	}
}
