/*
 * Runs the signing hub for one order. launch saves the session and starts this screen for a
 * result. onCreate registers for EventBus, starts location and posts J030; the listener fills
 * signBean (server data plus the hosts and ids from the launch extras) and signNames, then shows
 * them in a signer list grouped by signer. Tapping a task calls startSign, which stamps the
 * current address and the signer onto the shared signBean and opens the first pending step. Step
 * results and SignStatusMessage events reload J030, and a back press or a load failure ends the
 * screen through finishWith.
 */
package com.ellezo.signvisa.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.EllezoBocSignSdk;
import com.ellezo.signvisa.R;
import com.ellezo.signvisa.activity.SignRecordActivity;
import com.ellezo.signvisa.adapter.SignNameAdapter;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.config.Config;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.SignNameBean;
import com.ellezo.signvisa.entity.SignStatusMessage;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;
import com.ellezo.signvisa.http.StringRequest;
import com.ellezo.signvisa.util.SessionUtils;
import com.ellezo.signvisa.util.SignLauncher;
import com.ellezo.signvisa.util.SignUtils;
import com.ellezo.signvisa.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yolanda.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SDK 入口：列出订单的合同与签署人，点击签署人按其待完成步骤进入签约。
 * Returns to the caller, under "data", the contracts with their signers as last loaded:
 * 257 when every signer has signed, 255 when left before that, 256 after a signing that left
 * contracts unsigned, 259 after a re-sign was started, 260 when the order cannot be loaded.
 */
public class EllezoBocSignEnter extends BaseActivity {
    /**
     * Request code that launch uses, so the caller's onActivityResult receives the codes below
     * with it.
     */
    public static final int REQUEST_SIGN = 1000;
    /**
     * onActivityResult also treats 256, 257 and 259 from any screen this one started as signing
     * outcomes: it stores them and reloads.
     */
    public static final int RESULT_BACK = 255;
    public static final int RESULT_PART_SIGNED = 256;
    public static final int RESULT_ALL_SIGNED = 257;
    public static final int RESULT_AGAIN = 259;
    public static final int RESULT_LOAD_FAILED = 260;

    RecyclerView recyclerView;
    View recordView;
    /**
     * Null until the first J030 answer parses, so the record link does nothing before then;
     * startSign changes this one instance for every signer.
     */
    ElectronSignBean signBean;
    /**
     * Empty until the first successful load, so allSigned returns false and finishWith returns an
     * empty list; each successful J030 replaces it.
     */
    ArrayList<SignNameBean> signNames = new ArrayList<>();
    /**
     * Latest signing outcome; starting at 255 makes a back press before any signing return
     * RESULT_BACK.
     */
    int lastResult = RESULT_BACK;

    /**
     * @param orderNo     订单号（资方流水号）
     * @param channelId   渠道号，作为担保机构号随每个请求发送
     * @param bocUrl      面签地址，交给远程面签
     * @param esbUrl      签约服务地址
     * @param packageName 调用方包名
     */
    public static void launch(Activity activity, String orderNo, String channelId, String bocUrl, String esbUrl, String packageName) {
        EllezoBocSignSdk.Init(activity);
        // urlType is fixed at "0" here, so contract addresses are read as paths under esbUrl.
        SessionUtils.save(orderNo, channelId, esbUrl, "0");
        Intent intent = new Intent(activity, EllezoBocSignEnter.class);
        // loadData reads these extras back, and so does the listener when it fills signBean.
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("channelId", channelId);
        intent.putExtra("bocUrl", bocUrl);
        intent.putExtra("esbUrl", esbUrl);
        intent.putExtra("packageName", packageName);
        activity.startActivityForResult(intent, REQUEST_SIGN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.ellezo_boc_activity_enter);
        // Paired with unregister in onDestroy; while registered, each SignStatusMessage reloads
        // the order.
        EventBus.getDefault().register(this);
        // Started before any tap, so an address may already be known when startSign reads it;
        // stopped in onDestroy.
        EllezoBocSignSdk.locationService.start();
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        EllezoBocSignSdk.locationService.stop();
        super.onDestroy();
    }

    @Override
    protected void findWidgets() {
        initToolbar(getString(R.string.ellezo_estage_enter_title));
        recyclerView = findView(R.id.recyclerView);
        recordView = findView(R.id.tv_record);
    }

