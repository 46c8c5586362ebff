/*
 * Shows one invoice by loading the portal's PDF invoice page for the static sID into a
 * JavaScript-enabled WebView. A right-hand drawer gives navigation and a logout action. The public
 * static fields are filled by MyInvoicesListViewAdapter just before it starts this activity, so
 * sID must be set before onCreate runs. Only sID is read here.
 */
package com.dalsavik.myositcom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MyInvoicesDetailsActivity extends Activity{
	private WebView webView;
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	/**
	 * These static values carry the last clicked invoice and outlive any one instance. If sID was
	 * never set, string concatenation puts "null" into the URL.
	 */
	public static String sID;
	public static String sTitle;
	public static String sContent;
	public static String sAmount;
	public static String sDatecreated;
	public static String sStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvoicesdetails);
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		webView = (WebView) findViewById(R.id.webView);
				
		// JavaScript is enabled so that scripts in the loaded invoice page can run.
		webView.getSettings().setJavaScriptEnabled(true);
		Log.d("pdf","https://portal.example/osina/pdfinvoiceapp.php?ID=" + sID);
		// sID is appended as is, with no URL encoding.
		webView.loadUrl("https://portal.example/osina/pdfinvoiceapp.php?ID=" + sID);
	}

	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press finishes the activity. Held-key repeats, with
        // a repeat count above 0, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	finish();           
            return true; //because I handled the event
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Dispatches on the clicked view's id. Any id not listed falls to the empty default and does
	 * nothing.
	 */
	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.logoutbtn:
			// Clear the saved login
			SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
			// Logout overwrites the four stored keys with empty strings rather than removing them.
			// Screens such as MyProjectsActivity treat an empty username or password as logged
			// out.
			SharedPreferences.Editor editorVar = prefs.edit();
			editorVar.putString("sUsername", "");
			editorVar.putString("sPassword","");
			editorVar.putString("sID", "");
			editorVar.putString("sFullname", "");
			// commit writes synchronously, so MainActivity already sees the cleared login when it
			// starts.
			editorVar.commit();

			startActivity(new Intent(this, MainActivity.class));
			// Finishing removes this screen, so Back from the login screen does not return to it.
			finish();
			break;
		case R.id.AddTicket:
			startActivity(new Intent(this, AddTicketActivity.class));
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

}
