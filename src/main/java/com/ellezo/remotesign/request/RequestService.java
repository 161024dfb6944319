/*
 * Declares the app's HTTP API as a Retrofit interface, with one annotated method per POST
 * endpoint. Each method returns a Call that the caller runs, and the response body is turned into
 * the named result bean. JSON endpoints take either a fastjson JSONObject or a String as the body
 * and set Content-Type explicitly. Upload endpoints are multipart and send a file part, a map of
 * text parts, or both. Proxies come from Retrofit.create, so the base URL, headers and timeouts
 * that apply depend on which Retrofit instance the caller built the proxy from.
 */
package com.ellezo.remotesign.request;

import com.alibaba.fastjson.JSONObject;
import com.ellezo.remotesign.bean.result.ALiOssResult;
import com.ellezo.remotesign.bean.result.AutoSignSaveResult;
import com.ellezo.remotesign.bean.result.BankListResult;
import com.ellezo.remotesign.bean.result.BaseResult;
import com.ellezo.remotesign.bean.result.CallinfoResult;
import com.ellezo.remotesign.bean.result.CarBandsResult;
import com.ellezo.remotesign.bean.result.CarSearchResult;
import com.ellezo.remotesign.bean.result.CarSeriesResult;
import com.ellezo.remotesign.bean.result.CarTypesResult;
import com.ellezo.remotesign.bean.result.ChangePasswordResult;
import com.ellezo.remotesign.bean.result.ClientResult;
import com.ellezo.remotesign.bean.result.EsbOrgResult;
import com.ellezo.remotesign.bean.result.LoginResult;
import com.ellezo.remotesign.bean.result.NimTokenResult;
import com.ellezo.remotesign.bean.result.QuestionResult;
import com.ellezo.remotesign.bean.result.ReportResult;
import com.ellezo.remotesign.bean.result.RouteResult;
import com.ellezo.remotesign.bean.result.RuleResult;
import com.ellezo.remotesign.bean.result.SignFieldResult;
import com.ellezo.remotesign.bean.result.SignInfoResult;
import com.ellezo.remotesign.bean.result.SignQuestionResult;
import com.ellezo.remotesign.bean.result.UploadOtherResult;
import com.ellezo.remotesign.bean.result.UploadPhotoResult;
import com.ellezo.remotesign.bean.result.UploadSignImgResult;
import com.ellezo.remotesign.bean.result.UploadVideoResult;
import com.ellezo.remotesign.bean.result.WaitMsgResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Paths that start with '/' resolve against the host root of the base URL and drop any path the
 * base URL has. getOrg and getRoute instead take a URL on each call, which replaces the base URL
 * when it is absolute. uploadSignImg is overloaded on the same path, with and without a file part.
 * uploadScreenShot and updateOtherImg both post to /api/report/uploadImg but map the reply to
 * different result types. getAliOss and getCarBands send no body at all.
 */
public interface RequestService {

    /**
     * 登录
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/doNewLogin")
    Call<LoginResult> doLogin(@Body JSONObject body);

    /**
     * 忘记密码修改密码
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getForgetPassword")
    Call<BaseResult> forgetPassword(@Body JSONObject body);

    /**
     * 获取手机验证码
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getAuthCode")
    Call<BaseResult> getAuthCode(@Body JSONObject body);

    /**
     * 获取签名字段（新接口）
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getNewSignField")
    Call<SignFieldResult> getSignField(@Body JSONObject body);

    /**
     * 签名信息
     */
    @Headers("Content-Type: application/json")
    @POST("/api/report/getOrderInfor")
    Call<SignInfoResult> getSignInfo(@Body JSONObject body);

