/*
 * Builds one list row per invoice map in data, showing title, description, dollar amount, date and
 * status. It reads each value using the key names held in MyInvoicesActivity. Clicking a row
 * copies that invoice's values into MyInvoicesDetailsActivity's static fields and then starts that
 * activity. The copy must happen before the start, because the details screen reads the statics in
 * its onCreate.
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

/**
 * getView inflates a new row on every call instead of reusing convertView, so the view-holder lint
 * warning is silenced.
 */
@SuppressLint("ViewHolder")
public class MyInvoicesListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvTitle;
	TextView tvDescription;
	TextView tvAmount;
	TextView tvDate;
	TextView tvStatus;
	ImageView ivImage;
	/**
	 * This is a single shared field. It is overwritten by every getView call and every click, so
	 * it holds whichever row was touched last.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public MyInvoicesListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed to the constructor. Changes to that list show up
		// on the next layout pass.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is exposed. Rows are built straight from data by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call. The parent is passed only for layout parameters,
		// because attachToRoot is false.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.myinvoices_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);
		
		tvTitle = (TextView) itemView.findViewById(R.id.tvSubject);
		tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
		tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
		tvDate = (TextView) itemView.findViewById(R.id.tvDate);
		tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

		// Both typefaces are loaded from assets again for every row.
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf");
		Typeface custom_font1 = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
		
		tvTitle.setTypeface(custom_font);
		tvTitle.setText(resultp.get(MyInvoicesActivity.sTitle));

		tvDescription.setTypeface(custom_font1);	
		tvDescription.setText(resultp.get(MyInvoicesActivity.sContent));
		
		// A missing amount key makes the row read "$null", because of string concatenation.
		tvAmount.setText("$"+resultp.get(MyInvoicesActivity.sAmount));
		tvDate.setText(resultp.get(MyInvoicesActivity.sDatecreated));
		tvStatus.setText(resultp.get(MyInvoicesActivity.sStatus));

		// Capture ListView item click
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Get the item at this position
				resultp = data.get(position);
				// data is read again at click time, so the values reflect the list as it is when
				// the row is clicked.
				Intent intent = new Intent(context,MyInvoicesDetailsActivity.class);
				// Pass the clicked item's values to the details screen
				MyInvoicesDetailsActivity.sID = resultp.get(MyInvoicesActivity.sInvoiceID);
				MyInvoicesDetailsActivity.sTitle = resultp.get(MyInvoicesActivity.sTitle);
				MyInvoicesDetailsActivity.sContent = resultp.get(MyInvoicesActivity.sContent);
				MyInvoicesDetailsActivity.sAmount = resultp.get(MyInvoicesActivity.sAmount);
				MyInvoicesDetailsActivity.sDatecreated = resultp.get(MyInvoicesActivity.sDatecreated);
				MyInvoicesDetailsActivity.sStatus = resultp.get(MyInvoicesActivity.sStatus);
				// This is started from the adapter's context, so a click opens the details screen
				// on top of the list.
				context.startActivity(intent);
			}
		});
		return itemView;
	}
}
