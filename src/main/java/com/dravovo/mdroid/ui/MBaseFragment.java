/*
 * Base fragment that inflates a subclass layout, binds xUtils view annotations, registers with
 * EventBus, tints a toolbar through ImmersionBar and then calls initView, and later runs initData
 * lazily. The lazy load needs both a created view (onViewCreated) and a visible fragment
 * (setUserVisibleHint), and whichever comes second triggers it. onDestroyView resets both flags so
 * a rebuilt view loads again. The helpers for title-bar widgets, soft input, loading and alert
 * dialogs, and the image-share flow look views up in mRootView and use mContext from onAttach, so
 * they only work between attach and destruction of the view.
 */
package com.dravovo.mdroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.imageshare.PictureShareUtil;
import com.dravovo.mdroid.tools.imageshare.PitureShareInfo;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class MBaseFragment extends Fragment {

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean hasFetchData; // 标识已经触发过懒加载数据

    /**
     * 根布局
     */
    protected View mRootView;

    /**
     * 上下文对象
     */
    protected Context mContext;

    /**
     * 输入法的管理类
     */
    protected InputMethodManager IMM = null;

    /**
     * 当前拥有输入法的View
     */
    protected View IMMView;
    /**
     * Created on the first setStatusBar call that finds a toolbar, then reused for every later
     * call.
     */
    public ImmersionBar mBar;
    public Toolbar toolbar;
    protected AlertDialog mAlertDialog;
    protected Dialog loadingDialog;
    /**
     * Kept in a field so the item listener in showShareMenu can reach the menu that was shown.
     */
    private PopupMenuShare mShareDialog;

    /**
     * Replaced by a new instance on every mShare call.
     */
    protected PictureShareUtil mPictureShareUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialog helpers build with mContext, so they cannot work before the fragment is
        // attached.
        this.mContext = context;

    }

    /**
     * The order matters: views must exist before injection, the toolbar is tinted before initView
     * so a subclass can still change it, and the root is returned last. Registration is guarded so
     * a second call does not register twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化根布局
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // 绑定xUtils3注解
        x.view().inject(this, mRootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setStatusBar();
        //初始化控件
        initView();
        return mRootView;
    }

    /**
     * initData runs at most once per view. For example, if the hint is already true when
     * onViewCreated fires, the load happens there, and a later setUserVisibleHint(true) finds
     * hasFetchData set and does nothing.
     */
    private void lazyFetchDataPrepared() {
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            this.initData();
        }
    }

    /**
     * 可见时触发懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden is not tracked; only becoming visible can start the load.
        if (isVisibleToUser) {
            lazyFetchDataPrepared();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getUserVisibleHint is true by default, so a fragment that is not a pager page loads
        // here, right after its view is created.
        isViewPrepared = true;
        lazyFetchDataPrepared();
    }

    protected abstract int getLayoutId();

    /**
     * fragment 初始化控件数据
     */
    protected abstract void initView();

    /**
     * 初始化数据（仅调用一次）
     */
    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a view rebuilt later, for example when returning from the back
        // stack, runs initData again.
        hasFetchData = false;
        isViewPrepared = false;
        // The keyboard opened by showSoftInput is closed using the stored view's window token
        // before that view goes away.
        if (IMM != null && IMMView != null) {
            IMM.hideSoftInputFromWindow(IMMView.getWindowToken(), 0);
            IMMView = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
    }

    /***
     * 查找View
     *
     * @param id    控件的id
     */
    public <VT extends View> VT getViewById(int id) {
        // Before onCreateView, mRootView is null; the resulting exception is caught and null is
        // returned. The cast is unchecked, so a wrong target type fails at the caller's
        // assignment.
        View view = null;
        try {
            view = mRootView.findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (VT) view;
    }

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
                // The task runs on the Timer's own thread 500 ms later. The view and manager are
                // stored so onDestroyView can hide the keyboard.
                IMMView = view;
                IMM = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                IMM.showSoftInput(view, 0);
            }
        }, 500);

    }

    /**
     * 设置 标题栏标题
     */
    public void setActionBarTitle(String s) {
        TextView title = getViewById(R.id.actionbar_title);
        if (title != null) {
            title.setText(s);
        }
    }

    /**
     * 设置 标题栏子标题
     */
    public void setActionBarSubTitle(String s) {
        TextView subTitle = getViewById(R.id.actionbar_subtitle);
        if (subTitle != null) {
            subTitle.setText(s);
            // Whitespace-only text such as "  " hides the subtitle with GONE instead of leaving an
            // empty line.
            if (s.trim().equals("")) {
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Looks the icon up in v rather than mRootView, so it works on any header view. The click
     * finishes the whole host activity instead of going back.
     */
    public void showAsHomeIcon(final View v, int resId) {
        ImageView imgv_back = (ImageView) v.findViewById(R.id.title_imgv_left_icon);
        imgv_back.setImageResource(resId);
        imgv_back.setVisibility(View.VISIBLE);
        imgv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();

            }
        });
    }

    public void showLeftIcon() {
        ImageView leftIcon = (ImageView) mRootView.findViewById(R.id.title_imgv_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        // Unlike showAsHomeIcon, this hands the click to the activity's back handling.
        leftIcon.setOnClickListener(view -> getActivity().onBackPressed());
    }

    /**
     * @param title 左边按钮文本（区别于backbutton）
     */
    public void showLeftButton(String title, View.OnClickListener listener) {
        TextView left = getViewById(R.id.title_txv_left_text);
        if (left != null) {
            left.setText(title);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(listener);
        }
    }

    public void showLeftButton(int resId, View.OnClickListener backButtonOnclick) {
        ImageView back = getViewById(R.id.title_imgv_left_icon);
        if (back != null) {
            back.setImageResource(resId);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(backButtonOnclick);
        }
    }

    /**
     * There is no null check here, so the layout must contain title_txv_right_text or this throws.
     */
    public void showRightButton(String title, View.OnClickListener listener) {
        TextView right = getViewById(R.id.title_txv_right_text);
        right.setText(title);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void showRightButton(int resId, View.OnClickListener listener) {
        ImageView right = getViewById(R.id.title_imgv_right_icon);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    /**
     * 设置状态栏
     */
    public void setStatusBar() {
        setStatusBar(MBaseAppData.getThemeColor());
    }

    /**
     * 设置状态栏
     */
    public void setStatusBar(int color) {
        // Called from onCreateView, so the toolbar is searched in the freshly inflated root. A
        // layout without R.id.toolbar leaves the status bar untouched.
        toolbar = getViewById(R.id.toolbar);
        if (toolbar != null) {
            if (this.mBar == null) {
                this.mBar = ImmersionBar.with(getActivity());
            }
            toolbar.setBackgroundColor(color);
            mBar.titleBar(toolbar).init();
        }
    }

    public void showLoginDialog() {
        showAlertDialog("您还未登录", "一键登录", "取消", (DialogInterface dialog, int which) -> {
            // showAlertDialog puts the yes label on the negative button. Tapping the login label
            // therefore reports BUTTON_NEGATIVE and opens login, while the cancel label reports
            // BUTTON_POSITIVE and only dismisses.
            if (which != Dialog.BUTTON_POSITIVE) PageUtils.openLogin(mContext);
            dialog.dismiss();
        });
    }

    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * The dialog is built once with the first message and then reused. For example,
     * showLoadingDialog("A") followed by showLoadingDialog("B") shows the dialog created with "A"
     * again.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(mContext, msg);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        if (ObjectUtil.isNotEmpty(loadingDialog))
            loadingDialog.dismiss();
    }

    protected void showAlertDialog(String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        showAlertDialog("提示", message, yes, no, clickCallBack);
    }

    protected void showAlertDialog(String title, String message, String yes, String no, DialogInterface.OnClickListener clickCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        // A null or "" label falls back to the default text.
        String _yes = yes == null || yes.equals("") ? "确定" : yes;
        String _no = no == null || no.equals("") ? "取消" : no;
        builder.setMessage(message);
        builder.setTitle(title);
        // The yes text is bound to the negative button and the no text to the positive one.
        // Callers must read `which` with that in mind, as showLoginDialog does.
        builder.setNegativeButton(_yes, clickCallBack);
        builder.setPositiveButton(_no, clickCallBack);
        mAlertDialog = builder.create();
        mAlertDialog.show();

    }

    /**
     * Shows the loading dialog, then has PictureShareUtil draw a picture from the title, the
     * single image path and the drawable named qrcode at the bottom. The listener closes the
     * dialog and either opens the share menu or shows a failure toast.
     */
    protected void mShare(final View v, String title, String path) {
        //分享
        showLoadingDialog("");
        mPictureShareUtil = new PictureShareUtil(getActivity());
        mPictureShareUtil.setListener(new PictureShareUtil.Listener() {
            @Override
            public void onSuccess(String imagePath) {
                // Switches to the UI thread for the dialog and toast, whichever thread the
                // callback arrives on. A fragment that was left meanwhile shows nothing.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    closeLoadingDialog();
                    showShareMenu(v, imagePath);
                });
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "分享失败");
                });
            }
        });

        List<String> list = new ArrayList<>();
        list.add(path);
        PitureShareInfo info = new PitureShareInfo();
        info.mTitle = title;
        // The drawable is looked up by resource name through ResourceUtils rather than through an
        // R constant.
        info.mBootomImageResId = ResourceUtils.getIdByName(getActivity(), "drawable", "qrcode");
        info.imageList = list;
        mPictureShareUtil.setData(info);
        mPictureShareUtil.startDraw();
    }

    private void showShareMenu(final View v, final String imagePath) {
        mShareDialog = new PopupMenuShare(v);
        // Every menu item shares the same rendered image path; the tapped item itself is not
        // inspected.
        mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareImagePath(imagePath));
        mShareDialog.show();
    }
}
