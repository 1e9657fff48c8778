/*
 * Shows a user's fortune for today or tomorrow: scores, luck details and good and bad activities,
 * plus tool grids and links to web pages. initView binds the views, loads the fortune profile,
 * draws the header, then fetches the fortune, and the two event handlers repeat that sequence
 * later. getFortune either replays JSON saved earlier the same day or requests it through
 * ApiFortune. setData parses the response into mapToday and mapTomorrow, and changeTab passes the
 * map chosen by mType to setFortuneInfo. mFortuneRequestSeq lets a later fetch make the responses
 * of earlier fetches stale.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运势的子页面
 */
public class ZodiacYunshiFragment extends BaseFragment {
    /**
     * Read by changeTab and setTabStyle; only the two tab buttons change it, so a fragment starts
     * on today.
     */
    private int mType = 0;   // 0 表示今日运势，1表示明天运势
    /**
     * Both maps stay null until setData parses a response, and setFortuneInfo does nothing while
     * the selected map is null.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;
    /**
     * After getUserFortuneInfo this holds either the stored profile or sample data, so setUserView
     * and getFortune can read its fields.
     */
    private UserFortuneInfo mUserFortuneInfo = null; // 用户八字基本信息
    private LunarUtils mLunarUtils = new LunarUtils();
    /**
     * Each getFortune call increments this, and its callback keeps the value it saw; a response is
     * used only if no later call has happened. Example: calls 1 and 2 are pending, so response 1
     * arrives with 1 != 2 and is dropped.
     */
    private int mFortuneRequestSeq = 0;

    //界面元素
    private ImageView iv_head;
    private TextView tv_realName;  // 姓名
    private TextView tv_brithday;// 出生日期
    private TextView btn_set;// 设置按钮
    private ImageView btn_edit;// 编辑按钮
    private TextView btn_today;        // 今日按钮
    private TextView btn_tomorrow; // 明日按钮
    private TextView tv_luck_color;      // 幸运颜色
    private TextView tv_location;      // 吉位出行
    private TextView tv_lucky_number;      // 幸运数字
    private TextView tv_food;      // 适宜食物

