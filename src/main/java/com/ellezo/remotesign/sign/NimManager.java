/*
 * Runs a video signing call on the NIM SDK and turns SDK call events into calls on the
 * ILaunchSignPresenter. An incoming call is answered through avChatController, and the state,
 * hang-up, callee-ack, control, timeout and local-phone observers are registered for it. Each
 * observer either updates the controller or ends the session through destory and tells the
 * presenter how the call ended. The AVChatProfile chatting flag is set once a user joins and
 * cleared by destory, so a hang-up before anyone joins is reported as a refusal. setPresenter must
 * be called before any call starts, because every callback uses mSignPresenter without a null
 * check.
 */
package com.ellezo.remotesign.sign;

import android.content.Context;
import android.os.SystemClock;

import com.ellezo.remotesign.message.FocusMessage;
import com.ellezo.remotesign.message.QuitMessage;
import com.ellezo.remotesign.sign.launch.presenter.ILaunchSignPresenter;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.controll.AVChatController;
import com.netease.nim.avchatkit.module.AVChatControllerCallback;
import com.netease.nim.avchatkit.module.AVChatTimeoutObserver;
import com.netease.nim.avchatkit.module.SimpleAVChatStateObserver;
import com.netease.nim.avchatkit.receiver.PhoneCallStateObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description 网易SDK管理类
 */
public class NimManager {
    private static final String TAG = "NimManager";

    /**
     * Created in init and holds the current call's data; every hang-up, receive, call and focus
     * action goes through it.
     */
    private AVChatController avChatController;

    private AVChatData avChatData;

    /**
     * Only the incoming-call path reads this; callVideo takes its own camera flag per call.
     */
    private boolean isFrontCamera;

    private ILaunchSignPresenter mSignPresenter;

    /*****************************以下是来电处理*******************************/

