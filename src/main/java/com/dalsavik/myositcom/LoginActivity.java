/*
 * Signs a student in. The login button first checks that both fields are filled. A probe task then
 * tests for a live connection and, only if that succeeds, starts a second task that posts the
 * credentials with the Firebase token and device ID. The two tasks run one after the other and
 * share the single pDialog field: each creates its own dialog, and the probe dismisses its dialog
 * before the request starts. A reply whose Success is 1 writes the student's ID, full name,
 * username and a password digest to the preferences file named after the package, then opens
 * PortalActivity and closes this screen; any other reply clears both fields and shows an error.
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
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtil;

public class LoginActivity extends Activity {

    String JsonUrlStudentCheckCredentials;
    EditText etUsername;
    EditText etPassword;

    JSONArray jsonarray;
    JSONObject jsonobject;
    ProgressDialog pDialog;
    /**
     * Stays at its default 0 unless a reply supplies an integer Success, so on a first attempt a
     * reply without that field falls into the wrong-credentials branch.
     */
    int success;

    public static String sFirstName = "FirstName";
    public static String sLastName = "LastName";
    /**
     * Static so the background task and its post-step read the values captured by the last button
     * press; both hold the text exactly as typed.
     */
    public static String sUsername;
    public static String sPassword;

    DrawerLayout drawerLayout;
    LinearLayout rightRL;

    String regId;
    String deviceid;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // OnCreate                                                                                    //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        etUsername = (EditText)findViewById(R.id.etUsername);
        etPassword = (EditText)findViewById(R.id.etPassword);

        rightRL = (LinearLayout)findViewById(R.id.RightDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Read once per screen creation, so every login attempt from this instance sends the same
        // token and device ID.
        regId = FirebaseInstanceId.getInstance().getToken();
        // ANDROID_ID is the secure setting holding Android's per-device identifier string.
        deviceid = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public void onRight(View view){
        drawerLayout.openDrawer(rightRL);
    }

    public void Back(View view){
        finish();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // On tab Handler                                                                              //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void tabHandler(View target){
        // Only the login button is handled; any other view routed to this handler does nothing.
        if(target.getId()==R.id.btnLogIn){
            sUsername = etUsername.getText().toString();
            sPassword = etPassword.getText().toString();

            // When both are empty the user gets one combined message; otherwise each empty field
            // gets its own message below, and when only the password is empty focus moves to it.
            if(sUsername.isEmpty() && sPassword.isEmpty()){
                etUsername.requestFocus();
                Toast.makeText(getBaseContext(), "Enter your Username and your Password.", Toast.LENGTH_LONG).show();
            }else{
                if(sUsername.isEmpty()){
                    etUsername.requestFocus();
                    Toast.makeText(getBaseContext(), "Enter your Username.", Toast.LENGTH_LONG).show();
                }

                if(sPassword.isEmpty()) {
                    etPassword.requestFocus();
                    Toast.makeText(getBaseContext(), "Enter your Password.", Toast.LENGTH_LONG).show();
                }
            }

            // Kept apart from the checks above so a request starts only with both fields filled;
            // for example, username "s1" with an empty password shows a message and sends nothing.
            if(!sUsername.isEmpty() && !sPassword.isEmpty()){
                try{
                    // The quick local check runs first; only when it passes does the slower online
                    // probe run, and that probe in turn starts the login request.
                    if(!NetworkUtil.isConnectedToNetwork(getBaseContext())){
                        Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        new InternetConnectionStatusAsyncTask().execute();
                    }
                }catch (Exception e){
                    /* Do Nothing */
                }
            }

            // Runs on every press of the login button, whether or not a request was started.
            hideSoftKeyboard();
        }
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Download JSON for Checking Student Credentials                                              //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadJSONCheckStudentCredentials extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog the probe task left in pDialog; being cancelable, the back
            // button can close it while the request keeps running.
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setTitle("Logging in...");
            pDialog.setMessage("Please wait");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The credentials go over HTTPS in the POST body, out of the URL
            JsonUrlStudentCheckCredentials = "https://portal.example/osina/Mobile/JSON/CheckStudentCredentials.php";
            // Uri.encode percent-escapes the typed values so a reserved character cannot split the
            // form; for example, a password "a&b c" is sent as "a%26b%20c".
            String form = "sUsername=" + Uri.encode(sUsername) +
                    "&sPassword=" + Uri.encode(sPassword) +
                    "&regId=" + regId +
                    "&deviceId=" + deviceid;

            jsonobject = JSONfunctions.getJSONfromURL(JsonUrlStudentCheckCredentials, form);
            try {
                // Success is read before the array, so a reply with no Student array still sets
                // it.
                success = jsonobject.getInt("Success");
                jsonarray = jsonobject.getJSONArray("Student");

                // Each pass overwrites jsonobject, so after the loop it holds the last student
                // entry, which the post-step reads ID and Fullname from; with an empty array it
                // keeps the whole reply object.
                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try{
                // Runs on the main thread once the request task has returned.
                if(success == 1){
                    // The file is named after the package, so the other screens that open the same
                    // name see this login.
                    SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("sID", jsonobject.getString("ID"));
                    edit.putString("sFullname", jsonobject.getString("Fullname"));
                    edit.putString("sUsername", sUsername);
                    // Only a digest of the password is kept: the screens read it as the sign of a login, none sends it
                    edit.putString("sPassword", Base64.encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(sPassword.getBytes("UTF-8")), Base64.NO_WRAP));
                    // commit writes synchronously, so the values are stored before the next screen
                    // starts.
                    edit.commit();

                    startActivity(new Intent(LoginActivity.this, PortalActivity.class));
                    // Finishing keeps the back button from returning to the login form.
                    finish();
                }else{
                    etUsername.requestFocus();
                    // Both fields are cleared for any Success other than 1.
                    etUsername.setText("");
                    etPassword.setText("");
                    Toast.makeText(getBaseContext(), "Wrong Username or Password", Toast.LENGTH_LONG).show();
                }

                // The dialog is dismissed after the work of either branch.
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
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setTitle("Checking Internet Connection");
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Starts as failure, and only a completed connect() replaces it; any exception, such
            // as a timeout or an unknown host, reports not connected.
            String str = "not connected";
            try{
                String link = "http://www.google.com";
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds, keeping the probe short: the connection must open
                // within 2.5 seconds.
                conn.setReadTimeout(2000);
                conn.setConnectTimeout(2500);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Only the connection is opened and no response is read, so reaching the host at
                // all counts as online.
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
                // The success path dismisses the probe dialog before the request task creates its
                // own, so the two dialogs never show at once.
                if(result == "not connected"){
                    Toast.makeText(getBaseContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }else{
                    pDialog.dismiss();
                    new DownloadJSONCheckStudentCredentials().execute();
                }
            }catch (Exception ex){
                /* Do Nothing */
            }
        }
    }
}