    @Override
    protected void initComponent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        recordView.setOnClickListener(v -> {
            if (signBean != null) {
                SignRecordActivity.launch(this, signBean);
            }
        });
    }

    /** J030: the order, its contracts and their signers. */
    @Override
    public void loadData() {
        StringRequest request = new StringRequest(getIntent().getStringExtra("esbUrl"), RequestMethod.POST);
        try {
            JSONObject object = new JSONObject();
            object.put("serviceId", "J030");
            object.put("orderNo", getIntent().getStringExtra("orderNo"));
            object.put("assurerNo", getIntent().getStringExtra("channelId"));
            request.setDefineRequestBodyForJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every load, reloads included, uses what 1 and the same listener.
        request(1, request, httpListener, true, true, true, Config.LoadWiat);
    }

    @Subscribe
    public void onSignStatus(SignStatusMessage message) {
        loadData();
    }

    private SimpleHttpListener<String> httpListener = new SimpleHttpListener<String>() {
        @Override
        public void onSucceed(int what, Result<String> result) {
            try {
                JSONObject object = new JSONObject(result.getResult());
                // A code other than "0" shows the server msg and ends with 260; a missing code key
                // throws and is caught below with the same result.
                if (!"0".equals(object.getString("code"))) {
                    ToastUtil.show2(object.getString("msg"));
                    finishWith(RESULT_LOAD_FAILED);
                    return;
                }
                JSONObject data = object.getJSONObject("data");
                Gson gson = new Gson();
                signBean = gson.fromJson(data.toString(), ElectronSignBean.class);
                signBean.setOrderNo(getIntent().getStringExtra("orderNo"));
                signBean.setAssurerNo(getIntent().getStringExtra("channelId"));
                signBean.setHost(getIntent().getStringExtra("esbUrl"));
                // The upload host is esbUrl plus "/", e.g. ".../esb" becomes ".../esb/"; the other
                // hosts are kept as given.
                signBean.setUploadHost(getIntent().getStringExtra("esbUrl") + "/");
                signBean.setVisaHost(getIntent().getStringExtra("bocUrl"));
                signBean.setPackageName(getIntent().getStringExtra("packageName"));
                // Parsed from the signNames text in data into a new list that replaces the old
                // one; the adapter is rebuilt over it.
                signNames = gson.fromJson(data.getString("signNames"), new TypeToken<ArrayList<SignNameBean>>() {
                }.getType());
                // The click passes the group (signer) and child (task) positions; the lambda reads
                // the field at click time, so it uses the list from the latest load.
                recyclerView.setAdapter(new SignNameAdapter(EllezoBocSignEnter.this, signNames, (group, child, view) -> startSign(signNames.get(group).getTaskList().get(child))));
            } catch (Exception e) {
                // Any parse error, e.g. data without signNames, also ends the screen with 260.
                e.printStackTrace();
                finishWith(RESULT_LOAD_FAILED);
            }
        }

        @Override
        public void onFailed(int what) {
            // A network failure returns 260 with the list from the last successful load, or an
            // empty one.
            finishWith(RESULT_LOAD_FAILED);
        }
    };

    /** The signer's first pending step is started; a signer who has signed has none. */
    private void startSign(SignNameBean.TaskList task) {
        // No steps means nothing is left to do, so the task's status name is shown instead.
        if (task.getSteps() == null || task.getSteps().isEmpty()) {
            ToastUtil.show2(task.getStatusName());
            return;
        }
        // The address at tap time; "" when no location has arrived yet.
        signBean.setImageAddr(EllezoBocSignSdk.locationService.getAddress());
        // userType must be numeric text, because Integer.parseInt throws NumberFormatException on
        // anything else.
        SignUtils.fillSignBean(signBean, task.getUserName(), task.getIdCard(), task.getMobile(), "", task.getUserId(), task.getUserType(), Integer.parseInt(task.getUserType()));
        // Copied so the launched flow gets its own list, separate from the task's.
        ArrayList<String> steps = new ArrayList<>(task.getSteps());
        // The first step picks the screen, and the whole list goes along for the steps after it.
        SignLauncher.launchByType(this, steps.get(0), steps, signBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These three codes count whatever the request code is; the outcome is kept for
        // onBackPressed and the list is reloaded.
        if (resultCode == RESULT_PART_SIGNED || resultCode == RESULT_ALL_SIGNED || resultCode == RESULT_AGAIN) {
            lastResult = resultCode;
            loadData();
        } else if (requestCode == 10986 && resultCode == RESULT_OK) {
            loadData(); // 远程面签（SignLauncher）结束：签署人的新状态
        }
    }

    /**
     * True only if there is at least one signer and every task has status "1" or "3"; e.g.
     * statuses "1","3" give true and "1","2" give false.
     */
    private boolean allSigned() {
        for (SignNameBean signName : signNames) {
            for (SignNameBean.TaskList task : signName.getTaskList()) {
                if (!"1".equals(task.getStatus()) && !"3".equals(task.getStatus())) {
                    return false;
                }
            }
        }
        return !signNames.isEmpty();
    }

    @Override
    public void onBackPressed() {
        // A freshly loaded all-signed list wins with 257. If a step reported 257 but the reloaded
        // list disagrees, 256 is sent; otherwise lastResult is sent, e.g. 255 when nothing was
        // signed.
        finishWith(allSigned() ? RESULT_ALL_SIGNED : lastResult == RESULT_ALL_SIGNED ? RESULT_PART_SIGNED : lastResult);
    }

    private void finishWith(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
        // The caller gets signNames as last loaded, which may be empty after a load failure.
        intent.putExtra("data", signNames);
        setResult(resultCode, intent);
        finishActivity();
    }
}
