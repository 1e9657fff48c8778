/*
 * Shows car limit entries for a selected city over two days. On construction initData takes the
 * city saved as JSON in preferences, or the first city from CoreConstants when none is saved, and
 * changeCarLimit asks ApiCarLimit for that city's limits to fill the two day rows. The "more" text
 * opens a popup of cities; picking one saves it, then reloads. Tapping the card opens
 * CarLimitActivity with the city name and the first entry's click URL. mInfo holds the selected
 * city and mCardLimitInfo the first returned entry.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiCarLimit;
import com.lormelia.core.model.CarLimitInfo;
import com.lormelia.core.ui.CarLimitActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuCarLimit;

public class CardCarLimit extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_title, tv_more, tv_day_name1, tv_day_date1, tv_day_limit1, tv_day_name2, tv_day_date2, tv_day_limit2;
    private PopupMenuCarLimit mPopupMenuCarLimit;
    /**
     * Current city: sent to the API, used to preselect the popup and to title the opened activity.
     */
    private CarLimitInfo mInfo = null;
    /**
     * Set only by a successful load, so a card tap does nothing until one load has succeeded.
     */
    private CarLimitInfo mCardLimitInfo = null;

    public CardCarLimit(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardCarLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_carlimit, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_day_name1 = mRootView.findViewById(R.id.tv_day_name1);
        tv_day_date1 = mRootView.findViewById(R.id.tv_day_date1);
        tv_day_limit1 = mRootView.findViewById(R.id.tv_day_limit1);
        tv_day_name2 = mRootView.findViewById(R.id.tv_day_name2);
        tv_day_date2 = mRootView.findViewById(R.id.tv_day_date2);
        tv_day_limit2 = mRootView.findViewById(R.id.tv_day_limit2);
        // Listeners are attached before initData starts the asynchronous request.
        initEvent();
        initData();
    }

    private void initEvent() {
        mRootView.setOnClickListener((v) -> {
            if (mCardLimitInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mInfo.city_name);
                bundle.putString("url", mCardLimitInfo.click_url);
                Tools.openActivity(mContext, CarLimitActivity.class, bundle);
            }
        });
        tv_more.setOnClickListener((v) -> {
            showPopupMenuCarLimit(v);
        });
    }

    private void initData() {
        String info = PrefsUtil.getString("pf_car_limit_info");
        try {
            // A missing or empty preference means no saved city; the first built-in city is used
            // but is not saved until the user picks one.
            if (info == null || info.equals("")) {
                mInfo = CoreConstants.getCarLimitCity().get(0);
                changeCarLimit();
                return;
            }
            mInfo = CoreAppData.getGson().fromJson(info, CarLimitInfo.class);
            changeCarLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopupMenuCarLimit(View v) {
        // A new popup is built on each tap, with the current city's key passed in.
        mPopupMenuCarLimit = new PopupMenuCarLimit(v, mInfo.city_key);
        mPopupMenuCarLimit.setOnPopupWindowClickListener((info) -> {
            mInfo = (CarLimitInfo) info;
            // The choice is saved before the reload, so it persists even if the request fails.
            PrefsUtil.setString("pf_car_limit_info", CoreAppData.getGson().toJson(mInfo));
            changeCarLimit();
        });
        mPopupMenuCarLimit.show();
    }

    private void changeCarLimit() {
        ApiCarLimit.getCarLimit(mInfo, new ApiDataCallback<CarLimitInfo>() {
            @Override
            public void onSuccess(CarLimitInfo carLimitInfo) {
                try {
                    // This needs at least one entry. With only one entry the second day row is
                    // cleared, so no row keeps text from an earlier load.
                    mCardLimitInfo = carLimitInfo.limits.get(0);
                    // tv_more doubles as the city label and the popup trigger.
                    tv_more.setText(mInfo.city_name);
                    CarLimitInfo info1 = carLimitInfo.limits.get(0);
                    CarLimitInfo info2 = carLimitInfo.limits.size() > 1 ? carLimitInfo.limits.get(1) : null;
                    tv_day_name1.setText(info1.date_desc);
                    tv_day_date1.setText(info1.date);
                    tv_day_limit1.setText(info1.limit);
                    tv_day_name2.setText(info2 != null ? info2.date_desc : "");
                    tv_day_date2.setText(info2 != null ? info2.date : "");
                    tv_day_limit2.setText(info2 != null ? info2.limit : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
}
