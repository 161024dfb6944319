/*
 * Holds one shared set of Retrofit instances for the app, each built against a base URL read back
 * from SpUtils storage under sp_base_url. The default and upload instances are built lazily and
 * cached. Both attach the same interceptor, which stamps each request with auth, device and order
 * headers read from this object's fields at send time, and they differ only in timeouts. The login
 * instance uses a plain client without those headers and is rebuilt on every call. setURL and
 * setToken rebuild the default instance, so service proxies made earlier keep the old settings and
 * callers must call create again.
 */
package com.ellezo.remotesign.request;

import android.os.Build;
import android.text.TextUtils;

import com.ellezo.remotesign.utils.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private Retrofit retrofit;
    private Retrofit loginRetrofit;
    private static final RetrofitHelper INSTANCE = new RetrofitHelper();
    /**
     * Stored already prefixed with 'Bearer '; it stays null until setToken is called, and the
     * interceptors send null as the literal 'empty'.
     */
    private String token;
    /**
     * This field and orderNo are read by both interceptors on each request, so a change applies to
     * the next request without a rebuild; null or empty is sent as an empty header value.
     */
    private String assurerNo;
    private String orderNo;
    /**
     * Static copy of the base URL, written by setURL and overwritten from storage on every
     * getBaseUrl call.
     */
    private static String URL;
    private Retrofit uploadRetrofit;

    /**
     * Private, so the eagerly built INSTANCE returned by getInstance is the only object.
     */
    private RetrofitHelper() {
    }

    public void setURL(String URL) {
        this.URL = URL;
        // The URL must be persisted before the rebuild below, because createRetrofit takes its
        // base URL from getBaseUrl, which reads this stored value; if the two steps were swapped,
        // the new instance would still point at the old URL.
        SpUtils.getInstance().setStringValue("sp_base_url", URL);
        // The default instance is rebuilt here; the upload one is rebuilt on its next use.
        this.retrofit = createRetrofit();
        this.uploadRetrofit = null;
    }

    public void setAssurerNo(String assurerNo) {
        this.assurerNo = assurerNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public static RetrofitHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the default instance on first use if neither setURL nor setToken has done so; the
     * returned proxy stays bound to whichever instance is current at this call.
     */
    public <T> T create(Class<T> clazz) {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        return retrofit.create(clazz);
    }

    public <T> T createUploadRetrofit(Class<T> clazz) {
        if (uploadRetrofit == null) {
            uploadRetrofit = createRetrofitForUpload();
        }
        return uploadRetrofit.create(clazz);
    }

    private Retrofit createRetrofitForUpload() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // header() replaces any header of the same name that a service method set, so these values
        // win; the request method and body are carried over unchanged.
        builder.addInterceptor(new Interceptor() { // 添加拦截器
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // 通过chain获取请求对象Request
                Request request = chain.request();
                /**
                 * 在请求头加上head信息
                 */
                Request mRequest = request.newBuilder()
                        .header("Authorization", TextUtils.isEmpty(token) ? "empty" : token)
                        //获取安卓机型信息
                        .header("brandInfo", Build.BOARD + "," + Build.MODEL)
                        //获取android系统版本信息
                        .header("sysVersion", "API" + Build.VERSION.SDK_INT)
                        .header("sdkVersion", "3.1.6")
                        .header("assurerNo", TextUtils.isEmpty(assurerNo) ? "" : assurerNo)
                        .header("clientType", "5")
                        .header("orderNo", !TextUtils.isEmpty(orderNo) ? orderNo : "")
                        .method(request.method(), request.body())
                        .build();

                return chain.proceed(mRequest);
            }
        });
        // 160 seconds each for connect, read and write, against 20 seconds in the default
        // instance.
        builder.connectTimeout(160, TimeUnit.SECONDS)
                .readTimeout(160, TimeUnit.SECONDS).writeTimeout(160, TimeUnit.SECONDS).build();
        OkHttpClient okHttpClient = builder.build();
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL parses and its path
        // ends in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    public <T> T createLoginRetrofit(Class<T> clazz) {
        // No client is set, so Retrofit uses a default OkHttpClient with no interceptor; requests
        // made this way carry none of the Authorization or device headers and use OkHttp's default
        // timeouts.
        loginRetrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return loginRetrofit.create(clazz);
    }

    private Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() { // 添加拦截器
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // 通过chain获取请求对象Request
                Request request = chain.request();
                /**
                 * 在请求头加上head信息
                 */
                Request mRequest = request.newBuilder()
                        .header("Authorization", TextUtils.isEmpty(token) ? "empty" : token)
                        //获取安卓机型信息
                        .header("brandInfo", Build.BOARD + "," + Build.MODEL)
                        //获取android系统版本信息
                        .header("sysVersion", "API" + Build.VERSION.SDK_INT)
                        .header("sdkVersion", "3.1.6")
                        .header("assurerNo", TextUtils.isEmpty(assurerNo) ? "" : assurerNo)
                        .header("clientType", "5")
                        .header("orderNo", !TextUtils.isEmpty(orderNo) ? orderNo : "")
                        .method(request.method(), request.body())
                        .build();

                return chain.proceed(mRequest);
            }
        });
        // These shorter limits apply to every call made through proxies from create().
        builder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    public void setToken(String token) {
        // For example, setToken("abc") makes the Authorization header 'Bearer abc'; once this has
        // been called, the header is never 'empty'.
        this.token = "Bearer " + token;
        // Only the default instance is rebuilt; an upload instance that already exists still sends
        // the new token, because its interceptor reads this same field.
        this.retrofit = createRetrofit();
    }

    /**
     * 获取baseUrl
     */
    public static String getBaseUrl() {
        // Reads storage on every call and falls back to the given default when nothing is stored,
        // so each build uses the latest saved URL.
        URL = SpUtils.getInstance().getStringValue("sp_base_url", "https://service.example/");
        return URL;
    }
}
