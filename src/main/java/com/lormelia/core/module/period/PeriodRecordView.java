/*
 * Shows and edits one day's period record: flow and pain stars, love method, temperature, weight,
 * a single mood emoji, five habit flags and a period-start marker. getPeriodRecordInfo must run
 * before any widget handler, because it sets mDate and mPeriodRecordInfo, which the handlers write
 * into. It loads the day's record from DbPeriod, or a new one, and fills the widgets from it. Each
 * widget change updates that record and calls savePeriodRecordInfo, which sends it to ApiPeriod
 * when the user is logged in and online and writes it to DbPeriod otherwise. Weight saves are
 * delayed by 500 ms. The period start date lives separately as PeriodInfo JSON in prefs.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuSelect;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.ApiPeriod;
import com.lormelia.core.db.DbPeriod;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 经期记录界面
 *
 */
public class PeriodRecordView extends LinearLayout {
    /**
     * The inflated layout and this view's only child; getPeriodRecordInfo hides or shows it per
     * date.
     */
    private View mRootView;
    private CheckBox ck_period_begin; // 月经开始日期
    private MItemView item_love, item_temp, item_weight, item_note;
    private StarLevelView slv_amount, slv_pain;
    private CheckBox ck_emoji1, ck_emoji2, ck_emoji3, ck_emoji4, ck_emoji5;
    /**
     * Same order as emojis, so box i stands for emojis[i].
     */
    private List<CheckBox> cks_emoji;
    private String[] emojis = {"开心", "窃喜", "委屈", "愤怒", "伤心"};
    private String mEmoji = "";

    private CheckBox ck_habit_1, ck_habit_2, ck_habit_3, ck_habit_4, ck_habit_5;
    private List<CheckBox> cks_habit;
    private String[] habits = {"早餐", "水果", "饮料", "运动", "便便"};
    /**
     * Five slots, where slot i holds habits[i] while box i is checked and "" otherwise; the list
     * is saved as the record's habit JSON.
     */
    private List<String> habitArr = new ArrayList<>();

    private PopupMenuTempWeight mPopupMenuTemperature;
    private PopupMenuTempWeight mPopupMenuWeight;
    /**
     * The four option arrays are built on the first popup open and then reused.
     */
    private String[] temperList1;
    private String[] temperList2;
    private String[] weightList1;
    private String[] weightList2;
    private List<MenuParamInfo> loveList;
    private PopupMenuSelect mPopupMenuLove;

    private Context mContext;
    /**
     * Created in initView, so it posts to the looper of the thread that built the view.
     */
    private Handler mHandler;
    /**
     * Non-null only while a delayed weight save is queued.
     */
    private Runnable mPendingWeightSave;

    /**
     * Holds the creation time until getPeriodRecordInfo sets its year, month and day to the chosen
     * date; hour and minute keep their creation values.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * The chosen day as formatted by TimeUtils; it is the DbPeriod key and is compared with the
     * period begin time.
     */
    private String mDate;
    /**
     * Taken once at construction and never refreshed.
     */
    private long todayTime;//记录当前日期
    private PeriodRecordInfo mPeriodRecordInfo;

    private PeriodInfo mPeriodInfo = null;//月经基础信息

    public PeriodRecordView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public PeriodRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    /**
     * 加载布局
     */
    private void initView() {
        mHandler = new Handler();
        // Read before getPeriodRecordInfo moves cal to another date.
        todayTime = cal.getTimeInMillis();
        addView(mRootView = inflate(mContext, R.layout.common_period_record_view, null));

        ck_period_begin = (CheckBox) Tools.getViewById(mRootView, R.id.ck_period_begin);

        item_love = (MItemView) Tools.getViewById(mRootView, R.id.item_love);
        item_temp = (MItemView) Tools.getViewById(mRootView, R.id.item_temp);
        item_weight = (MItemView) Tools.getViewById(mRootView, R.id.item_weight);
        item_note = (MItemView) Tools.getViewById(mRootView, R.id.item_note);

        slv_amount = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_amount);
        slv_pain = (StarLevelView) Tools.getViewById(mRootView, R.id.slv_pain);

