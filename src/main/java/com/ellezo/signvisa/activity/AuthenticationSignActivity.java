/*
 * Shows the signer's name and contract links from the bean passed in. On the sign tap it hands the
 * agree text, contract count, bean, remaining steps and contracts to SignUtils.uploadAndConfirm.
 * launch writes the "steps" and "data" extras, and findWidgets reads them back into the fields.
 * initComponent and the click handler use those fields, so they depend on findWidgets having
 * filled them first. Back opens a confirmation dialog instead of closing at once.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.dialog.BackConfirmDialog;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.SignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同签署：列出要签的合同（点击查看），确认后按签名方式签署。
 * Result codes come from SignCompleteDialog (257 all signed, 256 not all) or the back dialog (256).
 */
public class AuthenticationSignActivity extends BaseActivity {
    ElectronSignBean signBean;
    ArrayList<String> steps;
    TextView nameView;
    TextView contractLinkView;
    TextView signView;

    /**
     * steps is copied into a new ArrayList, so removals made on this screen never reach the
     * caller's list.
     */
    public static void launch(Activity activity, List<String> steps, ElectronSignBean signBean) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("steps", new ArrayList<>(steps));
        bundle.putSerializable("data", signBean);
        IntentUtil.startActivityForResult(activity, AuthenticationSignActivity.class, bundle, 125);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.ellezo_boc_activity_authentication_sign);
    }

    @Override
    protected void findWidgets() {
        initToolbar(getString(R.string.ellezo_estage_sign_title));
        signBean = (ElectronSignBean) getIntent().getSerializableExtra("data");
        steps = getIntent().getStringArrayListExtra("steps");
        nameView = findView(R.id.tv_name);
        contractLinkView = findView(R.id.tv_contract_link);
        signView = findView(R.id.tv_sign);
    }

    @Override
    protected void initComponent() {
        nameView.setText(signBean.getName());
        SignUtils.setContractLinks(this, contractLinkView, signBean.getContracts());
    }

    @Override
    protected void initListener() {
        // 手机号认证没有可用的短信通道，直接进入合同签署。
        signView.setOnClickListener(v -> {
            // Only the head of steps is checked, so the list must be non-empty. The removal
            // changes the field itself, so a later tap sees the next step as the head.
            if ("mobileAuth".equals(steps.get(0))) {
                steps.remove(0);
            }
            SignUtils.uploadAndConfirm(this, getString(R.string.ellezo_estage_agree) + SignUtils.joinContractNames(signBean.getContracts()),
                    signBean.getContracts().size(), signBean, steps, signBean.getContracts());
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onBackPressed() {
        // The dialog's url and fileId arguments are ignored; confirming only sets 256 and
        // finishes.
        new BackConfirmDialog(this, (url, fileId) -> {
            setResult(256);
            finishActivity();
        }).showBackDialog(getString(R.string.ellezo_estage_back_hint), "确定", true);
    }
}
