/*
 * Builds a card that launches AnonymousActivity by class name, using the view's own Context, when
 * tapped. initView makes card_rootview visible straight away. initData asks ApiServerTime for the
 * server time and sets the card visible again when that hour is 20 through 23.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiServerTime;
import com.lormelia.core.module.anonymous.AnonymousActivity;

import java.util.Date;

public class CardXinShi extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private TextView tv_title;
    private TextView tv_more;
    private TextView tv_cn;
    private ImageView iv_bg;

    private int year;
    private int month;
    private int day;

    public CardXinShi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardXinShi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        addView(mRootView = inflate(mContext, R.layout.common_card_xinshi, null));
        tv_title = (TextView) Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
        tv_cn = (TextView) Tools.getViewById(mRootView, R.id.tv_cn);
        iv_bg = (ImageView) Tools.getViewById(mRootView, R.id.iv_bg);

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // setClassName with a Context resolves the activity inside that Context's package.
                intent.setClassName(mContext, AnonymousActivity.class.getName());
                mContext.startActivity(intent);
            }
        });

        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
    }

    public void initData() {
        ApiServerTime.getServerTime(new ApiDataCallback<Date>() {
            @Override
            public void onSuccess(Date date) {
                // getHours reads the Date in the device's default time zone. For example, 21:05
                // gives 21, which passes, while 19:59 gives 19 and changes nothing. Errors from
                // the request are dropped.
                if (date.getHours() >= 20 && date.getHours() < 24) {
                    Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }
}
