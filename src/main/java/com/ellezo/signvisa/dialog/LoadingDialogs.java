/*
 * Builds, but does not show, a cancelable loading dialog. It inflates a layout, starts the frame
 * animation set as the image's background and puts the message under it. The caller shows and
 * dismisses the returned dialog.
 */
package com.ellezo.signvisa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellezo.signvisa.R;

public class LoadingDialogs {	

	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.ellezo_loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		ImageView iv_loading = (ImageView) v.findViewById(R.id.img);
		TextView tv_loading = (TextView) v.findViewById(R.id.tipTextView);
		
		// The cast throws if the image background is not an AnimationDrawable. The animation is
		// started before the dialog exists.
		AnimationDrawable background = (AnimationDrawable)iv_loading.getBackground();
		background.start();
		tv_loading.setText(msg);

		Dialog dialog = new Dialog(context, R.style.loading_dialog);

		dialog.setCancelable(true);

		// Only the inner dialog_view layout becomes the content, filling the dialog window.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return dialog;
	}
}
