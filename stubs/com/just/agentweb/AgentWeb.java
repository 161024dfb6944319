// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), which no registry serves: puts a WebView
// (JavaScript on) with an optional progress line and main-frame error view into a parent view,
// loads the URL, and passes on the lifecycle, Back key, reloads and JavaScript objects.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    private final FrameLayout mFrame;
    private final WebView mWebView;
    private final ProgressBar mIndicator;
    private final int mErrorLayout, mErrorClickId;
    private View mErrorView;
    private final WebLifeCycle mWebLifeCycle = new WebLifeCycle();
    private final UrlLoader mUrlLoader = new UrlLoader();
    private final JsInterfaceHolder mJsInterfaceHolder = new JsInterfaceHolder();

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(AgentBuilder b) {
        mFrame = new FrameLayout(b.activity);
        mWebView = new WebView(b.activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        WebViewClient viewClient = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        viewClient.agentWeb = this;
        mWebView.setWebViewClient(viewClient);
        WebChromeClient chromeClient = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        chromeClient.agentWeb = this;
        mWebView.setWebChromeClient(chromeClient);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicatorColor != null) {
            mIndicator = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            mIndicator.setVisibility(View.GONE);
            int height = (int) (3 * b.activity.getResources().getDisplayMetrics().density);
            mFrame.addView(mIndicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        } else {
            mIndicator = null;
        }
        mErrorLayout = b.errorLayout;
        mErrorClickId = b.errorClickId;
        b.parent.addView(mFrame, b.layoutParams);
    }

    /** Kept for the builder chain: the view is ready once created. */
    public AgentWeb ready() {
        return this;
    }

    /** Loads the URL (none if null). */
    public AgentWeb go(String url) {
        if (url != null) {
            mUrlLoader.loadUrl(url);
        }
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public UrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }


    /** Goes one page back in the web history; false when there is none. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Consumes Back while the web history has a page to go back to. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) mFrame.getParent();
        if (parent != null) {
            parent.removeView(mFrame);
        }
        mWebView.destroy();
    }

    void onProgress(int newProgress) {
        if (mIndicator != null) {
            mIndicator.setProgress(newProgress);
            mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /** Covers the page with the error layout; its click view reloads. */
    void onMainFrameError() {
        if (mErrorLayout == 0 || mErrorView != null) {
            return;
        }
        mErrorView = LayoutInflater.from(mFrame.getContext()).inflate(mErrorLayout, mFrame, false);
        View retry = mErrorClickId == 0 ? mErrorView : mErrorView.findViewById(mErrorClickId);
        if (retry != null) {
            retry.setOnClickListener(v -> mUrlLoader.reload());
        }
        mFrame.addView(mErrorView);
    }

    private void hideError() {
        if (mErrorView != null) {
            mFrame.removeView(mErrorView);
            mErrorView = null;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            mWebView.onResume();
        }

        public void onPause() {
            mWebView.onPause();
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            hideError();
            mWebView.loadUrl(url);
        }

        public void reload() {
            hideError();
            mWebView.reload();
        }
    }

    public class JsInterfaceHolder {
        /** Makes the object callable from the page's JavaScript under the given name. */
        @SuppressLint("JavascriptInterface")
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private Integer indicatorColor;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private int errorLayout, errorClickId;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** A progress line of this colour along the top while a page loads. */
        public AgentBuilder useDefaultIndicator(int color) {
            this.indicatorColor = color;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        /** Layout shown when the page fails to load, and the view in it that reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickViewId;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
