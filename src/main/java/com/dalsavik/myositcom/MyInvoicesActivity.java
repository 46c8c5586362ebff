/*
 * Lists the logged-in student's invoices. onCreate sends anyone without both a stored username and
 * password back to MainActivity; otherwise it styles the heading and, after a local network check,
 * runs an online probe task that on success starts the download task. The download fetches the
 * charges for the stored student ID, turns each one into a map of strings and hands the list to
 * MyInvoicesListViewAdapter on the list view. Both tasks share pDialog and show dialogs the user
 * cannot cancel. The side drawer's buttons open the other screens or log out by blanking the
 * stored login.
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

public class MyInvoicesActivity extends Activity{
    TextView tvPagetitle;

    /* Back-end */
    JSONArray jsonarray;
    JSONObject jsonobject;
    ListView lvMyTickets;
    MyInvoicesListViewAdapter MyInvoicesListViewAdapter;
    ArrayList<HashMap<String, String>> alMyInvoices;
    ProgressDialog pDialog;
    /**
     * Static, and rebuilt from sID on every download.
     */
    static String sJsonUrlGetMyInvoices;

    /* Shared Preferences */
    String sUsername;
    String sPassword;
    String sID;

    DrawerLayout drawerLayout;
    LinearLayout rightRL;

    /* Json array object attributes */
    static String sInvoiceID = "ID";
    static String sTitle = "Title";
    static String sContent = "Content";
    static String sAmount = "Amount";
    static String sDatecreated = "Datecreated";
    static String sStatus = "Status";
    static String sRTypeID = "RTypeID";

    public static String sStatusChosen;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // OnCreate                                                                                    //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvoices);

        /* Initialize */
        rightRL = (LinearLayout)findViewById(R.id.RightDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sUsername = prefs.getString("sUsername", "");
        // sID is the value the download sends to the server; sUsername and sPassword only decide
        // entry below.
        sID = prefs.getString("sID", "");
        Log.d("sUsername", "" + sUsername);
        sPassword = prefs.getString("sPassword", "");

        // Both must be non-empty; a blank value, as left by logout, sends the user to MainActivity
        // and closes this screen.
        if(!sUsername.isEmpty() && !sPassword.isEmpty()){
            /* Set heading's font */
            tvPagetitle = (TextView)findViewById(R.id.tvPagetitle);
            // Loaded from the app's assets on every creation; createFromAsset throws if the font
            // file is not under fonts.
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
            tvPagetitle.setTypeface(custom_font);

            /* Download JSON and populate the list view */
            if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
                try{
                    new InternetConnectionStatusAsyncTask().execute();
                }catch (Exception e){
                    /* Do Nothing */
                }
            }else{
                Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }else{
            startActivity(new Intent(MyInvoicesActivity.this, MainActivity.class));
            finish();
        }
    }

    public void onRight(View view){
        drawerLayout.openDrawer(rightRL);
    }

    public void clickHandler(View v){
        switch (v.getId()){
            case R.id.logoutbtn:
                // Logout blanks the four keys instead of removing them; the screens here test for
                // empty strings, so a blank value reads the same as never logged in. commit writes
                // synchronously, so MainActivity reads the cleared values.
                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("sUsername", "");
                edit.putString("sPassword", "");
                edit.putString("sID", "");
                edit.putString("sFullname", "");
                edit.commit();
                startActivity(new Intent(MyInvoicesActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.sideabout:
                // sideabout opens PortalActivity; the side entries other than logout do not finish
                // this screen, so it stays behind the one they open.
                startActivity(new Intent(MyInvoicesActivity.this, PortalActivity.class));
                break;
            case R.id.sideknowledgebase:
                startActivity(new Intent(MyInvoicesActivity.this, KnowledgebaseActivity.class));
                break;
            case R.id.sideprojects:
                startActivity(new Intent(MyInvoicesActivity.this, MyProjectsActivity.class));
                break;
            case R.id.sideservices:
                startActivity(new Intent(MyInvoicesActivity.this, MyServicesActivity.class));
                break;
            case R.id.sidetickets:
                startActivity(new Intent(MyInvoicesActivity.this, MyTicketsActivity.class));
                break;
            case R.id.sideinvoices:
                startActivity(new Intent(MyInvoicesActivity.this, MyInvoicesActivity.class));
                break;
            case R.id.sidecontactus:
                startActivity(new Intent(MyInvoicesActivity.this, ContactActivity.class));
                break;
            default:
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Download JSON for My Invoices                                                               //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadJSONGetMyInvoices extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyInvoicesActivity.this);
            pDialog.setTitle("Loading");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits for the download to end before using the screen.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The student ID goes in the query string of a GET, so an empty sID is sent as "sID="
            // with nothing after it.
            sJsonUrlGetMyInvoices = "https://portal.example/osina/Mobile/JSON/GetMyInvoices.php?sID=" + sID;
            Log.d("sJsonUrlGetMyInvoices", sJsonUrlGetMyInvoices);

            // A new list is made before parsing, so a failed parse leaves only the rows read so
            // far, possibly none, and never a list from an earlier load.
            alMyInvoices = new ArrayList<HashMap<String, String>>();
            jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlGetMyInvoices);
            try {
                // A reply without a Charges array throws here, skipping the loop and leaving the
                // list empty.
                jsonarray = jsonobject.getJSONArray("Charges");
                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> hmObjects = new HashMap<String, String>();
                    // Reassigns jsonobject to the current charge; the reply object is not needed
                    // once Charges has been taken from it.
                    jsonobject = jsonarray.getJSONObject(i);

                    hmObjects.put(sInvoiceID, jsonobject.getString("ID"));
                    hmObjects.put(sTitle, jsonobject.getString("Title"));
                    // Stored under the Content key, not under Description.
                    hmObjects.put(sContent, jsonobject.getString("Description"));
                    hmObjects.put(sDatecreated, jsonobject.getString("Datecreated"));
                    hmObjects.put(sAmount, jsonobject.getString("Amount"));
                    hmObjects.put(sStatus, jsonobject.getString("Status"));

                    // Rows keep the server's order, since each map is appended as its charge is
                    // read.
                    alMyInvoices.add(hmObjects);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // The adapter is built on the main thread from the list the background step filled; an
            // empty list gives an empty view.
            lvMyTickets = (ListView)findViewById(R.id.lvMyTickets);
            MyInvoicesListViewAdapter = new MyInvoicesListViewAdapter(MyInvoicesActivity.this, alMyInvoices);
            lvMyTickets.setAdapter(MyInvoicesListViewAdapter);
            pDialog.dismiss();
        }
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Internet Connection Status checker: checks for an online connection                        //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyInvoicesActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Any exception, including a connect timeout after 2.5 seconds, leaves this initial
            // result in place.
            String str = "not connected";
            try{
                String link = "http://www.google.com";
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(2000);
                conn.setConnectTimeout(2500);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                str="connected";
                conn.disconnect();
            }catch(Exception e){
                /*Do Nothing*/
            }
            return str;
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                if(result == "not connected"){
                    Toast.makeText(MyInvoicesActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }else{
                    pDialog.dismiss();
                    // The download starts only after the probe has closed its dialog, since both
                    // tasks use the pDialog field.
                    new DownloadJSONGetMyInvoices().execute();
                }
            }catch (Exception ex){
                /* Do Nothing */
            }
        }
    }
}
