/*
 * Bottom sheet that edits one Gregorian day, mSolar, and shows it as Gregorian or lunar year,
 * month and day columns. Any change in a date column converts the columns back into mSolar, clamps
 * it to the maximum date and rebuilds all three columns. Switching mode or year therefore always
 * redraws from that single day. Hour and minute are held separately in mHour and mMinute and
 * joined into the result only on confirm. The option setters are read only in initView, so they
 * take effect only if called before it runs.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Date picker sheet with a Gregorian/lunar switch and optional hour and minute columns. Lunar
 * dates come from the platform's android.icu.util.ChineseCalendar. In lunar mode initDate is a
 * lunar "yyyy-MM-dd[ HH:mm]".
 * <p>
 * The listener receives a HashMap: "date" (Gregorian yyyy-MM-dd), "lunarDate" (lunar yyyy-MM-dd),
 * "lunarMode" (Boolean), "time" (HH:mm) and "info" (ReturnDateInfo).
 */
public class PopupMenuDate extends BaseBottomAnimDialog {

    /**
     * Range of the year column in both modes; a column index is the year minus MIN_YEAR.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;
    /**
     * Subtracted from ICU's EXTENDED_YEAR to get the year numbers used here, and added back when
     * setting it.
     */
    private static final int EPOCH_OFFSET = 2637;
    /**
     * Indexed by lunar month number minus 1.
     */
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Holds the same values as the map's date, lunarDate and lunarMode entries.
     */
    public static class ReturnDateInfo {
        public String date;
        public String lunarDate;
        public boolean lunarMode;
    }

    private final String mTitle;
    private boolean mLunarMode;
    /**
     * Its time fields come from getInstance, or are noon after a lunar conversion; only the date
     * part is read.
     */
    private final Calendar mSolar = Calendar.getInstance();   // the picked day, Gregorian
    private int mHour, mMinute;
    private boolean mShowHourMinute, mHideChooseMode, mHideDay;
    /**
     * Null means there is no upper limit.
     */
    private Calendar mMaxDate;

    private NumberPickerView mYearView, mMonthView, mDayView, mHourView, mMinuteView;
    private TextView tv_solar, tv_lunar;
    /** lunar months of the shown lunar year: {month 1..12, leap 0/1} */
    private final List<int[]> mLunarMonths = new ArrayList<>();

    public PopupMenuDate(View anchor, String title, boolean lunarMode, String initDate) {
        super(anchor, false);
        this.mTitle = title;
        this.mLunarMode = lunarMode;
        // Starts from the current time; parseInitDate may replace both values.
        mHour = mSolar.get(Calendar.HOUR_OF_DAY);
        mMinute = mSolar.get(Calendar.MINUTE);
        parseInitDate(initDate);
    }

