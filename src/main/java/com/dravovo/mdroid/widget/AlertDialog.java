/*
 * Builds a centred dialog from values collected in its Builder, which is the only way to create
 * one. The Builder only stores strings and listeners, and the dialog reads them in onCreate when
 * it is first shown. There it hides an empty title and any button whose text is null, and sizes
 * the window to 80 % of the screen width. Clicking a shown button calls its listener, if any, with
 * the matching DialogInterface constant, then dismisses the dialog.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Styled confirm dialog. A button click calls its listener with BUTTON_NEGATIVE or BUTTON_POSITIVE
 * and then closes the dialog.
 */
public class AlertDialog extends Dialog {

    /**
     * Holds the settings read in onCreate, so changes made to the Builder after create but before
     * the first show still reach the screen.
     */
    private Builder mBuilder;

    private AlertDialog(Context context, Builder builder) {
        super(context, R.style.MdroidCenterDialog);
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_alert_dialog);
        TextView tvTitle = findViewById(R.id.mdroid_alert_title);
        TextView tvMsg = findViewById(R.id.mdroid_alert_message);
        TextView btnNegative = findViewById(R.id.mdroid_alert_negative);
        TextView btnPositive = findViewById(R.id.mdroid_alert_positive);
        // A null or empty title hides the title view; the message is set as given.
        if (mBuilder.title == null || mBuilder.title.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mBuilder.title);
        }
        tvMsg.setText(mBuilder.message);
        bind(btnNegative, mBuilder.negativeText, mBuilder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        bind(btnPositive, mBuilder.positiveText, mBuilder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        if (getWindow() != null) {
            // Width is 80 % of the screen's pixel width, e.g. 864 px on a 1080 px screen; the
            // height follows the content.
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bind(TextView btn, String text, final OnClickListener l, final int which) {
        // A button without text is hidden and gets no click handler, so its listener is never
        // called.
        if (text == null) {
            btn.setVisibility(View.GONE);
            return;
        }
        btn.setText(text);
        btn.setOnClickListener(v -> {
            if (l != null) {
                // The listener runs before dismiss, so it sees the dialog still open; with a null
                // listener the click still closes the dialog.
                l.onClick(AlertDialog.this, which);
            }
            dismiss();
        });
    }

    /**
     * Setters store values and return the builder so calls can be chained; create hands over this
     * builder itself.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener l) {
            this.negativeText = text;
            this.negativeListener = l;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener l) {
            this.positiveText = text;
            this.positiveListener = l;
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, this);
        }
    }
}
