/*
 * Keeps wage settings and the theme background as Gson JSON in PrefsUtil, and turns the stored
 * pay-day settings into date ranges. Money info lives inside the WageUser record, so it is always
 * read and written through the whole user object. getWageRangeDate yields a period's start and end
 * as yyyy-MM-dd strings. getTitle turns these into a header, and the list methods pass them to
 * DbJb and DbQj.
 */
package com.lormelia.core.work.wage;

import android.content.Context;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工资帮助类
 *
 */

public class WageUtils {

    public static final boolean newModle = true;

    //***************************************本地存储 Start***************************************
    public static void setWageUserInfo(WageUser info) {
        PrefsUtil.setString("MyWageBaseUserInfo", new Gson().toJson(info));
    }

    /**
     * Never returns null: a missing or empty string, or JSON that parses to null, yields a new
     * WageUser. Parse exceptions are not caught here.
     */
    public static WageUser getWageUserInfo() {
        Gson gson = new Gson();
        String jsonStr = PrefsUtil.getString("MyWageBaseUserInfo");
        WageUser info = null;
        if (jsonStr != null && !jsonStr.equals("")) {
            info = gson.fromJson(jsonStr, WageUser.class);
        }
        if (info == null) {
            info = new WageUser();
        }
        return info;
    }

    /**
     * Loads the stored user, swaps in the money info and saves the full record back, so the other
     * WageUser fields keep their values.
     */
    public static void setWageMoneyInfo(WageMoneyInfo moneyInfo){
        WageUser info = getWageUserInfo();
        info.setWageMoneyInfo(moneyInfo);
        setWageUserInfo(info);
    }

    public static WageMoneyInfo getWageMoneyInfo(){
        WageUser info = getWageUserInfo();
        return info.getWageMoneyInfo();
    }
    //***************************************本地存储 End***************************************

    /**
     * 本地存储 单引用布局背景图
     */
    public static void setThemeImage(String resName) {
        // Each theme setter saves a new ThemeImageInfo with only one field set, so saving a name
        // drops a saved path and the other way round.
        ThemeImageInfo info = new ThemeImageInfo();
        info.name = resName;
        PrefsUtil.setString("ThemeImageInfo", new Gson().toJson(info));
    }

    public static void setThemeImagePath(String path) {
        ThemeImageInfo info = new ThemeImageInfo();
        info.url = path;
        PrefsUtil.setString("ThemeImageInfo", new Gson().toJson(info));
    }

