// Stand-in for AgentWeb's com.just.agentweb.WebChromeClient, which no registry serves: a plain
// android.webkit.WebChromeClient that also moves its AgentWeb's progress line.
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null) {
            agentWeb.onProgress(newProgress);
        }
    }
}
