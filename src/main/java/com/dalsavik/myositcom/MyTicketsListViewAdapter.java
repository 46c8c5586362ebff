/*
 * Builds one list row per ticket from string maps keyed by MyTicketsActivity's static key names,
 * showing title, content, date and status. A tap on a row copies that ticket's id, title, content,
 * date and file into MyTicketDetailsActivity's static fields and then starts that activity. The
 * details screen therefore gets its data through those statics rather than Intent extras. Rows are
 * inflated fresh on every getView call.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewHolder")
public class MyTicketsListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvTitle;
	TextView tvDescription;
	TextView tvDate;
	TextView tvStatus;
	/**
	 * This is shared across rows and overwritten by each getView and by each click, so it holds
	 * only the most recently touched map.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public MyTicketsListViewAdapter(Context context,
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.mytickets_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);

		tvTitle = (TextView) itemView.findViewById(R.id.tvSubject);
		tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
		tvDate = (TextView) itemView.findViewById(R.id.tvDate);
		tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

		tvTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf"));
		tvTitle.setText(resultp.get(MyTicketsActivity.sTitle));

		tvDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
		tvDescription.setText(resultp.get(MyTicketsActivity.sContent));

		// Status is shown here but is not passed on a tap; only the five values set in the click
		// handler reach the details screen.
		tvDate.setText(resultp.get(MyTicketsActivity.sDatecreated));
		tvStatus.setText(resultp.get(MyTicketsActivity.sStatus));

		// Capture ListView item click
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Get the item at this position
				resultp = data.get(position);
				// The map is looked up again at click time from the captured position, because
				// resultp may by then hold another row's data.
				Intent intent = new Intent(context, MyTicketDetailsActivity.class);
				// Pass the clicked ticket's values to the details screen
				MyTicketDetailsActivity.sTicketID = resultp.get(MyTicketsActivity.sTicketID);
				MyTicketDetailsActivity.sTitle = resultp.get(MyTicketsActivity.sTitle);
				MyTicketDetailsActivity.sContent = resultp.get(MyTicketsActivity.sContent);
				MyTicketDetailsActivity.sDatecreated = resultp.get(MyTicketsActivity.sDatecreated);
				MyTicketDetailsActivity.sTicketFile = resultp.get(MyTicketsActivity.sTicketFile);
				context.startActivity(intent);
			}
		});
		return itemView;
	}
}
