/*
 * Base for the library's screens. onCreate does the shared setup in a fixed order and ends by
 * calling the subclass's initView, so initView can rely on the content view, mContext, mHandler,
 * mBar and toolbar already being set. The other methods are helpers that subclasses call: title
 * bar parts, a view lookup that tolerates absent views, a loading dialog kept across calls, a
 * two-button alert, and a share flow that draws a share image and then shows a share menu. Each
 * instance stays registered with the default EventBus from onCreate to onDestroy so it can receive
 * finish events.
 */
package com.dravovo.mdroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.imageshare.PictureShareUtil;
import com.dravovo.mdroid.tools.imageshare.PitureShareInfo;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.dravovo.mdroid.widget.swipeback.imid.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 基础页面（非全屏）：注册EventBus、竖屏、注入xUtils控件、ImmersionBar，然后调用initView
 */
public abstract class MBaseActivity extends SwipeBackActivity {
    /**
     * setStatusBar re-initialises this with the toolbar as title bar, so that method only works
     * after onCreate has created it.
     */
    public ImmersionBar mBar;
    /**
     * Looked up by id in onCreate; it is null when the layout has no R.id.toolbar view, and then
     * setStatusBar does nothing.
     */
    public Toolbar toolbar;
    protected Context mContext;
    protected Handler mHandler;
    protected AlertDialog mAlertDialog;
    protected Dialog loadingDialog;
    /**
     * 分页加载时下一次请求的页码
     */
    protected int page = 1;
    /**
     * 打开页面时的主题色
     */
    protected int AppThemeColor;
    private PopupMenuShare mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Android 8.0 的透明页面锁定方向会抛异常，其它版本强制竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The content view must be set before the injection and the toolbar lookup below, because
        // both search it.
        setContentView(getLayoutId());
        // 绑定xUtils3注解
        x.view().inject(this);
        mContext = this;
        AppThemeColor = MBaseAppData.getThemeColor();
        mHandler = new Handler(Looper.getMainLooper());
        //系统Bar设置
        this.mBar = ImmersionBar.with(this);
        mBar.init();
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
     * 关闭指定页面：事件中的类名等于本页面的类名时结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
        // Compares against the runtime class name, so an event naming a base class does not finish
        // its subclasses; only screens of exactly that class close.
        if (getClass().getName().equals(evt.getClsName())) {
            finish();
        }
    }

    /**
     * 设置状态栏（主题色）
     */
    public void setStatusBar() {
        setStatusBar(0);
    }

    /**
     * 设置状态栏，color 为 0 时使用主题色
     */
    public void setStatusBar(int color) {
        if (toolbar == null) return;
        // A colour value of 0 cannot be requested, because 0 selects the theme colour read at call
        // time rather than the AppThemeColor captured in onCreate.
        int barColor = color == 0 ? MBaseAppData.getThemeColor() : color;
        toolbar.setBackgroundColor(barColor);
        mBar.titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * 设置 标题栏标题
     */
    public void setActionBarTitle(String s) {
        TextView title = getViewById(R.id.actionbar_title);
        if (title != null) {
            title.setText(s);
            title.setVisibility(View.VISIBLE);
        }
    }

    public void showLeftIcon() {
        // Requires the layout to contain this view; the back arrow then behaves like the system
        // back key.
        ImageView leftIcon = (ImageView) findViewById(R.id.title_imgv_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(v -> onBackPressed());
    }

    public void showRightButton(String title, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.title_txv_right_text);
        right.setText(title);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void showRightButton(int resId, View.OnClickListener listener) {
        // Image variant of the right button; it uses a different view from the text variant, so
        // both can be shown at once.
        ImageView right = (ImageView) findViewById(R.id.title_imgv_right_icon);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    /**
     * findView，找不到时返回null
     */
    protected <VT extends View> VT getViewById(int id) {
        View view = null;
        try {
            view = findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unchecked cast: the caller's declared type must match the actual view class, or a
        // ClassCastException surfaces at the caller's assignment.
        return (VT) view;
    }

    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * loading，对话框只创建一次，之后的调用只重新显示
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            // msg is only used when the dialog is created; every later call shows the existing
            // dialog with its first message.
            loadingDialog = LoadingDialog.createLoadingDialog(this, msg);
        }
        loadingDialog.show();
    }

    protected void closeLoadingDialog() {
        if (ObjectUtil.isNotEmpty(loadingDialog))
            loadingDialog.dismiss();
    }

    protected void showAlertDialog(String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        showAlertDialog("提示", message, yes, no, clickCallBack);
    }

    /**
     * yes 放在 negative 按钮上，no 放在 positive 按钮上：回调里 BUTTON_NEGATIVE 表示 yes
     */
    protected void showAlertDialog(String title, String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty label falls back to 确定 or 取消.
        String _yes = yes == null || yes.equals("") ? "确定" : yes;
        String _no = no == null || no.equals("") ? "取消" : no;
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNegativeButton(_yes, clickCallBack);
        builder.setPositiveButton(_no, clickCallBack);
        // Each call builds a new dialog and replaces mAlertDialog; an earlier dialog is not
        // dismissed here.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * 生成分享图片后弹出分享菜单
     */
    protected void mShare(final View v, String title, String path) {
        // The loading dialog stays up until one of the listener's callbacks closes it.
        showLoadingDialog("");
        PictureShareUtil shareUtil = new PictureShareUtil(this);
        shareUtil.setListener(new PictureShareUtil.Listener() {
            @Override
            public void onSuccess(String imagePath) {
                // Work is posted with runOnUiThread so the dialog and popup are touched on the
                // main thread, whichever thread the callback arrives on.
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    mShareDialog = new PopupMenuShare(v);
                    mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareImagePath(imagePath));
                    mShareDialog.show();
                });
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "分享失败");
                });
            }
        });
        List<String> list = new ArrayList<>();
        list.add(path);
        PitureShareInfo info = new PitureShareInfo();
        info.mTitle = title;
        // The bottom image is a drawable resolved by its name at run time.
        info.mBootomImageResId = ResourceUtils.getIdByName(this, "drawable", "qrcode");
        info.imageList = list;
        shareUtil.setData(info);
        shareUtil.startDraw();
    }
}
