package com.ellezo.remotesign.sign.launch.presenter;

import android.text.TextUtils;

import com.ellezo.remotesign.SplashActivity;
import com.ellezo.remotesign.bean.parameter.LaunchSignParameter;
import com.ellezo.remotesign.bean.parameter.SignParameter;
import com.ellezo.remotesign.bean.result.LoginResult;
import com.ellezo.remotesign.bean.result.NimTokenResult;
import com.ellezo.remotesign.bean.result.QuestionResult;
import com.ellezo.remotesign.bean.result.SignInfoResult;
import com.ellezo.remotesign.bean.result.WaitMsgResult;
import com.ellezo.remotesign.common.callback.DataCallback;
import com.ellezo.remotesign.message.QuitMessage;
import com.ellezo.remotesign.request.RetrofitHelper;
import com.ellezo.remotesign.sign.NimManager;
import com.ellezo.remotesign.sign.launch.model.LaunchSignModel;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起面签：sdk登录 → 银行信息、面签字段、面签规则 → 订单信息、问题类型 → 云信登录 →
 * 轮询待接入消息并发送呼叫心跳，等待坐席视频呼入 → 面签结束后上传面签信息
 */
public class LaunchSignPresenter implements ILaunchSignPresenter {
    /** 心跳上报的面签状态：等待坐席接入 */
    private static final int SIGN_STATUS_WAITING = 1;

    private final SplashActivity mView;
    private final LaunchSignModel mModel = new LaunchSignModel();
    private final NimManager mNimManager;
    private final SignParameter mSignParameter;
    private final LaunchSignParameter mParameter = new LaunchSignParameter();
    private LoginResult.Data mLoginData;

    public LaunchSignPresenter(SplashActivity view, SignParameter signParameter) {
        this.mView = view;
        this.mSignParameter = signParameter;
        mParameter.setClientName(signParameter.getUserName());
        mParameter.setClientIdCard(signParameter.getIdCard());
        mParameter.setBankCode(signParameter.getBankCode());
        mParameter.setAssurerBankNo(signParameter.getAssurerNo());
        mParameter.setRegFrom(signParameter.getRegFrom());
        mParameter.setOrderNo(signParameter.getOrderNo());
        mParameter.setBusinessType(signParameter.getBusinessType());
        mParameter.setUserType(signParameter.getUserType());
        mParameter.setAuthTaskId(signParameter.getAuthTaskId());
        RetrofitHelper.getInstance().setAssurerNo(signParameter.getAssurerNo());
        RetrofitHelper.getInstance().setOrderNo(signParameter.getOrderNo());

        mNimManager = new NimManager(view);
        mNimManager.setPresenter(this);
        mNimManager.setIsFrontCamera(true);
    }

