/*
 * Hosts a web page with a progress bar that follows page loading and is hidden when loading
 * completes. findWidgets reads noticeId and sourcetype from the intent, enables JavaScript, and
 * turns on zoom without on-screen controls. It then installs the progress client and a navigation
 * client, and calls loadUrl with the url field. The other lifecycle hooks are empty.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.view.EllezoBocProgressWebView;

public class WebViewActivity extends BaseActivity {
	
	EllezoBocProgressWebView mWebview;
	ProgressBar mProgressPb;
	String noticeId;
	String sourcetype;
	int title=0;
	String url;
	
	public static final String SOURCETYPE = "sourcetype";
	
	/**
	 * Both values go into the extras under "noticeId" and SOURCETYPE, the keys findWidgets reads.
	 * The caller gets request code 124 back.
	 */
	public static void launch(Activity activity,String noticeId,String sourcetype) {
		Bundle bundle = new Bundle();
		bundle.putString("noticeId",noticeId);
		bundle.putString(SOURCETYPE, sourcetype);
		IntentUtil.startActivityForResult(activity, WebViewActivity.class, bundle,124);
	}

	@Override
	protected void findWidgets() {
		noticeId=getIntent().getStringExtra("noticeId");
		sourcetype=getIntent().getStringExtra("sourcetype");
		mWebview=(EllezoBocProgressWebView) findView(R.id.webview);
		mProgressPb=(ProgressBar) findView(R.id.pb_progress);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.setWebChromeClient(new WebViewClient());
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new android.webkit.WebViewClient() {
			
			// Loading the link in the same WebView and returning true keeps navigation inside this
			// screen rather than handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				webView.loadUrl(url);
                return true;
			}
		});
		mWebview.loadUrl(url);
		
	}

	@Override
	protected void initComponent() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.ellezo_activity_boc_webview);
	}
	
	/**
	 * A WebChromeClient subclass used only to drive the progress bar, with progress running from 0
	 * to 100.
	 */
	private class WebViewClient extends WebChromeClient {
    	
        @Override
        public void onProgressChanged(WebView view, int progress) {
        	mProgressPb.setProgress(progress);
        	// At 100 the bar is set to GONE, and nothing here makes it visible again.
        	if (progress == 100) {
        		mProgressPb.setVisibility(View.GONE);
        	}
            super.onProgressChanged(view, progress);
        }
    } 

}
