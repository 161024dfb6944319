package com.ellezo.remotesign.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ellezo.remotesign.bean.result.ALiOssResult;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 阿里云OSS图片上传：先向面签服务获取临时授权，再把文件上传到授权的 bucket
 */
public class OssUploadHelper {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public OssUploadHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void OssUpload(final String path, final OnOssUploadListener listener) {
        RetrofitHelper.getInstance().create(RequestService.class).getAliOss().enqueue(new Callback<ALiOssResult>() {
            @Override
            public void onResponse(Call<ALiOssResult> call, Response<ALiOssResult> response) {
                ALiOssResult result = response.body();
                if (response.isSuccessful() && result != null && "0".equals(result.getCode()) && result.getData() != null) {
                    putObject(result.getData(), path, listener);
                } else {
                    notifyFailed(listener);
                }
            }

            @Override
            public void onFailure(Call<ALiOssResult> call, Throwable t) {
                notifyFailed(listener);
            }
        });
    }

    private void putObject(final ALiOssResult.Data oss, String path, final OnOssUploadListener listener) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setHttpDnsEnable(false);
        final OSSClient client = new OSSClient(mContext, oss.getEndpoint(),
                new OSSStsTokenCredentialProvider(oss.getAccessKeyId(), oss.getAccessKeySecret(), oss.getSecurityToken()),
                configuration);
        String dir = oss.getDir() == null ? "" : oss.getDir();
        final String objectKey = dir + System.currentTimeMillis() + "_" + new File(path).getName();
        client.asyncPutObject(new PutObjectRequest(oss.getBucketName(), objectKey, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        final String url = client.presignPublicObjectURL(oss.getBucketName(), objectKey);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadSuccess(url);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        notifyFailed(listener);
                    }
                });
    }

    private void notifyFailed(final OnOssUploadListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }
}
