/*
 * Shows the URL from the url intent extra in a full-screen WebView; setting a plain WebViewClient
 * keeps link navigation inside this view instead of handing it to an external browser.
 */
package com.sylarex.per.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;

/**
 * 广告推广链接
 */
public class WebDetail extends HttpJson {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_layout);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
