/*
 * Renders a list of contract names into a TextView as clickable links. bindContracts builds the
 * text, then lays two spans over each name: a ClickableSpan that either opens LookPdfActivity with
 * every contract or calls the UploadSuccessListener, and a SignUtils.ContractLinkSpan. The
 * listener field parses a server reply into contract beans, stores their count in contractCount
 * and reports through the same callback.
 */
package com.ellezo.signvisa.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellezo.signvisa.R;
import com.ellezo.signvisa.activity.LookPdfActivity;
import com.ellezo.signvisa.callback.UploadSuccessListener;
import com.ellezo.signvisa.entity.ContractBean;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractLinkHelper {

    ElectronSignBean bean;
    int contractCount;
    public Activity activity;
    UploadSuccessListener callback;

    public ContractLinkHelper(Activity context, ElectronSignBean bean, UploadSuccessListener callback) {
        this.activity = context;
        this.callback = callback;
        this.bean = bean;
    }


    /**
     * contxt must be an Activity, because a click casts it to one. Each name is added as a 《name》,
     * piece after the string resource, and the span offsets below depend on exactly that layout.
     */
    public void bindContracts( final Context contxt, TextView textView, final List<ContractBean> contractData) {
        StringBuilder sb = new StringBuilder();
        for (ContractBean cb : contractData) {
            sb.append("《" + cb.getTempName());
            sb.append("》,");
        }
        // Every contract adds at least two brackets and a comma, so a length above 1 means the
        // list was not empty and the trailing comma is cut; an empty list leaves no names at all.
        if(sb.length()>1){
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }else{
            sb = new StringBuilder();
        }
        textView.setText(contxt.getString(R.string.ellezo_estage_pass_button)+sb.toString());


        // LinkMovementMethod lets the view pass taps to the ClickableSpan objects set below; the
        // Spannable check guards the casts.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (textView.getText() instanceof Spannable) {
            // Spans start at offset 12, and each covers its name plus the brackets and comma.
            // Example: the names A and BC give spans 12 to 16 for 《A》, and 16 to 20 for 《BC》,
            // because the last end drops the comma that was cut.
            int end = 12;
            // For each contract a second span marks the name with ContractLinkSpan, passing "3"
            // when that contract has no PDF URL and "0" when it has one.
            for (int i = 0; i < contractData.size(); i++) {
                int start = end;
                end = start + contractData.get(i).getTempName().length() + 3;//3为《 ，》
                if(i==contractData.size()-1){
                    end = end-1;// 逗号
                }
                //点击事件
                ((Spannable) textView.getText()).setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Every span acts the same whichever name is tapped: if any
                                // contract lacks a PDF URL the callback is called, otherwise the
                                // viewer opens with the first contract's name and the whole list.
                                boolean isPdfnotCreate = false;
                                for (ContractBean contractBean : contractData) {
                                    if (TextUtils.isEmpty(contractBean.getContractPdfUrl())) {
                                        isPdfnotCreate = true;
                                        break;
                                    }
                                }
                                if (!isPdfnotCreate) {//所有的pdf都创建成功,则下载显示
                                    LookPdfActivity.launch((Activity) contxt,contractData.get(0).getTempName(),contractData);
                                } else {
                                    callback.onUploadSuccess("","");
                                }
                            }
                        },
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //超链接形式
                ((Spannable) textView.getText()).setSpan(
                        TextUtils.isEmpty(contractData.get(i).getContractPdfUrl()) ? new SignUtils.ContractLinkSpan(contxt, contractData,"3") : new SignUtils.ContractLinkSpan(contxt, contractData,"0"),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    private SimpleHttpListener<String> listener = new SimpleHttpListener<String>() {
        @Override
        public void onSucceed(int what, Result<String> response) {
            // Only a code of "0" counts as success, and only request id 1 has its data parsed into
            // ContractBean objects; any other code toasts the server's msg. A JSON error is
            // printed, and the super call still runs.
            String data1 = response.getResult();
            JSONObject jo;
            try {
                jo = new JSONObject(data1);
                if ("0".equals(jo.getString("code"))) {
                    if(what==1){
                        Gson gson = new Gson();
                        List<ContractBean> data = gson.fromJson(jo.getString("data"), new TypeToken<List<ContractBean>>() {
                        }.getType());
                        if(data!=null){
                            contractCount = data.size();
                        }
                        callback.onUploadSuccess("","");
                    }
                } else {
                    ToastUtil.show2(jo.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onSucceed(what, response);
        }

        @Override
        public void onFailed(int what) {
            super.onFailed(what);
        }

        @Override
        public void onFinish(int what) {
            super.onFinish(what);
        }
    };

    String text="";

}
