/*
 * A mostly static screen: onCreate only inflates the layout and finds the right drawer, and the
 * other methods are click callbacks. Back only finishes this screen, returning to whatever started
 * it; clickHandler switches screens or logs out.
 */
package com.dalsavik.myositcom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

public class KnowledgebaseActivity extends Activity {
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledgebase);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
	}
	
	public void onRight(View view) {   
		drawerLayout.openDrawer(rightRL);
	}
	
	/**
	 * Finishes without starting anything, so the previous screen on the back stack reappears.
	 */
	public void Back(View view) {
		KnowledgebaseActivity.this.finish();

	}
	
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.sidelogin:
			startActivity(new Intent(this, LoginActivity.class)); 
			KnowledgebaseActivity.this.finish();
			return;
		case R.id.sideabout:
			startActivity(new Intent(this, AboutUsActivity.class));
			KnowledgebaseActivity.this.finish();
			return;
		case R.id.logoutbtn:
			// Blanks the three credential keys, which is what the ticket screens read as logged
			// out.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sUsername", "");
            editor.putString("sPassword", "");            
            editor.putString("sID", "");
            editor.commit();
            // Both MainActivity and LoginActivity are started, and the later start is placed on
            // top, so the user sees the login screen with MainActivity beneath it.
            startActivity(new Intent(this, MainActivity.class));    
            KnowledgebaseActivity.this.finish();
            // After logout the login screen is opened as well
            startActivity(new Intent(this, LoginActivity.class));
            KnowledgebaseActivity.this.finish();
		}
	}
}
