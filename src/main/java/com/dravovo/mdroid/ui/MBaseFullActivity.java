/*
 * Base full-screen activity, with swipe-back from its superclass. onCreate registers with
 * EventBus, locks portrait except on API 26, sets fullscreen, inflates the subclass layout, binds
 * xUtils annotations, initialises ImmersionBar, finds the toolbar and finally calls initView. The
 * toolbar is not tinted automatically: a subclass calls setStatusBar, which relies on mBar and
 * toolbar already being set. The remaining helpers configure title-bar widgets and show loading or
 * alert dialogs on this activity.
 */
package com.dravovo.mdroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.swipeback.imid.SwipeBackActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public abstract class MBaseFullActivity extends SwipeBackActivity {
    public ImmersionBar mBar;
    public Toolbar toolbar;
    protected Context mContext;
    protected AlertDialog mAlertDialog;
    protected Map<String, String> params;
    protected Handler mHandler;
    protected Bundle bundle;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only Android 8.0 (API 26) keeps the manifest orientation; 8.1 and every other level are
        // forced to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Android 8.0 以外强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Set before setContentView so the window starts without the system status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        // 绑定xUtils3注解
        x.view().inject(this);
        mContext = this;
        //系统Bar设置
        this.mBar = ImmersionBar.with(this);
        mBar.init();
        // Resolved before initView so subclasses can use toolbar and call setStatusBar there. It
        // is null when the layout has no R.id.toolbar.
        toolbar = getViewById(R.id.toolbar);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 显示输入法
     *
     * @param context 上下文
     * @param view    输入法所在的view
     */
    public void showSoftInput(Context context, final View view) {
        // 500毫秒后打开输入法
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread 500 ms later. The manager is not stored, so nothing
                // hides this keyboard when the activity is destroyed.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 500);

    }

    /**
     * 设置状态栏
     */
    public void setStatusBar() {
        setStatusBar(0);
    }

    /**
     * 设置状态栏，color 为 0 时使用主题色
     */
    public void setStatusBar(int color) {
        // Requires onCreate to have run, because mBar is created there.
        if (toolbar == null) return;
        // 0 acts as a sentinel: setStatusBar() passes 0 and gets MBaseAppData.getThemeColor(),
        // while any non-zero ARGB value is used as given.
        int barColor=color==0?MBaseAppData.getThemeColor():color;
        toolbar.setBackgroundColor(barColor);
        // keyboardEnable(true) lets ImmersionBar adjust the layout when the soft keyboard opens.
        mBar.titleBar(toolbar)
                .keyboardEnable(true)
                .init();

    }

    /**
     * 设置 标题栏标题
     */
    public void setActionBarTitle(String s) {
        // Casts directly without a null check, so the layout must contain actionbar_title. The
        // view is made VISIBLE even if it is hidden in XML.
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(s);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * 设置 标题栏子标题
     */
    public void setActionBarSubTitle(String s) {
        // Empty text still leaves the subtitle VISIBLE, unlike the fragment version, which hides
        // blank subtitles.
        TextView subTitle = (TextView) findViewById(R.id.actionbar_subtitle);
        subTitle.setText(s);
        subTitle.setVisibility(View.VISIBLE);
    }

    public void showLeftIcon() {
        ImageView leftIcon = (ImageView) findViewById(R.id.title_imgv_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    public void showLeftIcon(View.OnClickListener backButtonOnclick) {
        ImageView leftIcon = (ImageView) findViewById(R.id.title_imgv_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(backButtonOnclick);
    }

    public void showLeftIcon(String title, View.OnClickListener backButtonOnclick) {
        ImageView back = (ImageView) findViewById(R.id.title_imgv_left_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(backButtonOnclick);
    }

    public void showRightButton(String title, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.title_txv_right_text);
        right.setText(title);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void showRightButton(int resId, View.OnClickListener listener) {
        ImageView right = (ImageView) findViewById(R.id.title_imgv_right_icon);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    /***
     *
     * findView
     *
     * @param id    控件的id
     */
    protected <VT extends View> VT getViewById(int id) {
        // findViewById returns null for an id that is missing. The catch only covers exceptions
        // thrown during the lookup, and the cast is unchecked.
        View view = null;
        try {
            view = findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (VT) view;
    }

    /**
     * loading
     *
     * @param msg      消息内容
     */
    protected void showLoadingDialog(String msg) {
        // Built once with the first message; later calls show that same dialog again, whatever msg
        // is passed.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, msg);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        if (ObjectUtil.isNotEmpty(loadingDialog))
            loadingDialog.dismiss();
    }

    /**
     * AlertDialog
     *
     * @param message         消息
     * @param yes             确定按钮文本
     * @param no              取消按钮文本
     * @param clickCallBack   回调信息
     */
    protected void showAlertDialog(String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        showAlertDialog("提示", message, yes, no, clickCallBack);
    }

    protected void showAlertDialog(String title, String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String _yes = yes == null || yes.equals("") ? "确定" : yes;
        String _no = no == null || no.equals("") ? "取消" : no;
        builder.setMessage(message);
        builder.setTitle(title);
        // The labels are crossed relative to the builder methods: yes goes on the negative button
        // and no on the positive one, so callbacks see BUTTON_NEGATIVE for yes.
        builder.setNegativeButton(_yes, clickCallBack);
        builder.setPositiveButton(_no, clickCallBack);
        mAlertDialog = builder.create();
        mAlertDialog.show();

    }
}
