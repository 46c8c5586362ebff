/*
 * Shows each reply to a ticket as a row with its text, update date and author, read from string
 * maps with MyTicketDetailsActivity's static key names. Rows whose map holds a non-empty file
 * value become tappable. A tap stores that value in AttachmentActivity.sTicketFile and starts that
 * activity, which loads it in a WebView.
 */
package com.dalsavik.myositcom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewHolder")
public class TicketsReplyListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvDescription;
	TextView tvDate;
	TextView tvUpdateby;
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public TicketsReplyListViewAdapter(Context context,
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
		View itemView = inflater.inflate(R.layout.ticketreplies_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);

		tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
		tvDate = (TextView) itemView.findViewById(R.id.tvDate);
		tvUpdateby = (TextView) itemView.findViewById(R.id.tvUpdateby);

		tvDescription.setText(resultp.get(MyTicketDetailsActivity.sdetails));
		tvDate.setText(resultp.get(MyTicketDetailsActivity.sdateupdated));
		tvUpdateby.setText(resultp.get(MyTicketDetailsActivity.supdateby));

		// A reply with a file opens it on a tap
		final String sFile = resultp.get(MyTicketDetailsActivity.sTicketFileReply);
		// sFile is captured per row, so each listener opens its own file even though resultp is
		// overwritten by later rows. Rows with an empty value get no listener and do nothing when
		// tapped.
		if (!sFile.isEmpty()) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AttachmentActivity.sTicketFile = sFile;
					context.startActivity(new Intent(context, AttachmentActivity.class));
				}
			});
		}
		return itemView;
	}
}