    /**
     * 开始面签流程，第一步sdk登录
     */
    public void start() {
        mView.showStatus("正在登录…");
        mModel.doSDKLogin(mParameter, new DataCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                mLoginData = data.getData();
                RetrofitHelper.getInstance().setToken(mLoginData.getToken());
                getBankInfo();
            }

            @Override
            public void onFailure(String msg) {
                mView.showFailure(msg);
            }
        });
    }

    private void getBankInfo() {
        mView.showStatus("正在获取面签配置…");
        mModel.getBankList(mSignParameter.getAssurerNo(), new FailureCallback() {
            @Override
            public void onSuccess(Object data) {
                mModel.getSignField(mSignParameter.getBankCode(), String.valueOf(mSignParameter.getBusinessType()), new FailureCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        mModel.getSignRule(mSignParameter.getBankCode(), new FailureCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                getSignInfo();
                            }
                        });
                    }
                });
            }
        });
    }

    private void getSignInfo() {
        mModel.getSignInfo(mSignParameter.getOrderNo(), mSignParameter.getAssurerNo(), mSignParameter.getBankCode(),
                mSignParameter.getUserType(), mSignParameter.getIdCard(), new FailureCallback<SignInfoResult>() {
                    @Override
                    public void onSuccess(SignInfoResult result) {
                        // 订单不存在时服务端返回非0，此处得到 null
                        if (result == null || result.getData() == null) {
                            mView.showFailure("未查询到面签订单");
                            return;
                        }
                        mParameter.setSignOn(result.getData().getSignOn());
                        mParameter.setCarType(result.getData().getCarType());
                        mParameter.setLoanAmount(result.getData().getLoanAmount());
                        getQuestionList();
                    }
                });
    }

    private void getQuestionList() {
        mModel.getQuestionList(mSignParameter.getBankCode(), mSignParameter.getAssurerNo(), new FailureCallback<QuestionResult>() {
            @Override
            public void onSuccess(QuestionResult result) {
                if (result == null) {
                    mView.showFailure("获取问题类型失败，请稍后再试");
                    return;
                }
                if (result.getData() != null && !result.getData().isEmpty()) {
                    mParameter.setQuestionTypeId(result.getData().get(0).getId());
                }
                loginNim();
            }
        });
    }

    private void loginNim() {
        mView.showStatus("正在连接视频服务…");
        mModel.getNimToken(new FailureCallback<NimTokenResult>() {
            @Override
            public void onSuccess(NimTokenResult result) {
                LoginInfo loginInfo = new LoginInfo(result.getData().getAccid(), result.getData().getToken());
                mNimManager.login(loginInfo, new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        waitForCall();
                    }

                    @Override
                    public void onFailed(int code) {
                        mView.showFailure("视频服务登录失败(" + code + ")");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mView.showFailure("视频服务登录失败");
                    }
                });
            }
        });
    }

    /**
     * 等待坐席呼入：注册来电，轮询排队信息，上报心跳
     */
    private void waitForCall() {
        mView.showStatus("正在等待坐席接入…");
        mNimManager.registerAVChatIncomingCallObserver(true);
        mModel.getWaitMsg(mLoginData.getOperatorId(), mLoginData.getChannelId(), mParameter.getSignOn(), new DataCallback<WaitMsgResult>() {
            @Override
            public void onSuccess(WaitMsgResult result) {
                if (result.getData() != null) {
                    mView.showWaitNum(result.getData().getWaitNum());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.showStatus(msg);
            }
        });
        mModel.getCallInfo(mParameter.getSignOn(), SIGN_STATUS_WAITING, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 退出面签：挂断视频并停止所有轮询
     */
    public void quit() {
        stopGetWaitMsg();
        stopGetCallinfo();
        mModel.cancleCurrentRequeest();
        EventBus.getDefault().post(new QuitMessage());
    }

    @Override
    public void stopGetWaitMsg() {
        mModel.stopGetWaitMsg();
    }

    @Override
    public void stopGetCallinfo() {
        mModel.stopGetCallinfo();
    }

    @Override
    public void beginVideoSign(String account) {
        mView.showStatus("视频面签中，坐席：" + account);
        mView.showWaitNum(0);
    }

    @Override
    public void endVideoSign(boolean isSuccess, boolean isHangUp) {
        stopGetWaitMsg();
        stopGetCallinfo();
        if (isSuccess) {
            mView.showStatus("正在上传面签信息…");
            mModel.uploadSignImg(null, "", mParameter, null, null, new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    mView.onSignSuccess(mParameter.getSignOn());
                }

                @Override
                public void onFailure(String msg) {
                    mView.showFailure(msg);
                }
            });
        } else if (isHangUp) {
            mView.showFailure("视频面签已结束");
        }
    }

    @Override
    public void beginAutoSign() {
        mView.startAutoSign(mParameter.getSignOn());
    }

    @Override
    public void callRefused(String msg) {
        mView.showFailure(TextUtils.isEmpty(msg) ? "坐席已挂断，请稍后重新发起面签" : msg);
    }

    @Override
    public void hangUP(boolean show) {
        mView.showQuit(show);
    }

    /**
     * 各步骤失败时统一提示并结束面签
     */
    private abstract class FailureCallback<T> implements DataCallback<T> {
        @Override
        public void onFailure(String msg) {
            mView.showFailure(msg);
        }
    }
}
