/*
 * Inflates the loading layout and hides its text when the message is null or empty. It wraps that
 * layout in a centre-styled Dialog and returns it unshown, for the caller to show and dismiss.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Small centred progress dialog; an empty message hides the text.
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.mdroid_loading_dialog, null);
        TextView tvMsg = view.findViewById(R.id.mdroid_loading_text);
        if (msg == null || msg.equals("")) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.MdroidCenterDialog);
        // The back key can cancel it, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }
}
