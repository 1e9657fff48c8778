/*
 * Consent dialog activity that cannot be dismissed by outside touches, showing tappable agreement
 * and privacy links plus optional permission paragraphs chosen by intent extras. Agreeing stores
 * KEY_USER_AGREE before posting the event; declining posts without writing any preference.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首次启动的用户协议与隐私政策弹窗。同意：保存并发送 AgreementEvent(true)；不同意：发送 AgreementEvent(false)（启动页随即退出应用）。
 * extras: "lbs" 说明位置权限，"tel" 说明电话权限
 */
public class AgreementDialogActivity extends Activity {

    /**
     * Set to true on agreement; this class never writes it as false.
     */
    public static final String KEY_USER_AGREE = "sp_key_user_agree";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_base_dialog_confirm);
        setFinishOnTouchOutside(false);
        // Missing extras default to false, which leaves out the permission section.
        boolean lbs = getIntent().getBooleanExtra("lbs", false);
        boolean tel = getIntent().getBooleanExtra("tel", false);

        ((TextView) findViewById(R.id.mdroid_base_dialog_title)).setText("用户协议与隐私政策");
        TextView message = findViewById(R.id.mdroid_base_dialog_message);
        message.setText(buildMessage(lbs, tel));
        // LinkMovementMethod is what lets the ClickableSpans react to taps in this TextView.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        TextView btnOk = findViewById(R.id.mdroid_base_dialog_ok);
        btnOk.setText("同意");
        btnOk.setOnClickListener(v -> {
            // Saved before posting, so any subscriber that reads the preference already sees the
            // consent.
            PrefsUtil.setBoolean(KEY_USER_AGREE, true);
            EventBus.getDefault().post(new MDroidEvent.AgreementEvent(true));
            finish();
        });
        TextView btnCancel = findViewById(R.id.mdroid_base_dialog_cancel);
        btnCancel.setText("不同意并退出");
        btnCancel.setOnClickListener(v -> {
            EventBus.getDefault().post(new MDroidEvent.AgreementEvent(false));
            finish();
        });
    }

    private CharSequence buildMessage(boolean lbs, boolean tel) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The app name from AppUtils is placed into the greeting.
        sb.append("感谢您使用").append(AppUtils.getAppName(this)).append("！在使用前，请仔细阅读");
        // Type 1 is attached to the user agreement text and type 2 to the privacy policy text;
        // both are passed to PageUtils.openAgreement.
        appendLink(sb, "《用户协议》", 1);
        sb.append("和");
        appendLink(sb, "《隐私政策》", 2);
        sb.append("。您的记录保存在本机，登录后可同步到您的账户。");
        // The permission block appears only if at least one flag is set, and each line only for
        // its own flag.
        if (lbs || tel) {
            sb.append("\n\n为提供相应功能，我们会在需要时申请以下权限：");
            if (lbs) {
                sb.append("\n· 位置信息：用于获取所在城市的天气；");
            }
            if (tel) {
                sb.append("\n· 电话状态（设备信息）：供广告服务识别设备；");
            }
            sb.append("\n您可以拒绝授权，不影响记账与工资计算。");
        }
        sb.append("\n\n点击“同意”即表示您已阅读并同意上述协议。");
        return sb;
    }

    private void appendLink(SpannableStringBuilder sb, String text, final int type) {
        // The span covers exactly the text just appended, from the old length to the new one.
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageUtils.openAgreement(AgreementDialogActivity.this, type);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 必须通过按钮选择
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back and Home are consumed, so the choice has to come from one of the buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
