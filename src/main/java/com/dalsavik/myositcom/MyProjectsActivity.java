/*
 * Lists the signed-in user's projects. On create it reads the stored login and sends the user to
 * MainActivity if the username or password is empty. Otherwise, when NetworkUtil reports a
 * connection, it runs two tasks in sequence. InternetConnectionStatusAsyncTask probes a public
 * site, and on success it starts DownloadJSONGetMyProjects. That task fetches the projects JSON
 * for the stored sID, turns each element of "Projects" into a map, and hands the list to
 * MyProjectsListViewAdapter. Both tasks share the pDialog field, and the static key names are also
 * read by the adapter and passed on to MyProjectsDetailsActivity.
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

public class MyProjectsActivity extends Activity {
	JSONArray jsonarray;
	JSONObject jsonobject;
	MyProjectsListViewAdapter MyProjectsListViewAdapter;
	LinearLayout rightRL;
	ProgressDialog pDialog;
	DrawerLayout drawerLayout;
	TextView tvPagetitle;
	public static String sStatusChosen;
	static String sJsonUrlGetMyProjects;
	String sUsername;
	String sPassword;
	ArrayList<HashMap<String, String>> alMyProjects;
	// Names
	static String sProjectID = "ID";
	/**
	 * These key names must match the keys put by the parse loop. No "Datecreated" entry is ever
	 * put, so lookups with sDatecreated return null.
	 */
	static String sTitle = "Title";
	static String sProjectmanager = "Projectmanager";
	static String sDeveloper = "Developer";
	static String sDatecreated = "Datecreated";
	static String sDesigner = "Designer";
	static String sRequirements = "Requirements";
	static String sStartdate = "Startdate";
	static String sEnddate = "Enddate";
	ListView lvMyTickets;
	String sID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprojects);
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		sUsername = prefs.getString("sUsername", ""); // Saved "Username"
		// The stored user id goes into the request URL. It defaults to an empty string when
		// absent.
		sID = prefs.getString("sID", "");
		Log.d("sUsername", sUsername);
		sPassword = prefs.getString("sPassword", ""); // Saved "Password"

		// Logout stores empty strings, so a logged-out user lands here. finish keeps this screen
		// off the back stack.
		if (sUsername.isEmpty() || sPassword.isEmpty()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);

			Typeface custom_font = Typeface.createFromAsset(getAssets(),
					"fonts/Raleway-Regular.ttf");
			tvPagetitle.setTypeface(custom_font);
			
			// If no connection is reported, only a toast is shown and the list stays empty.
			if (NetworkUtil.isConnectedToNetwork(getBaseContext())) {
				// Any exception from starting the task is swallowed, which leaves no list and no
				// message.
				try {
					// Check the connection, then download the projects
					new InternetConnectionStatusAsyncTask().execute();
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(
						getBaseContext(),
						"Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}

	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.logoutbtn:
			// Clear the saved login
			SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
			SharedPreferences.Editor editorVar = prefs.edit();
			editorVar.putString("sUsername", "");
			editorVar.putString("sPassword","");
			editorVar.putString("sID", "");
			editorVar.putString("sFullname", "");
			editorVar.commit();

			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.sideprojects:
			startActivity(new Intent(this, MyProjectsActivity.class));
			break;
		case R.id.sidetickets:
			startActivity(new Intent(this, MyTicketsActivity.class));
			break;
		case R.id.sideknowledgebase:
			startActivity(new Intent(this, KnowledgebaseActivity.class));
			break;
		case R.id.sideabout:
			startActivity(new Intent(this, PortalActivity.class));
			break;
		case R.id.sideinvoices:
			startActivity(new Intent(this, MyInvoicesActivity.class));
			break;
		case R.id.sidecontactus:
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.sideservices:
			startActivity(new Intent(this, MyServicesActivity.class));
			break;
		default:
		}
	}
    /**
     * This is the first stage. Only its success starts the download stage.
     */
    private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyProjectsActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        /**
         * Any exception, such as a timeout of 2.5 s to connect or 2 s to read, leaves status as
         * "not connected". A successful connect() is enough to report "connected"; no response
         * body is read.
         */
        protected String doInBackground(String...params) {
        	String status = "not connected";
            try {
                String link = "http://www.google.com";
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(2000);
                conn.setConnectTimeout(2500);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                status = "connected";
                conn.disconnect();
            } 
            catch (Exception e) {
            }
            return status;
        }
        /**
         * The checking dialog is dismissed before the download task starts. That task's
         * onPreExecute puts a new dialog into the same pDialog field, and the old one could no
         * longer be reached afterwards.
         */
        protected void onPostExecute(String result) {
            try {
            	// The reference comparison matches only because status is always one of two string
            	// literals, which the language interns. Keep those values as literals.
            	if(result == "not connected"){
                	Toast.makeText(
                			MyProjectsActivity.this, "Please check your internet connection and try again.",Toast.LENGTH_LONG).show();
                	pDialog.dismiss();
                }
            	else{
                	pDialog.dismiss();
                	new DownloadJSONGetMyProjects().execute();
            	}
            } 
            catch (Exception e) {
            }
        }
    }
    
	/**
	 * This is the second stage. Its dialog stays up until onPostExecute has set the adapter.
	 */
	private class DownloadJSONGetMyProjects extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MyProjectsActivity.this);
			pDialog.setTitle("Loading");
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The URL is also stored in a static field, so it outlives this activity instance.
			sJsonUrlGetMyProjects = "https://portal.example/osina/Mobile/JSON/GetMyProjects.php?sID=" + sID;
			Log.d("sJsonUrlGetMyProjects", sJsonUrlGetMyProjects);
			// A new list is made on each run, so repeated runs do not append duplicates.
			alMyProjects = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlGetMyProjects);
			try {
				// A JSONException from a missing "Projects" array or a missing field ends the
				// loop. Projects parsed before it stay in the list, so only part of the list may
				// be shown.
				jsonarray = jsonobject.getJSONArray("Projects");

				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> mapProject = new HashMap<String, String>();
					// The jsonobject field is reused for each array element, which replaces the
					// whole response object.
					jsonobject = jsonarray.getJSONObject(i);
					// Retrieve JSON Objects
					mapProject.put("ID", jsonobject.getString("ID"));
					mapProject.put("Title", jsonobject.getString("Title"));
					mapProject.put("Projectmanager", jsonobject.getString("Projectmanager"));
					mapProject.put("Designer", jsonobject.getString("Designer"));
					mapProject.put("Developer", jsonobject.getString("Developer"));
					mapProject.put("Type", jsonobject.getString("Type"));
					mapProject.put("Status", jsonobject.getString("Status"));
					mapProject.put("Startdate", jsonobject.getString("Startdate"));
					mapProject.put("Enddate", jsonobject.getString("Enddate"));
					mapProject.put("Requirements", jsonobject.getString("Requirements"));
					// Set the JSON Objects into the array
					alMyProjects.add(mapProject);
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * This runs on the UI thread after parsing. It binds a new adapter to the fresh list every
		 * time, even when the list is empty.
		 */
		@Override
		protected void onPostExecute(Void args) {
			// Locate the listview
			lvMyTickets = (ListView) findViewById(R.id.lvMyTickets);
			// Pass the results into the adapter
			MyProjectsListViewAdapter = new MyProjectsListViewAdapter(MyProjectsActivity.this,alMyProjects);
			// Set the adapter to the ListView
			lvMyTickets.setAdapter(MyProjectsListViewAdapter);
			// Close the progressdialog
			pDialog.dismiss();
		}
	}

}
