/*
 * Shows a message in a Snackbar that stays until it is dismissed. The empty listener is there only
 * so the confirm action appears, and Snackbar dismisses itself when that action is tapped.
 */
package com.ellezo.signvisa.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {


    public static void showMessage(CharSequence charSequence, View bindView) {
        showSnackbar(charSequence, bindView);
    }


    private static void showSnackbar(CharSequence charSequence, View bindView) {
        Snackbar snackbar = Snackbar.make(bindView, charSequence, Snackbar.LENGTH_INDEFINITE).setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // The Material snackbar_text id reaches the message view, so a long message can use up to
        // 15 lines.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(15);
        snackbar.show();
    }


}
