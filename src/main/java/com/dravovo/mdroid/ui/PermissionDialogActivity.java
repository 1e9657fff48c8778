/*
 * Shows a permission prompt and reports the user's choice as a MDroidEvent.PermissionEvent over
 * EventBus before finishing. Intent extras choose the layout: option 0 shows the next button, any
 * other value shows the settings layout, and lbs shows or hides the location row. Back presses are
 * swallowed, so the activity closes only through one of its buttons.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class PermissionDialogActivity extends Activity {

    private int optionType = 0;
    private LinearLayout set_layout;
    private TextView btn_next;
    private TextView btn_exit;
    private TextView btn_submit;
    private boolean showLbs = true;
    private boolean showTel = false;
    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_activity_permission_dialog);
        optionType =
                getIntent().getIntExtra("option", 0);
        showLbs = getIntent().getBooleanExtra("lbs", true);
        showTel = getIntent().getBooleanExtra("tel", false);
        set_layout = (LinearLayout) findViewById(R.id.set_layout);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_exit = (TextView) findViewById(R.id.btn_exit);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        // Gives the manual settings path using the app's display name.
        tv_tips.setText("手动开启:设置>应用>" + AppUtils.getAppName(this) + ">权限");

        initEvent();
        // For example, option 1 or 2 reveals set_layout, and the next button keeps whatever
        // visibility the XML defines.
        if (optionType == 0) {
            btn_next.setVisibility(View.VISIBLE);
        } else {
            set_layout.setVisibility(View.VISIBLE);
        }
        if (showLbs) {
            findViewById(R.id.layout_lbs).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_lbs).setVisibility(View.GONE);
        }

    }


    /**
     * The posted codes are next 0, submit 1 and exit 2. Each is posted before finish, so
     * subscribers learn the choice as this activity closes.
     */
    private void initEvent() {
        btn_next.setOnClickListener((v) -> {
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(0));
            PermissionDialogActivity.this.finish();
        });
        btn_exit.setOnClickListener((v) -> {
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(2));

            PermissionDialogActivity.this.finish();
        });
        btn_submit.setOnClickListener((v) -> {
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(1));

            PermissionDialogActivity.this.finish();
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so the back key cannot close the dialog without a
        // choice.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