    /**
     * 获取单引用布局背景图
     */
    public static ThemeImageInfo getThemeImage(Context mContext) {
        // Parse errors are caught and printed, and a missing or null result gives an empty
        // ThemeImageInfo.
        Gson gson = new Gson();
        String jsonStr = PrefsUtil.getString("ThemeImageInfo");
        ThemeImageInfo info = null;
        try {
            info = gson.fromJson(jsonStr, ThemeImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new ThemeImageInfo();
        }
        return info;
    }

    /**
     * Builds the header for the pay period holding mCal's month, or the current month when mCal is
     * null. A whole month shows as "MM月"; otherwise the text is "MM.dd - MM.dd". Years are added
     * when either end falls outside the current year.
     */
    public static String getTitle(Calendar mCal) {
        String result = "";
        Calendar yearDate = Calendar.getInstance();
        // sysYear is read before yearDate moves to mCal, so it is the current year, not the
        // requested one.
        int sysYear = yearDate.get(Calendar.YEAR);
        if (mCal != null) {
            yearDate.setTime(mCal.getTime());
        }
        String[] dayParam = WageUtils.getWageRangeDate(yearDate.get(Calendar.YEAR), (yearDate.get(Calendar.MONTH) + 1));
        Date sDate = TimeUtils.getDate(dayParam[0]);
        Date eDate = TimeUtils.getDate(dayParam[1]);
        yearDate.setTime(sDate);
        int sYear = yearDate.get(Calendar.YEAR);
        int sMonth = yearDate.get(Calendar.MONTH) + 1;
        int sDay = yearDate.get(Calendar.DAY_OF_MONTH);

        yearDate.setTime(eDate);
        int eYear = yearDate.get(Calendar.YEAR);
        int eMonth = yearDate.get(Calendar.MONTH) + 1;
        int eDay = yearDate.get(Calendar.DAY_OF_MONTH);

        // An sDay above 1 means the period starts mid-month and spans two months, so both ends are
        // shown.
        if (sDay > 1) {
            if (sYear == eYear && sYear == sysYear) {
                result = format(sMonth) + "." + format(sDay) + " - " + format(eMonth) + "." + format(eDay);
            } else {
                result = sYear + "." + format(sMonth) + "." + format(sDay) + " - " + eYear + "." + format(eMonth) + "." + format(eDay);
            }
        } else {
            if (sYear == eYear && sYear == sysYear) {
                result = format(sMonth) + "月";
            } else {
                result = sYear + "." + format(sMonth);
            }
        }
        return result;
    }

    private static String format(int day) {
        String value = "";
        if (day > 9) {
            value = day + "";
        } else {
            value = "0" + day + "";
        }
        return value;
    }

    /**
     * The month is 1-based here. If the Calendar is lenient, as java.util calendars are by
     * default, a day past the month's end rolls forward: day 31 of a 30-day month becomes day 1 of
     * the next.
     */
    public static String formatWageDate(int mYear, int mMonth, int mDay) {
        Calendar calendar = TimeUtils.formatCalendarDate(null);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, (mMonth - 1));
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
        return TimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * 根据工资日 获取日期段
     *
     * @return String[0] 起始日期  String[1] 结束日期
     */
    private static String[] getWageRangeDate(int mYear, int mMonth) {
        // day comes from the calendar TimeUtils returns, before the year and month are set; when
        // startDay exceeds it, the period starts a month earlier. With startDay 26, endDay 25 and
        // day 10, requesting month 3 yields day 26 of month 2 through day 25 of month 3. With
        // startDay 1 no shift occurs and the end is the month's last day.
        WageMoneyInfo moneyInfo = getWageMoneyInfo();
        Calendar start = TimeUtils.formatCalendarDate(null);
        int day = start.get(Calendar.DAY_OF_MONTH);
        start.set(Calendar.YEAR, mYear);
        start.set(Calendar.MONTH, (mMonth - 1));
        start.set(Calendar.DAY_OF_MONTH, moneyInfo.startDay);
        if (moneyInfo.startDay > day) {
            // add carries across the year, so month 1 becomes month 12 of the prior year, and
            // mYear and mMonth are reread from it.
            start.add(Calendar.MONTH, -1);
            mYear = start.get(Calendar.YEAR);
            mMonth = start.get(Calendar.MONTH) + 1;
        }
        String date0 = formatWageDate(mYear, mMonth, moneyInfo.startDay);
        String date1 = "";
        if (moneyInfo.startDay > 1) { //最后工资日跟工资日连续
            start.add(Calendar.MONTH, 1);
            start.set(Calendar.DAY_OF_MONTH, moneyInfo.endDay);
            date1 = formatWageDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, moneyInfo.endDay);
        } else {
            date1 = formatWageDate(mYear, mMonth, start.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return new String[]{date0, date1};
    }

    public static List<WageJbInfo> getWageJbList(int mYear, int mMonth) {
        String[] param = getWageRangeDate(mYear, mMonth);
        return DbJb.getMonthList(param[0], param[1]);
    }

    public static List<WageQjInfo> getWageQjList(int mYear, int mMonth) {
        String[] param = getWageRangeDate(mYear, mMonth);
        return DbQj.getMonthList(param[0], param[1]);
    }

    /**
     * 获取页面对应item显示总金额
     */
    public static double getMoney(WageItemInfo wageItemInfo) {
        // 2 hours 30 minutes at a money of 20 gives 2.5 × 20 = 50.
        return formatHour(wageItemInfo.getHour(), wageItemInfo.getMinute()) * wageItemInfo.getWageMultipleInfo().money;
    }

    /**
     * 小时和分钟换算成小时数，保留两位小数
     */
    public static double formatHour(int hour, int minute) {
        // Minutes are divided as floats, and the sum is rounded half-up to two decimals: 1 hour 20
        // minutes gives 1.33, and 45 minutes gives 0.75. A minute of 0 or below returns the hour
        // as is.
        double value = 0;
        if (minute > 0) {
            BigDecimal bigDecimal = new BigDecimal(hour + ((float) minute / (float) 60));
            value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            value = hour;
        }
        return value;
    }
}
