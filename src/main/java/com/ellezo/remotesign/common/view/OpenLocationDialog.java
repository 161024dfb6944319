/*
 * Non-cancelable dialog whose one button dismisses it and opens the system location settings
 * screen through the context given to the constructor. Because setCancelable(false) also stops
 * touches outside from cancelling it, the button is the only way this code offers to close it.
 */
package com.ellezo.remotesign.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellezo.remotesign.R;

/**
 * 开启定位的提示框
 */

public class OpenLocationDialog extends Dialog {

    private TextView mConfirmTv;

    public OpenLocationDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public OpenLocationDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    protected OpenLocationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog(context);
    }

    /**
     * The context is final so that the click listener can use it to start the settings activity.
     */
    private void initDialog(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.setCancelable(false);
        setContentView(R.layout.dialog_location);
        mConfirmTv = (TextView) findViewById(R.id.tv_error_dialog_ok);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settings screen is launched, so it is no
                // longer showing over this screen when the user comes back.
                OpenLocationDialog.this.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
    }

}
