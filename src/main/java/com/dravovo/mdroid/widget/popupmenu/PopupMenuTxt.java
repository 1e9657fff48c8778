/*
 * Shows a titled sheet with one text field, filled with the initial text and the cursor placed at
 * its end. When a maximum length has been set, the field limits input to that length. The soft
 * keyboard is requested when the sheet opens. OK reads the field, closes the sheet and passes the
 * String, possibly empty, to the listener; cancel only closes the sheet.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

/**
 * One text field; OK hands the text (a String) to the listener.
 */
public class PopupMenuTxt extends BaseBottomAnimDialog {

    private final String mTitle;
    private final String mText;
    private final String mHint;
    /**
     * A value of 0 or below means no length limit is applied.
     */
    private int mMaxLength = 0;

    public PopupMenuTxt(View anchor, String title, String text, String hint) {
        super(anchor, false);
        this.mTitle = title;
        this.mText = text;
        this.mHint = hint;
    }

    /**
     * The limit only takes effect if this is called before initView builds the field.
     */
    public void setMaxLenth(int max) {
        this.mMaxLength = max;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_txt;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.spinner_title)).setText(mTitle);
        final EditText et = rootView.findViewById(R.id.et_txt);
        if (mMaxLength > 0) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        et.setHint(mHint);
        if (mText != null) {
            // The initial text is cut to the limit; with a limit of 5, "abcdefg" is shown as
            // "abcde".
            et.setText(mMaxLength > 0 && mText.length() > mMaxLength ? mText.substring(0, mMaxLength) : mText);
            et.setSelection(et.getText().length());
        }
        if (getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window receive soft keyboard input; the mode
            // then opens the keyboard and resizes the window so the field stays above it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        TextView tvOk = rootView.findViewById(R.id.tv_ok);
        tvOk.setTextColor(MBaseAppData.getThemeColor());
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        tvOk.setOnClickListener(v -> {
            // The text is read before dismiss, while the field still holds it.
            String s = et.getText().toString();
            dismiss();
            if (listener != null) listener.onPopupWindowItemClick(s);
        });
    }
}
