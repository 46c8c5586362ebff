/*
 * Shows the push notification content for the stored user: a title, a description and, when the
 * record names an image, a picture. onCreate reads sUsername from the package-named
 * SharedPreferences and hides the picture. If the device reports a network, it runs the
 * reachability task, whose success starts the download task that fetches the Description JSON for
 * that user and fills the views. The tasks share pDialog and the JSON fields, and one starts only
 * after the other finishes. Back goes to MainActivity rather than the previous screen.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtil;

public class PushActivity extends Activity {

	TextView tvDescription, tvDalsavikWebsite, tvTitle;
	ImageView ivPicture;
	String Description,title;

	// JSON URL address
	static String JsonUrlGetDescription;

	private ProgressDialog pDialog;
	JSONObject jsonobject;
	JSONArray jsonarray;
	private WebView webView;
	
	/**
	 * Static, so the value read in onCreate is shared by every instance and used in the download
	 * task's URL.
	 */
	static String sUsername;
	
	
	 // Drawer Layout field
	  DrawerLayout drawerLayout;
	  LinearLayout rightRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		
	
		// SharedPreferences retrieving the stored login information
		SharedPreferences prefs = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		
		// Empty string when no login is stored; the request is then sent with an empty sUsername.
		sUsername = prefs.getString("sUsername", "");

		Log.d("sUsername", sUsername);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		ivPicture = (ImageView) findViewById(R.id.ivPicture);

		// Hidden here and shown only in onPostExecute when the record has an image path, so
		// records without one leave no blank space.
		ivPicture.setVisibility(View.GONE);
		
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
	

	// Back key returns to MainActivity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Only the first key-down of a back press is handled; it starts MainActivity and finishes
	 // this screen. Repeats from a held key fall through to the default handling.
	 if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	  startActivity(new Intent(this, MainActivity.class));
	  finish();
	  return true;
	 }
	 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Has no cases, so any view wired to this handler does nothing on click.
	 */
	public void clickHandler(View v) {
		switch (v.getId()) {
		}
	}

	private class DownloadJSONGetDescription extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PushActivity.this);
			pDialog.setTitle("Loading Data");
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Creating the JSON URL by passing the sUsername
			JsonUrlGetDescription = "http://portal.example/app/Mobile/PN/Android/GetDescriptionPush.php?sUsername="+sUsername;

			
			jsonobject = JSONfunctions
					.getJSONfromURL(JsonUrlGetDescription);

			Log.d("JsonUrlGetDescription", JsonUrlGetDescription);
			
			
			
			try {

				// Retrieve JSON Objects from the "Description" JSON array;
				// the last one is kept in jsonobject
				jsonarray = jsonobject.getJSONArray("Description");

				// title and Description are overwritten on each pass, so with two objects they end
				// holding index 1, the same object jsonobject keeps.
				for (int i = 0; i < jsonarray.length(); i++) {

					jsonobject = jsonarray.getJSONObject(i);

					title = jsonobject.getString("Title");
					Description = jsonobject.getString("Description");

					Log.d("Descriotion", Description);
					Log.d("title", title);
				}
			} catch (JSONException e) {
				// A missing Description array, or a missing Title or Description key in an
				// element, ends the loop here.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			try {
				// Setting the text for each TextView with the corresponding
				// fields from the JSON array

				tvDescription.setText(jsonobject.getString("Description"));
				tvTitle.setText(jsonobject.getString("Title"));

				// Matches the extensions anywhere in the string: a value like pic.png is loaded,
				// while a .gif or empty value keeps the image hidden.
				if (jsonobject.getString("Picture").contains(".jpg")
						|| jsonobject.getString("Picture").contains(".png")) {

					ivPicture.setVisibility(View.VISIBLE);
					// Picasso fetches and decodes the image itself and sets it into the view when
					// done, so the dialog can close before the picture appears.
					Picasso.with(PushActivity.this)
							.load(jsonobject.getString("Picture"))
							.into(ivPicture);
				}
			}
			catch (JSONException e) {

				e.printStackTrace();
			}
			// Outside the try so the dialog closes even if a key is missing.
			pDialog.dismiss();
		}
	}

	private class InternetConnectionStatusAsyncTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PushActivity.this);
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
				URL url = new URL("http://www.google.com");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// Connecting times out after 2500 ms and reading after 2000 ms; any exception,
				// including these timeouts, yields not connected.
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
				// result is one of the two literals returned by doInBackground; on failure the
				// download never starts and the views keep their layout text.
				if (result == "not connected") {
					Toast.makeText(getBaseContext(),
							"Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					pDialog.dismiss();

				} else {
					// Connection is available, loading the description
					pDialog.dismiss();
					// Started after the dismiss because the download task's onPreExecute replaces
					// pDialog with its own dialog.
					new DownloadJSONGetDescription().execute();

				}
			} catch (Exception e) {

			}
		}

	}
	
}
