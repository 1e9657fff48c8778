package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom sheet dialog: full width, slides in from the bottom. The layout is inflated and initView
 * called in onCreate, so subclasses may set their own fields after super(..).
 */
public abstract class BaseBottomAnimDialog extends Dialog {

    protected Context mContext;
    protected OnPopupWindowClickListener listener;
    private final boolean isFullHeight;

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object obj);
    }

    /**
     * @param anchor       a view of the screen; the dialog takes its Context
     * @param isFullHeight true fills the screen height
     */
    public BaseBottomAnimDialog(View anchor, boolean isFullHeight) {
        this(anchor, isFullHeight, true);
    }

    /**
     * @param cancelOutside whether a touch outside the sheet closes it
     */
    public BaseBottomAnimDialog(View anchor, boolean isFullHeight, boolean cancelOutside) {
        super(anchor.getContext(), R.style.MdroidBottomDialog);
        this.mContext = anchor.getContext();
        this.isFullHeight = isFullHeight;
        setCanceledOnTouchOutside(cancelOutside);
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    isFullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.MdroidBottomDialogAnim);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        initView(rootView);
    }

    /** Subclasses register themselves with EventBus (PopupMenuWorkUnitAdd), which needs a subscriber method. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener l) {
        this.listener = l;
    }

    /**
     * Same convention as the activities: yes sits on the negative button, no on the positive one.
     */
    protected void showAlertDialog(String title, String msg, String yes, String no, DialogInterface.OnClickListener cb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(yes == null || yes.equals("") ? "确定" : yes, cb);
        builder.setPositiveButton(no == null || no.equals("") ? "取消" : no, cb);
        builder.create().show();
    }
}
