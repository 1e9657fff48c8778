/*
 * Card that shows one day's fortune: an overall score on a circular bar, three category bars,
 * lucky items and a description, all read from a Map. The fragment pushes maps into it through
 * setFortuneInfo. getFortune can also fill it alone: it resolves the profile the same way the
 * fragment does, sets the name and sample buttons, then uses today's cached JSON or requests and
 * caches new data, showing only the "today" section. Tapping the card or the info button opens
 * ZodiacFortuneUserActivity.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

/**
 * 星座运势组件
 */
public class ZodiacYunshiView extends FrameLayout {

    private Map mapToday = null;
    private Map mapTomorrow = null;
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();
    private Context mContext;
    private View mRootView;
    private TextView tv_realName;
    private XButton btn_sample;
    private XButton btn_info;

    public ZodiacYunshiView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Constructor used when the card is declared in a layout file; both constructors build the
     * same content.
     */
    public ZodiacYunshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, then added as the only child of this FrameLayout.
        this.addView(mRootView = View.inflate(mContext, R.layout.widget_zodiac_yunshi, null));
        tv_realName = mRootView.findViewById(R.id.tv_realName);
        btn_sample = mRootView.findViewById(R.id.btn_sample);
        btn_info = mRootView.findViewById(R.id.btn_info);
        initEvent();
    }

    /**
     * Resolves the profile with the same rules as the fragment, including clearing cached JSON
     * when a sample becomes the logged-in user.
     */
    private void getUserFortuneInfo() {
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo info = CoreAppData.getMyUserInfo();
            if (info.getRealName() != null && !info.getRealName().equals("") && info.getAge() != null
                    && !info.getAge().equals("") && info.getSex() > 0) {
                mUserFortuneInfo.head = info.getHead();
                mUserFortuneInfo.realName = info.getRealName();
                mUserFortuneInfo.age = info.getAge();
                mUserFortuneInfo.sex = info.getSex();
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    /**
     * Nothing here runs on its own; the host must call it. In sample mode both buttons are shown,
     * for a real profile both are hidden.
     */
    public void getFortune() {
        getUserFortuneInfo();
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_sample.setVisibility(View.VISIBLE);
            btn_info.setVisibility(View.VISIBLE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_sample.setVisibility(View.GONE);
            btn_info.setVisibility(View.GONE);
        }
        boolean isToday = false;
        // Cached JSON is reused only if non-empty and stamped today; a failed date check falls
        // through to a request.
        if (mUserFortuneInfo != null && mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            try {
                isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isToday) {
            setData(mUserFortuneInfo.dataJson);
        } else {
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String obj) {
                    // Caching only after a successful parse keeps unreadable replies out of the
                    // stored profile.
                    if (setData(obj)) {
                        mUserFortuneInfo.dataJson = obj;
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                @Override
                public void onError(int status, String errorMsg) {
                }
            });
        }
    }

    /**
     * Both sections are parsed, but only "today" is drawn; exceptions, including missing keys in
     * setFortuneInfo, make it return false.
     */
    private boolean setData(String dataJson) {
        try {
            if (dataJson != null && !dataJson.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map dataMap = gson.fromJson(dataJson, Map.class);
                Map data = gson.fromJson(gson.toJson(dataMap.get("data")), Map.class);
                mapToday = gson.fromJson(gson.toJson(data.get("today")), Map.class);
                mapTomorrow = gson.fromJson(gson.toJson(data.get("tomorrow")), Map.class);
                setFortuneInfo(0, mapToday);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Gson reads JSON numbers in a raw Map as Double, so each score goes through toString and
     * parseDouble and is then truncated: 85.0 shows as 85. A missing key throws a
     * NullPointerException to the caller.
     */
    public void setFortuneInfo(int fortuneType, Map data) {
        int ijz = (int) Double.parseDouble(data.get("scoreLv0").toString());
        CircularProgressView all_progress_bar = mRootView.findViewById(R.id.all_progress_bar);
        all_progress_bar.setProgress(ijz);
        ((TextView) mRootView.findViewById(R.id.tv_all_score)).setText(ijz + "");
        ((TextView) mRootView.findViewById(R.id.tv_all_txt)).setText(data.get("scoreTextLv0").toString());

        // The bars are filled in falling key order: level 3 goes to the first bar (love), level 2
        // to the second (work), level 1 to the third (money).
        ijz = (int) Double.parseDouble(data.get("scoreLv3").toString());
        ((ProgressBar) mRootView.findViewById(R.id.mProgressBar1)).setProgress(ijz);
        ((TextView) mRootView.findViewById(R.id.tv_love_txt)).setText(data.get("scoreTextLv3").toString());

        ijz = (int) Double.parseDouble(data.get("scoreLv2").toString());
        ((ProgressBar) mRootView.findViewById(R.id.mProgressBar2)).setProgress(ijz);
        ((TextView) mRootView.findViewById(R.id.tv_work_txt)).setText(data.get("scoreTextLv2").toString());

        // After the bars, area values 1 to 6 and the description fill the lucky-item and text
        // fields; any missing key throws.
        ijz = (int) Double.parseDouble(data.get("scoreLv1").toString());
        ((ProgressBar) mRootView.findViewById(R.id.mProgressBar3)).setProgress(ijz);
        ((TextView) mRootView.findViewById(R.id.tv_money_txt)).setText(data.get("scoreTextLv1").toString());

        ((TextView) mRootView.findViewById(R.id.tv_luck_yi)).setText(data.get("area5Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_luck_ji)).setText(data.get("area6Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_luck_color)).setText(data.get("area3Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_location)).setText(data.get("area4Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_lucky_number)).setText(data.get("area1Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_food)).setText(data.get("area2Value").toString());
        ((TextView) mRootView.findViewById(R.id.tv_dp_desc)).setText(data.get("description").toString());
    }

    /**
     * Tapping anywhere on the card opens the profile screen, not only the info button.
     */
    private void initEvent() {
        mRootView.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacFortuneUserActivity.class));
        btn_info.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacFortuneUserActivity.class));
    }
}
