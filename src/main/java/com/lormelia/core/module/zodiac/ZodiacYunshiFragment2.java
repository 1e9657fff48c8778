/*
 * Shows a user's daily fortune page: a header with avatar, name and lunar birthday, two
 * ZodiacYunshiView cards for today and tomorrow, two tool grids, and banners and buttons that open
 * web pages. Each refresh runs getUserFortuneInfo, then setUserView, then getFortune. The first
 * two steps settle mUserFortuneInfo, which the later steps read without a null check. getFortune
 * reuses the profile's cached JSON if it was stored today; otherwise it requests new data, and
 * setData parses it into the two cards before it is cached. EventBus user events rerun the
 * refresh, and mFortuneRequestSeq makes a late answer to an older request be dropped.
 */
package com.lormelia.core.module.zodiac;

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

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运势(新)
 */
public class ZodiacYunshiFragment2 extends BaseFragment {

    /**
     * Last parsed "today" and "tomorrow" sections of the response; only setData assigns them.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;
    /**
     * Current profile, replaced by getUserFortuneInfo or by a UserFortuneEvent; setUserView and
     * getFortune read its fields directly.
     */
    private UserFortuneInfo mUserFortuneInfo = null;
    private LunarUtils mLunarUtils = new LunarUtils();
    /**
     * Raised once per getFortune call. Example: a first request takes 1, a user event starts a
     * second request with 2, and the first reply then sees 1 != 2 and is discarded.
     */
    private int mFortuneRequestSeq = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_fragment2;
    }

    @Override
    protected void initView() {
        initViews(mRootView);
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    /**
     * Takes the stored profile, or a sample one if none is stored. A sample is replaced by the
     * logged-in user's data only when name and age are non-empty and sex is above 0; otherwise the
     * sample stays.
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
                // Clearing the cached JSON makes the next getFortune request data for the real
                // user instead of reusing the sample's result.
                mUserFortuneInfo.dataJson = null;
                mUserFortuneInfo.isSample = false;
                CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
            }
        }
    }

    /**
     * Delivered on the main thread, so the handler can update views; it re-resolves the profile
     * from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        getUserFortuneInfo();
        setUserView();
        getFortune();
    }

    /**
     * Uses the event's profile as given, without the sample-to-user step of getUserFortuneInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        mUserFortuneInfo = event.getInfo();
        setUserView();
        getFortune();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a changed flag takes effect when the user returns to this
        // page.
        if (!CoreAppData.getHuaWeiParams()) {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.btn_ad_love).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.layout_cesuan_tools).setVisibility(View.VISIBLE);
        }
    }

    private ImageView ad_img_1;
    private ImageView ad_img_2;
    private ImageView iv_head;
    private TextView tv_realName;
    private TextView tv_brithday;
    private TextView btn_set;
    private ImageView btn_edit;
    private GridView mGridView1;
    private GridView mGridView2;
    private ZodiacYunshiView mZodiacYunshiView1;
    private ZodiacYunshiView mZodiacYunshiView2;
    private ToolsAdapter adapter1;
    private ToolsAdapter adapter2;

    /**
     * initEvent and initAds run last because they use views bound earlier in this method.
     */
    protected void initViews(View mRootView) {
        iv_head = mRootView.findViewById(R.id.iv_head);
        tv_realName = mRootView.findViewById(R.id.tv_realName);
        tv_brithday = mRootView.findViewById(R.id.tv_brithday);
        btn_set = mRootView.findViewById(R.id.btn_set);
        btn_edit = mRootView.findViewById(R.id.btn_edit);
        mZodiacYunshiView1 = mRootView.findViewById(R.id.mZodiacYunshiView1);
        mZodiacYunshiView2 = mRootView.findViewById(R.id.mZodiacYunshiView2);
        mGridView1 = mRootView.findViewById(R.id.mGridView1);
        adapter1 = new ToolsAdapter(mContext);
        adapter1.setList(CeSuanConstants.ZodiacTools_Yunshi1);
        mGridView1.setAdapter(adapter1);
        mGridView2 = mRootView.findViewById(R.id.mGridView2);
        adapter2 = new ToolsAdapter(mContext);
        adapter2.setList(CeSuanConstants.ZodiacTools2);
        mGridView2.setAdapter(adapter2);
        initEvent();
        initAds();
    }


    /**
     * The avatar is loaded only for a non-empty head URL; otherwise the current image stays. A
     * sample profile gets a prefixed name and the set button; a real one gets the edit button.
     */
    private void setUserView() {
        if (mUserFortuneInfo.head != null && !mUserFortuneInfo.head.equals("")) {
            Glide.with(mContext).load(mUserFortuneInfo.head)
                    .placeholder(R.drawable.icon_avatar).into(iv_head);
        }
        if (mUserFortuneInfo.isSample) {
            tv_realName.setText("示例：" + mUserFortuneInfo.realName);
            btn_set.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
        } else {
            tv_realName.setText(mUserFortuneInfo.realName);
            btn_set.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
        }
        // The age string is parsed as a date and shown as lunar text plus a two-digit hour; an
        // hour of 7 becomes "07" followed by the hour suffix.
        if (mUserFortuneInfo.age != null && !mUserFortuneInfo.age.equals("")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.getDate(mUserFortuneInfo.age));
            int iY = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so March (2) becomes 3 for the lunar conversion.
            int iM = calendar.get(Calendar.MONTH) + 1;
            int iD = calendar.get(Calendar.DAY_OF_MONTH);
            int iH = calendar.get(Calendar.HOUR_OF_DAY);
            String lunar = mLunarUtils.getTranslateLunarString(iY, iM, iD);
            String sH = iH < 10 ? "0" + iH : iH + "";
            tv_brithday.setText(lunar + " " + sH + "时");
        }
    }

    private void initEvent() {
        btn_set.setOnClickListener(v -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
        btn_edit.setOnClickListener(v -> Tools.openActivity(getActivity(), ZodiacFortuneUserActivity.class));
    }

    /**
     * Drawables are looked up by name at runtime. The first banner and the money button open the
     * same page, and so do the second banner and the yunshi button.
     */
    private void initAds() {
        ad_img_1 = mRootView.findViewById(R.id.ad_img_1);
        ad_img_1.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_01"));
        ad_img_1.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys));
        ad_img_2 = mRootView.findViewById(R.id.ad_img_2);
        ad_img_2.setImageResource(ResourceUtils.getIdByName(mContext, "drawable", "ad_img_yunshi_02"));
        ad_img_2.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "2022流年运程", CeSuanConstants.cs_app_yunshi));
        mRootView.findViewById(R.id.btn_ad_love).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月感情运势", CeSuanConstants.cs_app_lath));
        mRootView.findViewById(R.id.btn_ad_money).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "本月运势详解", CeSuanConstants.cs_app_myys));
        mRootView.findViewById(R.id.btn_ad_yunshi).setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "2022流年运程", CeSuanConstants.cs_app_yunshi));
    }

    /**
     * Each level is serialized back to JSON and parsed again as a Map to reach the nested "data",
     * "today" and "tomorrow" objects. Any exception, such as a missing "data" key or a missing
     * score in setFortuneInfo, returns false so the caller does not cache the text. Null or empty
     * input changes nothing and returns true.
     */
    private boolean setData(String dataJson) {
        try {
            if (dataJson != null && !dataJson.equals("")) {
                Gson gson = CoreAppData.getGson();
                Map dataMap = gson.fromJson(dataJson, Map.class);
                Map data = gson.fromJson(gson.toJson(dataMap.get("data")), Map.class);
                mapToday = gson.fromJson(gson.toJson(data.get("today")), Map.class);
                mapTomorrow = gson.fromJson(gson.toJson(data.get("tomorrow")), Map.class);
                // Type 0 goes to the first card and type 1 to the second.
                mZodiacYunshiView1.setFortuneInfo(0, mapToday);
                mZodiacYunshiView2.setFortuneInfo(1, mapTomorrow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getFortune() {
        // Request number and profile are captured here so the callback can tell whether it is
        // still current.
        final int requestSeq = ++mFortuneRequestSeq;
        final UserFortuneInfo requestInfo = mUserFortuneInfo;
        boolean isToday = false;
        // Cached JSON counts only when non-empty and stamped today; if the date check throws,
        // isToday stays false and a request is made.
        if (mUserFortuneInfo.dataJson != null && !mUserFortuneInfo.dataJson.equals("")) {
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
                    // A response superseded by a later getFortune call is ignored.
                    if (requestSeq != mFortuneRequestSeq || requestInfo != mUserFortuneInfo) {
                        return;
                    }
                    // Only a reply that parses is cached, so a bad reply is not stored and the
                    // next call asks again.
                    if (setData(obj)) {
                        mUserFortuneInfo.dataJson = obj;
                        // This timestamp is what isToday checks on the next call.
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                // Errors are ignored; the cards keep whatever they showed before.
                @Override
                public void onError(int status, String errorMsg) {
                }
            });
        }
    }
}
