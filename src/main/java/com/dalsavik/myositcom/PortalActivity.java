/*
 * Shows a signed-in user's portal summary (counts of projects, services, invoices and tickets, a
 * balance and an announcement) and routes drawer and button clicks to other screens. onCreate
 * reads the stored ID and name from the package-named SharedPreferences. If the device reports a
 * network, it runs a reachability task, and only when that task reaches an external host does it
 * start the download task. The download task fetches the portal JSON for that ID and fills the
 * TextViews on the UI thread. Both tasks share the pDialog and JSON fields, so one starts only
 * after the other finishes.
 */
package com.dalsavik.myositcom;

import JSON.JSONfunctions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtil;

public class PortalActivity extends Activity {

	// String fields that hold the stored login information
	String sID, sFullname;

	// TextViews of the portal details layout
	TextView tvPagetitle, tvProjects, tvServices, tvInvoices,tvTickets, tvBalance,
			announcementtitle, announcementintro;

	// Drawer Layout field
	DrawerLayout drawerLayout;
	LinearLayout rightRL;

	/**
	 * Rebuilt from sID on each download; being static, its value is shared by every instance of
	 * the activity.
	 */
	static String sJsonUrlGetPortalDetails;
	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new dialog, so the reachability
	 * dialog is dismissed before the download task creates its own.
	 */
	ProgressDialog pDialog;
	/**
	 * Holds first the whole response and, after the loop, one element of the Portal array;
	 * onPostExecute reads the fields from whatever it holds at that point.
	 */
	JSONObject jsonobject;
	JSONArray jsonarray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal);

		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);
		tvProjects = (TextView) findViewById(R.id.tvProjects);
		tvServices = (TextView) findViewById(R.id.tvServices);
		tvInvoices = (TextView) findViewById(R.id.tvInvoices);
		tvTickets = (TextView) findViewById(R.id.tvTickets);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		announcementtitle = (TextView) findViewById(R.id.announcementtitle);
		announcementintro = (TextView) findViewById(R.id.announcementintro);

		// Typeface of fonts to be used
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/Raleway-Regular.ttf");

		// SharedPreferences retrieving the stored login information
		SharedPreferences prefs = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		
		// Both default to an empty string when no login has been stored, giving a title of
		// "Welcome " and a request with an empty sID.
		sID = prefs.getString("sID", "");
		sFullname = prefs.getString("sFullname", "");

		tvPagetitle.setText("Welcome " + sFullname);

		// Setting font type
		tvPagetitle.setTypeface(custom_font);
		tvProjects.setTypeface(custom_font);
		tvServices.setTypeface(custom_font);
		tvInvoices.setTypeface(custom_font);
		tvTickets.setTypeface(custom_font);
		tvBalance.setTypeface(custom_font);
		announcementtitle.setTypeface(custom_font);
		announcementintro.setTypeface(custom_font);

		// There are two checks: the platform's network state here, then an actual HTTP connection
		// in the task. With no network, only the toast is shown and the counters keep their layout
		// text.
		if (NetworkUtil.isConnectedToNetwork(getBaseContext()) == true) {

			try {
				new InternetConnectionStatusAsyncTask().execute();
			} catch (Exception e) {
			}

		} else {

			Toast.makeText(getBaseContext(),"Please check your internet connection and try again.",Toast.LENGTH_LONG).show();

		}
	}

	// Opening the Drawer Layout
	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}

	// Handling the click events
	public void clickHandler(View v) {
		// Each case starts a screen on top of this one; only logout also finishes this activity.
		// Ids with no case are ignored.
		switch (v.getId()) {

		case R.id.sideabout: {
			// About opens another PortalActivity, which repeats the whole check-and-download
			// sequence with a fresh request.
			startActivity(new Intent(this, PortalActivity.class));
			break;
		}

		case R.id.sidecontactus: {
			startActivity(new Intent(this, ContactActivity.class));
			break;
		}

		case R.id.sideknowledgebase: {
			startActivity(new Intent(this, KnowledgebaseActivity.class));
			break;
		}
		
		case R.id.btnAbout: {
			startActivity(new Intent(this, PortalActivity.class));
			break;
		}

		case R.id.btnContact: {
			startActivity(new Intent(this, ContactActivity.class));
			break;
		}
		
		case R.id.sideprojects: {
			startActivity(new Intent(this, MyProjectsActivity.class));
			break;
		}
		
		case R.id.sideservices: {
			startActivity(new Intent(this, MyServicesActivity.class));
			break;
		}
		
		case R.id.sidetickets: {
			startActivity(new Intent(this, MyTicketsActivity.class));
			break;
		}
		
		case R.id.sideinvoices: {
			startActivity(new Intent(this, MyInvoicesActivity.class));
			break;
		}
		
		// Overwrites the four login keys with empty strings, so later reads in onCreate get the
		// same empty value as a missing key.
		case R.id.logoutbtn: {
			SharedPreferences prefs = getSharedPreferences(
			          getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			 
			  // Clearing the stored login data
			  editor.putString("sUsername","");
			  editor.putString("sPassword","");
			  editor.putString("sID","");
			  editor.putString("sFullname","");

			 
			  //commit changes
			  editor.commit();
			  
			// finish removes this screen, so going back from MainActivity does not return to the
			// logged-out portal.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
		
		case R.id.tvProjects: {
			startActivity(new Intent(this, MyProjectsActivity.class));
			break;
		}
		
		case R.id.imageView51: {
			startActivity(new Intent(this, MyServicesActivity.class));
			break;
		}
		
		case R.id.tvTickets: {
			startActivity(new Intent(this, MyTicketsActivity.class));
			break;
		}
		
		case R.id.tvInvoices: {
			startActivity(new Intent(this, MyInvoicesActivity.class));
			break;
		}
		
		case R.id.AddTicket: {
			startActivity(new Intent(this, AddTicketActivity.class));
			break;
		}
		
		}
	}

	/**
	 * Runs only after the reachability task succeeds; doInBackground fetches and walks the JSON
	 * off the UI thread, and onPostExecute writes it into the views.
	 */
	private class DownloadJSONGetPortalDetails extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PortalActivity.this);
			pDialog.setTitle("Loading");
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Creating the JSON URL by passing the sID

			sJsonUrlGetPortalDetails = "http://portal.example/app/Mobile/JSON/GetPortalDetails.php?sID="+sID;
			
			
			Log.d("sJsonUrlGetPortalDetails", sJsonUrlGetPortalDetails);

			// JSONfunctions class is used to get all the information within the
			// JSON array
			jsonobject = JSONfunctions
					.getJSONfromURL(sJsonUrlGetPortalDetails);

			try {

				// Retrieve JSON Objects from the "Portal" JSON array;
				// the last one is kept in jsonobject
				jsonarray = jsonobject.getJSONArray("Portal");

				// Example: for an array of three objects, the loop ends with jsonobject set to
				// index 2. For an empty array it keeps the whole response, whose top level is then
				// searched for Projects.
				for (int i = 0; i < jsonarray.length(); i++) {

					jsonobject = jsonarray.getJSONObject(i);

				
				}
			} catch (JSONException e) {
				// A missing or non-array Portal key lands here, leaving jsonobject as the whole
				// response.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// Runs on the UI thread; the first missing key throws and skips the rest, so earlier
			// views show new text and later ones keep their old text.
			try {
				// Setting the text for each TextView with the corresponding
				// fields from the JSON array
				tvProjects.setText(jsonobject.getString("Projects"));
				tvServices.setText(jsonobject.getString("Services"));
				tvInvoices.setText(jsonobject.getString("Invoices"));
				tvTickets.setText(jsonobject.getString("Tickets"));
				tvBalance.setText(jsonobject.getString("Balance"));
				announcementintro.setText(jsonobject.getString("Intro"));
				announcementtitle.setText(jsonobject.getString("Title"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside the try so the dialog closes even when a key is missing.
			pDialog.dismiss();
		}
	}

	/**
	 * Checks reachability by opening an HTTP connection, because the platform's network state
	 * alone does not show that an outside host can be reached.
	 */
	private class InternetConnectionStatusAsyncTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PortalActivity.this);
			pDialog.setTitle("Checking Internet Connection");
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			// Check if connection to server is available
			String webPage = "not connected";
			try {
				URL url = new URL(
						"http://www.google.com");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// Connecting gives up after 2500 ms and reading after 2000 ms; a timeout throws
				// and is reported as not connected.
				conn.setReadTimeout(2000); // milliseconds
				conn.setConnectTimeout(2500); // milliseconds
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Start connect
				conn.connect();

				// Reached only if connect() returned; no response body or status is read, so any
				// HTTP status counts as connected.
				webPage = "connected";
				conn.disconnect();

			} catch (Exception ex) {
				// it means you got exception probably there is no internet
				// connection
				webPage = "not connected";
			}
			return webPage;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				
				// result is one of the two literals assigned in doInBackground.
				if (result == "not connected") {
					Toast.makeText(PortalActivity.this,
							"Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					pDialog.dismiss();

				} else {
					// Connection is available, loading the portal details
					pDialog.dismiss();
					// Started after the dismiss because the new task's onPreExecute replaces
					// pDialog.
					new DownloadJSONGetPortalDetails().execute();

				}
			} catch (Exception e) {
			
			}
		}

	}
	
	
}
