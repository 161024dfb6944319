/*
 * Shows a cancelable confirmation dialog whose confirm button notifies an UploadSuccessListener
 * and whose cancel button can be hidden. Each showBackDialog call builds a new Dialog, stores it
 * in the public field, sets its width to 80% of the display and then has bindButtons fill the
 * texts and wire the clicks.
 */
package com.ellezo.signvisa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.callback.UploadSuccessListener;

public class BackConfirmDialog {
	
	public Dialog dialog;

	public Activity activity;

	UploadSuccessListener listener;
	/**
	 * The listener is called when confirm is tapped, so it must not be null by the time the dialog
	 * is shown.
	 */
	public BackConfirmDialog(Activity activity,UploadSuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	
	/**
	 * A null or empty confirm leaves the layout's own confirm label. When isShowHint is false, the
	 * cancel button and its divider are hidden.
	 */
	private void bindButtons(final Dialog dialog, View dialogView, String hint, String confirm,boolean isShowHint) {
		TextView confrim = (TextView) dialogView.findViewById(R.id.tv_confrim);
		if (!TextUtils.isEmpty(confirm)) {
			confrim.setText(confirm);
		}
		TextView hepl_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		TextView tv_hint = (TextView) dialogView.findViewById(R.id.tv_hint);
		View verticalLine = dialogView.findViewById(R.id.vertical_line);
		if (!isShowHint) {
			hepl_cancel.setVisibility(View.GONE);
			verticalLine.setVisibility(View.GONE);
		}
		tv_hint.setText(hint);
		confrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both arguments are empty strings, so the listener learns only that confirm was
				// chosen.
				listener.onUploadSuccess("","");
			}
		});
		
		hepl_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	public Dialog createDialog(Activity context, int resId) {
		return new Dialog(context, resId);
	}

	public void showBackDialog(String hint, String confirm,boolean isShowHint) {
		dialog = createDialog(activity, R.style.Dialog_ellezo_back);
		View dialogView = View.inflate(dialog.getContext(), R.layout.ellezo_boc_popwindow_loan_back, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// For example, a 1080 px wide display gives a dialog 864 px wide.
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);
		bindButtons(dialog, dialogView, hint, confirm, isShowHint);
		dialog.show();
	}

}