    private GridView mGridView1;
    private ToolsAdapter adapter1;
    private GridView mGridView2;
    private ToolsAdapter adapter2;
    private ImageView ad_img_1;
    private ImageView ad_img_2;

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_fragment;
    }

    @Override
    protected void initView() {
        // Views must be bound first, because setUserView and setFortuneInfo write into them.
        initViews(mRootView);
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    @Override
    protected void initData() {

    }

    /**
     * Takes the stored profile, or sample data when none is stored.
     */
    private void getUserFortuneInfo() {
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null) {
            mUserFortuneInfo = new UserFortuneInfo();
            mUserFortuneInfo.setSampleData();
        }

        // A sample profile is replaced by the logged-in user's details only when real name and age
        // are non-empty and sex is above zero; otherwise the sample stays.
        if (mUserFortuneInfo.isSample && CoreAppData.isLogin()) {
            UserInfo userInfo = CoreAppData.getMyUserInfo();
            if (userInfo.getRealName() != null && !userInfo.getRealName().equals("") && userInfo.getAge() != null && !userInfo.getAge().equals("") && userInfo.getSex() > 0) {
                mUserFortuneInfo.head = userInfo.getHead();
                mUserFortuneInfo.realName = userInfo.getRealName();
                mUserFortuneInfo.age = userInfo.getAge();
                mUserFortuneInfo.sex = userInfo.getSex();
                // Clearing the cached JSON makes the next getFortune request fresh data for this
                // person instead of replaying the sample's result.
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    /**
     * A user change repeats the full load, so logging in can turn the sample profile into the real
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    /**
     * Takes the profile from the event as given, with no sample fallback, then redraws and fetches
     * again; the fetch replays cached JSON if it dates from today.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        this.mUserFortuneInfo = event.getInfo();
        setUserView();
        getFortune();
    }

    @Override
    public void onResume() {
        super.onResume();
        //华为
        if (CoreAppData.getHuaWeiParams() && CoreAppData.showZodiaParams()) {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.GONE);
        }
    }

    /**
     * Both grids get a fixed list from CeSuanConstants. The click listeners and ads are wired
     * here, so this must run before the buttons can react.
     */
    protected void initViews(View rootView) {
        iv_head = rootView.findViewById(R.id.iv_head);
        tv_realName = rootView.findViewById(R.id.tv_realName);
        tv_brithday = rootView.findViewById(R.id.tv_brithday);
        btn_set = rootView.findViewById(R.id.btn_set);
        btn_edit = rootView.findViewById(R.id.btn_edit);
        btn_today = rootView.findViewById(R.id.btn_today);
        btn_tomorrow = rootView.findViewById(R.id.btn_tomorrow);
        tv_luck_color = rootView.findViewById(R.id.tv_luck_color);
        tv_location = rootView.findViewById(R.id.tv_location);
        tv_lucky_number = rootView.findViewById(R.id.tv_lucky_number);
        tv_food = rootView.findViewById(R.id.tv_food);

        mGridView1 = rootView.findViewById(R.id.mGridView1);
        adapter1 = new ToolsAdapter(mContext);
        adapter1.setList(CeSuanConstants.ZodiacTools_Yunshi1);
        mGridView1.setAdapter(adapter1);

        mGridView2 = rootView.findViewById(R.id.mGridView2);
        adapter2 = new ToolsAdapter(mContext);
        adapter2.setList(CeSuanConstants.ZodiacTools2);
        mGridView2.setAdapter(adapter2);

        initEvent();
        initAds();
    }

    private void setUserView() {
        // An empty or null head skips Glide, so the image from the layout stays.
        if (mUserFortuneInfo.head != null && !mUserFortuneInfo.head.equals("")) {
            Glide.with(mContext).load(mUserFortuneInfo.head).placeholder(R.drawable.icon_avatar).into(iv_head);
        }

        // A sample profile gets the "示例：" prefix and shows the set button instead of the edit
        // button; both buttons open the same activity.
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_set.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_set.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
        }

        if (mUserFortuneInfo.age != null && !mUserFortuneInfo.age.equals("")) {
            // Calendar.MONTH is zero-based, hence the +1. The hour is padded to two digits: hour 8
            // gives "08时", while 14 gives "14时".
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(TimeUtils.getDate(mUserFortuneInfo.age));
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            String dateLunarText = mLunarUtils.getTranslateLunarString(year, month, day);
            String time_tag;
            if (hour < 10) {
                time_tag = "0" + hour;
            } else {
                time_tag = "" + hour;
            }
            tv_brithday.setText(dateLunarText + " " + time_tag + "时");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initEvent() {
        // Both buttons open the same profile page; any new profile comes back through the event
        // handlers above.
        btn_set.setOnClickListener((View v) -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
        btn_edit.setOnClickListener((View v) -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
        // mType must be set before setTabStyle and changeTab, since both read it. No request is
        // sent, because one response holds both days.
        btn_today.setOnClickListener((View v) -> {
            mType = 0;
            setTabStyle();
            changeTab();
        });

        btn_tomorrow.setOnClickListener((View v) -> {
            mType = 1;
            setTabStyle();
            changeTab();
        });
    }

    /**
     * The selected tab gets the background drawable, the highlight colour and bold type. The other
     * tab loses its background and gets the grey colour and normal type.
     */
    private void setTabStyle() {
        if (mType == 0) {
            btn_today.setBackgroundResource(R.drawable.yunshi_tab_bg);
            btn_tomorrow.setBackground(null);
            btn_today.setTextColor(Color.parseColor("#ff9595"));
            btn_tomorrow.setTextColor(Color.parseColor("#676767"));
            btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            btn_today.setBackground(null);
            btn_tomorrow.setBackgroundResource(R.drawable.yunshi_tab_bg);
            btn_today.setTextColor(Color.parseColor("#676767"));
            btn_tomorrow.setTextColor(Color.parseColor("#ff9595"));
            btn_today.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            btn_tomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * The two ad images are looked up by drawable name at run time through ResourceUtils. Each
     * clickable item opens a web page with its own title and CeSuanConstants address; ad_img_1 and
     * btn_ad_money open the same address.
     */
    private void initAds() {
        ad_img_1 = mRootView.findViewById(R.id.ad_img_1);
        ad_img_1.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_01"));
        ad_img_1.setOnClickListener((View v) -> {
            PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys);
        });
        ad_img_2 = mRootView.findViewById(R.id.ad_img_2);
        ad_img_2.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_02"));
        ad_img_2.setOnClickListener((View v) -> {
            PageUtils.openWebZodiac(mContext, "2022流年运程", CeSuanConstants.cs_app_yunshi);
        });

        mRootView.findViewById(R.id.btn_ad_love).setOnClickListener((View v) -> {
            PageUtils.openWebZodiac(mContext, "本月感情运势", CeSuanConstants.cs_app_lath);
        });
        mRootView.findViewById(R.id.btn_ad_money).setOnClickListener((View v) -> {
            PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys);
        });
        mRootView.findViewById(R.id.btn_ad_yunshi).setOnClickListener((View v) -> {
            PageUtils.openWebZodiac(mContext, "流年运程", CeSuanConstants.cs_app_yunshi);
        });
    }

    /**
     * 解析返回的数据
     *
     * @param result 字符串
     */
    private boolean setData(String result) {
        // The response must be a JSON object whose "data" object holds "today" and "tomorrow". A
        // null or empty result also returns true but leaves both maps untouched. Any exception
        // returns false, so getFortune does not save that response.
        try {
            if (result != null && !result.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map map = gson.fromJson(result, Map.class);
                // map.get returns an Object, so each level is written back to JSON and parsed
                // again as a Map before the next key is read.
                String sub = gson.toJson(map.get("data"));
                map = gson.fromJson(sub, Map.class);

                sub = gson.toJson(map.get("today"));
                mapToday = gson.fromJson(sub, Map.class);
                sub = gson.toJson(map.get("tomorrow"));
                mapTomorrow = gson.fromJson(sub, Map.class);
                // Called after both maps are set, so the visible tab updates whichever day is
                // selected.
                changeTab();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void getFortune() {
        // The increment comes before the cache check, so even a cached replay makes a
        // still-pending earlier request stale.
        final int requestSeq = ++mFortuneRequestSeq;
        boolean isToday = false;
        // Saved JSON is used only when it is non-empty and addDate is today. If isToday throws,
        // isToday stays false and a new request is sent.
        if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
            try {
                isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //如果保存的不是今天的数据则需要重新获取
        if (isToday) {
            // Replays synchronously and sends no request; the saved result is not saved again.
            setData(mUserFortuneInfo.dataJson);
            return;
        }

        ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A response superseded by a later getFortune call is ignored.
                if (requestSeq != mFortuneRequestSeq) {
                    return;
                }
                // Only a result that parsed is saved, stamped with the current time as addDate.
                // This lets later calls on the same day use the saved JSON.
                if (setData(result)) {
                    mUserFortuneInfo.dataJson = result;
                    mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                    CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                }
            }

            // Errors are ignored, so the views keep whatever they showed before.
            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void changeTab() {
        // Any mType other than 0 shows tomorrow.
        if (mType == 0) {
            setFortuneInfo(mapToday);
        } else {
            setFortuneInfo(mapTomorrow);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setFortuneInfo(Map map) {
        // 数据尚未加载时不刷新
        if (map == null) {
            return;
        }

        // Gson turns JSON numbers in a Map into Double, so the value goes through toString and
        // parseDouble and is then truncated: 85.0 gives 85, and 85.9 also gives 85. Every key read
        // in this method must be present, since toString is called on each value.
        int all = (int) Double.parseDouble(map.get("score").toString());
        ((CircularProgressView) mRootView.findViewById(R.id.all_progress_bar)).setProgress(all);
        ((TextView) mRootView.findViewById(R.id.tv_fortune_all)).setText(all + "");

        //感情
        int love = (int) Double.parseDouble(map.get("scoreLv3").toString());
        ((CircularProgressView) mRootView.findViewById(R.id.love_progress_bar)).setProgress(love);
        ((TextView) mRootView.findViewById(R.id.tv_love_score)).setText(love + "");
        ((TextView) mRootView.findViewById(R.id.tv_love_txt)).setText(map.get("scoreTextLv3").toString());

        //事业
        int work = (int) Double.parseDouble(map.get("scoreLv2").toString());
        ((CircularProgressView) mRootView.findViewById(R.id.work_progress_bar)).setProgress(work);
        ((TextView) mRootView.findViewById(R.id.tv_work_score)).setText(work + "");
        ((TextView) mRootView.findViewById(R.id.tv_work_txt)).setText(map.get("scoreTextLv2").toString());

        //财运
        int money = (int) Double.parseDouble(map.get("scoreLv1").toString());
        ((CircularProgressView) mRootView.findViewById(R.id.money_progress_bar)).setProgress(money);
        ((TextView) mRootView.findViewById(R.id.tv_money_score)).setText(money + "");
        ((TextView) mRootView.findViewById(R.id.tv_money_txt)).setText(map.get("scoreTextLv1").toString());

        ((TextView) mRootView.findViewById(R.id.tv_yi)).setText(map.get("area5Value").toString());//宜
        ((TextView) mRootView.findViewById(R.id.tv_ji)).setText(map.get("area6Value").toString());//忌

        // These four views were bound once in initViews, while the other targets are looked up in
        // mRootView on each call.
        tv_luck_color.setText(map.get("area3Value").toString());//幸运色
        tv_location.setText(map.get("area4Value").toString());//吉位出行
        tv_lucky_number.setText(map.get("area1Value").toString());//幸运数字
        tv_food.setText(map.get("area2Value").toString());//适宜食物

        ((TextView) mRootView.findViewById(R.id.tv_dp_desc)).setText(map.get("description").toString());
    }
}
