/*
 * Renders an amount keypad from the key codes in AccountUtil.BUTTONS. "b" shows a delete icon;
 * "sr", "zc", "c" and "o" show small text labels; "p" shows a dot; and any other code is shown
 * as-is in a number font. Each tap plays a click sound and forwards the position and raw code to
 * CallBackClickListener.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.R;
import com.lormelia.core.account.util.AccountUtil;

public class KeyboradAdapter extends CommonListAdapter<String> {

    private Typeface typeface;

    public KeyboradAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_keyboard_button_item;
        // The typeface is loaded once per adapter and reused for every digit key.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "font/number_light.ttf");
    }

    @Override
    public int getCount() {
        // The key count comes from BUTTONS, not from the adapter's data list.
        return AccountUtil.BUTTONS.length;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final String num, final int position) {
        TextView tvNumber = (TextView) holder.getView(R.id.tv_number);
        ImageView ivNumber = (ImageView) holder.getView(R.id.iv_number);

        int color = Color.parseColor("#656972");

        boolean isLable = false; //是否为文字按键，文字按键使用小字号和默认字体
        // Each branch sets the visibility of both views, since rows are recycled and the previous
        // key may have shown the other view.
        if (num.equals("b")) {
            ivNumber.setImageResource(R.drawable.digit_keypad_item_delete);
            tvNumber.setVisibility(View.GONE);
            ivNumber.setVisibility(View.VISIBLE);
        } else {
            switch (num) {
                case "sr":
                    tvNumber.setText("收入");
                    tvNumber.setBackgroundColor(color);
                    isLable = true;
                    break;
                case "zc":
                    tvNumber.setText("支出");
                    tvNumber.setBackgroundColor(color);
                    isLable = true;
                    break;
                case "c":
                    tvNumber.setText("清空");
                    tvNumber.setBackgroundColor(color);
                    isLable = true;
                    break;
                case "o":
                    tvNumber.setText("完成");
                    // The done key uses the app theme colour instead of the grey shared by the
                    // other label keys.
                    tvNumber.setBackgroundColor(MBaseAppData.getThemeColor());
                    isLable = true;
                    break;
                case "p":
                    tvNumber.setText("·");
                    break;
                default:
                    tvNumber.setText(num);
                    break;
            }

            //设置字体大小
            if (isLable) {
                // Label keys use 16 sp text and reset to the default typeface.
                tvNumber.setTextSize(16);
                tvNumber.setTypeface(null);
            } else {
                tvNumber.setTextSize(26);
                tvNumber.setTypeface(typeface);
                // Clears any label background left on a recycled cell.
                tvNumber.setBackgroundColor(Color.TRANSPARENT);
            }
            tvNumber.setVisibility(View.VISIBLE);
            ivNumber.setVisibility(View.GONE);
        }

        holder.getConvertView().setOnClickListener(v -> {
            AudioPlayUtils.getInstance().paly(mContext, R.raw.account_click);
            // The null check lets the keypad work without a listener, and the sound still plays.
            if (CallBackClickListener != null) {
                CallBackClickListener.onItemClick(position, num);
            }
        });
    }

}