        ck_emoji1 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_emoji1);
        ck_emoji2 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_emoji2);
        ck_emoji3 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_emoji3);
        ck_emoji4 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_emoji4);
        ck_emoji5 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_emoji5);
        cks_emoji = new ArrayList<>();
        cks_emoji.add(ck_emoji1);
        cks_emoji.add(ck_emoji2);
        cks_emoji.add(ck_emoji3);
        cks_emoji.add(ck_emoji4);
        cks_emoji.add(ck_emoji5);

        ck_habit_1 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_habit_1);
        ck_habit_2 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_habit_2);
        ck_habit_3 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_habit_3);
        ck_habit_4 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_habit_4);
        ck_habit_5 = (CheckBox) Tools.getViewById(mRootView, R.id.ck_habit_5);
        cks_habit = new ArrayList<>();
        cks_habit.add(ck_habit_1);
        cks_habit.add(ck_habit_2);
        cks_habit.add(ck_habit_3);
        cks_habit.add(ck_habit_4);
        cks_habit.add(ck_habit_5);

        // Fills the five slots so that the habit handlers can set by index.
        for (int i = 0; i < 5; i++) {
            habitArr.add("");
        }

        // Star taps save at once; savePeriodRecordInfo reads both levels straight from the
        // widgets.
        slv_amount.setOnItemClick(v -> {
            savePeriodRecordInfo();
        });

        slv_pain.setOnItemClick(v -> {
            savePeriodRecordInfo();
        });

        item_love.setOnClickListener(v -> showPopupMenuLove(v));
        item_temp.setOnClickListener(v -> showPopupMenuTemperature(v));
        item_weight.setOnClickListener(v -> showPopupMenuWeight(v));
        item_note.setOnClickListener(v -> {
            // Opens the reminder list of the Notes type; the note is not stored in this record.
            PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType());
        });

        initEvent();
        // Loads the stored period start info, falling back to an empty PeriodInfo.
        initMenstruation();
    }

    /**
     * 初始化各组件事件
     */
    private void initEvent() {
        // Every emoji box goes through changeCheckBox, which keeps at most one checked.
        ck_emoji1.setOnClickListener(v -> changeCheckBox(0, emojis[0]));
        ck_emoji2.setOnClickListener(v -> changeCheckBox(1, emojis[1]));
        ck_emoji3.setOnClickListener(v -> changeCheckBox(2, emojis[2]));
        ck_emoji4.setOnClickListener(v -> changeCheckBox(3, emojis[3]));
        ck_emoji5.setOnClickListener(v -> changeCheckBox(4, emojis[4]));

        // Each box writes only its own slot, then the whole record is saved, including the stars
        // and the other slots.
        ck_habit_1.setOnClickListener(v -> {
            habitArr.set(0, ck_habit_1.isChecked() ? habits[0] : "");
            savePeriodRecordInfo();
        });
        ck_habit_2.setOnClickListener(v -> {
            habitArr.set(1, ck_habit_2.isChecked() ? habits[1] : "");
            savePeriodRecordInfo();
        });
        ck_habit_3.setOnClickListener(v -> {
            habitArr.set(2, ck_habit_3.isChecked() ? habits[2] : "");
            savePeriodRecordInfo();
        });
        ck_habit_4.setOnClickListener(v -> {
            habitArr.set(3, ck_habit_4.isChecked() ? habits[3] : "");
            savePeriodRecordInfo();
        });
        ck_habit_5.setOnClickListener(v -> {
            habitArr.set(4, ck_habit_5.isChecked() ? habits[4] : "");
            savePeriodRecordInfo();
        });

        ck_period_begin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checking the box sets a start date; unchecking leaves the stored begin time
                // as it is.
                if (ck_period_begin.isChecked()) {//设置月经开始信息
                    // Uses the date last loaded by getPeriodRecordInfo.
                    mPeriodInfo.beginTime = TimeUtils.getDate(mDate);
                    // Written under the same key that initMenstruation reads, and the event tells
                    // listening pages to reload.
                    PrefsUtil.setString("pref_menstruation_info",
                            CoreAppData.getGson().toJson(mPeriodInfo));
                    //发送事件通知页面更新月经记录
                    EventBus.getDefault().post(new CommonEvent.MenstruationEvent());
                }
            }
        });
    }

    /**
     * 初始化月经基础信息
     */
    private void initMenstruation() {
        String json = PrefsUtil.getString("pref_menstruation_info");
        // Malformed JSON is logged, and mPeriodInfo stays null, so the check below gives a new
        // PeriodInfo.
        if (!json.equals("")) {
            try {
                mPeriodInfo = CoreAppData.getGson().fromJson(json, PeriodInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mPeriodInfo == null) {
            mPeriodInfo = new PeriodInfo();
        }
    }

    /**
     * CheckBox事件
     */
    private void changeCheckBox(int tag, String e) {
        // Emoji boxes act as a single choice: every box except the tapped one is unchecked. The
        // record's emoji becomes the tapped one when it ends up checked, and is cleared otherwise.
        for (int i = 0; i < cks_emoji.size(); i++) {
            if (i == tag) {
                CheckBox ck = cks_emoji.get(i);
                if (ck.isChecked()) {
                    mPeriodRecordInfo.setEmoji(emojis[i]);
                    mEmoji = emojis[i];
                } else {
                    mPeriodRecordInfo.setEmoji("");
                    mEmoji = "";
                }
            } else {
                cks_emoji.get(i).setChecked(false);
            }
        }
        savePeriodRecordInfo();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 通过日期获取经记录
     *
     * @param cMonth 月（1~12）
     */
    public void getPeriodRecordInfo(int cYear, int cMonth, int cDay) {
        // Runs a queued weight save at once, before mPeriodRecordInfo is replaced, so the weight
        // goes to the date it was picked on.
        if (mPendingWeightSave != null) {
            mHandler.removeCallbacks(mPendingWeightSave);
            mPendingWeightSave.run();
        }
        cal.set(Calendar.YEAR, cYear);
        // Converts the 1-based month to Calendar's 0-based month, so cMonth 3 becomes
        // Calendar.MARCH (2).
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);

        mDate = TimeUtils.formatDate(cal.getTime());
        // The box is checked when the stored begin time formats to the same day string as the
        // chosen date.
        boolean checked = TimeUtils.formatDate(mPeriodInfo.beginTime).equals(mDate);

        long timeInMillis = cal.getTimeInMillis();
        int daysInterval = TimeUtils.getDaysInterval(timeInMillis, todayTime);

        //与今天的天数间隔为负时隐藏记录
        if (daysInterval < 0) {
            // On return, mPeriodRecordInfo and the widgets still hold the previous date's data
            // while the view is hidden.
            mRootView.setVisibility(GONE);
            return;
        } else {
            mRootView.setVisibility(VISIBLE);
        }

        mPeriodRecordInfo = DbPeriod.getInfo(mDate);
        if (mPeriodRecordInfo == null) {
            mPeriodRecordInfo = new PeriodRecordInfo();
        }

        // Year, month and date are set even on an existing record, so they always match the key
        // mDate.
        mPeriodRecordInfo.setYear(cYear);
        mPeriodRecordInfo.setMonth(cMonth);
        mPeriodRecordInfo.setDate(mDate);

        // setChecked does not fire the click listeners, so filling the widgets here saves nothing.
        ck_period_begin.setChecked(checked);
        slv_amount.setLevel(mPeriodRecordInfo.getAmount());
        slv_pain.setLevel(mPeriodRecordInfo.getPain());

        // A null or empty love value shows "无".
        if (mPeriodRecordInfo.getLove() == null || mPeriodRecordInfo.getLove().equals("")) {
            item_love.setSubTitleText("无");
        } else {
            item_love.setSubTitleText(mPeriodRecordInfo.getLove());
        }

        // A temperature or weight of 0 counts as unset and shows "选择".
        if (mPeriodRecordInfo.getTemperature() == 0) {
            item_temp.setSubTitleText("选择");
        } else {
            item_temp.setSubTitleText(mPeriodRecordInfo.getTemperature() + "°C");
        }

        if (mPeriodRecordInfo.getWeight() == 0) {
            item_weight.setSubTitleText("选择");
        } else {
            item_weight.setSubTitleText(mPeriodRecordInfo.getWeight() + "KG");
        }

        // Only the box whose text equals the stored emoji is checked; a null or unknown value
        // leaves all five unchecked.
        for (int i = 0; i < emojis.length; i++) {
            boolean isChecked = false;
            if (mPeriodRecordInfo.getEmoji() != null &&
                    mPeriodRecordInfo.getEmoji().equals(emojis[i])) {
                isChecked = true;
            }
            cks_emoji.get(i).setChecked(isChecked);
        }

        // Clears the habit boxes first, because the switch below only ever checks boxes.
        reInitData();

        // 清空上一日期留下的习惯记录
        habitArr = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            habitArr.add("");
        }

        // The stored JSON list replaces habitArr outright. For example, ["早餐","","","运动",""]
        // checks boxes 1 and 4, while empty strings and unknown names match no case.
        if (mPeriodRecordInfo.getHabit() != null) {
            try {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                habitArr = CoreAppData.getGson().fromJson(mPeriodRecordInfo.getHabit(), type);
                for (String s : habitArr) {
                    switch (s) {
                        case "早餐":
                            ck_habit_1.setChecked(true);
                            break;
                        case "水果":
                            ck_habit_2.setChecked(true);
                            break;
                        case "饮料":
                            ck_habit_3.setChecked(true);
                            break;
                        case "运动":
                            ck_habit_4.setChecked(true);
                            break;
                        case "便便":
                            ck_habit_5.setChecked(true);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing fails, five empty slots are restored so the index-based set calls in
                // initEvent still work.
                habitArr = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    habitArr.add("");
                }
            }
        }
    }

    /**
     * 初始化CheckBox
     */
    private void reInitData() {
        // These calls do not fire the OnClickListeners, so habitArr and the saved record are
        // untouched.
        ck_habit_1.setChecked(false);
        ck_habit_2.setChecked(false);
        ck_habit_3.setChecked(false);
        ck_habit_4.setChecked(false);
        ck_habit_5.setChecked(false);
    }

    /**
     * 显示爱方式快捷菜单
     */
    private void showPopupMenuLove(View v) {
        // The option list is built once, but a new popup is created on every tap.
        if (loveList == null) {
            loveList = new ArrayList<>();
            loveList.add(new MenuParamInfo("没有措施", 1));
            loveList.add(new MenuParamInfo("避孕套", 2));
            loveList.add(new MenuParamInfo("避孕药", 3));
            loveList.add(new MenuParamInfo("体外排精", 4));
        }

        mPopupMenuLove = new PopupMenuSelect(v, "爱爱方式", loveList, false);
        mPopupMenuLove.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                MenuParamInfo i = (MenuParamInfo) obj;
                item_love.setSubTitleText(i.getName());

                // The record stores the display name, which getPeriodRecordInfo later shows as the
                // subtitle.
                mPeriodRecordInfo.setLove(i.getName());
                savePeriodRecordInfo();
            }
        });
        mPopupMenuLove.show();
    }

    /**
     * 显示基础体温快捷菜单
     */
    private void showPopupMenuTemperature(View v) {
        if (temperList1 == null) {
            // The whole-degree column holds 35 to 42, which is 8 entries.
            temperList1 = new String[8];
            int index = 0;
            for (int i = 35; i <= 42; i++) {
                temperList1[index] = String.valueOf(i);
                index++;
            }

            // The second column holds 0 to 99.
            temperList2 = new String[100];
            for (int i = 0; i <= 99; i++) {
                temperList2[i] = String.valueOf(i);
            }
        }

        mPopupMenuTemperature = new PopupMenuTempWeight(v, 0, temperList1, temperList2);
        mPopupMenuTemperature.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                // The listener's object must be a boxed Double for this cast and unboxing to work.
                double temperature = (double) obj;
                // Shows the bare number; the °C suffix is only added when a date is loaded.
                item_temp.setSubTitleText(obj.toString());

                mPeriodRecordInfo.setTemperature(temperature);
                savePeriodRecordInfo();
            }
        });
        mPopupMenuTemperature.show();
    }

    /**
     * 显示身体体重快捷菜单
     */
    private void showPopupMenuWeight(View v) {
        if (weightList1 == null) {
            // The whole-kilogram column holds 30 to 150, which is 150 − 30 + 1 = 121 entries.
            weightList1 = new String[121];
            int index = 0;
            for (int i = 30; i <= 150; i++) {
                weightList1[index] = String.valueOf(i);
                index++;
            }

            // The second column holds 0 to 9.
            weightList2 = new String[10];
            index = 0;
            for (int i = 0; i <= 9; i++) {
                weightList2[index] = String.valueOf(i);
                index++;
            }
        }

        mPopupMenuWeight = new PopupMenuTempWeight(v, 1, weightList1, weightList2);
        mPopupMenuWeight.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                double weight = (double) obj;
                item_weight.setSubTitleText(obj.toString());

                mPeriodRecordInfo.setWeight(weight);
                // Saving runs 500 ms later on mHandler, or at once when another date is loaded.
                // savePeriodRecordInfo reads mPeriodRecordInfo and the widgets when it runs.
                if (mPendingWeightSave != null) {
                    // Each pick cancels the queued save, so picks less than 500 ms apart lead to
                    // one save with the last value.
                    mHandler.removeCallbacks(mPendingWeightSave);
                }
                mPendingWeightSave = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before saving, so that getPeriodRecordInfo does not run the same
                        // save a second time.
                        mPendingWeightSave = null;
                        savePeriodRecordInfo();
                    }
                };
                mHandler.postDelayed(mPendingWeightSave, 500);
            }
        });
        mPopupMenuWeight.show();
    }

    /**
     * 保存当前经期记录
     */
    private void savePeriodRecordInfo() {
        // The star levels are read from the widgets at save time and overwrite whatever the record
        // held.
        mPeriodRecordInfo.setAmount(slv_amount.mLevel);
        mPeriodRecordInfo.setPain(slv_pain.mLevel);

        // habitArr is written back on every save, whatever control triggered it.
        String json = CoreAppData.getGson().toJson(habitArr);
        mPeriodRecordInfo.setHabit(json);
        //已登录且有网络时保存到后台，否则保存到本地
        int myUserId = 0;
        if (CoreAppData.getMyUserInfo() != null && CoreAppData.getMyUserInfo().getUserId() != null) {
            myUserId = CoreAppData.getMyUserInfo().getUserId();
        }
        if (NetUtils.isNetworkAvailable(mContext) && myUserId > 0) {
            // Captured so that the callbacks act on the record that was sent, even if another date
            // has been loaded since.
            final PeriodRecordInfo record = mPeriodRecordInfo;
            ApiPeriod.saveInfo(mContext, mPeriodRecordInfo, new ApiDataCallback<PeriodRecordInfo>() {
                @Override
                public void onSuccess(PeriodRecordInfo data) {
                    // The record returned by the server replaces the current one if it is still
                    // shown, so later edits go onto it. A successful remote save writes nothing locally.
                    if (mPeriodRecordInfo == record) {
                        mPeriodRecordInfo = data;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed remote save falls back to a local save of that same record.
                    DbPeriod.saveOrUpdateLocal(record);
                }
            });
        } else {
            // Offline or logged out, the current record is saved straight to DbPeriod.
            DbPeriod.saveOrUpdateLocal(mPeriodRecordInfo);
        }
    }
}
