/*
 * Lists the dates in a range on which one activity, given by the "yj" and "type" intent extras, is
 * marked favoured or to avoid, as read from DbZodiac. beginTime and endTime start at now and three
 * months later and can be changed through a date popup. Each change, and each tap on the weekend
 * checkbox, calls getData, which reloads the list and the count line. Each row shows the Gregorian
 * and lunar date, the weekday and how many days the date is from today. The share button draws the
 * whole scroll content into a bitmap and shares the saved file.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZodiacLuckDayDetailActivity extends BaseActivity {
    private CheckBox ck_week;
    protected MyListView listview;
    private ItemAdapter adapter;
    private TextView tv_baihua, tv_begin_date, tv_end_date, tv_count;
    private List<String> mList;
    private String YJ = "";//宜/忌 + 事项
    private String YJKEY = "";//事项
    private int DateType = 0;//时间类型 0：开始 1：结束
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuShare mShareDialog;
    /**
     * 0 means favoured and any other value means to avoid; it is also passed to the database
     * query.
     */
    private int mType = 0;
    private long beginTime;//日期的另一种表现形式
    /**
     * End of the query range in milliseconds; the date popup handler keeps it at or after
     * beginTime.
     */
    private long endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_luckday_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        YJKEY = getIntent().getStringExtra("yj");
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 0) {
            YJ = "宜" + YJKEY;
        } else {
            YJ = "忌" + YJKEY;
        }
        setActionBarTitle(YJ);

        tv_baihua = getViewById(R.id.tv_baihua);
        tv_begin_date = getViewById(R.id.tv_begin_date);
        tv_end_date = getViewById(R.id.tv_end_date);
        tv_count = getViewById(R.id.tv_count);
        ck_week = getViewById(R.id.ck_week);
        // Must be set before any row is bound, because ItemAdapter reads this field each time it
        // colours a weekend row.
        weekendColor = CoreAppData.getThemeColor();
        initDate();

        initEvent();

        listview = getViewById(R.id.listview);
        adapter = new ItemAdapter(mContext);
        List<String> list = new ArrayList<>();
        adapter.setList(list);
        listview.setAdapter(adapter);

        tv_baihua.setText(YJKEY + ": " + DbZodiac.getBaiHuaInfo(mContext, YJKEY));
        getData();
    }

    private void initDate() {
        // Both ends keep the current time of day. Calendar.add clamps the day to the target month,
        // so for example 31 January plus three months gives 30 April.
        Calendar cal = Calendar.getInstance();
        tv_begin_date.setText(TimeUtils.formatDate(cal.getTime()));
        beginTime = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 3);
        tv_end_date.setText(TimeUtils.formatDate(cal.getTime()));
        endTime = cal.getTimeInMillis();
    }

    private void getData() {
        Calendar cal = Calendar.getInstance();
        // Reloads from the database on every call instead of filtering the previous list, so
        // unticking the checkbox brings the weekdays back.
        mList = DbZodiac.getLuckDayList(mContext, mType, YJKEY, beginTime, endTime);
        if (ck_week.isChecked()) {
            // Removing through the iterator lets entries be dropped during the loop without a
            // ConcurrentModificationException; only weekend dates are kept.
            Iterator<String> iterator = mList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                cal.setTime(TimeUtils.getDate(next));
                boolean weekend = TimeUtils.isWeekend(cal);
                if (!weekend) {
                    iterator.remove();
                }
            }
        }
        adapter.setList(mList);
        // With 5 matches for "宜嫁娶" this reads "近期宜嫁娶的日子有5个", and "5" is passed along with the red
        // colour to TextUtils.setTextViewColor.
        String countInfo = "近期" + YJ + "的日子有" + mList.size() + "个";
        TextUtils.setTextViewColor(tv_count, countInfo, mList.size() + "", Color.parseColor("#cf3f3f"));
    }

    private void initEvent() {
        getViewById(R.id.layout_begin).setOnClickListener(view -> {
            // The same popup callback serves both fields, so DateType records which one it should
            // update.
            DateType = 0;
            showPopupMenuDate(view, tv_begin_date.getText().toString());
        });
        getViewById(R.id.layout_end).setOnClickListener(view -> {
            DateType = 1;
            showPopupMenuDate(view, tv_end_date.getText().toString());
        });
        // The share button is only added when the app is not in almanac mode.
        if (!MBaseAppData.isAlmanac) {
            showRightButton(R.drawable.ic_fun_share, view -> share(view));
        }
        ck_week.setOnClickListener(view -> {
            getData();
        });
    }

    private void showPopupMenuDate(View v, String date) {
        // A new popup is built on each tap and starts at the date now shown in the tapped field.
        mPopupMenuDate = new PopupMenuDate(v, "", false, date);
        //点击事件
        mPopupMenuDate.setOnPopupWindowClickListener(o -> {
            Map map = (HashMap) o;
            boolean lunarMode = (Boolean) map.get("lunarMode");//是否是农历
            String lunarDate = map.get("lunarDate").toString();//农历日期
            String date1 = map.get("date").toString();//公历日期
            long dateLong = TimeUtils.getDate(date1).getTime();//另一种表现形式
            // A begin equal to the end is accepted. A begin later than the end shows a toast and
            // leaves the old value unchanged.
            if (DateType == 0) {//开始时间
                if (dateLong <= endTime) {
                    tv_begin_date.setText(date1);
                    beginTime = dateLong;
                } else {
                    MToast.showShort(mContext, "开始时间不能大于结束时间");
                }
            } else {//结束时间
                // The end must not fall before the begin; equal values are accepted.
                if (dateLong >= beginTime) {
                    tv_end_date.setText(date1);
                    endTime = dateLong;
                } else {
                    MToast.showShort(mContext, "结束时间不能小于开始时间");
                }
            }
            // Runs even when the new date was rejected, which just reloads the same range.
            getData();
        });
        mPopupMenuDate.show();
    }

    private void share(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(o -> {
            // The image is rendered when a share target is picked, so it shows the list as it is
            // at that moment.
            mShareDialog.shareImagePath(createImage());
        });
        mShareDialog.show();
    }

    /**
     * 生成图片
     */
    private String createImage() {
        NestedScrollView scrollView = (NestedScrollView) getViewById(R.id.mScrollView);
        // Adds up the heights of all children so the bitmap covers the full scroll content, not
        // just the visible part. RGB_565 uses two bytes per pixel and has no alpha.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        scrollView.draw(c);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private int weekendColor;
    /**
     * Colour used for the date, day and weekday text on weekday rows.
     */
    private int weekColor = Color.parseColor("#ff000000");

    /**
     * Binds each "yyyy-MM-dd"-style date string from mList into one row. The single Calendar is
     * reused for every row.
     */
    class ItemAdapter extends CommonListAdapter<String> {
        private Calendar cal;
        private long today;

        public ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_list_luckday_item;
            cal = Calendar.getInstance();
            // Clearing the time fields makes today midnight, so the interval counts whole days. It
            // is computed once, when the adapter is created.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            today = cal.getTimeInMillis();
        }

        @Override
        public void getCommonView(ViewHolder holder, final String item, int position) {
            try {
                Date date = TimeUtils.getDate(item);
                // Overwrites the shared Calendar before the date fields are read for this row.
                cal.setTime(date);
                long time = cal.getTimeInMillis();//距离几天的时间
                ChineseCalendar cc = new ChineseCalendar(date);//农历

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;//日历从0开始，加上1
                int day = cal.get(Calendar.DAY_OF_MONTH);
                boolean weekend = TimeUtils.isWeekend(cal);//是否是周末
                String week = Lauar.getWeekByDateString(year, month, day);//星期
                String lunarDay = "农历 " + cc.getChinese(802) + cc.getChinese(803);
                String simpeLunar = Lauar.getSimpeLunar(year, month, day);
                TextView tv_date = (TextView) holder.getView(R.id.tv_date);
                TextView tv_day = (TextView) holder.getView(R.id.tv_day);
                TextView tv_week = (TextView) holder.getView(R.id.tv_week);

                if (weekend) {
                    tv_date.setTextColor(weekendColor);
                    tv_day.setTextColor(weekendColor);
                    tv_week.setTextColor(weekendColor);
                } else {
                    tv_date.setTextColor(weekColor);
                    tv_day.setTextColor(weekColor);
                    tv_week.setTextColor(weekColor);
                }
                // For example, 0 shows "今天", 3 shows "3天后" and -2 shows "2天前".
                int interval = TimeUtils.getDaysInterval(today, time);
                String intervalStr;
                if (interval == 0) {
                    intervalStr = "今天";
                } else if (interval > 0) {
                    intervalStr = interval + "天后";
                } else {
                    intervalStr = Math.abs(interval) + "天前";
                }
                holder.setText(R.id.tv_interval, intervalStr);
                tv_date.setText(TimeUtils.formatDate(date, "yyyy.MM"));
                tv_week.setText(week);
                // Pads single-digit days, so 7 shows as "07".
                if (day < 10) {
                    tv_day.setText("0" + day);
                } else {
                    tv_day.setText(day + "");
                }
                holder.setText(R.id.tv_lunday, lunarDay);
                holder.setText(R.id.tv_lunday2, simpeLunar);
                // The add button is hidden unless the app's package name equals the type of the
                // AppSource constant named here.
                if (!AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.xcalendar.getType())) {
                    holder.getView(R.id.iv_add).setVisibility(View.GONE);//隐藏新增按钮
                }
                //点击事件
                holder.getConvertView().setOnClickListener(v -> {
                    // Tapping the row opens the zodiac page for that date, except in almanac mode.
                    if (!MBaseAppData.isAlmanac) {
                        PageUtils.openZodiacActy(mContext, null, date);
                    }
                });
                //新增备忘录
                holder.setOnClickListener(R.id.iv_add, v -> {
                    if (!MBaseAppData.isAlmanac) {
                        int type = RemindConstants.RemindType.Todo.getType();
                        PageUtils.goToAddRemind(mContext, type, date);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
