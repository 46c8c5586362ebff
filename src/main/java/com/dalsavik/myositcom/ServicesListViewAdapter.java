/*
 * Fills one row per service from string maps, using ServicesActivity's static key names for the
 * title, HTML content and image URL. Functions.textToHtml strips the content to text, and Picasso
 * fetches the picture off the UI thread and sets it into the row's ImageView. Every getView call
 * inflates a new row.
 */
package com.dalsavik.myositcom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import utils.Functions;

@SuppressLint("ViewHolder")
public class ServicesListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	TextView tvTitle;
	TextView tvContent;
	ImageView ivImage;
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	public ServicesListViewAdapter(Context context,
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
		View itemView = inflater.inflate(R.layout.services_listview_item, parent, false);
		// Get the item at this position
		resultp = data.get(position);

		tvTitle = (TextView) itemView.findViewById(R.id.tvSubject);
		tvContent = (TextView) itemView.findViewById(R.id.tvDescription);
		ivImage = (ImageView) itemView.findViewById(R.id.ivPicture);

		tvTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf"));
		tvTitle.setText(resultp.get(ServicesActivity.sTitle));

		// The content comes as HTML: show it as plain text
		tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
		// For example, <p>Fast <b>hosting</b> &amp; daily backups.</p> is shown as Fast hosting &
		// daily backups., as FunctionsTest checks after trimming.
		tvContent.setText(Functions.textToHtml(resultp.get(ServicesActivity.sContent)));

		// Picasso.with uses the context given to the constructor, and the image URL is taken
		// directly from the map.
		Picasso.with(context).load(resultp.get(ServicesActivity.sImage)).into(ivImage);
		return itemView;
	}
}