    /**
     * 获取机构
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<EsbOrgResult> getOrg(@Url String url, @Body JSONObject body);

    /**
     * 获取银行信息
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getNewBankInfo")
    Call<BankListResult> getBankInfo(@Body String body);

    /**
     * 查询等待消息
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getWaitMsg")
    Call<WaitMsgResult> getWaitMsg(@Body JSONObject body);

    /**
     * 获取问答题列表
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/groupingList")
    Call<QuestionResult> getQuestionList(@Body JSONObject body);

    /**
     * 修改密码
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/updatePassword")
    Call<ChangePasswordResult> updatePassword(@Body String body);

    /**
     * 上传签名用户信息及文件
     */
    @Multipart
    @POST("/api/report/uploadAppUser")
    Call<UploadSignImgResult> uploadSignImg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 截屏上传
     */
    @Multipart
    @POST("/api/report/uploadImg")
    Call<BaseResult> uploadScreenShot(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    /**
     * 上传签名用户信息
     */
    @Multipart
    @POST("/api/report/uploadAppUser")
    Call<UploadSignImgResult> uploadSignImg(@PartMap Map<String, RequestBody> params);

    /**
     * 上传用户日志
     */
    @Multipart
    @POST("/api/file/uploadSignImg")
    Call<BaseResult> uploadUserLog(@Part("fileName") RequestBody fileName, @Part MultipartBody.Part file);

    /**
     * 获取阿里云OSS加密信息
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getAliOssEncrypt")
    Call<ALiOssResult> getAliOss();

    /**
     * 获取签名规则
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getNewRule")
    Call<RuleResult> getSignRule(@Body String body);

    /**
     * 获取路由
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<RouteResult> getRoute(@Url String url, @Body JSONObject body);

    /**
     * 获取NimToken
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getNimToken")
    Call<NimTokenResult> getNimToken(@Body String body);

    /**
     * 呼叫心跳
     */
    @Headers("Content-Type: application/json")
    @POST("/api/faceSign/appHeartbeat")
    Call<CallinfoResult> getCallInfo(@Body JSONObject body);

    /**
     * 获取报备订单
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/getSignClientList")
    Call<ClientResult> getClientList(@Body JSONObject body);

    /**
     * 新建报备订单
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/addSignClient")
    Call<BaseResult> addSignClient(@Body JSONObject body);

    /**
     * 更新报备订单
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/updateSignClient")
    Call<BaseResult> updateSignClient(@Body JSONObject body);

    /**
     * 获取车品牌
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/carBrands")
    Call<CarBandsResult> getCarBands();

    /**
     * 获取车系列
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/carSeries")
    Call<CarSeriesResult> getCarSeries(@Body String body);

    /**
     * 获取车型号
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/carSpecs")
    Call<CarTypesResult> getCarTypes(@Body String body);

    /**
     * 车型搜索
     */
    @Headers("Content-Type: application/json")
    @POST("/api/client/searchCars")
    Call<CarSearchResult> searchCarTypes(@Body JSONObject body);

    /**
     * 上传其他图片
     */
    @Multipart
    @POST("/api/report/uploadImg")
    Call<UploadOtherResult> updateOtherImg(@Part MultipartBody.Part file);

    /**
     * 获取智能签名问题
     */
    @Headers("Content-Type: application/json")
    @POST("/api/report/getNewQuerySignQuestion")
    Call<SignQuestionResult> getAutoSignQuestion(@Body JSONObject body);

    /**
     * 保存智能签名结果
     */
    @Headers("Content-Type: application/json")
    @POST("/api/report/saveAutoSignResult")
    Call<AutoSignSaveResult> saveAutoSignResult(@Body JSONObject body);

    /**
     * 身份证OCR识别
     */
    @Multipart
    @POST("/api/report/ocrIdCard")
    Call<UploadPhotoResult> uploadIdCardPhoto(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 智能签名视频上传
     */
    @Multipart
    @POST("/api/report/uploadAppNewSignVideo")
    Call<UploadVideoResult> uploadAutoVideo(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 获取签名报告
     */
    @Headers("Content-Type: application/json")
    @POST("/api/report/getClientSignReportList")
    Call<ReportResult> getSignReportList(@Body JSONObject body);
}
