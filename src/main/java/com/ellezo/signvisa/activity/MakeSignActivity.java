/*
 * Takes a handwritten signature, saves it as a PNG in the external cache directory and uploads it
 * through FileUploader. The file name returned by the upload is then sent in a J036 request to the
 * bean's host, with the rest of the body built from signBean fields. A reply with code "0" opens
 * SignCompleteDialog with the contract count, the returned data, steps and signBean; any other
 * reply shows a toast. steps and contracts come from the launch extras and are only passed on,
 * never changed, on this screen.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.callback.TransferListener;
import com.ellezo.signvisa.config.Config;
import com.ellezo.signvisa.dialog.SignCompleteDialog;
import com.ellezo.signvisa.entity.ContractBean;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.UploadPicBean;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;
import com.ellezo.signvisa.http.StringRequest;
import com.ellezo.signvisa.util.FileUploader;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.ToastUtil;
import com.ellezo.signvisa.view.DrawingBocView;
import com.google.gson.Gson;
import com.yolanda.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 整页手写签名（签名方式 "1"）：签名存为图片并上传，再以 J036 提交签署，完成后显示签署结果。
 */
public class MakeSignActivity extends BaseActivity {
    DrawingBocView drawingView;
    TextView undoView;
    TextView saveView;
    ArrayList<String> steps;
    ElectronSignBean signBean;
    List<ContractBean> contracts;

    /**
     * signType is read only at save time and handed to saveImage. The contracts list travels
     * separately from signBean's own and sets the count shown on completion.
     */
    public static void launch(Activity activity, List<String> steps, ElectronSignBean signBean, List<ContractBean> contracts, String signType) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("steps", new ArrayList<>(steps));
        bundle.putSerializable("data", signBean);
        bundle.putSerializable("contracts", new ArrayList<>(contracts));
        bundle.putString("signType", signType);
        IntentUtil.startActivityForResult(activity, MakeSignActivity.class, bundle, 129);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.ellezo_boc_activity_make_sign);
    }

    @Override
    protected void findWidgets() {
        initToolbar(getString(R.string.ellezo_estage_hand_sign));
        steps = getIntent().getStringArrayListExtra("steps");
        signBean = (ElectronSignBean) getIntent().getSerializableExtra("data");
        Serializable data = getIntent().getSerializableExtra("contracts");
        contracts = (List<ContractBean>) data;
        drawingView = findView(R.id.img_screenshot);
        undoView = findView(R.id.tv_undo);
        saveView = findView(R.id.tv_save);
    }

    @Override
    protected void initComponent() {
        drawingView.setTexthint(getString(R.string.ellezo_estage_hand_sign));
        drawingView.setPenSize(14);
        drawingView.setPenColor(getResources().getColor(R.color.ellezo_black));
    }

    @Override
    protected void initListener() {
        undoView.setOnClickListener(v -> drawingView.clear());
        saveView.setOnClickListener(v -> {
            // The millisecond timestamp gives each save a new name. The upload path is rebuilt as
            // dir/fileName.png, so it has to match the file that saveImage writes for PNG.
            String fileName = "sign" + System.currentTimeMillis();
            String dir = getExternalCacheDir().getPath();
            // A false return ends the tap with a toast, and nothing is uploaded.
            if (!drawingView.saveImage(getIntent().getStringExtra("signType"), dir, fileName, Bitmap.CompressFormat.PNG, 100, 80)) {
                ToastUtil.show2("您还没有绘制签名");
                return;
            }
            new FileUploader(this, new TransferListener() {
                @Override
                public void onUploadSuccess(String response) {
                    // Only fileName from the upload reply goes on, as signImagePath in the sign
                    // request.
                    submitSign(new Gson().fromJson(response, UploadPicBean.class).getFileName());
                }

                @Override
                public void onDownloadFailed() {
                }
            }).upload(dir + "/" + fileName + ".png", signBean);
        });
    }

    private void submitSign(String signImagePath) {
        StringRequest request = new StringRequest(signBean.getHost(), RequestMethod.POST);
        try {
            JSONObject object = new JSONObject();
            // Bean fields map to request keys, some under other names: productCode as
            // processDefKey, phone as reserveMobile, imageAddr as location, name as userName and
            // idcard as idCard. Renaming a bean field means updating this mapping.
            object.put("serviceId", "J036");
            object.put("orderNo", signBean.getOrderNo());
            object.put("userId", signBean.getUserId());
            object.put("userType", signBean.getUserType());
            object.put("processDefKey", signBean.getProductCode());
            object.put("taskCode", signBean.getTaskCode());
            object.put("userName", signBean.getName());
            object.put("sceneCode", signBean.getSceneCode());
            object.put("idCard", signBean.getIdcard());
            object.put("reserveMobile", signBean.getPhone());
            object.put("location", signBean.getImageAddr());
            object.put("authTaskId", signBean.getAuthTaskId());
            object.put("assurerNo", signBean.getAssurerNo());
            object.put("signMethod", signBean.getSignMethod());
            object.put("signImagePath", signImagePath);
            request.setDefineRequestBodyForJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(1, request, new SimpleHttpListener<String>() {
            @Override
            public void onSucceed(int what, Result<String> result) {
                try {
                    JSONObject object = new JSONObject(result.getResult());
                    // Only code "0" counts as success. Another code shows the server's msg, and a
                    // body that is not JSON or has no code field falls through to the retry toast.
                    if ("0".equals(object.getString("code"))) {
                        // The count goes as text, so 3 contracts give "3"; optString gives an
                        // empty string when data is absent.
                        new SignCompleteDialog(MakeSignActivity.this).showSignComplete(contracts.size() + "", object.optString("data"), steps, signBean);
                    } else {
                        ToastUtil.show2(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show2("签署失败，请重试");
                }
            }
        }, true, false, true, Config.LoadWiat);
    }

    @Override
    public void loadData() {
    }
}
