/*
 * Lists the signed-in user's tickets for one status: they are fetched as JSON and shown in a
 * ListView through MyTicketsListViewAdapter. onCreate reads the stored credentials, and if the
 * username or password is blank it sends the user to MainActivity instead of building the screen.
 * Otherwise it colours the status tab buttons and runs a two-step chain: an HTTP probe task, then,
 * on success, DownloadJSONGetMyTickets, which turns each ticket into a string map. The status in
 * the request comes from the static sStatusChosen, and both tasks share the pDialog field.
 */
package com.dalsavik.myositcom;

import JSON.JSONfunctions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class ClosedTicketsActivity extends Activity {
	String sUsername, sPassword, sID;
	/**
	 * Map keys for each ticket row. Note that the Content key holds the server's Description
	 * field.
	 */
	static String sTitle = "Title";
	static String sContent = "Content";
	static String sDatecreated = "Datecreated";
	static String sStatus = "Status";
	JSONObject jsonobject;
	TextView tvPagetitle;
	JSONArray jsonarray;
	/**
	 * Rebuilt on every download, with one map per ticket.
	 */
	ArrayList<HashMap<String, String>> alMyTickets;
	MyTicketsListViewAdapter MyTicketsListViewAdapter;
	ListView lvMyTickets;
	static String sJsonUrlGetMyTickets;
	ProgressDialog pDialog;
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	/**
	 * Public and static so that other code can set it before this screen opens; this class only
	 * reads it when building the request URL.
	 */
	public static String sStatusChosen ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Obtain sUsername and sPassword from Shared Preferences
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Missing keys default to the empty string, which is the same value logout writes, so both
        // cases count as not logged in.
        sUsername = prefs.getString("sUsername", "");  
        sID = prefs.getString("sID", "");  
        Log.d("sUsername", sUsername);              
        sPassword = prefs.getString("sPassword", "");   

		if(sUsername.isEmpty() || sPassword.isEmpty()) //if not logged
		{
			// No layout is set on this path, so the view fields stay unassigned.
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}	
		else
		{	
			setContentView(R.layout.activity_mytickets);

			rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
			
	        tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);

	        Typeface custom_font; 
	        
	        custom_font = Typeface.createFromAsset( getAssets(), "fonts/Raleway-Regular.ttf" );
	        tvPagetitle.setTypeface(custom_font);
	        
	        Button btnClosed = (Button) findViewById(R.id.btnclosed);
	        Button btnOpen = (Button) findViewById(R.id.btnopen);
	        btnOpen.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	             // Perform action on click    
	        	Log.d("hello", "btnopen");
	  		    	Intent intent = new Intent(ClosedTicketsActivity.this, OpenTicketsActivity.class);
	  		    	// The status is passed through the static field, not the intent, so it is set
	  		    	// before startActivity.
	  		    	OpenTicketsActivity.sStatusChosen ="Open";
		  		   	startActivity(intent);
				    ClosedTicketsActivity.this.finish();
	          }
	        });
	        
	        Button btnAll = (Button) findViewById(R.id.btnall);
	       
	        btnAll.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	             // Perform action on click    
	        	Log.d("hello", "btnclosed");
	  		    	// Switches to MyTicketsActivity without setting any status field.
	  		    	Intent intent = new Intent(ClosedTicketsActivity.this, MyTicketsActivity.class);
			    	startActivity(intent);
				    ClosedTicketsActivity.this.finish();
	          }
	        });

	        // The green marks Closed as the current tab; the other two buttons get grey (206, 206,
	        // 206).
	        btnClosed.setBackgroundColor(Color.argb(255, 157, 165, 59));
	        btnAll.setBackgroundColor(Color.argb(255, 206, 206, 206));
	        btnOpen.setBackgroundColor(Color.argb(255, 206, 206, 206));
	        
	        if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
		        try{
		        	// Starts the probe; the ticket download follows only from its onPostExecute.
		        	new InternetConnectionStatusAsyncTask().execute();
		        }
		        catch(Exception ex){
		        }
			   }
			   else{
				Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
			   }
		}	
	}
	public void onRight(View view) {   
		drawerLayout.openDrawer(rightRL);
	}
	
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.AddTicket:
			// Does not finish, so pressing back returns to this list.
			startActivity(new Intent(this, AddTicketActivity.class));
			break;
		}
	}
	
	private class DownloadJSONGetMyTickets extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
              super.onPreExecute();
              pDialog = new ProgressDialog(ClosedTicketsActivity.this);
              pDialog.setTitle("Loading");
              pDialog.setMessage("Please wait...");
              pDialog.setIndeterminate(false);
              pDialog.setCancelable(false);
              pDialog.show();    
        }
 
        @Override
        protected Void doInBackground(Void... params) {                 
              // For example, sID 42 with sStatusChosen Closed gives the query
              // sID=42&Status=Closed. Both values are concatenated as they are, and a null status
              // would appear as the text null.
              sJsonUrlGetMyTickets = "https://company-net.example/osina/Mobile/JSON/GetMyTickets.php?" +
                      			"sID=" + sID + 
                      			"&Status=" + sStatusChosen;            
              
              Log.d("sJsonUrlGetMyTickets", sJsonUrlGetMyTickets);
              
              // Create an array
              alMyTickets = new ArrayList<HashMap<String, String>>();
 
              // The list is created before the request, so onPostExecute always gets a list. If
              // parsing fails, it holds only the tickets added before the failure.
              jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlGetMyTickets);
              
              try {
                    jsonarray = jsonobject.getJSONArray("Tickets");
                    // Every ticket needs all six keys. A missing key throws JSONException, which
                    // ends the loop and drops that ticket and every later one.
                    for (int i = 0; i < jsonarray.length(); i++) {
                          HashMap<String, String> map = new HashMap<String, String>();                               
                          jsonobject = jsonarray.getJSONObject(i);
                          map.put("ID", jsonobject.getString("ID"));
                          map.put(sTitle, jsonobject.getString("Title"));
						  map.put(sContent, jsonobject.getString("Description"));
                          map.put(sDatecreated, jsonobject.getString("Datecreated"));
                          map.put(sStatus, jsonobject.getString("Status"));
                          map.put("TicketFile", jsonobject.getString("TicketFile"));
                          alMyTickets.add(map);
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
			// Looks up the list and builds a new adapter on each run, replacing any earlier one.
			lvMyTickets = (ListView) findViewById(R.id.lvMyTickets);
             MyTicketsListViewAdapter = new MyTicketsListViewAdapter(ClosedTicketsActivity.this, alMyTickets);
             lvMyTickets.setAdapter(MyTicketsListViewAdapter);
	          pDialog.dismiss();         
	   }
	}
	private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
        	super.onPreExecute();
        	pDialog = new ProgressDialog(ClosedTicketsActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
		}
		
		
		@Override
		protected String doInBackground(String... urls) {
		    // Starts as not connected, so any exception leaves that value to be returned.
		    String output = "not connected";
		    try {
		        String sURL = "http://www.google.com"; //Connect google to check the net connection
		        URL url = new URL(sURL);
		        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		        urlConnection.setReadTimeout(2000);
		        urlConnection.setConnectTimeout(2500);
		        urlConnection.setRequestMethod("GET");
		        urlConnection.setDoInput(true);
		        urlConnection.connect();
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
				// A reference comparison that works only because doInBackground returns this exact
				// literal.
				if(result == "not connected")
				{
					Toast.makeText(ClosedTicketsActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
				else
				{
					// Dismissed before execute(), because the download's onPreExecute runs
					// immediately and reassigns pDialog.
					pDialog.dismiss();
					new DownloadJSONGetMyTickets().execute();   

				}
			} catch (Exception e) {
			}
		}
	}
}
