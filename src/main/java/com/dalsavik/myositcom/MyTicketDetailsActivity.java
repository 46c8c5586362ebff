/*
 * Shows one ticket's title and description, loads its replies into a list, and lets the user
 * reply, open the attachment or move to other screens. The ticket data arrives through the public
 * static fields, which the opening screen must set before starting this activity; sTicketFile must
 * be non-null, because onCreate calls isEmpty on it. When NetworkUtil reports a network,
 * InternetConnectionStatusAsyncTask makes an HTTP connection as a probe and then starts
 * DownloadJSONGetTicketReplies, which fetches the replies for sTicketID and binds them through
 * TicketsReplyListViewAdapter. Both tasks share pDialog one after the other. The reply and
 * attachment actions pass the ticket fields on through static fields of ReplyFormActivity and
 * AttachmentActivity.
 */
package com.dalsavik.myositcom;

import JSON.JSONfunctions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtil;

public class MyTicketDetailsActivity extends Activity {

	/**
	 * Set by the calling screen rather than read from the Intent; being static, they keep their
	 * values across instances of this activity.
	 */
	public static String sTicketID, sTitle, sContent, sDatecreated, sTicketFile;
	static String sJsonUrlGetPDF, sJsonUrlGetTicketReplies;

	TextView tvTitle, tvDescription, tvDatetime, tvDalsavikWebsite, tvAlbum;

	private ProgressDialog pDialog;

	Button btnAttachment;

	static String pdffile = "pdffile";

	JSONObject jsonobject;
	JSONArray jsonarray;

	ArrayList<HashMap<String, String>> alPDF;
	
	TicketsReplyListViewAdapter TicketsReplyListViewAdapter;

	/**
	 * Keys for a reply row's map; the strings equal the literal keys written in
	 * DownloadJSONGetTicketReplies.
	 */
	static String sTicketFileReply  = "TicketFile";
	static String sdetails  = "details";
	static String sdateupdated  = "dateupdated";
	static String supdateby  = "updateby";
	ArrayList<HashMap<String, String>> alTicketReplies;

