/*
 * Shows a dialog that can't be dismissed, reporting how many agreements have been signed out of
 * the total. Its one button sets the activity result, may launch the next signing step named in a
 * shared type list and finishes the activity. The list is changed in place: a leading
 * "contractSign" entry is removed before the next head is launched.
 */
package com.ellezo.signvisa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.util.SignLauncher;

import java.util.List;

public class SignCompleteDialog {
	Dialog signDialog;
	public Activity activity;
	public SignCompleteDialog(Activity activity) {
		this.activity = activity;
	}
	
	private void bindButtons(final List<String> list,final ElectronSignBean signBean,final String allSignCount,final String needSignCount,final Dialog dialog, View dialogView) {
		TextView tv_jump = (TextView) dialogView.findViewById(R.id.tv_jump);
		TextView tv_hint = (TextView) dialogView.findViewById(R.id.tv_hint);
		// Both counts go into the HTML as raw strings and are colored differently from the text
		// around them.
		tv_hint.setText(Html.fromHtml("<font color='#282828'>本次签约，需要签署</font><font color='#001DF5'>" + allSignCount+"</font><font color='#282828'>份协议,已签署</font><font color='#001DF5'>"+ needSignCount+"</font><font color='#282828'>份</font>"));
		tv_jump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The counts are compared as strings: "3" and "3" set result 257, while "3" and
				// "2" set 256.
				if (allSignCount.equals(needSignCount)) {
					activity.setResult(257);
				}
				else  {
					activity.setResult(256);
				}
				// get(0) throws on an empty list, so the list needs at least one entry. After a
				// leading "contractSign" is dropped, the new head picks what to launch, and the
				// rest of the list goes with it.
				if ("contractSign".equals(list.get(0))) {
					list.remove(0);
				}
			if (list.size() != 0) {
					SignLauncher.launchByType(activity, list.get(0),list,signBean);
				}
				// The activity finishes whether or not a next step was launched.
				activity.finish();
			}
		});
	}


	public Dialog createDialog(Activity context, int resId) {
		return new Dialog(context, resId);
	}

	public void showSignComplete(final String allSignCount,final String needSignCount,final List<String> list,final ElectronSignBean signBean) {
		signDialog = createDialog(activity, R.style.Dialog_ellezo_back);
		View dialogView = View.inflate(signDialog.getContext(), R.layout.ellezo_boc_popwindow_sign_complete, null);
		signDialog.setContentView(dialogView);
		// Outside touches and back presses don't close it, so the button is the only way out.
		signDialog.setCanceledOnTouchOutside(false);
		signDialog.setCancelable(false);
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = signDialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		signDialog.getWindow().setAttributes(p);
		bindButtons(list,signBean,allSignCount,needSignCount,signDialog, dialogView);
		signDialog.show();
	}

}
