/*
 * Pages through the contracts of one signing in a WebView. show() records the index, titles the
 * toolbar with the contract's template name and loads its resolved pdf address. The next button
 * advances one contract at a time.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.entity.ContractBean;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.SignUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 依次查看本次要签的合同，"下一份" 切换。
 */
public class LookPdfActivity extends BaseActivity {
    WebView webView;
    TextView nextView;
    List<ContractBean> contracts;
    /**
     * Position of the contract on screen; only show() writes it.
     */
    int index;

    public static void launch(Activity activity, String title, List<ContractBean> contracts) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Copied into an ArrayList so it can be stored as Serializable; findWidgets casts it back
        // to a List.
        bundle.putSerializable("data", new ArrayList<>(contracts));
        IntentUtil.startActivityForResult(activity, LookPdfActivity.class, bundle, 128);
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
        nextView = findView(R.id.tv_next);
        Serializable data = getIntent().getSerializableExtra("data");
        contracts = (List<ContractBean>) data;
    }

    @Override
    protected void initComponent() {
        show(0);
    }

    private void show(int i) {
        index = i;
        SetToolbar(contracts.get(i).getTempName());
        webView.loadUrl(SignUtils.resolveUrl(contracts.get(i).getContractPdfUrl()));
    }

    @Override
    protected void initListener() {
        // The modulo wraps around: with 3 contracts, index 2 goes back to 0. show(0) runs at
        // start, so the list needs at least one contract.
        nextView.setOnClickListener(v -> show((index + 1) % contracts.size()));
    }

    @Override
    public void loadData() {
    }
}
