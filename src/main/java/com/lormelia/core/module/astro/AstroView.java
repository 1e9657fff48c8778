/*
 * Compound view that shows a horoscope reading for one sign and one period. initView inflates the
 * layout into this LinearLayout and caches its text and star-rating children. It also builds a
 * five-tab bar whose tab index is the period type. Calling setAstroType changes the sign
 * (mAstroTypeInfo), and selecting a tab changes the period (mType). Both then call getData, which
 * fetches an AstroInfo from ApiAstro and hands it to setData to pick a header section and fill
 * every field. setAstroType must run before any tab is tapped, because getData reads the sign's
 * name and throws while mAstroTypeInfo is null.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;

import java.util.ArrayList;

public class AstroView extends LinearLayout {
    private TextView tv_luck_all;
    private StarLevelView slv_all;
    private StarLevelView slv_love;
    private StarLevelView slv_work;
    private StarLevelView slv_money;
    private TextView tv_color;
    private TextView tv_number; //星座数字;幸运数字
    private TextView tv_lucky_direction; //幸运方位
    private TextView tv_friend; // 贵人星座
    private TextView tv_health_index; //健康指数
    private TextView tv_month_youshi;
    private TextView tv_month_lieshi;
    private TextView tv_summary;
    private TextView tv_txt_love;
    private TextView tv_txt_work;
    private TextView tv_txt_money;
    private TextView tv_luck_month;
    private TextView tv_luck_colors;

    private CommonTabLayout mSegmentTabLayout;

    private View mRootView;

    private Context mContext;

    private AstroInfo mAstroInfo = null;

    /**
     * Holds a colour resource id, not a colour value; it is resolved through
     * getResources().getColor wherever it is applied to the tab bar.
     */
    private int mainColor = R.color.astro_text_color_light;

    public AstroView(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Field initializers run after super(...) returns and before the rest of the constructor body,
     * so titles, mTabEntities and mainColor are ready when the constructors call initView.
     */
    private String[] titles = new String[]{"今天", "明天", "本周", "本月", "本年"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private void initView() {
        // With a null parent the layout root's own layout_ attributes are not applied; addView
        // then attaches it with this LinearLayout's default layout params.
        mRootView = View.inflate(mContext, R.layout.common_astro_layout_view, null);
        this.addView(mRootView);

        tv_luck_all = (TextView) Tools.getViewById(mRootView, R.id.tv_luck_all);
        slv_all = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_all);
        slv_love = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_love);
        slv_work = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_work);
        slv_money = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_money);
        tv_color = (TextView) Tools.getViewById(mRootView, R.id.tv_color);
        tv_number = (TextView) Tools.getViewById(mRootView, R.id.tv_number);
        tv_lucky_direction = (TextView) Tools.getViewById(mRootView, R.id.tv_lucky_direction);
        tv_friend = (TextView) Tools.getViewById(mRootView, R.id.tv_friend);
        tv_health_index = (TextView) Tools.getViewById(mRootView, R.id.tv_health_index);
        tv_month_youshi = (TextView) Tools.getViewById(mRootView, R.id.tv_month_youshi);
        tv_month_lieshi = (TextView) Tools.getViewById(mRootView, R.id.tv_month_lieshi);
        tv_summary = (TextView) Tools.getViewById(mRootView, R.id.tv_summary);
        tv_txt_love = (TextView) Tools.getViewById(mRootView, R.id.tv_txt_love);
        tv_txt_work = (TextView) Tools.getViewById(mRootView, R.id.tv_txt_work);
        tv_txt_money = (TextView) Tools.getViewById(mRootView, R.id.tv_txt_money);
        tv_luck_month = (TextView) Tools.getViewById(mRootView, R.id.tv_luck_month);
        tv_luck_colors = (TextView) Tools.getViewById(mRootView, R.id.tv_luck_colors);


        mSegmentTabLayout = (CommonTabLayout) Tools.getViewById(mRootView, R.id.mSegmentTabLayout);
        mSegmentTabLayout.setIndicatorColor(getResources().getColor(mainColor));
        // One entry per title in the same order, so a tab's position is its index into titles and
        // doubles as the period type sent to the API.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        mSegmentTabLayout.setTabData(mTabEntities);
        mSegmentTabLayout.setIndicatorAnimEnable(false);
        mSegmentTabLayout.setTextUnselectColor(getResources().getColor(mainColor));
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The position is stored before getData runs because getData snapshots mType; for
                // example, tapping 本月 (position 3) fetches the month reading, and setData then
                // shows layout_top2.
                mType = position;
                getData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    /**
     * Only calls super: the child views are already built by initView from the constructors,
     * including when this view is inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private AstroTypeInfo mAstroTypeInfo;

    /**
     * Replacing the sign refetches with the current mType; a reply still in flight for the
     * previous sign fails the identity check in onSuccess and is ignored.
     */
    public void setAstroType(AstroTypeInfo astroTypeInfo) {
        this.mAstroTypeInfo = astroTypeInfo;
        getData();
    }

    private void getData() {
        // Every call starts a new request and none is cancelled. onSuccess uses the type and sign
        // taken when the request was made, and drops a response that no longer matches them.
        final int type = mType;
        final AstroTypeInfo astroTypeInfo = mAstroTypeInfo;
        ApiAstro.getAstroInfo(type, astroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                // Comparison is by reference, so passing a new AstroTypeInfo object for the same
                // sign also discards a pending reply.
                if (type != mType || astroTypeInfo != mAstroTypeInfo) {
                    return;
                }
                mAstroInfo = info;
                setData(type, mAstroInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    /**
     * Starts at 0 (today) and is changed only by tab selection.
     */
    private int mType = 0;

    // type: 0 today, 1 tomorrow, 2 week, 3 month, 4 year
    private void setData(int type, AstroInfo info) {
        // Month (3) shows layout_top2, and year (4) shows layout_top3. Today, tomorrow, week or
        // any other value shows layout_top1. This switch runs before the try block, so it takes
        // effect even if filling the fields fails.
        if (type == 3) {
            Tools.getViewById(mRootView, R.id.layout_top1).setVisibility(View.GONE);
            Tools.getViewById(mRootView, R.id.layout_top2).setVisibility(View.VISIBLE);
            Tools.getViewById(mRootView, R.id.layout_top3).setVisibility(View.GONE);
        } else if (type == 4) {
            Tools.getViewById(mRootView, R.id.layout_top1).setVisibility(View.GONE);
            Tools.getViewById(mRootView, R.id.layout_top2).setVisibility(View.GONE);
            Tools.getViewById(mRootView, R.id.layout_top3).setVisibility(View.VISIBLE);
        } else {
            Tools.getViewById(mRootView, R.id.layout_top1).setVisibility(View.VISIBLE);
            Tools.getViewById(mRootView, R.id.layout_top2).setVisibility(View.GONE);
            Tools.getViewById(mRootView, R.id.layout_top3).setVisibility(View.GONE);
        }
        // Any exception while filling, such as a NullPointerException when info is null, is
        // printed and stops the remaining setText and setLevel calls. Views already updated keep
        // the new values, and the rest keep the previous reading.
        try {
            // Appending "" yields a String, so the value is displayed as text; TextView.setText
            // with an int argument would treat it as a string resource id instead.
            tv_luck_all.setText(info.getGeneral_star() + "");
            slv_all.setLevel(info.getGeneral_star());
            slv_love.setLevel(info.getLove_star());
            slv_work.setLevel(info.getWork_star());
            slv_money.setLevel(info.getMoney_star());
            tv_color.setText(info.getLucky_color());
            tv_number.setText(info.getLucky_num() + "");
            tv_friend.setText(info.getLucky_astro());
            tv_lucky_direction.setText(info.getLucky_direction());
            tv_health_index.setText(info.getHealth_index());
            tv_month_youshi.setText(info.getMonth_advantage());
            tv_month_lieshi.setText(info.getMonth_weakness());
            tv_luck_month.setText(info.getLucky_month());
            tv_luck_colors.setText(info.getLucky_color());
            tv_summary.setText(info.getGeneral_txt());
            tv_txt_love.setText(info.getLove_txt());
            tv_txt_work.setText(info.getWork_txt());
            tv_txt_money.setText(info.getMoney_txt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
