/*
 * Shows contact details in the Raleway font and an embedded web page in a WebView, inside the same
 * right-drawer layout as the other screens. The drawer's clickHandler logs out by blanking the
 * stored credentials, or moves to the login or about screen, finishing this one each time.
 */
package com.dalsavik.myositcom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactActivity extends Activity {
	TextView tvPagetitle, tvContent1, tvContent2, tvContent3;
	LinearLayout rightRL;
	DrawerLayout drawerLayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		rightRL = (LinearLayout) findViewById(R.id.RightDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
		
        tvPagetitle = (TextView) findViewById(R.id.tvPagetitle);
        tvContent3 = (TextView) findViewById(R.id.tvContent3);
        tvContent1 = (TextView) findViewById(R.id.tvContent1);
        tvContent2 = (TextView) findViewById(R.id.tvContent2);
        
        Typeface custom_font; 
        
        // A single Typeface loaded from assets is applied to all four text views.
        custom_font = Typeface.createFromAsset( getAssets(), "fonts/Raleway-Regular.ttf" );
        tvPagetitle.setTypeface(custom_font);
        tvContent3.setTypeface(custom_font);
        tvContent1.setTypeface(custom_font);
        tvContent2.setTypeface(custom_font); 
        
		WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on so that scripts in the loaded page can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its own width, then
        // zooms out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl("https://company-net.example/osina/Mobile/JSON/map.php"); 
	}
	
	public void onRight(View view) {   
		drawerLayout.openDrawer(rightRL);
	}
	
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.logoutbtn:
			// Logs out the same way as the other screens: it blanks the three credential keys,
			// then returns to MainActivity.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sUsername", "");
            editor.putString("sPassword", "");            
            editor.putString("sID", "");
            editor.commit();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            break;
		case R.id.sidelogin:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.sideabout:
			startActivity(new Intent(this, AboutUsActivity.class));
			finish();
			break;
		}
	}
}
