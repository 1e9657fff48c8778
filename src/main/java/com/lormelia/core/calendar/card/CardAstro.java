/*
 * Shows the star sign card for a date: sign icons and date range from a local table, then love and
 * money ratings and a lucky number and colour fetched from the network. setDate fills the local
 * parts at once and starts the request; the callback applies the result only when its sign is
 * still the one shown. Tapping the card opens the astro page for the stored date.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

/**
 * 运势
 */

public class CardAstro extends FrameLayout {
    private Context mContext;
    private View mRootView;

    //星座信息
    private ImageView iv_name;
    private ImageView iv_constellation;
    private TextView tv_constellation;
    private TextView tv_match;
    private StarLevelView slv_love;
    private StarLevelView slv_money;
    private TextView tv_lucky_number;

    /**
     * Defaults to now, so a tap before setDate opens the current date.
     */
    private Date mDate = new Date();
    /**
     * The sign most recently shown; the callback compares against it by reference.
     */
    private AstroTypeInfo mAstroTypeInfo;

    public CardAstro(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAstro(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Runs the same setup as the constructors, so each call adds another inflated layout and
     * rebinds the fields to the newest one.
     */
    public void init() {
        initView();
    }

    private void initView() {
        this.addView(mRootView = View.inflate(mContext, R.layout.common_card_constellation, null));

        iv_name = Tools.getViewById(mRootView, R.id.iv_name);

        iv_constellation = Tools.getViewById(mRootView, R.id.iv_constellation);
        tv_constellation = Tools.getViewById(mRootView, R.id.tv_constellation);
        tv_lucky_number = Tools.getViewById(mRootView, R.id.tv_lucky_number);
        tv_match = Tools.getViewById(mRootView, R.id.tv_match);
        slv_love = Tools.getViewById(mRootView, R.id.slv_love);
        slv_money = Tools.getViewById(mRootView, R.id.slv_money);

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.openAstro(mContext, mDate);
            }
        });
    }

    /**
     * mDate is stored even when no sign is found for the date, in which case the views are left
     * unchanged.
     */
    public void setDate(Date date) {
        mDate = date;
        final AstroTypeInfo astroTypeInfo = CoreConstants.getAstroTypeInfo(date);
        if (astroTypeInfo != null) {
            mAstroTypeInfo = astroTypeInfo;
            iv_name.setImageResource(astroTypeInfo.getIcon3());
            iv_constellation.setImageResource(astroTypeInfo.getIcon());
            tv_constellation.setText(astroTypeInfo.getDay());
            // Offline, the icons and date range change but the ratings and lucky values from the
            // earlier sign stay.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                return;
            }
            // The result is applied only if it belongs to the latest sign shown. On an error, the
            // earlier values stay on screen.
            ApiAstro.getAstroInfo(0, astroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
                @Override
                public void onSuccess(AstroInfo mAstroInfo) {
                    if (astroTypeInfo != mAstroTypeInfo) {
                        return;
                    }
                    initData(mAstroInfo);
                }

                @Override
                public void onError(int code, String errorMsg) {
                }
            });
        }
    }

    /**
     * Any exception while filling the views is printed and swallowed, so fields set before it keep
     * their new values.
     */
    private void initData(AstroInfo mAstroInfo) {
        if (mAstroInfo == null) {
            return;
        }
        try {
            slv_love.setLevel(mAstroInfo.getLove_star());
            slv_money.setLevel(mAstroInfo.getMoney_star());
            String lucky_number = "幸运数字    " + mAstroInfo.getLucky_num();
            // Highlights just the number inside the label in the accent colour.
            TextUtils.setTextViewColor(tv_lucky_number, lucky_number, mAstroInfo.getLucky_num() + "", Color.parseColor("#fbad15"));
            String lucky_color = "幸运颜色    " + mAstroInfo.getLucky_color();
            TextUtils.setTextViewColor(tv_match, lucky_color, mAstroInfo.getLucky_color(), Color.parseColor("#fbad15"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
