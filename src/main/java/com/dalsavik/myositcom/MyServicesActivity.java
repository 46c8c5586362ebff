/*
 * Shows the logged-in user's services in a list, and sends the user to MainActivity when no
 * username or password is stored. onCreate reads the credentials from the package-named
 * SharedPreferences. If NetworkUtil reports a network, it runs InternetConnectionStatusAsyncTask,
 * which opens an HTTP connection as a probe and, only on success, starts
 * DownloadJSONGetMyServices. That task fetches the services JSON for the stored sID, turns each
 * entry into a string map and hands the list to MyServicesListViewAdapter. The two tasks run one
 * after the other and share the single pDialog field, each creating it in onPreExecute and
 * dismissing it in onPostExecute.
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

public class MyServicesActivity extends Activity{
	
	TextView tvPagetitle;
	ProgressDialog pDialog;
	
	public static String sStatusChosen;
	
	String sUsername;
	String sPassword;
	String sID;
	
	JSONObject jsonobject;
	JSONArray jsonarray;
	
	ListView lvMyTickets;
	ArrayList<HashMap<String, String>> alMyServices;
	static String sJsonUrlGetMyServices;
	/**
	 * Keys for each service row's map; the strings equal the literal keys written in
	 * doInBackground, with Content holding the server's Description.
	 */
	static String sServiceID = "ID";
	static String sTitle     = "Title";
	static String sContent   = "Content";
	static String sAmount  = "Amount";
	static String sDatecreated  = "Datecreated";
	static String sRecurring  = "Recurring";
	static String sRTypeID  = "RTypeID";
	
	MyServicesListViewAdapter MyServicesListViewAdapter;

	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservices);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		// Empty defaults make a never-logged-in state look the same as a logged-out one, because
		// logout in clickHandler writes empty strings.
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		sUsername = prefs.getString("sUsername", "");
		sID = prefs.getString("sID", "");
		Log.d("sUsername",sUsername);
		sPassword = prefs.getString("sPassword", "");
		// If either value is empty, the user goes back to MainActivity and this screen finishes,
		// so the title font and the network check are skipped.
		if (sUsername.isEmpty() || sPassword.isEmpty()){
			startActivity(new Intent(MyServicesActivity.this, MainActivity.class));
			finish();
		}else{
			tvPagetitle = (TextView)findViewById(R.id.tvPagetitle);
			Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
			tvPagetitle.setTypeface(custom_font);
			
			// NetworkUtil only reports whether a network is present; the async task then checks
			// that an HTTP connection actually succeeds before any data is loaded.
			if (NetworkUtil.isConnectedToNetwork(getBaseContext())) {
				try {
					new InternetConnectionStatusAsyncTask().execute();
				} catch (Exception e) {}
			} else { //not connected to the internet
				Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
			}
		}
	 }
	
	/**
	 * Takes a View so it can act as a click handler; opens the drawer that holds rightRL.
	 */
	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}
	
	/**
	 * Handles the drawer menu buttons by view id; an id not listed here falls through and does
	 * nothing.
	 */
	public void clickHandler(View v) { 
		switch (v.getId()) {
		
		case R.id.logoutbtn:
			// Logout blanks the four stored strings rather than removing them, which is enough for
			// onCreate's isEmpty check to redirect to MainActivity on the next visit.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("sUsername", "");
			editor.putString("sPassword", "");
			editor.putString("sID", "");
			editor.putString("sFullname", "");
			editor.commit();
			startActivity(new Intent(MyServicesActivity.this, MainActivity.class));
			finish();
			break;
		case R.id.sideabout:
			startActivity(new Intent(MyServicesActivity.this, PortalActivity.class));
			break;
		case R.id.sideprojects:
			startActivity(new Intent(MyServicesActivity.this, MyProjectsActivity.class));
			break;
		case R.id.sideinvoices:
			startActivity(new Intent(MyServicesActivity.this, MyInvoicesActivity.class));
			break;
		case R.id.sidetickets:
			startActivity(new Intent(MyServicesActivity.this, MyTicketsActivity.class));
			break;
		case R.id.sideservices:
			// Starts a new instance of this same activity on top of the current one, which stays
			// in the back stack.
			startActivity(new Intent(MyServicesActivity.this, MyServicesActivity.class));
			break;
		case R.id.sidecontactus:
			startActivity(new Intent(MyServicesActivity.this, ContactActivity.class));
			break;
		case R.id.sideknowledgebase:
			startActivity(new Intent(MyServicesActivity.this, KnowledgebaseActivity.class));
			break;
		}
	}
	
	/**
	 * Loads the service rows for sID; it is started only from InternetConnectionStatusAsyncTask
	 * after the probe succeeds.
	 */
	private class DownloadJSONGetMyServices extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			pDialog = new ProgressDialog(MyServicesActivity.this);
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
			sJsonUrlGetMyServices = "http://portal.example/Mobile/JSON/GetMyServices.php?sID="+sID;
			Log.d("sJsonUrlGetMyServices",sJsonUrlGetMyServices);
			
			// A fresh list on each run, so a repeated load never appends to old rows.
			alMyServices = new ArrayList<HashMap<String, String>>();

			// Retrieve JSON Objects from the given URL address
			jsonobject = JSONfunctions
					.getJSONfromURL(sJsonUrlGetMyServices);

			try {
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("Services");

				// Each JSON element becomes one map, which is added only after all seven fields
				// are read. A missing field throws JSONException and ends the loop, keeping the
				// rows already added: if element 2 of 5 lacks Amount, only elements 0 and 1 reach
				// the list.
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
			        			      
					map.put("ID", jsonobject.getString("ID"));
					map.put("Title", jsonobject.getString("Title"));
					map.put("Content", jsonobject.getString("Description"));
					map.put("Datecreated", jsonobject.getString("Datecreated"));
					map.put("Amount", jsonobject.getString("Amount"));
					map.put("Recurring", jsonobject.getString("Recurring"));
					map.put("RTypeID", jsonobject.getString("RTypeID"));
					alMyServices.add(map);
				}

			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Runs on the UI thread and builds the adapter from whatever rows doInBackground
		 * collected, possibly none, then closes the dialog.
		 */
		@Override
		protected void onPostExecute(Void args) {

			// Locate the listview
			lvMyTickets = (ListView) findViewById(R.id.lvMyTickets);
			// Pass the results into the adapter
			MyServicesListViewAdapter = new MyServicesListViewAdapter(MyServicesActivity.this,
					alMyServices);

			// Binds the Adapter to the ListView
			lvMyTickets.setAdapter(MyServicesListViewAdapter);

			// Close the progressdialog
			pDialog.dismiss();
		}
	}
	
	/**
	 * Checks real connectivity by opening an HTTP connection; the result string picks whether the
	 * service load starts.
	 */
	private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MyServicesActivity.this);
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
				// Timeouts of 2 s to read and 2.5 s to connect keep the wait short when nothing
				// answers.
				con.setReadTimeout(2000);
				con.setConnectTimeout(2500);
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.connect();
				// This line is reached only if connect() returned without throwing; any exception,
				// including a timeout, gives "not connected".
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
				// Only the "not connected" result stops the load. The dialog is dismissed on both
				// branches, and in the else branch it is dismissed before the next task reassigns
				// pDialog.
				if(result=="not connected"){
					Toast.makeText(MyServicesActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}else{
					pDialog.dismiss();
					new DownloadJSONGetMyServices().execute();
				}
			} catch (Exception e) {
			}
		}
	}
}
