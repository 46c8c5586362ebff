/*
 * Lets the user write a reply to one ticket, whose id, title, content, date and file another
 * screen places in this class's static fields before starting it. onCreate shows the title and
 * content and reads the stored user id. tabHandler checks that the reply is not empty and that a
 * network is up, then starts a background task that sends the ticket id, user id and reply text
 * and keeps the reply's Success value. On success the same five ticket values are copied into
 * MyTicketDetailsActivity's statics and that screen is opened in place of this one.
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
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import utils.NetworkUtil;

public class ReplyFormActivity extends Activity {

    /**
     * These must be set before this activity is created: onCreate reads the title and content, and
     * the send and success paths read the rest.
     */
    public static String sTicketID, sTicketTitle, sTicketContent, sTicketDatecreated, sTicketFile;

    EditText etReply;
    String sID, sReply;

    static String sJsonUrlAddTicketReply;
    JSONObject jsonobject;
    ProgressDialog pDialog;
    /**
     * This keeps its previous value when the reply is missing or has no Success, so a failed first
     * send reads 0.
     */
    int success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replyform);
        ((TextView)findViewById(R.id.tvTitle)).setText(sTicketTitle);
        ((TextView)findViewById(R.id.tvDescription)).setText(sTicketContent);
        etReply = (EditText)findViewById(R.id.etReply);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sID = prefs.getString("sID", "");
    }

    public void tabHandler(View target){
        sReply = etReply.getText().toString();

        if(sReply.isEmpty()){
            etReply.requestFocus();
            Toast.makeText(getBaseContext(), "Enter your Reply.", Toast.LENGTH_LONG).show();
        }else if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
            new DownloadJSONAddTicketReply().execute();
        }else{
            Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Sends the reply to the portal, then shows the ticket again                                  //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadJSONAddTicketReply extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ReplyFormActivity.this);
            pDialog.setTitle("Sending");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each value goes through Uri.encode, so a reply holding & or = stays one parameter.
            sJsonUrlAddTicketReply = "http://portal.example/Mobile/JSON/AddTicketReply.php?" +
                    "sTicketID=" + Uri.encode(sTicketID) +
                    "&sID=" + Uri.encode(sID) +
                    "&Description=" + Uri.encode(sReply);
            Log.d("sJsonUrlAddTicketReply", sJsonUrlAddTicketReply);

            jsonobject = JSONfunctions.getJSONfromURL(sJsonUrlAddTicketReply);
            try {
                success = jsonobject.getInt("Success");
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            pDialog.dismiss();
            // The ticket values are handed back so the details screen shows the same ticket the
            // reply was for.
            if(success == 1){
                MyTicketDetailsActivity.sTicketID = sTicketID;
                MyTicketDetailsActivity.sTitle = sTicketTitle;
                MyTicketDetailsActivity.sContent = sTicketContent;
                MyTicketDetailsActivity.sDatecreated = sTicketDatecreated;
                MyTicketDetailsActivity.sTicketFile = sTicketFile;
                startActivity(new Intent(ReplyFormActivity.this, MyTicketDetailsActivity.class));
                finish();
            }else{
                Toast.makeText(getBaseContext(), "The reply was not sent. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
