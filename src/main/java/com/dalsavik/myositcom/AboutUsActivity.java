/*
 * Shows an about text fetched as JSON from a web service, inside a layout with a right-hand drawer
 * menu. onCreate first asks NetworkUtil whether a network is present. If it is,
 * InternetConnectionStatusAsyncTask probes a real HTTP connection, and only on success does it
 * start DownloadJSONGetAbout, whose result is written into tvContent. Both tasks share the pDialog
 * field, and each replaces it with its own progress dialog. The drawer's clickHandler moves to
 * other screens or logs out by blanking the stored credentials.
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

public class AboutUsActivity extends Activity {
	TextView tvContent;
	/**
	 * Reused by the download task. It first holds the whole response, then each element of the
	 * About array in turn, so after the loop it holds the last element.
	 */
	JSONObject jsonobject;
	JSONArray jsonarray;
	/**
	 * Static, so it is shared by all instances; it is assigned just before each request.
	 */
	static String sJsonUrlGetAbout;
	/**
	 * Shared by both tasks. Each onPreExecute replaces it, so a task must dismiss its own dialog
	 * before the next task starts.
	 */
	ProgressDialog pDialog;
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
		tvContent = (TextView) findViewById(R.id.tvContent);
		
		// The probe runs only when NetworkUtil reports a connection; otherwise the user gets a
		// toast and nothing is fetched.
		if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
	        try{
	        	new InternetConnectionStatusAsyncTask().execute();
	        }
	        catch(Exception ex){
	        }
       }
       else{
        Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
       }
	}

	/**
	 * Takes a View so it can serve as a click callback, and opens the drawer that holds rightRL.
	 */
	public void onRight(View view) {   
		drawerLayout.openDrawer(rightRL);
	}
	
	/**
	 * Each branch starts the target screen and finishes this one, so this one is not left on the
	 * back stack.
	 */
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.sidelogin:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
			
		case R.id.sidecontact:
			startActivity(new Intent(this, ContactActivity.class));
			finish();
			return;
			
		case R.id.logoutbtn:
			// Blanking these three keys is what logs the user out: ClosedTicketsActivity treats an
			// empty username or password as not logged in.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sUsername", "");
            editor.putString("sPassword", "");            
            editor.putString("sID", "");
            // commit writes synchronously, so the blank values are stored before MainActivity
            // starts.
            editor.commit();
            startActivity(new Intent(this, MainActivity.class));    
            finish();
		}
	}
	private class DownloadJSONGetAbout extends AsyncTask<Void, Void, Void> {
         @Override
         protected void onPreExecute() {
               super.onPreExecute();
               pDialog = new ProgressDialog(AboutUsActivity.this);
               pDialog.setTitle("Loading");
               pDialog.setMessage("Please wait...");
               pDialog.setIndeterminate(false);
               pDialog.setCancelable(false);
               pDialog.show();    
         }
 
         @Override
         protected Void doInBackground(Void... params) {                 
               sJsonUrlGetAbout = "https://company.example/Mobile/JSON/GetAbout.php";
               // Fetching and parsing happen on the background thread; the UI is touched only in
               // onPostExecute.
               jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlGetAbout);
                try {
                     jsonarray = jsonobject.getJSONArray("About");
                     // The loop only advances jsonobject. With two entries it ends on index 1, so
                     // only the last entry's Content is shown. With an empty array, jsonobject
                     // stays the whole response, and Content is looked up there instead.
                     for (int i = 0; i < jsonarray.length(); i++) {
                           jsonobject = jsonarray.getJSONObject(i);
                    }
                }
                catch (JSONException e) {
                     Log.e("Error", e.getMessage());
                     e.printStackTrace();
                }
                return null;
        }

        @Override
        protected void onPostExecute(Void args) {
        	try {
				// A missing Content key throws JSONException, which is caught so the dialog below
				// is still dismissed.
				tvContent.setText(jsonobject.getString("Content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	pDialog.dismiss();         
	    }
	}
	private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
        	super.onPreExecute();
        	pDialog = new ProgressDialog(AboutUsActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
		}
		
		
		@Override
		protected String doInBackground(String... urls) {
		    String output = "not connected";
		    try {
		        String sURL = "http://www.google.com"; //Connect google to check the net connection
		        URL url = new URL(sURL);
		        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		        // Times are in milliseconds: the connect wait is bounded at 2500 and the read at
		        // 2000, so the probe gives up quickly.
		        urlConnection.setReadTimeout(2000);
		        urlConnection.setConnectTimeout(2500);
		        urlConnection.setRequestMethod("GET");
		        urlConnection.setDoInput(true);
		        urlConnection.connect();
		        // Reached only if connect() returned without throwing; any earlier exception
		        // returns the initial not connected value.
		        output = "connected";
		        urlConnection.disconnect();
		    } 
		    catch(Exception ex){
		       return output;
		    }
		    return output;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// Compares references, not contents. It matches only because doInBackground
				// returns this same string literal, so both places must keep using the identical
				// constant.
				if(result == "not connected")
				{
					Toast.makeText(AboutUsActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
				else
				{
					// Dismissed before execute(). execute runs the next task's onPreExecute at
					// once, which overwrites pDialog; dismissing afterwards would close the new
					// Loading dialog and leave this one showing.
					pDialog.dismiss();
                    new DownloadJSONGetAbout().execute();   
				}
			} catch (Exception e) {
			}
		}
	}
}
