/*
 * Builds and immediately shows a modal dialog for editing one line of text. The constructor stores
 * the title, initial text and hint, fetches the input method manager, then calls initView, which
 * inflates the layout, fills the fields, creates the AlertDialog and shows it. When the dialog
 * appears, the soft keyboard is requested for the text field. OK passes the current text to the
 * listener, if one is set, and both buttons hide the keyboard and dismiss the dialog. Because the
 * dialog is already visible once the constructor returns, setMaxLenth, setInputType and the
 * listener apply to a dialog that is already showing.
 */
package com.lormelia.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelia.core.R;

public class InputDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * 对话框
     */
    private AlertDialog popDialog;
    /**
     * Stays null unless a listener is set, in which case OK still closes the dialog but reports
     * nothing.
     */
    protected OnDialogClickListener listener = null;

    public interface OnDialogClickListener {
        /**
         * 单击事件回调
         */
        void onButtonClick(String txt);
    }

    /**
     * 设置回调
     */
    public void setOnDialogClickListener(OnDialogClickListener mClickListener) {
        listener = mClickListener;
    }


    /*--------------------------------------------------------------------*/
    private String mTitle;
    private String mTxt;
    private String mHint;
    private InputMethodManager imm;

    /*--------------------------------------------------------------------*/
    public InputDialog(Context context, String title, String txt, String hint) {
        mContext = context;
        mTitle = title;
        mTxt = txt;
        mHint = hint;
        // Fetched before initView because the show callback and close both use it.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(mContext);
    }

    /**
     * Replaces every existing filter on the field with a single length filter, so only the last
     * call's limit holds.
     */
    public void setMaxLenth(int len) {
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    public void setInputType(int inputType) {
        et_txt.setInputType(inputType);
        if (mTxt != null) {
            // Puts the cursor back at the end of the initial text, for example at 3 for "abc".
            et_txt.setSelection(mTxt.length());
        }
    }

    private View mDialogView;
    private TextView tv_title;
    private EditText et_txt;
    private Button cancel, yes;

    /**
     * 初始化对话框
     */
    public void initView(Context mContext) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.input_dialog, null);
        tv_title = (TextView) mDialogView.findViewById(R.id.dialog_title);
        et_txt = (EditText) mDialogView.findViewById(R.id.dialog_content);
        cancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        yes = (Button) mDialogView.findViewById(R.id.btn_ok);

        if (mTitle != null) {
            tv_title.setText(mTitle);
        }
        if (mTxt != null) {
            et_txt.setText(mTxt);
        }
        if (mHint != null) {
            et_txt.setHint(mHint);
        }
        // Runs after setText so the cursor lands after the initial text rather than at the start.
        if (mTxt != null) {
            et_txt.setSelection(mTxt.length());
        }

        popDialog = new AlertDialog.Builder(mContext, R.style.dialogStyle).create();
        // Taps outside the dialog do not close it.
        popDialog.setCanceledOnTouchOutside(false);
        cancel.setOnClickListener(this);
        yes.setOnClickListener(this);
        popDialog.setView(mDialogView);

        //自动弹出键盘
        popDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested in onShow because the field needs a visible window
                // first.
                imm.showSoftInput(et_txt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Showing here means constructing an InputDialog is enough to display it.
        popDialog.show();
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the button is told apart by its view id.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            close();
        } else if (id == R.id.btn_ok) {
            if (listener != null) {
                // The text is read and delivered before close, so the listener runs while the
                // dialog is still showing.
                listener.onButtonClick(et_txt.getText().toString());
            }
            close();
        }
    }

    /**
     * 取消
     */
    private void close() {
        // The keyboard is hidden first, while the field still has a window token.
        imm.hideSoftInputFromWindow(et_txt.getWindowToken(), 0);
        if (popDialog != null) {
            popDialog.dismiss();
        }
    }

}
