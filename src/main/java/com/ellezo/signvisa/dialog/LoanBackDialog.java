/*
 * Asks the user to confirm leaving the current flow. Confirming sets result code 256 on the
 * hosting activity and finishes it, while cancel only closes the dialog. showLoanBack builds the
 * dialog at 80% of the display width, closable by back or an outside touch, and bindEvents wires
 * the two buttons.
 */
package com.ellezo.signvisa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.ellezo.signvisa.R;

public class LoanBackDialog {
	Dialog dialog;
	public Activity activity;

	public LoanBackDialog(Activity c) {
		activity = c;
	}

	private void bindEvents(final Dialog dialog, View view) {
		TextView confirmView = (TextView) view.findViewById(R.id.tv_confrim);
		TextView cancleView = (TextView) view.findViewById(R.id.tv_cancel);
		TextView hintText = (TextView) view.findViewById(R.id.tv_hint);
		hintText.setText(activity.getString(R.string.ellezo_estage_elementverify_dialog_name));
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The result is set before finish so that the activity which started this one
				// receives 256.
				activity.setResult(256);
				activity.finish();
			}
		});

		cancleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public Dialog createDialog(Activity activity, int style) {
		return new Dialog(activity, style);
	}

	public void showLoanBack() {
		dialog = createDialog(activity, R.style.Dialog_ellezo_back);
		View view = View.inflate(dialog.getContext(), R.layout.ellezo_boc_popwindow_loan_back, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Display d = activity.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);
		bindEvents(dialog, view);
		dialog.show();
	}
}
