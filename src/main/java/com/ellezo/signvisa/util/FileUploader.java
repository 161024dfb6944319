/*
 * Uploads one local file for an order as a multipart POST and turns the server's JSON reply into
 * TransferListener calls. upload builds the request and hands it to CallServer. listener passes
 * the reply's data field on success, and it reports a non-"0" code, a transport failure or a parse
 * error through onDownloadFailed.
 */
package com.ellezo.signvisa.util;

import android.content.Context;
import android.text.format.Formatter;

import com.ellezo.signvisa.callback.TransferListener;
import com.ellezo.signvisa.config.Config;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.http.CallServer;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;
import com.ellezo.signvisa.http.StringRequest;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    String filePath;

    private TransferListener callback;

    Context context;

    StringRequest request;


    public FileUploader(Context context, TransferListener callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * filePath and request are overwritten on each call. The request goes to the bean's upload
     * host plus upload/fileUpload and carries orderNo, assurerNo and the file as a binary part.
     */
    public void upload(String filePath, ElectronSignBean bean) {
        this.filePath = filePath;
        request = new StringRequest(bean.getUploadHost() + "upload/fileUpload", RequestMethod.POST);
        request.add("orderNo", bean.getOrderNo());
        request.add("file", new FileBinary(new File(this.filePath)));
        request.add("assurerNo", bean.getAssurerNo());
        Formatter.formatFileSize(context, new File(this.filePath).length());

        CallServer.getInstance().add(context, 1230, request, listener, true, true, true, Config.LoadWiat);
    }

    private SimpleHttpListener<String> listener = new SimpleHttpListener<String>() {
        @Override
        public void onSucceed(int what, Result<String> response) {
            String data1 = response.getResult();
            JSONObject jo;
            try {
                jo = new JSONObject(data1);
                // A code of "0" passes the data string to onUploadSuccess; any other code first
                // toasts msg, then reports failure.
                if ("0".equals(jo.getString("code"))) {
                    callback.onUploadSuccess(jo.getString("data"));
                } else {
                    ToastUtil.show2(jo.getString("msg"));
                    callback.onDownloadFailed();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks a field read above, is reported
                // as a failure through onDownloadFailed.
                e.printStackTrace();
                callback.onDownloadFailed();
            }
            super.onSucceed(what, response);
        }

        @Override
        public void onFailed(int what) {
            // A failed request, and not only a bad reply, also ends in onDownloadFailed.
            super.onFailed(what);
            callback.onDownloadFailed();
        }

        @Override
        public void onFinish(int what) {
            super.onFinish(what);
        }
    };


}
