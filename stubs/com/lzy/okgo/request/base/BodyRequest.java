// Stand-in for OkGo 3 (com.lzy.okgo): POST, PUT, DELETE and PATCH send a JSON body (upJson), or
// their params as a form, multipart when a file is among them.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpMethod;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BodyRequest<T> extends Request<T, BodyRequest<T>> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private String json;

    public BodyRequest(HttpMethod method, String url) {
        super(method, url);
    }

    public BodyRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public BodyRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) return RequestBody.create(MEDIA_TYPE_JSON, json);
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File file : e.getValue()) {
                // Every file part is sent as application/octet-stream here, while OkGo gives each
                // file the content type guessed from its name.
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
            }
        }
        return multipart.build();
    }
}
