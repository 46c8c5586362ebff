/*
 * Shows the details of one project. It copies public static fields into TextViews in onCreate.
 * MyProjectsListViewAdapter fills those statics on a row click just before starting this activity.
 * sProjectID, sContent and sDatecreated are held but not displayed. The right drawer, the Back
 * handling and clickHandler's navigation and logout work as on the other screens.
 */
package com.dalsavik.myositcom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyProjectsDetailsActivity extends Activity {
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	/**
	 * These static values persist across instances until the next row click overwrites them.
	 * Opening this screen without a click shows the previous project.
	 */
	public static String sProjectID;
	public static String sTitle;
	public static String sContent;
	public static String sDatecreated;
	TextView tvTitle;
	TextView tvDeveloper;
	TextView tvDesigner;
	TextView tvRequirements;
	TextView tvProjectmanager;
	TextView tvStartdate;
	TextView tvEnddate;
	public static String sRequirements;
	public static String sProjectmanager;
	public static String sDesigner;
	public static String sDeveloper;
	public static String sStartdate;
	public static String sEnddate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprojectsdetails);
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		tvProjectmanager = (TextView) findViewById(R.id.tvProjectmanager);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDesigner = (TextView) findViewById(R.id.tvDesigner);
		tvDeveloper = (TextView) findViewById(R.id.tvDeveloper);
		tvRequirements = (TextView) findViewById(R.id.tvRequirements);
		tvStartdate = (TextView) findViewById(R.id.tvStartdate);
		tvEnddate = (TextView) findViewById(R.id.tvEnddate);
		
		// A null value, for example sDatecreated, which the parser never fills, is shown as empty
		// text by TextView.
		tvTitle.setText(sTitle);
		tvStartdate.setText(sStartdate);
		tvEnddate.setText(sEnddate);
		tvDesigner.setText(sDesigner);
		tvDeveloper.setText(sDeveloper);
		tvProjectmanager.setText(sProjectmanager);
		tvRequirements.setText(sRequirements);
	}

	public void onRight(View view) {
		drawerLayout.openDrawer(rightRL);
	}

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event finishes the activity. Repeated events from a held key
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	finish();           
            return true; //because I handled the event
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * The cases are dispatched by view id. An unlisted id does nothing.
	 */
	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.logoutbtn:
			// Clear the saved login
			SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
			// Emptying the stored username and password makes MyProjectsActivity redirect to the
			// login screen afterwards.
			SharedPreferences.Editor editorVar = prefs.edit();
			editorVar.putString("sUsername", "");
			editorVar.putString("sPassword","");
			editorVar.putString("sID", "");
			editorVar.putString("sFullname", "");
			// commit writes synchronously, so the cleared values are saved before MainActivity
			// starts.
			editorVar.commit();

			startActivity(new Intent(this, MainActivity.class));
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
