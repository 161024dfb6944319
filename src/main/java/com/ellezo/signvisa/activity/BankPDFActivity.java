/*
 * Shows one contract in a WebView: launch packs a title and an id, findWidgets sets the toolbar
 * title and hides the next button, and initComponent loads the address that SignUtils.resolveUrl
 * builds from "contract/" plus the id.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.SignUtils;

/**
 * 查看一份合同：按合同 id 从签约服务取合同文件。
 */
public class BankPDFActivity extends BaseActivity {
    WebView webView;

    public static void launch(Activity activity, String title, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        IntentUtil.startActivityForResult(activity, BankPDFActivity.class, bundle, 127);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.ellezo_boc_activity_pdf);
    }

    @Override
    protected void findWidgets() {
        initToolbar(getIntent().getStringExtra("title"));
        webView = findView(R.id.webview);
        // The pdf layout is also used by LookPdfActivity, whose next button moves through several
        // contracts; with a single file the button has no use.
        findViewById(R.id.tv_next).setVisibility(View.GONE);
    }

    @Override
    protected void initComponent() {
        webView.loadUrl(SignUtils.resolveUrl("contract/" + getIntent().getStringExtra("id")));
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void loadData() {
    }
}
