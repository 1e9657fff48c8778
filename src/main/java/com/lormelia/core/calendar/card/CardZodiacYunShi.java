/*
 * A card view that shows the user's fortune scores for today: overall, money, work and love, each
 * as a progress ring, a number and a text. initView registers on EventBus and runs initData, which
 * shows the empty panel when no real profile exists. Otherwise it calls getFortune. getFortune
 * uses the JSON cached in UserFortuneInfo when it was saved today; if not, it asks ApiFortune and
 * caches a response that parses. setData unpacks data.today and data.tomorrow, and setFortuneInfo
 * draws today. A sequence counter makes the card drop responses from calls made before the latest
 * one. Profile-change events and re-attachment both trigger a reload.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFortune;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneUserActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运势卡片
 */
public class CardZodiacYunShi extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private ZodiacInfo info = null;
    /**
     * Set by setData from the response's today and tomorrow objects; only mapToday is drawn.
     */
    private Map mapToday = null;
    private Map mapTomorrow = null;
    private LinearLayout layout_nothing;
    private LinearLayout layout_content;
    private Calendar mCalendar;

    /**
     * Null or a sample profile means there is no user data yet, and initData then shows
     * layout_nothing.
     */
    private UserFortuneInfo mUserFortuneInfo = null;
    /**
     * Raised on each getFortune call; each callback keeps the value from its own call to compare
     * with the current one.
     */
    private int mFortuneRequestSeq = 0;

    public CardZodiacYunShi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiacYunShi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFortuneEvent(CommonEvent.UserFortuneEvent event) {
        // The new profile replaces the old one directly; the panels switch only when a fetched
        // response parses in onSuccess, or when the cache path fills the views.
        mUserFortuneInfo = event.getInfo();
        getFortune();
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mRootView = inflate(mContext, R.layout.common_card_zodiac_yunshi, null);
        addView(mRootView);

        layout_nothing = (LinearLayout) mRootView.findViewById(R.id.layout_nothing);
        layout_content = (LinearLayout) mRootView.findViewById(R.id.layout_content);
        mCalendar = Calendar.getInstance();

        initEvent();
        // Runs while the card is already registered, so the first attach skips the reload that a
        // later re-attach does.
        initData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back from a detach: a profile change posted meanwhile was missed, so the card reloads.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            initData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Checked so that unregistering is only attempted for a registered card.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initEvent() {
        mRootView.setOnClickListener(view -> {
            // Content is visible only after a real profile has loaded, so the tap goes to the
            // fortune page then and to profile entry otherwise.
            if (layout_content.getVisibility() == VISIBLE) {
                PageUtils.openZodiacYunshi(mContext);
            } else {
                Tools.openActivity(mContext, ZodiacFortuneUserActivity.class);
            }
        });
    }

    private void initData() {
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if (mUserFortuneInfo == null || mUserFortuneInfo.isSample) {
            layout_nothing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
        } else {
            // On the cache path, setData fills the views at once, before the content panel is
            // shown.
            getFortune();
            layout_nothing.setVisibility(View.GONE);
            layout_content.setVisibility(View.VISIBLE);
        }
    }

    private void getFortune() {
        // Pre-increment: two quick calls capture 1 and 2, and a reply to the first that arrives
        // after the second call finds the counter at 2 and is dropped.
        final int requestSeq = ++mFortuneRequestSeq;
        boolean isToday = false;
        // Empty cached JSON leaves isToday false, and so does an exception from TimeUtils; both
        // lead to a network fetch.
        if (mUserFortuneInfo.dataJson == null || mUserFortuneInfo.dataJson.equals("")) {
        } else {
            try {
                isToday = TimeUtils.isToday(mUserFortuneInfo.addDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache path ignores whether setData succeeded.
        if (isToday)
            setData(mUserFortuneInfo.dataJson);
        else {
            ApiFortune.getFortuneDayInfo(mUserFortuneInfo, new ApiDataCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    // A response superseded by a later getFortune call is ignored.
                    if (requestSeq != mFortuneRequestSeq) {
                        return;
                    }
                    // The cache is rewritten only when the response parsed, and addDate is set to
                    // now so that later calls today read the cache instead of fetching.
                    if (setData(json)) {
                        layout_nothing.setVisibility(View.GONE);
                        layout_content.setVisibility(View.VISIBLE);

                        mUserFortuneInfo.dataJson = json;
                        mUserFortuneInfo.addDate = Calendar.getInstance().getTime();
                        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
                    }
                }

                // A failed request leaves the card and the cache as they were.
                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Returns true for null or empty JSON without touching the views, and false only when parsing
     * or drawing throws; a missing key or a missing "data" object ends up here as false.
     */
    private boolean setData(String json) {
        try {
            if (!(json == null || json.equals(""))) {
                Gson gson = CoreAppData.getGson();
                Map map = gson.fromJson(json, Map.class);
                // Serializing the nested value and parsing it again turns it into a Map that can
                // be read by key.
                String data = gson.toJson(map.get("data"));
                map = gson.fromJson(data, Map.class);
                mapToday = gson.fromJson(gson.toJson(map.get("today")), Map.class);
                mapTomorrow = gson.fromJson(gson.toJson(map.get("tomorrow")), Map.class);
                setFortuneInfo(mapToday);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setFortuneInfo(Map map) {
        // Gson reads untyped JSON numbers as Double, so the value's text looks like "85.0";
        // parsing it and casting to int truncates, so 85.7 becomes 85.
        int score = (int) Double.parseDouble(map.get("scoreLv0").toString());
        CircularProgressView all_progress_bar = (CircularProgressView) mRootView.findViewById(R.id.all_progress_bar);
        all_progress_bar.setProgress(score);
        TextView tv_all_score = (TextView) mRootView.findViewById(R.id.tv_all_score);
        tv_all_score.setText(score + "");
        TextView tv_all_txt = (TextView) mRootView.findViewById(R.id.tv_all_txt);
        tv_all_txt.setText(map.get("scoreTextLv0").toString());

        // Key suffixes are paired as follows: Lv0 overall, Lv1 money, Lv2 work, Lv3 love.
        int love = (int) Double.parseDouble(map.get("scoreLv3").toString());
        CircularProgressView love_progress_bar = (CircularProgressView) mRootView.findViewById(R.id.love_progress_bar);
        love_progress_bar.setProgress(love);
        TextView tv_love_score = (TextView) mRootView.findViewById(R.id.tv_love_score);
        tv_love_score.setText(love + "");
        TextView tv_love_txt = (TextView) mRootView.findViewById(R.id.tv_love_txt);
        tv_love_txt.setText(map.get("scoreTextLv3").toString());

        int work = (int) Double.parseDouble(map.get("scoreLv2").toString());
        CircularProgressView work_progress_bar = (CircularProgressView) mRootView.findViewById(R.id.work_progress_bar);
        work_progress_bar.setProgress(work);
        TextView tv_work_score = (TextView) mRootView.findViewById(R.id.tv_work_score);
        tv_work_score.setText(work + "");
        TextView tv_work_txt = (TextView) mRootView.findViewById(R.id.tv_work_txt);
        tv_work_txt.setText(map.get("scoreTextLv2").toString());

        int money = (int) Double.parseDouble(map.get("scoreLv1").toString());
        CircularProgressView money_progress_bar = (CircularProgressView) mRootView.findViewById(R.id.money_progress_bar);
        money_progress_bar.setProgress(money);
        TextView tv_money_score = (TextView) mRootView.findViewById(R.id.tv_money_score);
        tv_money_score.setText(money + "");
        TextView tv_money_txt = (TextView) mRootView.findViewById(R.id.tv_money_txt);
        tv_money_txt.setText(map.get("scoreTextLv1").toString());
    }

    private String getLevelString(String txt) {
        switch (txt) {
            case "小凶":
                txt = "较差";
                break;
            case "平淡":
                txt = "一般";
                break;
            case "小吉":
                txt = "最佳";
                break;
            case "大吉":
                txt = "极佳";
                break;
            case "低迷":
                txt = "较弱";
                break;
            default:
                break;
        }
        return txt;
    }
}
