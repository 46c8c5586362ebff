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

public class ServicesActivity extends Activity {

	// Listview field
		ListView lvServices;

		// Array List field
		ArrayList<HashMap<String, String>> alServices;

		// String fields that act as a tag for the service elements
		// stored in the JSON array
		static String sTitle = "Title", sImage = "Image";;
		static String sContent = "Content";

		// Adapter fields
		ServicesListViewAdapter ServicesListViewAdapter;
		ProgressDialog pDialog;

		// JSON URL address
		static String sJsonUrlGetServices;
		JSONObject jsonobject;
		JSONArray jsonarray;

		TextView tvPagetitle;
		
		// Drawer Layout field
		DrawerLayout drawerLayout;

		LinearLayout rightRL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);

		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/Raleway-Regular.ttf");
		
		tvPagetitle.setTypeface(custom_font);
		
		if (NetworkUtil.isConnectedToNetwork(getBaseContext()) == true) {

			try {
				new InternetConnectionStatusAsyncTask().execute();
			} catch (Exception e) {
			}

		} else {

			Toast.makeText(getBaseContext(),
					"Please check your internet connection and try again.",
					Toast.LENGTH_LONG).show();

		}
	}

	// Opening the Drawer Layout
	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}

	
	// Handling the click events
	public void clickHandler(View v) {
		switch (v.getId()) {

		case R.id.logoutbtn: {
			SharedPreferences prefs = getSharedPreferences(
			          getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			 
			  // Clearing the stored login data
			  editor.putString("sUsername","");
			  editor.putString("sPassword","");
			  editor.putString("sID","");

			 
			  //commit changes
			  editor.commit();
			  
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
		
		case R.id.sideabout: {
			startActivity(new Intent(this, AboutUsActivity.class));
			finish();
			break;
		}
		
		case R.id.sidelogin: {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
		
		}
	}
	
	
	private class DownloadJSONGetServices extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(ServicesActivity.this);
			pDialog.setTitle("Loading");
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Setting the JSON URL of the services list
			sJsonUrlGetServices = "https://company.example/Mobile/JSON/GetServices.php";
			
			
			// Creating array list of a hash map
			alServices = new ArrayList<HashMap<String, String>>();

			// JSONfunctions class is used to get all the information within the
			// JSON array
			jsonobject = JSONfunctions
					.getJSONfromURL(sJsonUrlGetServices);

			try {

				// Retrieve JSON Objects from the "Services" JSON array
				jsonarray = jsonobject.getJSONArray("Services");

				for (int i = 0; i < jsonarray.length(); i++) {

					// Creating an object of the hashmap class
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);

					   map.put("ID", jsonobject.getString("ID"));
					   map.put("Title", jsonobject.getString("Title"));
					   map.put("Content", jsonobject.getString("Content"));
					   map.put("Image", jsonobject.getString("Image"));
					
					alServices.add(map);
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			
			
			// Locating the listview by using findviewbyid on the previously
			// declared listview variable 
								lvServices = (ListView) findViewById(R.id.lvServices);

				
			// Connecting the listview and adapter together which will insert the
							// data to the list			
				ServicesListViewAdapter = new ServicesListViewAdapter(ServicesActivity.this,
							alServices);
					
				// Instantiating the listview with the adapter
					lvServices.setAdapter(ServicesListViewAdapter);
				
				
			pDialog.dismiss();
		}
	}

	private class InternetConnectionStatusAsyncTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(ServicesActivity.this);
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

				conn.setReadTimeout(2000); // milliseconds
				conn.setConnectTimeout(2500); // milliseconds
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Start connect
				conn.connect();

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
				if (result == "not connected") {
					Toast.makeText(ServicesActivity.this,
							"Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					pDialog.dismiss();

				} else {
					// Connection is available, loading the services
					pDialog.dismiss();
					new DownloadJSONGetServices().execute();

				}
			} catch (Exception e) {
			
			}
		}

	}


}
