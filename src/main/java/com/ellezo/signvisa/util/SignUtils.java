/*
 * Static helpers that support the contract-signing flow: they convert units, build request URLs,
 * turn contract lists into bracketed name text and tappable links, fill a sign bean, show
 * face-check error toasts and format timestamps. uploadAndConfirm drives the dialog sequence:
 * ContractDialog first, then SignCompleteDialog once an upload succeeds, with an EventBus
 * SignStatusMessage posted through postSignStatus in the single-contract case. setContractLinks
 * builds the same text that joinContractNames does, then lays spans from ContractLinkSpan and an
 * inline click span over each name. The class holds no instance state, and its only shared state
 * is the two static pending-document strings.
 */
package com.ellezo.signvisa.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.activity.BankPDFActivity;
import com.ellezo.signvisa.callback.UploadSuccessListener;
import com.ellezo.signvisa.dialog.ContractDialog;
import com.ellezo.signvisa.dialog.SignCompleteDialog;
import com.ellezo.signvisa.entity.ContractBean;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.SignStatusMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignUtils {

    /**
     * Static and mutable, so a value written by any caller is seen process-wide until it is
     * overwritten; both start as empty strings.
     */
    public static String pendingDocUrl = "";
    public static String pendingDocName = "";

    /**
     * applyDimension returns a float that the cast truncates toward zero, so 10dp at density 2.0
     * gives 20 and 1dp at density 1.5 gives 1.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getAppPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        String appName = context.getPackageName();
        return appName;
    }

    /**
     * When the session URL type is "0", the relative path is joined to the session base URL with a
     * slash, so "a.pdf" becomes base + "/a.pdf". Any other type, including null, returns the
     * argument unchanged.
     */
    public static String resolveUrl(String url) {
        return "0".equals(SessionUtils.getUrlType()) ? SessionUtils.getBaseUrl() + "/" + url : url;
    }

    /**
     * Wraps each template name in 《》 and follows it with a comma, then drops the final comma, so
     * names A and B give "《A》,《B》". An empty list leaves the builder empty, which gives "".
     */
    public static String joinContractNames(List<ContractBean> contracts) {
        StringBuilder sb = new StringBuilder();
        for (ContractBean bean : contracts) {
            sb.append("《" + bean.getTempName());
            sb.append("》,");
        }
        String str = sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
        return str;
    }

    /**
     * Posts a new SignStatusMessage with no fields set on the default EventBus, so every
     * subscriber registered for that type is notified.
     */
    public static void postSignStatus(Activity context) {
        SignStatusMessage message = new SignStatusMessage();
        EventBus.getDefault().post(message);
    }

    /**
     * Opens the contract dialog with a confirm button. The listener runs only after the dialog
     * reports a successful upload.
     */
    public static void uploadAndConfirm(Activity activity, String userName, int userCode, ElectronSignBean signBean, List<String> contractList, List<ContractBean> contractBeanList) {
        ContractDialog dialog = new ContractDialog(activity, signBean, new UploadSuccessListener() {
            @Override
            public void onUploadSuccess(String successMsg, String type) {
                // The status event is posted only when exactly one contract is being signed and
                // the returned type string equals userCode in decimal. The completion dialog is
                // shown after every success, whatever the outcome of this check.
                if (contractList.size() == 1) {
                    if (type.equals(userCode + "")) {
                        SignUtils.postSignStatus(activity);
                    }
                }
                SignCompleteDialog signCompleteDialog = new SignCompleteDialog(activity);
                signCompleteDialog.showSignComplete(userCode + "", type, contractList, signBean);
            }
        });
        dialog.showContract(userName, "确定", true, signBean, contractList, contractBeanList);
    }

    /**
     * Used only to style link text: onClick does nothing, so taps on a shared range are handled by
     * any other ClickableSpan placed there.
     */
    public static class ContractLinkSpan extends ClickableSpan implements View.OnClickListener {

        Context context;
        List<ContractBean> contracts;
        String colorType;

        public ContractLinkSpan(Context context, List<ContractBean> contracts, String colorType) {
            this.context = context;
            this.contracts = contracts;
            this.colorType = colorType;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = 0;
            if ("1".equals(colorType)) {//自定义颜色
                color = Color.parseColor("#001DF5");
            } else if ("3".equals(colorType)) {
                // colorType "3" reads a resource color. Any other value other than "1", including
                // null, falls to the title color. Every branch turns off the underline.
                color = context.getResources().getColor(R.color.hrfaxcolorline2);
            } else {
                color = context.getResources().getColor(R.color.hrfaxbg_title);
            }
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }

    /**
     * The click span casts context to Activity, so passing any other Context makes a tap throw
     * ClassCastException.
     */
    public static void setContractLinks(final Context context, TextView contractLink, List<ContractBean> contracts) {
        StringBuilder sb = new StringBuilder();
        for (ContractBean bean : contracts) {
            sb.append("《" + bean.getTempName() + "》");
            sb.append(",");
        }
        String str = sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
        String text = context.getString(R.string.ellezo_estage_look) + str;
        contractLink.setText(text);
        contractLink.setMovementMethod(LinkMovementMethod.getInstance());
        if (contractLink.getText() instanceof Spannable) {
            // Links start after a three-character prefix; each entry covers 《name》 plus its separating comma
            int start = 3;
            for (int i = 0; i < contracts.size(); i++) {
                // For names "A" then "BC": the first entry runs from 3 to 3+1+3=7 and covers
                // "《A》,". The last entry drops the comma, running from 7 to 7+2+3-1=11 over
                // "《BC》". Each start continues from the previous end.
                int end1 = start + contracts.get(i).getTempName().length() + 3;
                if (i == contracts.size() - 1) {
                    end1 = start + contracts.get(i).getTempName().length() + 3 - 1;
                }
                Spannable spanText = (Spannable) contractLink.getText();
                final int position = i;
                // Taps open the PDF screen for that contract's name and id. The position is
                // captured as a final copy so each span keeps its own index.
                spanText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        BankPDFActivity.launch((Activity) context, contracts.get(position).getTempName(), contracts.get(position).getId());
                    }
                }, start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A second span over the same range recolors it with colorType "1" and removes the
                // underline.
                spanText.setSpan(new ContractLinkSpan(context, contracts, "1"), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end1;
            }
        }
    }

    /**
     * Copies the arguments into the bean. The String userCode is stored through setUserType, and
     * the int from is stored through setUserCode.
     */
    public static void fillSignBean(ElectronSignBean signBean, String userName, String idCard, String mobile, String bankCard, String userId, String userCode, int from) {
        signBean.setName(userName);
        signBean.setIdcard(idCard);
        signBean.setPhone(mobile);
        signBean.setBankcard(bankCard);
        signBean.setUserId(userId);
        signBean.setUserType(userCode);
        signBean.setUserCode(from);
    }

    public static void showFaceError(String tag, String msg, View v) {
        // Unknown codes are shown as they are
        String showMsg = msg;
        // The comparisons run in order and the first match wins. Several codes share a message,
        // and a null msg matches nothing and is passed through as null.
        if ("BIZ_TOKEN_DENIED".equals(msg)) {
            showMsg = "传入的 biz_token 不符合要求";
        } else if ("ILLEGAL_PARAMETER".equals(msg)) {
            showMsg = "传入参数不合法";
        } else if ("AUTHENTICATION_FAIL".equals(msg)) {
            showMsg = "鉴权失败";
        } else if ("MOBILE_PHONE_NOT_SUPPORT".equals(msg)) {
            showMsg = "手机在不支持列表里";
        } else if ("INVALID_BUNDLE_ID".equals(msg)) {
            showMsg = "信息验证失败，请重启程序或设备后重试";
        } else if ("NETWORK_ERROR".equals(msg)) {
            showMsg = "连不上互联网，请连接上互联网后重试";
        } else if ("USER_CANCEL".equals(msg)) {
            showMsg = "用户取消";
        } else if ("NO_CAMERA_PERMISSION".equals(msg)) {
            showMsg = "没有打开相机的权限，请开启权限后重试";
        } else if ("DEVICE_NOT_SUPPORT".equals(msg)) {
            showMsg = "无法启动相机，请确认摄像头功能完好";
        } else if ("FACE_INIT_FAIL".equals(msg)) {
            showMsg = "无法启动人脸识别，请稍后重试";
        } else if ("NO_WRITE_EXTERNAL_STORAGE_PERMISSION".equals(msg)) {
            showMsg = "无法读取写SD卡的权限，请开启权限后重试";
        } else if ("USER_CANCEL".equals(msg)) {
            showMsg = "用户取消";
        } else if ("LIVENESS_FAILURE".equals(msg)) {
            showMsg = "活体失败";
        } else if ("GO_TO_BACKGROUND".equals(msg)) {
            showMsg = "应用退到后台，活体检测失败。";
        } else if ("USER_CANCEL".equals(msg)) {
            showMsg = "用户取消";
        } else if ("LIVENESS_TIME_OUT".equals(msg)) {
            showMsg = "操作超时，由于用户在长时间没有进行操作";
        } else if ("PASS_LIVING_NOT_THE_SAME".equals(msg)) {
            showMsg = "通过了活体检测，但是经过验证，待比对照片与权威数据照片，或参考照片中的至少一张，不是同一个人";
        } else if ("NO_ID_CARD_NUMBER".equals(msg)) {
            showMsg = "权威数据错误，可能原因：权威数据无此身份证号、权威数据照片格式错误、权威数据照片中找不到人脸等可能";
        } else if ("ID_NUMBER_NAME_NOT_MATCH".equals(msg)) {
            showMsg = "身份证号和姓名不匹配";
        } else if ("NO_FACE_FOUND".equals(msg) || "NO_ID_PHOTO".equals(msg) || "PHOTO_FORMAT_ERROR".equals(msg)) {
            showMsg = "权威数据错误，可能原因：权威数据无此身份证号、权威数据照片格式错误、权威数据照片中找不到人脸等可能";
        } else if ("DATA_SOURCE_ERROR".equals(msg)) {
            showMsg = "权威数据出现错误";
        } else if ("FAIL_LIVING_FACE_ATTACK".equals(msg)) {
            showMsg = "未经过活体判断，可能的原因：是假脸攻击";
        } else if ("VIDEO_LACK_FRAMES".equals(msg)) {
            showMsg = "获取到的活体数据故障，请换一台手机重试";
        } else if ("FAIL_EYES_CLOSE_DETECTION".equals(msg)) {
            showMsg = "未通过闭眼检测，活体失败";
        } else if ("SDK_TOO_OLD".equals(msg)) {
            showMsg = "SDK版本过旧，已经不被支持";
        } else if ("MOBILE_PHONE_NO_AUTHORITY".equals(msg)) {
            showMsg = "没有权限（运动传感器、存储、相机）";
        } else if ("USER_CANCELLATION".equals(msg) || "USER_TIMEOUT".equals(msg) || "VERIFICATION_FAILURE".equals(msg) || "UNDETECTED_FACE".equals(msg) || "ACTION_ERROR".equals(msg)) {
            showMsg = "用户活体失败，原因可能如下：用户取消了、验证过程超时等原因；";
        } else if ("GET_CONFIG_FAIL".equals(msg)) {
            showMsg = "用户活体失败，原因：读取配置失败。";
        }
        // The tag and view arguments play no part in the message; only the mapped text is shown.
        ToastUtil.show2(showMsg);
    }

    /**
     * Parses the string as epoch milliseconds and formats it in the device's default time zone. A
     * null or empty string returns "", and any non-numeric text throws NumberFormatException.
     */
    public static String formatTimestamp(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.valueOf(date)));
    }

    /**
     * 判断合同列表中是否有缺少PDF地址的合同
     */
    public static boolean hasContractPdf(List<ContractBean> contracts) {
        // Returns true on the first contract whose PDF address is null or empty. A null list, an
        // empty list, or a list where every contract has an address returns false.
        if (contracts != null) {
            for (ContractBean bean : contracts) {
                if (TextUtils.isEmpty(bean.getContractPdfUrl())) {
                    return true;
                }
            }
        }
        return false;
    }
}
