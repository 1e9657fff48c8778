/*
 * Shows a full-screen dialog with three action buttons and a close icon. show() fades in the main
 * layout, turns the close icon and lets the buttons appear one after another at 50, 100 and 150
 * ms. Any button, the close icon, a tap on the root layout or a key press runs outputDialog, which
 * plays exit animations and dismisses the dialog after 300 ms. A button press passes 0, 1 or 2 to
 * the listener before closing. On the meizu channel the jz button is left out of both animations.
 */
package com.lormelia.work.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.lormelia.work.R;

import java.util.List;

public class PublishDialog extends Dialog {
    private Context context;
    private LinearLayout btn_add_jz;//记账
    private LinearLayout btn_add_jb;
    private LinearLayout btn_add_qj;//请假
    private LinearLayout rlMain;
    private ImageView iv_close;
    private Handler handler;

    /**
     * Compared with the lower-cased meizu channel value. When it is true, btn_add_jz keeps
     * whatever visibility the layout gives it.
     */
    boolean isMeizu = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.meizu.getValue().toLowerCase());

    /**
     * The views are built in the constructor, so they already exist when show() or
     * setOnPopupWindowClickListener is called.
     */
    private PublishDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public PublishDialog(Context context) {
        this(context, R.style.dialogStyle);

    }

    private void init() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A Handler with no arguments posts to the looper of the thread that builds the dialog,
        // and it runs all the timed enter and exit steps.
        handler = new Handler();
        setContentView(R.layout.popup_menu_dialog_publish);
        rlMain = findViewById(R.id.layout_main);
        btn_add_jb = findViewById(R.id.btn_add_jb);
        btn_add_qj = findViewById(R.id.btn_add_qj);
        btn_add_jz = findViewById(R.id.btn_add_jz);
        iv_close = findViewById(R.id.iv_close);
        initEvent();
    }

    protected OnPopupWindowClickListener listener;

    private void initEvent() {
        btn_add_jb.setOnClickListener(view -> ok(0));

        btn_add_qj.setOnClickListener(view -> ok(1));

        btn_add_jz.setOnClickListener(view -> ok(2));

        iv_close.setOnClickListener(view -> outputDialog());
        findViewById(R.id.root_layout).setOnClickListener(view -> outputDialog());
    }

    /**
     * type is 0 for jb, 1 for qj and 2 for jz. The dialog closes even when no listener is set.
     */
    public void ok(int type) {
        if (listener != null) {
            listener.onPopupWindowItemClick(type);
        }
        outputDialog();
    }


    /**
     * 添加进入动画
     */
    private void inputDialog() {
        // The buttons are hidden first so that the delayed steps in showItem can reveal them one
        // at a time.
        btn_add_jb.setVisibility(View.INVISIBLE);
        btn_add_qj.setVisibility(View.INVISIBLE);
        if (!isMeizu) {
            btn_add_jz.setVisibility(View.INVISIBLE);
        }
        rlMain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_fade_in));
        iv_close.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_rotate_right));
        showItem();
    }

    /**
     * 显示Item
     */
    private void showItem() {
        btn_add_jb.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
        // btn_add_jb is animated once while hidden and again when it becomes visible at 50 ms; qj
        // follows at 100 ms and jz at 150 ms.
        handler.postDelayed(() -> {
            btn_add_jb.setVisibility(View.VISIBLE);
            btn_add_jb.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
        }, 50);

        handler.postDelayed(() -> {
            btn_add_qj.setVisibility(View.VISIBLE);
            btn_add_qj.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
        }, 100);

        if (!isMeizu) {
            // 记账
            handler.postDelayed(() -> {
                btn_add_jz.setVisibility(View.VISIBLE);
                btn_add_jz.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }, 150);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press while the dialog is showing, not only back, starts the exit animation
        // and is consumed.
        if (isShowing()) {
            outputDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加退出动画
     */
    private void outputDialog() {
        rlMain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_fade_out));
        iv_close.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_rotate_left));
        // Dismissal waits 300 ms so the fade and rotation can play. The buttons are hidden at 0,
        // 50 and 100 ms, before that point.
        handler.postDelayed(() -> dismiss(), 300);

        btn_add_jb.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
        btn_add_jb.setVisibility(View.INVISIBLE);
        handler.postDelayed(() -> {
            btn_add_jb.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
            btn_add_jb.setVisibility(View.INVISIBLE);
        }, 50);

        handler.postDelayed(() -> {
            btn_add_qj.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
            btn_add_qj.setVisibility(View.INVISIBLE);
        }, 100);

        if (!isMeizu) {
            // jz is hidden at 100 ms, the same time as qj.
            handler.postDelayed(() -> {
                btn_add_jz.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_jz.setVisibility(View.INVISIBLE);
            }, 100);
        }
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists and onCreate has set its size before the
        // entrance animations start.
        super.show();
        inputDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to fill the screen in both width and height.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    public void setOnPopupWindowClickListener(
            OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty, so the dialog offers no keyboard shortcuts.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }

    /**
     * From this dialog, obj is always the Integer type passed to ok.
     */
    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object obj);
    }
}
