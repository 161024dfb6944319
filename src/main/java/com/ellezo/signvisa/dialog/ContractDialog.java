/*
 * Shows a contract text for confirmation, then carries out the electronic signature in the way the
 * bean's signMethod selects. Method "0" submits at once. Method "2" opens a SignDrawDialog,
 * uploads the first image returned and submits with the stored file name. Method "1" either
 * launches MakeSignActivity or, in the callback variant, hands back the last uploaded path.
 * Submissions go through submitSign, a J036 request whose success stores the returned data in
 * uploadedPath, closes the dialog and calls the UploadSuccessListener given to the constructor.
 */
package com.ellezo.signvisa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellezo.signvisa.R;
import com.ellezo.signvisa.activity.MakeSignActivity;
import com.ellezo.signvisa.callback.TransferListener;
import com.ellezo.signvisa.callback.UploadListSuccessListener;
import com.ellezo.signvisa.callback.UploadSuccessListener;
import com.ellezo.signvisa.config.Config;
import com.ellezo.signvisa.entity.ContractBean;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.UploadPicBean;
import com.ellezo.signvisa.http.CallServer;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;
import com.ellezo.signvisa.http.StringRequest;
import com.ellezo.signvisa.util.FileUploader;
import com.ellezo.signvisa.util.ToastUtil;
import com.yolanda.nohttp.RequestMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractDialog {

	public Dialog dialog;
	public Activity activity;
	ElectronSignBean signBean;
	FileUploader fileUploader;
	SignDrawDialog picturePicker;
	UploadSuccessListener resultListener;
	/**
	 * Starts empty and is replaced only by the data field of a successful J036 reply, so listeners
	 * get "" until then.
	 */
	String uploadedPath="";
	
	StringRequest request;

	public ContractDialog(Activity c, ElectronSignBean signBean, UploadSuccessListener resultListener) {
		activity = c;
		this.resultListener=resultListener;
		this.signBean = signBean;
	}

	/**
	 * Sign type "0", no contents and an empty hint are set before show. The chosen paths come back
	 * through onUploadSuccess, which closes the picker first.
	 */
	private void selectPicture() {
		picturePicker=new SignDrawDialog(activity, new UploadListSuccessListener() {
			
			@Override
			public void onUploadSuccess(String tag,List<String> imagePaths) {
				picturePicker.dismiss();
				// Only the first path is uploaded. An empty list shows a toast and nothing is
				// submitted.
				if(imagePaths.size()!=0) {
					uploadSignImage(imagePaths.get(0));
				}else {
					ToastUtil.show2("piclist size = 0");
				}
				
			}
		});
		picturePicker.setSignType("0");
		picturePicker.setContents(null);
		picturePicker.setHandHint("");
		picturePicker.show();
	}
	private void bindContractDialog(final Dialog dialog, View view, String content, String btnText, boolean iscancle, 
			ElectronSignBean signBean,List<String> imagePaths, List<ContractBean> contractBeans) {

		TextView confirmView = (TextView) view.findViewById(R.id.tv_confrim);
		if (!TextUtils.isEmpty(btnText))
			confirmView.setText(btnText);
		TextView cancleView = (TextView) view.findViewById(R.id.tv_cancel);
		TextView contractTvView = (TextView) view.findViewById(R.id.tv_content);
		TextView hintText = (TextView) view.findViewById(R.id.tv_hint);
		View verticalLine =view.findViewById(R.id.vertical_line);
		hintText.setText("请确定对以上协议进行电子签名");
		if (!iscancle) {
			cancleView.setVisibility(View.GONE);
			verticalLine.setVisibility(View.GONE);
		}
		contractTvView.setText(content);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A signMethod other than "0", "1" or "2" only closes the dialog.
				if("0".equals(signBean.getSignMethod())) {
					submitSign("");
				}else if("1".equals(signBean.getSignMethod())) {
					MakeSignActivity.launch(activity, imagePaths, signBean, contractBeans,"1");
				}else if("2".equals(signBean.getSignMethod())) {
					selectPicture();
				}
				
			}
		});

		cancleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The view setup matches bindContractDialog. The only difference is method "1", which returns
	 * uploadedPath to resultListener instead of opening MakeSignActivity.
	 */
	private void bindUploadedContractDialog(final Dialog dialog, View view, String content, String btnText, boolean iscancle, 
			ElectronSignBean signBean,List<String> imagePaths, List<ContractBean> contractBeans) {

		TextView confirmView = (TextView) view.findViewById(R.id.tv_confrim);
		if (!TextUtils.isEmpty(btnText))
			confirmView.setText(btnText);
		TextView cancleView = (TextView) view.findViewById(R.id.tv_cancel);
		TextView contractTvView = (TextView) view.findViewById(R.id.tv_content);
		TextView hintText = (TextView) view.findViewById(R.id.tv_hint);
		View verticalLine =view.findViewById(R.id.vertical_line);
		hintText.setText("请确定对以上协议进行电子签名");
		if (!iscancle) {
			cancleView.setVisibility(View.GONE);
			verticalLine.setVisibility(View.GONE);
		}
		contractTvView.setText(content);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if("0".equals(signBean.getSignMethod())) {
					submitSign("");
				}else if("1".equals(signBean.getSignMethod())) {
					resultListener.onUploadSuccess("", uploadedPath);
				}else if("2".equals(signBean.getSignMethod())) {
					selectPicture();
				}
				
			}
		});

		cancleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private void uploadSignImage(String url) {
		// The upload reply is JSON mapped to UploadPicBean, and its file name, not the local path,
		// becomes signImagePath. onDownloadFailed is empty, so a failed upload submits no
		// signature.
		fileUploader = new FileUploader(activity, new TransferListener() {

			@Override
			public void onUploadSuccess(String response) {
				UploadPicBean bean = new Gson().fromJson(response, UploadPicBean.class);
				String path = bean.getFileName();
				submitSign(path);

			}

			@Override
			public void onDownloadFailed() {

			}
		});

		fileUploader.upload(url,signBean);
	}

	public Dialog createDialog(Activity c, int style) {
		return new Dialog(c, style);
	}

	/**
	 * Builds the J036 body from signBean. signImagePath is added only when non-empty, so method
	 * "0", which passes "", omits the key. The request uses what 1, the only value onSucceed acts
	 * on.
	 */
	public void submitSign(String signImagePath) {
		request = new StringRequest(signBean.getHost(), RequestMethod.POST);
		JSONObject object = new JSONObject();
		try {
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
			object.put("location",signBean.getImageAddr());
			object.put("authTaskId", signBean.getAuthTaskId());
			object.put("assurerNo",signBean.getAssurerNo());
			object.put("signMethod", signBean.getSignMethod());
			if(!TextUtils.isEmpty(signImagePath)) {
				object.put("signImagePath", signImagePath);
			}
			object.toString();
			request.setDefineRequestBodyForJson(object);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent through the shared CallServer with the owning activity, and the reply arrives in
		// httpListener.
		CallServer.getInstance().add(activity, 1, request, httpListener, true, false, true, Config.LoadWiat);
	}


	/**
	 * The window takes 80% of the display width and closes on back or an outside touch. Closing it
	 * that way ends the flow without any callback.
	 */
	public void showContract(String content, String btnText, boolean iscancle, ElectronSignBean
			signBean,List<String> imagePaths, List<ContractBean> contractBeans) {
		dialog = createDialog(activity, R.style.Dialog_ellezo_back);
		View view = View.inflate(dialog.getContext(), R.layout.ellezo_boc_contract, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Display d = activity.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);
		bindContractDialog(dialog, view, content, btnText, iscancle,signBean,imagePaths,contractBeans);
		dialog.show();
	}
	
	/**
	 * Same window setup as showContract. It is used where method "1" must report the already
	 * uploaded path through the listener instead of starting a new signing screen.
	 */
	public void showContractWithCallback(String content, String btnText, boolean iscancle, ElectronSignBean
			signBean, List<String> imagePaths, List<ContractBean> contractBeans) {
		dialog = createDialog(activity, R.style.Dialog_ellezo_back);
		View view = View.inflate(dialog.getContext(), R.layout.ellezo_boc_contract, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Display d = activity.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);
		bindUploadedContractDialog(dialog, view, content, btnText, iscancle,signBean,imagePaths,contractBeans);
		dialog.show();
	}
	
	private SimpleHttpListener<String> httpListener = new SimpleHttpListener<String>() {

		@Override
		public void onFailed(int what) {
			super.onFailed(what);
		}

		@Override
		public void onFinish(int what) {
			super.onFinish(what);

		}

		@Override
		public void onSucceed(int what, Result<String> result) {
			String json = result.getResult();
			try {
				JSONObject object = new JSONObject(json);
				// A code other than "0" shows the server message and leaves uploadedPath
				// unchanged. A reply that fails to parse shows a retry toast instead.
				if ("0".equals(object.getString("code"))) {
					if(what==1) {
						//submit sign service back;
						if(object.has("data")) {
							// A reply without data keeps the previous uploadedPath, which may
							// still be "".
							uploadedPath=object.getString("data");
						}
						// This closes the dialog held in the field, the one most recently created
						// by a show method.
						dialog.dismiss();
						resultListener.onUploadSuccess("",uploadedPath);
					}
				} else {
					ToastUtil.show2(object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show2("签署失败，请重试");
			}
			super.onSucceed(what, result);
		}
	};
}
