/*
 * Shows four share targets side by side, each a label over a coloured circle, in a bottom sheet. A
 * tap stores that target's platform name, passes the name to the listener and closes the sheet.
 * The caller then calls shareImagePath or shareText, which builds ShareSDK ShareParams and shares
 * to the stored platform; if no target was tapped, the first one is used. The outcome of the share
 * is reported to the user as a short toast on the main thread.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Share-target sheet. A tap remembers the platform and calls the listener with its name; the
 * caller then calls shareImagePath or shareText, which share to that platform.
 */
public class PopupMenuShare extends BaseBottomAnimDialog {

    /**
     * NAMES, PLATFORMS and COLORS are parallel arrays: the same index gives a target's label,
     * ShareSDK platform name and icon colour, so all three must keep the same length and order.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "微博"};
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};
    private static final int[] COLORS = {0xFF07C160, 0xFF2AAE67, 0xFF12B7F5, 0xFFE6162D};

    /**
     * Starts at the first target, so a share call made before any tap still has a platform.
     */
    private String mPlatform = Wechat.NAME;

    public PopupMenuShare(View anchor) {
        super(anchor, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_list;
    }

    @Override
    public void initView(View rootView) {
        LinearLayout container = rootView.findViewById(R.id.mdroid_popup_container);
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, (int) (20 * density), 0, (int) (16 * density));
        for (int i = 0; i < NAMES.length; i++) {
            final String platform = PLATFORMS[i];
            TextView item = new TextView(mContext);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setTextColor(mContext.getResources().getColor(R.color.mdroid_widget_text));
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(COLORS[i]);
            int size = (int) (48 * density);
            icon.setSize(size, size);
            // setCompoundDrawables uses the bounds already set on the drawable, so without these
            // bounds the circle would have no size and would not show.
            icon.setBounds(0, 0, size, size);
            item.setCompoundDrawables(null, icon, null, null);
            item.setCompoundDrawablePadding((int) (8 * density));
            // Unlike the other sheets, this one stores the choice and calls the listener before
            // dismissing, so the stored platform is ready when the listener calls a share method.
            item.setOnClickListener(v -> {
                mPlatform = platform;
                if (listener != null) listener.onPopupWindowItemClick(platform);
                dismiss();
            });
            // With zero width and weight 1, the four targets share the row width equally.
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        container.addView(row);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The path is handed to ShareSDK as it is, with the share type set to image so that only the
     * image is sent.
     */
    public void shareImagePath(String imagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(imagePath);
        share(sp);
    }

    public void shareText(String text) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(text);
        share(sp);
    }

    private void share(Platform.ShareParams sp) {
        // The context is captured at call time so the result callbacks can show a toast after the
        // sheet has been dismissed.
        final android.content.Context context = mContext;
        Platform platform = ShareSDK.getPlatform(mPlatform);
        // Setting the action listener replaces any listener left from an earlier share on the same
        // platform object.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                toast(context, "分享成功");
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                toast(context, "分享失败");
            }

            @Override
            public void onCancel(Platform p, int action) {
                toast(context, "取消分享");
            }
        });
        // The outcome arrives later through onComplete, onError or onCancel, each of which shows
        // its own short message.
        platform.share(sp);
    }

    private static void toast(android.content.Context context, String msg) {
        // The toast is posted to the main looper, so it is shown on the UI thread whichever thread
        // the ShareSDK callback runs on.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> MToast.showShort(context, msg));
    }
}
