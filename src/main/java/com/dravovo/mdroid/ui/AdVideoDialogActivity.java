/*
 * Dialog-styled activity asking whether to watch a rewarded video; both buttons and the back key
 * go through close, which posts one AdVideoEvent with the choice and finishes.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 询问是否观看激励视频，结果以 AdVideoEvent 发送
 */
public class AdVideoDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_base_dialog_confirm);
        // Outside touches are ignored, so the dialog is not dismissed without a posted result.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.mdroid_base_dialog_title)).setText("观看视频");
        ((TextView) findViewById(R.id.mdroid_base_dialog_message)).setText("观看一段短视频后即可查看详细内容。");

        TextView btnOk = findViewById(R.id.mdroid_base_dialog_ok);
        btnOk.setText("观看视频");
        btnOk.setOnClickListener(v -> close(true));
        TextView btnCancel = findViewById(R.id.mdroid_base_dialog_cancel);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(v -> close(false));
    }

    private void close(boolean agree) {
        // true only comes from the watch button; cancel and back post false.
        EventBus.getDefault().post(new MDroidEvent.AdVideoEvent(agree));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back counts as declining and is consumed so the default handling does not also run.
            close(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
