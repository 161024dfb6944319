/*
 * Lists the signer's name, ID number and phone through LoanAdapter, binds the contract links, and
 * then drives the step list when next is tapped. If the head step is contractSign, it starts
 * SignUtils.uploadAndConfirm and stays open. Otherwise it drops the head, sets result 256, passes
 * the new head to SignLauncher.launchByType when one remains, and finishes. The fields come from
 * the "steps" and "data" extras that launch writes.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.adapter.LoanAdapter;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.dialog.LoanBackDialog;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.LoanBean;
import com.ellezo.signvisa.util.ContractLinkHelper;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.SignLauncher;
import com.ellezo.signvisa.util.SignUtils;
import com.ellezo.signvisa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 要素核验步骤（三要素、银行卡、人脸比对）及授信资料场景的签署：显示签署人要素和合同，
 * 下一步进入后续步骤。The identity hosts are not reachable here, so the elements are shown for
 * the signer to confirm. Back asks first and then returns 256.
 */
public class DispatchActivity extends BaseActivity {
    ElectronSignBean signBean;
    ArrayList<String> steps;
    RecyclerView recyclerView;
    TextView contractLinkView;
    TextView nextView;

    public static void launch(Activity activity, List<String> steps, ElectronSignBean signBean) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("steps", new ArrayList<>(steps));
        bundle.putSerializable("data", signBean);
        IntentUtil.startActivityForResult(activity, DispatchActivity.class, bundle, 126);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.ellezo_boc_activity_dispatch);
    }

    @Override
    protected void findWidgets() {
        initToolbar(getString(R.string.ellezo_estage_element_title));
        signBean = (ElectronSignBean) getIntent().getSerializableExtra("data");
        steps = getIntent().getStringArrayListExtra("steps");
        recyclerView = findView(R.id.recyclerView);
        contractLinkView = findView(R.id.tv_contract_link);
        nextView = findView(R.id.tv_next);
    }

    @Override
    protected void initComponent() {
        List<LoanBean> elements = new ArrayList<>();
        // The unit column is left empty for these three rows.
        elements.add(new LoanBean("姓名", signBean.getName(), ""));
        elements.add(new LoanBean("身份证号", signBean.getIdcard(), ""));
        elements.add(new LoanBean("手机号", signBean.getPhone(), ""));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LoanAdapter(this, elements));
        // Tapping a contract link here only shows the pdf-creating toast; the url and fileId
        // passed by the helper are not used.
        new ContractLinkHelper(this, signBean, (url, fileId) -> ToastUtil.show2(getString(R.string.ellezo_estage_pdf_creating)))
                .bindContracts(this, contractLinkView, signBean.getContracts());
    }

    @Override
    protected void initListener() {
        nextView.setOnClickListener(v -> {
            // steps must be non-empty here. contractSign is not removed and goes on to
            // uploadAndConfirm as the head of the list.
            if ("contractSign".equals(steps.get(0))) {
                SignUtils.uploadAndConfirm(this, getString(R.string.ellezo_estage_agree) + SignUtils.joinContractNames(signBean.getContracts()),
                        signBean.getContracts().size(), signBean, steps, signBean.getContracts());
                return;
            }
            // Removing first means the next screen gets a list that starts with its own step:
            // [threeElementAuth, contractSign] becomes [contractSign], and contractSign is then
            // passed to SignLauncher.launchByType as the type.
            steps.remove(0);
            // 256 is set whether or not a step remains; after the last step this screen just
            // closes.
            setResult(256);
            if (!steps.isEmpty()) {
                SignLauncher.launchByType(this, steps.get(0), steps, signBean);
            }
            finishActivity();
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onBackPressed() {
        new LoanBackDialog(this).showLoanBack();
    }
}
