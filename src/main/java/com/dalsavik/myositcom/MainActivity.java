/*
 * Acts as the entry screen. On each creation it reads the stored login from the package-named
 * preferences, registers the device for push messages, and then either shows the main menu or
 * moves straight to PortalActivity. Registration runs as a chain: a local network check, then an
 * online probe task, then a task that sends the Firebase token, device ID and stored student ID to
 * the server. Both tasks share the pDialog field, and the probe dismisses its dialog before the
 * registration task makes its own. Every menu button but About finishes this screen after opening
 * another.
 */
package com.dalsavik.myositcom;

import JSON.JSONfunctions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.NetworkUtil;

public class MainActivity extends Activity{
    /**
     * Copied from preferences in onCreate; empty strings mean no login is stored.
     */
    String sUsername;
    String sPassword;
    String sID;

    ProgressDialog pDialog;

    String regId;
    String deviceid;
    String JSONregisterfcm;
    JSONArray jsonarray;
    JSONObject jsonobject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sUsername = prefs.getString("sUsername", "");
        Log.d("sUsername", "" + sUsername);
        sPassword = prefs.getString("sPassword", "");
        sID = prefs.getString("sID", "");
        // Called before the branch below, so registration starts even when this screen is about to
        // finish because a login is stored.
        registerOnFCM();

        // The menu shows only when both values are empty, as after a logout that blanks them; any
        // non-empty value sends the user to the portal.
        if(sUsername.isEmpty() && sPassword.isEmpty()){
            setContentView(R.layout.activity_main);
        }else{
            startActivity(new Intent(MainActivity.this, PortalActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // With a login stored, this screen finishes while its progress dialog shows
        if(pDialog != null){
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the token and device ID on every call; the registration task reads them later, so
     * they must be set before that task starts.
     */
    public void registerOnFCM(){
        regId = FirebaseInstanceId.getInstance().getToken();
        Log.d("reg", "" + regId);
        deviceid = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // Without a local connection no task runs, and registration is skipped for this creation
        // of the screen.
        if(NetworkUtil.isConnectedToNetwork(getBaseContext())){
            new InternetConnectionStatusAsyncTask().execute();
        }else{
            Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    public void clickHandler(View v){
        switch (v.getId()){
            case R.id.btnContact:
                startActivity(new Intent(MainActivity.this, ContactActivity.class));
                finish();
                break;
            case R.id.btnLogIn:
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
                break;
            // About is the only button that leaves this screen open, so back returns to the menu.
            case R.id.btnAbout:
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
                break;
            case R.id.btnKnowledgebase:
                startActivity(new Intent(MainActivity.this, KnowledgebaseActivity.class));
                finish();
                break;
            case R.id.btnServices:
                startActivity(new Intent(MainActivity.this, ServicesActivity.class));
                finish();
                break;
            default:
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Download JSON for Register FCM                                                              //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadJSONRegisterFCM extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setTitle("");
            pDialog.setMessage("Please wait");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // By the time the probe finishes, this screen may already be finishing because a login
            // is stored; the dialog is then not shown, though the request still runs.
            if(!isFinishing()){
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A GET with the values in the query; sUsername carries the stored student ID, which
            // is empty when no one has logged in, giving "&sUsername=" at the end.
            JSONregisterfcm = "http://portal.example/osina/Mobile/PN/Android/register.php?" +
                    "regId=" + regId +
                    "&deviceId=" + deviceid +
                    "&sUsername=" + sID;
            Log.d("JSONregisterfcm", JSONregisterfcm);

            jsonobject = JSONfunctions.getJSONfromURL(JSONregisterfcm);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try{
                // Any failure while dismissing only prints a stack trace.
                pDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Internet Connection Status checker: checks for an online connection                        //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class InternetConnectionStatusAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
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
                    Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }else{
                    pDialog.dismiss();
                    // Registration starts only after the probe succeeds and its dialog is gone,
                    // since both tasks use the pDialog field.
                    new DownloadJSONRegisterFCM().execute();
                }
            }catch (Exception ex){
                /* Do Nothing */
            }
        }
    }
}