    private Observer<AVChatData> inComingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData chatData) {
            // The call data goes into the controller first, because the hang-up and ack observers
            // compare event chat ids against the controller's data.
            avChatController.setAvChatData(chatData);
            // Observers are registered only when a call arrives, so they cover the call being
            // answered; destory unregisters them again.
            registerObserves(true);

            chatData.getExtra();

            //接通
            avChatController.receive(AVChatType.VIDEO, new AVChatControllerCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    mSignPresenter.stopGetCallinfo();//停止获取当前呼叫信息
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // A failed answer tears down the observers and the EventBus subscription
                    // before the presenter is told the call was refused, with an empty reason.
                    destory();
                    mSignPresenter.stopGetWaitMsg();
                    mSignPresenter.callRefused("");
                }
            }, isFrontCamera);

        }
    };

    /**************************
     * 音视频过程状态通知
     **********************************/

    //音视频事件回调
    private SimpleAVChatStateObserver avchatStateObserver = new SimpleAVChatStateObserver() {


        @Override     //当有用户加入到房间
        public void onUserJoined(String account) {
            // This flag is what callHangupObserver checks to tell a hang-up during signing from
            // one before anyone joined.
            AVChatProfile.getInstance().setAVChatting(true);

            mSignPresenter.beginVideoSign(avChatController.getAvChatData().getAccount());

        }


        @Override     //视频通话时，有用户离开房间
        public void onUserLeave(String account, int event) {

            // Hangs up first; destory then clears the chatting flag, and the presenter is told the
            // session ended with the same arguments as a peer hang-up during chatting.
            avChatController.hangUp(2);
            destory();

            mSignPresenter.endVideoSign(false, true);
        }


        // The timeout observation that registerObserves started is switched off here (false
        // register argument), so an established call is no longer hung up by the timeout observer.
        @Override     //当连接建立时
        public void onCallEstablished() {
            //开始计时
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
            // The time base is set only on the first establishment. For example, if it is first
            // set to 5000 ms of elapsed time, a later onCallEstablished keeps 5000 because the
            // value is no longer 0.
            if (avChatController.getTimeBase() == 0) {
                //获取当前的时间
                avChatController.setTimeBase(SystemClock.elapsedRealtime());
            }

            mSignPresenter.stopGetCallinfo();
        }

        //本地视频录制结果返回回调
        @Override
        public void onAVRecordingCompletion(String account, String filePath) {

        }

        @Override     //对方音频回调
        public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
            // Returns true for every frame; no frame filtering is done here.
            return true;
        }

        @Override   //音频录制结果返回回调
        public void onAudioRecordingCompletion(String filePath) {
        }

        @Override     //加入通道时，主动呼叫后返回channelId
        public void onJoinedChannel(int code, String audioFile, String videoFile, int event) {

        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {

        }


        @Override  //对方视频回调
        public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean bUseLastFrame) {
            return true;
        }


    };

    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent callHangupInfo) {
            // Keeps the local copy in step with the controller, so getAvChatData returns the call
            // that was just hung up.
            avChatData = avChatController.getAvChatData();
            // Not chatting means no user ever joined, so the hang-up counts as the terminal
            // refusing the call.
            if (!AVChatProfile.getInstance().isAVChatting()) {
                mSignPresenter.stopGetWaitMsg();
                mSignPresenter.callRefused("");  //终端挂断
                avChatController.hangUp(2);
                destory();
            } else {
                // Teardown only happens when the hang-up belongs to this call's chat id, but the
                // presenter is told the signing ended in either case.
                if (avChatData != null && avChatData.getChatId() == callHangupInfo.getChatId()) {  //是自己
                    avChatController.onHangUp();
                    destory();
                }
                mSignPresenter.endVideoSign(false, true);
            }

        }
    };

    // 被叫方接听、拒绝或忙线的应答回调
    private Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            AVChatData avChatData = avChatController.getAvChatData();
            // Acks for another chat, or arriving when there is no call data, are ignored.
            if (avChatData == null || avChatData.getChatId() != ackInfo.getChatId()) {
                return;
            }
            // This runs for every matching ack, including an agree.
            mSignPresenter.hangUP(false);

            // Busy and reject are handled the same way: local hang-up, refusal reported, then
            // teardown.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {

                avChatController.onHangUp();
                mSignPresenter.stopGetWaitMsg();
                mSignPresenter.callRefused("");
                destory();

            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                avChatController.onHangUp();
                mSignPresenter.stopGetWaitMsg();
                mSignPresenter.callRefused("");
                destory();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                // An agree only marks the call as established on the controller; the session goes
                // on.
                avChatController.isCallEstablish.set(true);
            }
        }
    };


    /**************************
     * 音视频状态监听处理
     ************************************/

    //音视频控制通知
    private Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            handleCallControl(netCallControlNotification);
        }
    };

    /**
     * On a timeout notice the call is hung up with code 20, not the 2 used elsewhere, and no
     * teardown is done here.
     */
    private Observer<Integer> timeoutObserver = (Observer<Integer>) notification -> {
        avChatController.hangUp(20);
    };

    // 通话中，对方发起的呼叫请求超时，自己还没来得及处理。本地发出超时回执并通知界面
    private Observer<Integer> autoHangUpForLocalPhoneObserver = (Observer<Integer>) reason -> {
        // A local phone call during the session only triggers the controller's hang-up handling.
        avChatController.onHangUp();
    };

    public NimManager(Context context) {
        init(context);
    }

    /**
     * With a null context nothing is set up and avChatController stays null; only hangUp and
     * takeFocus check for that.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }

        // Registration lets QuitMessage and FocusMessage reach this object. destory unregisters
        // it, and nothing here registers it again.
        EventBus.getDefault().register(this);

        avChatController = new AVChatController(context, avChatData);
    }

    public void setPresenter(ILaunchSignPresenter signPresenter) {
        this.mSignPresenter = signPresenter;
    }

    public void setIsFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    //登录网易
    public void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        // The login result arrives asynchronously through the given callback.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    //发起呼叫
    public void callVideo(String callAccount, AVChatControllerCallback callback, String extra, boolean isFrontCamera) {
        // Observers are not registered here; unlike the incoming path, the caller must call
        // registerObserves(true) to receive call events.
        avChatController.doCalling(callAccount, AVChatType.VIDEO, callback, extra, isFrontCamera);
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        // The field and the controller are both updated so that they hold the same call data.
        this.avChatData = avChatData;
        avChatController.setAvChatData(this.avChatData);
    }

    /**
     * 音视频过程状态监听
     * 注册以上Observer
     * 当前音视频状态
     */
    public void registerObserves(boolean register) {
        //开启/关闭后台AVChat状态观察
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, register);
        //开启/关闭音视频挂断状态的观察
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        //开启/关闭音视频通话被叫接听或拒绝的观察。 仅主叫方可见被叫接通事件。 仅被叫方可感知拒绝事件
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        //开启/关闭音视频控制信息的观察
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        //呼叫超时未接、断网、对方异常(无心跳)的事件观察
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false);
        //开启/关闭本地来电事件的观察(区分网络电话,本机呼叫时收到云信服务器呼入，可以选择自动挂断或弹框)
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    //注册/注销网络通话来电
    public void registerAVChatIncomingCallObserver(boolean register) {
        //开启/关闭新来电观察。 接到来电通知后，查看当前AVChatData是否有效、是否是未处理来电
        AVChatManager.getInstance().observeIncomingCall(inComingCallObserver, register);
    }


    //处理自定义控制指令：102 结束视频面签，100 转入自动面签
    private synchronized void handleCallControl(AVChatControlEvent netCallControlNotification) {
        // Control commands for any chat other than the SDK's current one are dropped. The method
        // is synchronized, so only one control command is handled at a time.
        if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
            return;
        }
        byte control = netCallControlNotification.getControlCommand();
        switch (control) {
            case 102:
                // For 102, signing ends with the first flag true. For 100, it ends with both flags
                // false and the presenter then starts auto signing. Both tear down before hanging
                // up.
                destory();
                avChatController.hangUp(2);
                mSignPresenter.stopGetWaitMsg();
                mSignPresenter.endVideoSign(true, false);
                break;
            case 100:
                destory();
                avChatController.hangUp(2);
                mSignPresenter.endVideoSign(false, false);
                mSignPresenter.stopGetWaitMsg();
                mSignPresenter.beginAutoSign();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void hangUp(QuitMessage quit) {
        // Guards the case where init returned early because it got no context.
        if (avChatController != null) {
            try {
                avChatController.hangUp(2);
                destory();
            } catch (Exception e) {
            }

        }
    }

    @Subscribe
    public void takeFocus(FocusMessage message) {
        if (avChatController != null && message != null) {
            avChatController.takeFocus(message.getX(), message.getY());
        }
    }

    /**
     * The EventBus check lets this run more than once, since several event paths can each call it
     * for the same call.
     */
    private void destory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        registerObserves(false);
        registerAVChatIncomingCallObserver(false);

        // Clearing the flag makes the next hang-up before a join count as a refusal again.
        AVChatProfile.getInstance().setAVChatting(false);
    }
}