	ListView lvReplies;

	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	ImageView ivImage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_details);

		tvDescription = (TextView) findViewById(R.id.tvDescription);
		btnAttachment = (Button) findViewById(R.id.btnAttachment);
		// An empty file name hides the attachment button; INVISIBLE keeps the button's layout
		// space, unlike GONE.
		if(sTicketFile.isEmpty()){
			btnAttachment.setVisibility(View.INVISIBLE);
		}else{
			btnAttachment.setVisibility(View.VISIBLE);
		}
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivImage = (ImageView) findViewById(R.id.ivPicture);

		// LinkMovementMethod makes links inside the title and description text tappable.
		tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
		tvTitle.setMovementMethod(LinkMovementMethod.getInstance());

		tvTitle.setText(sTitle);
		tvDescription.setText(sContent);

		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		// The reply listener is attached only in this branch, so without a reported network this
		// code gives the reply button no listener.
		if (NetworkUtil.isConnectedToNetwork(getBaseContext())) {
			try {
				new InternetConnectionStatusAsyncTask().execute();
			} catch (Exception e) {}

			final Button btnReply = (Button) findViewById(R.id.btnReply);
			btnReply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					Log.d("hello", "btnReply");

					// The reply form reads the ticket through its static fields, which must be
					// assigned before startActivity; finish() then removes this screen from the
					// back stack.
					final Intent intent = new Intent(MyTicketDetailsActivity.this, ReplyFormActivity.class);
					ReplyFormActivity.sTicketID = sTicketID;
					ReplyFormActivity.sTicketTitle = sTitle;
					ReplyFormActivity.sTicketContent = sContent;
					ReplyFormActivity.sTicketDatecreated = sDatecreated;
					ReplyFormActivity.sTicketFile = sTicketFile;
					startActivity(intent);
					finish();
				}
			});
		} else { //not connected to the internet
			Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
		}
	}

	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}
	
	/**
	 * Back always opens a new MyTicketsActivity instead of returning to the previous screen, then
	 * finishes this one.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(MyTicketDetailsActivity.this, MyTicketsActivity.class));
		finish();
	}
	
	/**
	 * Handles the drawer, attachment and add-ticket buttons by view id; an id not listed here does
	 * nothing.
	 */
	public void clickHandler(View v) { 
		switch (v.getId()) {
		case R.id.sideabout:
			startActivity(new Intent(this, PortalActivity.class));
			break;
		case R.id.logoutbtn:
			// Blanking the stored strings logs the user out for every screen that checks them for
			// emptiness.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("sUsername", "");
			editor.putString("sPassword", "");
			editor.putString("sID", "");
			editor.putString("sFullname", "");
			editor.commit();
			startActivity(new Intent(MyTicketDetailsActivity.this, MainActivity.class));
			finish();
			break;
		// The attachment screen reads the file name through its static field; this screen stays
		// open beneath it.
		case R.id.btnAttachment:
			final Intent intent = new Intent(MyTicketDetailsActivity.this, AttachmentActivity.class);
			AttachmentActivity.sTicketFile = sTicketFile;
			startActivity(intent);
        break;
		case R.id.sideprojects:
			startActivity(new Intent(MyTicketDetailsActivity.this, MyProjectsActivity.class));
			break;
		case R.id.sideinvoices:
			startActivity(new Intent(MyTicketDetailsActivity.this, MyInvoicesActivity.class));
			break;
		case R.id.sidetickets:
			startActivity(new Intent(MyTicketDetailsActivity.this, MyTicketsActivity.class));
			break;
		case R.id.AddTicket:
			startActivity(new Intent(MyTicketDetailsActivity.this, AddTicketActivity.class));
			break;
		case R.id.sideservices:
			startActivity(new Intent(MyTicketDetailsActivity.this, MyServicesActivity.class));
			break;
		case R.id.sidecontactus:
			startActivity(new Intent(MyTicketDetailsActivity.this, ContactActivity.class));
			break;
		case R.id.sideknowledgebase:
			startActivity(new Intent(MyTicketDetailsActivity.this, KnowledgebaseActivity.class));
			break;
		}
	}

	/**
	 * Loads the replies for sTicketID; it is started only after the connectivity probe succeeds.
	 */
	private class DownloadJSONGetTicketReplies extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			pDialog = new ProgressDialog(MyTicketDetailsActivity.this);
			// Set progressdialog title
			pDialog.setTitle("Loading");
			// Set progressdialog message
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// Show progressdialog
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			sJsonUrlGetTicketReplies = "http://portal.example/Mobile/JSON/GetTicketReplies.php?sTicketID="+sTicketID;
			Log.d("sJsonUrlGetTicketReplies",sJsonUrlGetTicketReplies);
			
			// A new list on each run, so repeated loads never mix old and new replies.
			alTicketReplies = new ArrayList<HashMap<String, String>>();

			// Retrieve JSON Objects from the given URL address
			jsonobject = JSONfunctions
					.getJSONfromURL(sJsonUrlGetTicketReplies);

			try {
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("TicketReplies");

				// Each reply element becomes one map, with the server's Description stored as
				// details and Dateupdated as dateupdated. A missing field throws JSONException and
				// stops the loop, keeping only the earlier replies: if reply 3 of 4 lacks
				// updateby, replies 0 to 2 are shown.
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
			        			      
					map.put("ID", jsonobject.getString("ID"));
					map.put("details", jsonobject.getString("Description"));
					map.put("dateupdated", jsonobject.getString("Dateupdated"));
					map.put("updateby", jsonobject.getString("updateby"));
					map.put("TicketFile", jsonobject.getString("TicketFile"));
					alTicketReplies.add(map);
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Runs on the UI thread and binds whatever replies were collected, possibly none, before
		 * closing the dialog.
		 */
		@Override
		protected void onPostExecute(Void args) {
			// Locate the listview
			lvReplies = (ListView) findViewById(R.id.lvReplies);
			// Pass the results into the adapter
			TicketsReplyListViewAdapter = new TicketsReplyListViewAdapter(MyTicketDetailsActivity.this,
					alTicketReplies);

			// Binds the Adapter to the ListView
			lvReplies.setAdapter(TicketsReplyListViewAdapter);
			// Close the progressdialog
			pDialog.dismiss();
		}
	}
	
	/**
	 * Checks real connectivity by opening an HTTP connection; its result decides whether the
	 * replies are fetched.
	 */
	private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MyTicketDetailsActivity.this);
			pDialog.setTitle("Checking Internet Connection");
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			String sStatus = "";
			try {
				String link = "http://www.google.com";
				URL url = new URL(link);
				HttpURLConnection con;
				con = (HttpURLConnection) url.openConnection();
				// Timeouts of 2 s to read and 2.5 s to connect keep the wait short when no host
				// answers.
				con.setReadTimeout(2000);
				con.setConnectTimeout(2500);
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.connect();
				// This line is reached only if connect() did not throw; any exception leaves "not
				// connected".
				sStatus = "connected";
				con.disconnect();
			} catch (Exception e) {
				sStatus = "not connected";
			}
			return sStatus;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// A "not connected" result shows a toast and loads nothing. Otherwise the dialog
				// is dismissed first, because the reply task's onPreExecute replaces pDialog with
				// a new dialog.
				if(result=="not connected"){
					Toast.makeText(MyTicketDetailsActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}else{
					pDialog.dismiss();
					new DownloadJSONGetTicketReplies().execute();
				}
			} catch (Exception e) {
			}
		}
	}
}