    private void parseInitDate(String initDate) {
        // Null or blank input keeps today.
        if (initDate == null || initDate.trim().equals("")) return;
        try {
            String[] parts = initDate.trim().split(" ");
            String[] d = parts[0].split("-");
            int y = Integer.parseInt(d[0]), m = Integer.parseInt(d[1]), day = Integer.parseInt(d[2]);
            if (mLunarMode) {
                // The month in the string is always taken as a non-leap month.
                mSolar.setTimeInMillis(lunarToSolar(y, m, false, day).getTimeInMillis());
            } else {
                // Calendar is lenient by default, so a day past the month's end rolls forward; day
                // 30 in a 28-day February lands in March.
                mSolar.set(y, m - 1, day);
            }
            if (parts.length > 1) {
                String[] t = parts[1].split(":");
                mHour = Integer.parseInt(t[0]);
                mMinute = Integer.parseInt(t[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHourMinute() {
        mShowHourMinute = true;
    }

    public void setHideChooseMode() {
        mHideChooseMode = true;
    }

    public void setHideDay(boolean hide) {
        mHideDay = hide;
    }

    /**
     * month is 1-based, and clear() puts the limit at the start of that day.
     */
    public void setMaxDate(int year, int month, int day) {
        mMaxDate = Calendar.getInstance();
        mMaxDate.clear();
        mMaxDate.set(year, month - 1, day);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_date;
    }

    @Override
    public void initView(View rootView) {
        int themeColor = MBaseAppData.getThemeColor();
        ((TextView) rootView.findViewById(R.id.spinner_title)).setText(mTitle);
        TextView tvOk = rootView.findViewById(R.id.tv_ok);
        tvOk.setTextColor(themeColor);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        tvOk.setOnClickListener(v -> submit());

        tv_solar = rootView.findViewById(R.id.mdroid_date_solar);
        tv_lunar = rootView.findViewById(R.id.mdroid_date_lunar);
        // Hiding the switch leaves the mode given to the constructor fixed.
        rootView.findViewById(R.id.mdroid_date_mode).setVisibility(mHideChooseMode ? View.GONE : View.VISIBLE);
        tv_solar.setOnClickListener(v -> setLunarMode(false));
        tv_lunar.setOnClickListener(v -> setLunarMode(true));

        mYearView = rootView.findViewById(R.id.mdroid_date_year);
        mMonthView = rootView.findViewById(R.id.mdroid_date_month);
        mDayView = rootView.findViewById(R.id.mdroid_date_day);
        mHourView = rootView.findViewById(R.id.mdroid_date_hour);
        mMinuteView = rootView.findViewById(R.id.mdroid_date_minute);
        NumberPickerView[] all = {mYearView, mMonthView, mDayView, mHourView, mMinuteView};
        for (NumberPickerView p : all) {
            p.setSelectedTextColor(themeColor);
            p.setDividerColor(themeColor);
            p.setHintTextColor(themeColor);
        }
        // The day column can be hidden, but readDateColumns still reads its index.
        mDayView.setVisibility(mHideDay ? View.GONE : View.VISIBLE);
        mHourView.setVisibility(mShowHourMinute ? View.VISIBLE : View.GONE);
        mMinuteView.setVisibility(mShowHourMinute ? View.VISIBLE : View.GONE);
        // Each hour and minute value is its own index, since these columns start at 0.
        mHourView.setDisplayedValuesAndPickedIndex(numbers(0, 23, "时"), mHour, true);
        mMinuteView.setDisplayedValuesAndPickedIndex(numbers(0, 59, "分"), mMinute, true);
        mHourView.setOnValueChangedListener((picker, oldVal, newVal) -> mHour = newVal);
        mMinuteView.setOnValueChangedListener((picker, oldVal, newVal) -> mMinute = newVal);
        // Any of the three date columns triggers a full re-read and rebuild, because one column
        // can change another's length, such as the day count after a month change.
        NumberPickerView.OnValueChangeListener dateChanged = (picker, oldVal, newVal) -> readDateColumns();
        mYearView.setOnValueChangedListener(dateChanged);
        mMonthView.setOnValueChangedListener(dateChanged);
        mDayView.setOnValueChangedListener(dateChanged);

        // Applies the maximum date to the initial day before the columns are first filled.
        clampToMax();
        refreshColumns();
    }

    /**
     * Only the display changes; mSolar holds the same day in both modes.
     */
    private void setLunarMode(boolean lunar) {
        mLunarMode = lunar;
        refreshColumns();
    }

    /** Rebuilds the year, month and day columns from mSolar in the current mode. */
    private void refreshColumns() {
        int themeColor = MBaseAppData.getThemeColor();
        int grey = getContext().getResources().getColor(R.color.mdroid_widget_sub_text);
        tv_solar.setTextColor(mLunarMode ? grey : themeColor);
        tv_lunar.setTextColor(mLunarMode ? themeColor : grey);
        if (mLunarMode) {
            // l is {lunar year, month, day, leap}.
            int[] l = solarToLunar(mSolar);
            // A lunar year outside 1901..2099 is clamped by the picker to the nearest end of the
            // column.
            mYearView.setDisplayedValuesAndPickedIndex(numbers(MIN_YEAR, MAX_YEAR, "年"), l[0] - MIN_YEAR, true);
            loadLunarMonths(l[0]);
            String[] months = new String[mLunarMonths.size()];
            int monthIndex = 0;
            for (int i = 0; i < months.length; i++) {
                int[] m = mLunarMonths.get(i);
                months[i] = (m[1] == 1 ? "闰" : "") + LUNAR_MONTHS[m[0] - 1] + "月";
                // Matches the month number together with the leap flag, so a leap month and its
                // ordinary month stay distinct. If none matches, the first month is shown.
                if (m[0] == l[1] && m[1] == l[3]) monthIndex = i;
            }
            mMonthView.setDisplayedValuesAndPickedIndex(months, monthIndex, true);
            // The day count comes from ICU for this exact month and leap flag.
            int days = lunarMonthDays(l[0], l[1], l[3] == 1);
            String[] dayNames = new String[days];
            for (int d = 1; d <= days; d++) dayNames[d - 1] = lunarDayName(d);
            mDayView.setDisplayedValuesAndPickedIndex(dayNames, l[2] - 1, true);
        } else {
            int y = mSolar.get(Calendar.YEAR);
            mYearView.setDisplayedValuesAndPickedIndex(numbers(MIN_YEAR, MAX_YEAR, "年"), y - MIN_YEAR, true);
            // Calendar.MONTH is 0-based, so it serves as the column index directly.
            mMonthView.setDisplayedValuesAndPickedIndex(numbers(1, 12, "月"), mSolar.get(Calendar.MONTH), true);
            // A February in a leap year gives 29 rows.
            int days = mSolar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mDayView.setDisplayedValuesAndPickedIndex(numbers(1, days, "日"), mSolar.get(Calendar.DAY_OF_MONTH) - 1, true);
        }
    }

    /** Reads the year, month and day columns into mSolar, keeping the day within the month. */
    private void readDateColumns() {
        int year = MIN_YEAR + mYearView.getValue();
        if (mLunarMode) {
            // The month column indexes mLunarMonths, which still lists the months of the year
            // shown before this change. The index therefore names the month the user saw, even
            // when the year column has just moved; min guards an index past that list.
            int[] shown = mLunarMonths.isEmpty() ? new int[]{1, 0} : mLunarMonths.get(Math.min(mMonthView.getValue(), mLunarMonths.size() - 1));
            // the same month in the picked year; a leap month that year lacks becomes the ordinary one
            int[] month = null;
            for (int[] m : lunarMonthsOf(year)) {
                // Takes the first month with the same number, then prefers one whose leap flag
                // also matches. A shown leap 4th month in a year that has both 4th months picks
                // the leap one; in a year with only the ordinary 4th month, it picks that one.
                if (m[0] == shown[0] && (month == null || m[1] == shown[1])) month = m;
            }
            if (month == null) month = new int[]{1, 0};
            // A day 30 picked in a 29-day month becomes 29.
            int day = Math.min(mDayView.getValue() + 1, lunarMonthDays(year, month[0], month[1] == 1));
            mSolar.setTimeInMillis(lunarToSolar(year, month[0], month[1] == 1, day).getTimeInMillis());
        } else {
            Calendar c = Calendar.getInstance();
            c.clear();
            // Set to the first of the month at noon only to ask for the month's length.
            c.set(year, mMonthView.getValue(), 1, 12, 0);
            // A day 31 with the month moved to April becomes 30.
            int day = Math.min(mDayView.getValue() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            mSolar.set(year, mMonthView.getValue(), day);
        }
        // Clamped before the columns are rebuilt, so they never show a day past the limit.
        clampToMax();
        refreshColumns();
    }

    private void clampToMax() {
        // Compares instants. mSolar carries a time of day while mMaxDate is at midnight, so the
        // limit day itself also counts as after, and setting that same date back changes nothing.
        if (mMaxDate != null && mSolar.after(mMaxDate)) {
            mSolar.set(mMaxDate.get(Calendar.YEAR), mMaxDate.get(Calendar.MONTH), mMaxDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void submit() {
        // The lunar date is recomputed from mSolar here, so both strings describe the same day
        // whatever the mode.
        int[] l = solarToLunar(mSolar);
        ReturnDateInfo info = new ReturnDateInfo();
        info.date = String.format(Locale.US, "%04d-%02d-%02d", mSolar.get(Calendar.YEAR),
                mSolar.get(Calendar.MONTH) + 1, mSolar.get(Calendar.DAY_OF_MONTH));
        info.lunarDate = String.format(Locale.US, "%04d-%02d-%02d", l[0], l[1], l[2]);
        info.lunarMode = mLunarMode;
        HashMap<String, Object> map = new HashMap<>();
        map.put("date", info.date);
        map.put("lunarDate", info.lunarDate);
        map.put("lunarMode", mLunarMode);
        map.put("time", String.format(Locale.US, "%02d:%02d", mHour, mMinute));
        map.put("info", info);
        // The sheet is dismissed before the listener runs.
        dismiss();
        if (listener != null) listener.onPopupWindowItemClick(map);
    }

    private static String[] numbers(int from, int to, String unit) {
        String[] s = new String[to - from + 1];
        // Only hour and minute labels are zero-padded, giving "05时" but "5月".
        for (int i = from; i <= to; i++) s[i - from] = (i < 10 && (unit.equals("时") || unit.equals("分")) ? "0" + i : "" + i) + unit;
        return s;
    }

    private static String lunarDayName(int day) {
        // Days 20 and 30 get their own names because the formula below would join their tens
        // prefix with 十. Day 10 is also returned directly.
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        // For day 15, (14/10) = 1 picks 十 and 14 % 10 = 4 picks 五, giving 十五; days 21 to 29 take
        // 廿.
        return DAY_TENS[(day - 1) / 10] + DAY_UNITS[(day - 1) % 10];
    }

    // ---- lunar helpers (android.icu.util.ChineseCalendar) ----

    /** {lunar year, month 1..12, day, leap 0/1} of a Gregorian day */
    private static int[] solarToLunar(Calendar solar) {
        // Works on a copy so mSolar keeps its time, and converts at noon so the result does not
        // depend on the time of day.
        Calendar noon = (Calendar) solar.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        cc.setTimeInMillis(noon.getTimeInMillis());
        // ICU months are 0-based, hence the +1; IS_LEAP_MONTH is 1 for a leap month.
        return new int[]{cc.get(android.icu.util.Calendar.EXTENDED_YEAR) - EPOCH_OFFSET,
                cc.get(android.icu.util.Calendar.MONTH) + 1,
                cc.get(android.icu.util.Calendar.DAY_OF_MONTH),
                cc.get(android.icu.util.Calendar.IS_LEAP_MONTH)};
    }

    private static android.icu.util.ChineseCalendar lunarMonthStart(int lunarYear, int month, boolean leap) {
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        // clear() drops the current time, so only the fields set below decide the date.
        cc.clear();
        cc.set(android.icu.util.Calendar.EXTENDED_YEAR, lunarYear + EPOCH_OFFSET);
        cc.set(android.icu.util.Calendar.MONTH, month - 1);
        cc.set(android.icu.util.Calendar.IS_LEAP_MONTH, leap ? 1 : 0);
        cc.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
        return cc;
    }

    private static int lunarMonthDays(int lunarYear, int month, boolean leap) {
        // The length comes from ICU for the given month and leap flag.
        return lunarMonthStart(lunarYear, month, leap).getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    /** Gregorian day (local noon) of a lunar date; a day past the month's end becomes its last day. */
    private static Calendar lunarToSolar(int lunarYear, int month, boolean leap, int day) {
        android.icu.util.ChineseCalendar cc = lunarMonthStart(lunarYear, month, leap);
        int max = cc.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
        // A day 30 in a 29-day month gives day 29, and 0 or less gives day 1.
        cc.set(android.icu.util.Calendar.DAY_OF_MONTH, Math.max(1, Math.min(max, day)));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(cc.getTimeInMillis());
        // Local noon, matching the noon used by solarToLunar.
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    /** The months of a lunar year in order, a leap month after its ordinary month. */
    private static List<int[]> lunarMonthsOf(int lunarYear) {
        List<int[]> list = new ArrayList<>();
        android.icu.util.ChineseCalendar cc = lunarMonthStart(lunarYear, 1, false);
        // Makes ICU resolve the set fields before they are read and stepped.
        cc.getTimeInMillis();
        // Steps one month at a time until the year changes; the cap of 13 matches a lunar year
        // with a leap month.
        while (cc.get(android.icu.util.Calendar.EXTENDED_YEAR) == lunarYear + EPOCH_OFFSET && list.size() < 13) {
            list.add(new int[]{cc.get(android.icu.util.Calendar.MONTH) + 1, cc.get(android.icu.util.Calendar.IS_LEAP_MONTH)});
            cc.add(android.icu.util.Calendar.MONTH, 1);
        }
        return list;
    }

    /**
     * Caches the shown year's months so readDateColumns can map the month column index back to a
     * month.
     */
    private void loadLunarMonths(int lunarYear) {
        mLunarMonths.clear();
        mLunarMonths.addAll(lunarMonthsOf(lunarYear));
    }
}
