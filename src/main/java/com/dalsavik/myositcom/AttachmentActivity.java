/*
 * Shows the file whose URL another screen put in the static sTicketFile, loading it in a WebView
 * with JavaScript turned on.
 */
package com.dalsavik.myositcom;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AttachmentActivity extends Activity {
	public static String sTicketFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		WebView webView = (WebView) findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(sTicketFile);
	}
}
