/*
 * Shows only the user's open tickets, reusing the tickets layout and the same two-step load. First
 * a reachability probe runs; on success it starts a download that turns the Tickets array into
 * string maps for MyTicketsListViewAdapter. The Status query parameter comes from the static
 * sStatusChosen, which MyTicketsActivity sets to Open before starting this screen. Both tasks
 * share pDialog, and the probe dismisses its dialog before the download creates a new one.
 * Credentials come from private preferences, and an empty username or password sends the user to
 * MainActivity instead.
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

public class OpenTicketsActivity extends Activity {


    LinearLayout rightRL;
    DrawerLayout drawerLayout;

    TextView tvPagetitle;

    ProgressDialog pDialog;
    String sUsername, sPassword, sID;
    /**
     * Static and rebuilt on each download, so it holds the last request made by any instance.
     */
    static String sJsonUrlGetMyTickets;
    JSONArray jsonarray;
    /**
     * Holds the whole response first, then each ticket in turn as the loop overwrites it.
     */
    JSONObject jsonobject;
    /**
     * Recreated at the start of each download and read by onPostExecute after the background work
     * finishes.
     */
    ArrayList<HashMap<String, String>> alMyTickets;

    /**
     * Used both as map keys and as JSON names, except sContent, which is filled from the JSON
     * field Description. The ID and TicketFile keys are written as literals in doInBackground.
     */
    static String sTitle = "Title";
    static String sContent = "Content";
    static String sStatus = "Status";
    static String sDatecreated = "Datecreated";
    ListView lvMyTickets;
    MyTicketsListViewAdapter MyTicketsListViewAdapter;

    /**
     * Read when the download builds its query. MyTicketsActivity assigns Open before starting this
     * screen, and nothing in this class changes it.
     */
    public static String sStatusChosen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytickets);

        rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        SharedPreferences prefs = getSharedPreferences(
                getPackageName(), Activity.MODE_PRIVATE);
        sUsername = prefs.getString("sUsername", "");
        sID = prefs.getString("sID", "");
        Log.d("sUsername", sUsername);

        sPassword = prefs.getString("sPassword", "");
        // An empty username or password counts as signed out: the user goes to MainActivity, this
        // screen finishes, and nothing below runs.
        if (sUsername.isEmpty() || sPassword.isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {

            tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
            tvPagetitle.setTypeface(custom_font);

            Button btnOpen = (Button) findViewById(R.id.btnopen);
            Button btnClosed = (Button) findViewById(R.id.btnclosed);

            btnClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("hello", "btnclosed");
                    Intent intent = new Intent(OpenTicketsActivity.this, ClosedTicketsActivity.class);

                    // Sets the closed screen's static filter before starting it, then finishes so
                    // this screen leaves the back stack.
                    ClosedTicketsActivity.sStatusChosen = "Closed";
                    startActivity(intent);
                    finish();

                }
            });

            Button btnAll = (Button) findViewById(R.id.btnall);

            btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("hello", "btnclosed");
                    // Starts the unfiltered screen. Unlike the closed button, no status field is
                    // set here, so MyTicketsActivity uses whatever its own sStatusChosen holds.
                    Intent intent = new Intent(OpenTicketsActivity.this, MyTicketsActivity.class);


                    startActivity(intent);
                    finish();

                }
            });

            // Marks the current tab: the open button gets its own colour, and the other two share
            // one grey.
            btnOpen.setBackgroundColor(Color.argb(255, 157, 165, 59));
            btnAll.setBackgroundColor(Color.argb(255, 206, 206, 206));
            btnClosed.setBackgroundColor(Color.argb(255, 206, 206, 206));



            // Without a reported connection only a toast appears and the list stays empty.
            // Otherwise the probe runs first and, on success, starts the download.
            if (NetworkUtil.isConnectedToNetwork(getBaseContext())) {

                try {
                    new InternetConnectionStatusAsyncTask().execute();
                } catch (Exception e) {
                }

            } else {

                Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Opens the right-hand drawer panel; the View parameter lets a layout name this method as an
     * onClick handler.
     */
    public void onRight(View view) {


        drawerLayout.openDrawer(rightRL);


    }


    /**
     * Only the add-ticket id is handled. Any other view routed here, such as a drawer entry, does
     * nothing.
     */
    public void clickHandler(View v) {

        switch (v.getId()) {
            case R.id.AddTicket:
                startActivity(new Intent(this, AddTicketActivity.class));
                break;

        }

    }

    private class DownloadJSONGetMyTickets extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(OpenTicketsActivity.this);
            // Set progressdialog title
            pDialog.setTitle("Loading");
            // Set progressdialog message
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Show progressdialog
            pDialog.setCancelable(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Example: sID 42 with the filter Open produces a query ending in ?sID=42&Status=Open.
            sJsonUrlGetMyTickets = "https://tickets.example/portal/Mobile/JSON/GetMyTickets.php?sID=" + sID + "&Status=" + sStatusChosen;
            Log.d("sJsonUrlGetMyTickets", sJsonUrlGetMyTickets);
            alMyTickets = new ArrayList<HashMap<String, String>>();
            jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlGetMyTickets);
            try {

                // Throws JSONException when Tickets is missing or is not an array, leaving the
                // list empty.
                jsonarray = jsonobject.getJSONArray("Tickets");

                for (int i = 0; i < jsonarray.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();

                    jsonobject = jsonarray.getJSONObject(i);

                    // A missing field makes getString throw, which ends the loop. Earlier rows are
                    // kept, and later tickets are lost.
                    map.put("ID", jsonobject.getString("ID"));
                    map.put(sTitle, jsonobject.getString(sTitle));
                    map.put(sContent, jsonobject.getString("Description"));
                    map.put(sDatecreated, jsonobject.getString(sDatecreated));
                    map.put(sStatus, jsonobject.getString(sStatus));
                    map.put("TicketFile", jsonobject.getString("TicketFile"));
                    alMyTickets.add(map);


                }
            } catch (JSONException e) {
                // Only logged; onPostExecute still shows the rows parsed so far.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Builds a fresh adapter over the finished list on the UI thread, then closes the loading
         * dialog.
         */
        @Override
        protected void onPostExecute(Void args) {
            // Locate the listview
            lvMyTickets = (ListView) findViewById(R.id.lvMyTickets);
            // Pass the results into the adapter
            MyTicketsListViewAdapter = new MyTicketsListViewAdapter(OpenTicketsActivity.this, alMyTickets);
            // Binds the Adapter to the ListView
            lvMyTickets.setAdapter(MyTicketsListViewAdapter);
            // Close the progressdialog
            pDialog.dismiss();
        }
    }

    // Checks that the internet is actually reachable before loading the tickets
    private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(OpenTicketsActivity.this);
            // Set progressdialog title
            pDialog.setTitle("Checking Internet Connection");
            // Set progressdialog message
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Show progressdialog
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays at this value unless connect() returns normally; any exception leaves it
            // unchanged.
            String result = "not connected";
            try {
                String link = "http://www.google.com";

                // Make sure that you add
                // <uses-permission android:name="android.permission.INTERNET" /> to your manifest file
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A failed connection attempt gives up after 2.5 s, so the probe's dialog does not
                // hang.
                conn.setReadTimeout(2000 /* milliseconds */); // timeout
                conn.setConnectTimeout(2500 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                // Only shows that a connection opened; nothing is read before it is closed.
                result = "connected";
                conn.disconnect();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A failed probe keeps the initial literal, so this branch shows the toast and
                // stops. On success the dialog is dismissed before the download replaces pDialog
                // with its own.
                if (result == "not connected") {

                    Toast.makeText(OpenTicketsActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                } else {
                    pDialog.dismiss();
                    new DownloadJSONGetMyTickets().execute();
                }
            } catch (Exception e) {
            }
        }
    }

}
