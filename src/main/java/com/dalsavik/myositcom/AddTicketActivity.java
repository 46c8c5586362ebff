/*
 * Collects a ticket title and description, checks that both are filled and that a network is up,
 * then sends them with the stored user id on a background task. The worker thread builds the
 * query, fetches the JSON reply and keeps its Success value in a field. The UI thread then reads
 * that field and either opens MyTicketsActivity and closes this screen, or shows a failure toast.
 */
package com.dalsavik.myositcom;

import JSON.JSONfunctions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import utils.NetworkUtil;

public class AddTicketActivity extends Activity {

    EditText etTitle;
    EditText etDescription;
    /**
     * These are taken from the EditTexts by tabHandler on the UI thread, and the background task
     * reads these fields rather than the views.
     */
    String sID, sTitle, sDescription;

    static String sJsonUrlAddTicket;
    JSONObject jsonobject;
    ProgressDialog pDialog;
    /**
     * doInBackground writes this and onPostExecute reads it. It keeps its previous value, 0 on a
     * first send, when the reply is missing or has no Success.
     */
    int success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addticket);
        etTitle = (EditText)findViewById(R.id.etTitle);
        etDescription = (EditText)findViewById(R.id.etDescription);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // This is an empty string when no login was stored, and the request is still sent with it.
        sID = prefs.getString("sID", "");
    }

    public void tabHandler(View target){
        sTitle = etTitle.getText().toString();
        sDescription = etDescription.getText().toString();

        // Both-empty is checked first, so the user gets one combined message instead of only the
        // title one.
        if(sTitle.isEmpty() && sDescription.isEmpty()){
            etTitle.requestFocus();
            Toast.makeText(getBaseContext(), "Enter a Title and a Description.", Toast.LENGTH_LONG).show();
        }else if(sTitle.isEmpty()){
            etTitle.requestFocus();
            Toast.makeText(getBaseContext(), "Enter a Title.", Toast.LENGTH_LONG).show();
        }else if(sDescription.isEmpty()){
            etDescription.requestFocus();
            Toast.makeText(getBaseContext(), "Enter a Description.", Toast.LENGTH_LONG).show();
        }else if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
            new DownloadJSONAddTicket().execute();
        }else{
            Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Sends the new ticket to the portal                                                          //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadJSONAddTicket extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddTicketActivity.this);
            pDialog.setTitle("Sending");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog, so it stays until onPostExecute closes it after
            // the request ends.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uri.encode percent-encodes each value, so a title such as Printer & scanner becomes
            // Printer%20%26%20scanner and cannot split the query.
            sJsonUrlAddTicket = "http://portal.example/Mobile/JSON/AddTicket.php?" +
                    "sID=" + Uri.encode(sID) +
                    "&Title=" + Uri.encode(sTitle) +
                    "&Description=" + Uri.encode(sDescription);
            Log.d("sJsonUrlAddTicket", sJsonUrlAddTicket);

            jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlAddTicket);
            try {
                // If getJSONfromURL returned null, this line throws, the error is logged, and
                // success is left unchanged.
                success = jsonobject.getInt("Success");
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            pDialog.dismiss();
            // Only an exact 1 counts as sent; any other value keeps the form open with its text.
            if(success == 1){
                startActivity(new Intent(AddTicketActivity.this, MyTicketsActivity.class));
                finish();
            }else{
                Toast.makeText(getBaseContext(), "The ticket was not sent. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
