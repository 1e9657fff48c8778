/*
 * Fills a CardAdapter with the cards of the calendar screen and builds the day markers for the
 * month view. Each loadCard method creates one CardInfo with a view type and, for some, the date
 * or a data object, then hands it to the adapter with addData. A card therefore appears only if
 * its method is called and its conditions hold. Most conditions are a boolean preference
 * defaulting to true; some also need today's view or an available network. getSchemes merges the
 * two CommonUtils.getHoliday lists and DbSchedule task days into CalendarView Calendar objects,
 * and getCurrentDate and getCurrentLongDate normalize a year, month and day to local midnight.
 */
package com.lormelia.core.utils;

import android.app.Activity;
import android.content.Context;

import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarCardUtil {

    public static void loadCardStatus(Context mContext, CardAdapter mCardAdapter, Date mCurrentDate) {
    }

    public static void loadCardXinShi(Activity mActivity, Context mContext, CardAdapter mCardAdapter, Date mCurrentDate) {
    }

    public static void loadCardWallet(Context mContext, CardAdapter mCardAdapter, Date mCurrentDate) {
        // Shown until the user switches the preference off; the selected date travels with the
        // card.
        boolean showCard = PrefsUtil.getBoolean("sp_card_wallet", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setDate(mCurrentDate);
            cardInfo.setViewType(CardInfo.CARD_ACCOUNT);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardNote(Context mContext, CardAdapter mCardAdapter, Date mCurrentDate) {
        // Added on every call, with no preference check.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setViewType(CardInfo.CARD_NOTE);
        cardInfo.setDate(mCurrentDate);
        mCardAdapter.addData(cardInfo);
    }

    public static void loadCardZodiac(Activity mActivity, Context mContext, CardAdapter mCardAdapter, Date mCurrentDate,
                                      com.haibin.calendarview.Calendar calendar) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setViewType(CardInfo.CARD_ZODIAC);
        cardInfo.setDate(mCurrentDate);
        // The library Calendar of the selected day is carried as the card's object alongside the
        // Date.
        cardInfo.setObj(calendar);
        mCardAdapter.addData(cardInfo);
    }

    public static void loadCardWeather(Context mContext, CardAdapter mCardAdapter, boolean isToday) {
        // Gated only by the preference; the city from WeatherUtils.getLbsCity() becomes the card's
        // object as returned.
        boolean showCard = PrefsUtil.getBoolean("sp_card_weather", true);
        if (showCard) {
            CityInfo lbsCity = WeatherUtils.getLbsCity();
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_WEATHER);
            cardInfo.setObj(lbsCity);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardAstro(Context mContext, CardAdapter mCardAdapter, Date mCurrentDate, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_astro", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setDate(mCurrentDate);
            cardInfo.setViewType(CardInfo.CARD_CONSTELLATION);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardNews(Context mContext, final CardAdapter mCardAdapter, boolean isToday) {
        // The preference default depends on the build channel. When MBaseAppData.APPCHANNEL equals
        // the lower-cased value of either named channel constant, the card stays off unless the
        // user has enabled it. A stored preference value overrides this default.
        String baiduChannel = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String c360Channel = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        boolean show = true;
        if (MBaseAppData.APPCHANNEL.equals(c360Channel) || MBaseAppData.APPCHANNEL.equals(baiduChannel)) {
            show = false;
        }
        // All three must hold: today's view, the preference, and a network connection at the
        // moment of loading.
        if (isToday && PrefsUtil.getBoolean("sp_card_news", show) && NetUtils.isNetworkAvailable(mContext)) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_NEWS);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardMovie(Context mContext, CardAdapter mCardAdapter, boolean isToday) {
        boolean showMovie = PrefsUtil.getBoolean("sp_card_movie", true);
        // Like the news card, limited to today and an available network, but its preference
        // default is true on every channel.
        if (isToday && showMovie && NetUtils.isNetworkAvailable(mContext)) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_MOVIE);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardEnglish(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_english", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_DAILYENGLISH);
            cardInfo.setDate(mCurrentDate);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardHdx(Context mContext, final CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_huangdaxian", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_ZODIAC_HDX);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardHoliday(Context mContext, final CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_holiday", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_Holiday);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardHistory(Context mContext, final CardAdapter mCardAdapter, final Date mCurrentDate) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_historyevent", true);
        // Needs a network connection but, unlike news and movie, is shown for any selected date.
        if (showCard && NetUtils.isNetworkAvailable(mContext)) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setDate(mCurrentDate);
            cardInfo.setViewType(CardInfo.CARD_HISTORYEVENT);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardGasoline(Context mContext, final CardAdapter mCardAdapter, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_gasoline", true);
        // Limited to today's view and an available network.
        if (isToday && showCard && NetUtils.isNetworkAvailable(mContext)) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_GASOLINE);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardTools(Context mContext, final CardAdapter mCardAdapter, boolean isToday) {
        // Added on every call, with no preference, date or network check.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setViewType(CardInfo.CARD_TOOLS);
        mCardAdapter.addData(cardInfo);
    }

    /**
     * 测算卡片
     *
     * @param mContext
     * @param mCardAdapter
     * @param isToday
     */
    public static void loadCardCeSuan(Context mContext, final CardAdapter mCardAdapter, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_cesuan", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_CESUAN);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 常用工具卡片
     *
     * @param mContext
     * @param mCardAdapter
     */
    public static void loadCardHotTools(Context mContext, final CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_hottools", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_HotTools);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 幸运日卡片
     *
     * @param mContext
     * @param mCardAdapter
     */
    public static void loadCardLuckDay(Context mContext, final CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_luckday", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_Luckday);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 运势卡片
     *
     * @param mContext
     * @param mCardAdapter
     */
    public static void loadCardYunshi(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_yunshi", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_ZODIAC_YunShi);
            cardInfo.setDate(mCurrentDate);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 十二时辰吉凶
     *
     * @param mContext
     * @param mCardAdapter
     * @param mCurrentDate
     */
    public static void loadCardShichenYiji(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_shichenyiji", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_ShiChenYiJi);
            cardInfo.setDate(mCurrentDate);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 纪念日卡片
     *
     * @param mContext
     * @param mCardAdapter
     * @param mCurrentDate
     */
    public static void loadCardMemoday(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        List<RememberInfo> memodayList = DbRemember.getList(mCurrentDate);
        // Added only when DbRemember returns at least one record for the date; that list becomes
        // the card's object.
        if (memodayList != null && memodayList.size() > 0) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_BRITHDAY);
            cardInfo.setObj(memodayList);
            mCardAdapter.addData(cardInfo);
        }
    }

    /**
     * 日程卡片
     *
     * @param mContext
     * @param mCardAdapter
     * @param mCurrentDate
     */
    public static void loadCardSchedule(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        // Builds the range from local midnight of mCurrentDate to the following midnight and
        // passes both bounds to DbSchedule.getList.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Clearing all four time fields makes dayStartTime midnight regardless of the time
        // mCurrentDate carries.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        long dayStartTime = calendar.getTimeInMillis();
        // Setting DAY_OF_YEAR one past its value relies on the lenient Calendar to roll over. On
        // the last day of a year, 366 (or 367 in a leap year) becomes day 1 of the next year.
        calendar.set(java.util.Calendar.DAY_OF_YEAR, calendar.get(java.util.Calendar.DAY_OF_YEAR) + 1);
        long dayEndTime = calendar.getTimeInMillis();
        List<ScheduleInfo> scheduleInfoList = DbSchedule.getList(dayStartTime, dayEndTime);
        // Unlike the memorial-day card, this one is always added, whatever list DbSchedule
        // returns, an empty one included.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setDate(mCurrentDate);
        cardInfo.setViewType(CardInfo.CARD_SCHEDULE);
        cardInfo.setObj(scheduleInfoList);
        mCardAdapter.addData(cardInfo);
    }

    /**
     * 图片卡片
     *
     * @param mContext
     * @param mCardAdapter
     * @param mCurrentDate
     */
    public static void loadCardImage(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_images", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_IMAGE);
            cardInfo.setDate(mCurrentDate);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardLottery(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        String baiduChannel = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String c360Channel = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        boolean show = true;
        if (MBaseAppData.APPCHANNEL.equals(c360Channel) || MBaseAppData.APPCHANNEL.equals(baiduChannel)) {
            show = false;
        }
        // Same channel-dependent default as the news card, but with no date or network condition.
        boolean showCard = PrefsUtil.getBoolean("sp_card_lottery", show);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_Lottery);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardExchange(Context mContext, final CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_exchange", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_Exchange);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardTrainTicket(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_ticket", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setDate(mCurrentDate);
            cardInfo.setViewType(CardInfo.CARD_TrainTicket);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardPeroid(Context mContext, final CardAdapter mCardAdapter, Date mCurrentDate) {
        // The only card here whose preference literally defaults to false, so it appears only
        // after the user switches it on.
        boolean showCard = PrefsUtil.getBoolean("sp_card_period", false);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setDate(mCurrentDate);
            cardInfo.setViewType(CardInfo.CARD_Peroid);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardJoke(Context mContext, final CardAdapter mCardAdapter, boolean isToday) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_joke", true);
        // Shown only on today's view when the preference allows, with no network check.
        if (showCard && isToday) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_Joke);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardCarLimit(Context mContext, CardAdapter mCardAdapter) {
        boolean showCard = PrefsUtil.getBoolean("sp_card_carlimit", true);
        if (showCard) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setViewType(CardInfo.CARD_CarLimit);
            mCardAdapter.addData(cardInfo);
        }
    }

    public static void loadCardAdvert(Context mContext, final CardAdapter mCardAdapter) {
        // Added on every call, like the tools card.
        CardInfo cardInfo = new CardInfo();
        cardInfo.setViewType(CardInfo.CARD_ADVERT);
        mCardAdapter.addData(cardInfo);
    }

    /**
     * 计算日历点
     *
     * @param mContext
     * @param year     年
     * @param month    月
     */
    public static Map<String, Calendar> getSchemes(Context mContext, int year, int month) {
        // Builds one library Calendar per marked day. Dates in the first getHoliday list get a
        // type 0 scheme with text 休, and dates in the second list a type 0 scheme with text 班.
        // Every task day in the given month or its two neighbouring months gets a type 1 scheme
        // with empty text. Markers with the same formatted key collect on one Calendar object.
        Map<String, Calendar> map = new HashMap<>();
        // The lists are not filtered to the requested month, so every listed date becomes a
        // marker.
        String[] holidays = CommonUtils.getHoliday(mContext, 0);
        String[] workdays = CommonUtils.getHoliday(mContext, 1);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The tasks of the requested month; the neighbouring months are appended to this same list
        // below with addAll.
        List<Long> monthTaskList = DbSchedule.getMonthTaskList(year, month);

        // Day 1 is set before the month changes, so a current day such as the 31st cannot spill
        // into the next month when a shorter month is set. month is 1-based, hence month - 1 for
        // Calendar.MONTH and + 1 when reading it back.
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        // Example: year Y and month 1 give index 0, and one month back is December of Y - 1, so
        // the query is (Y - 1, 12).
        calendar.add(java.util.Calendar.MONTH, -1);
        List<Long> prevMonthTaskList = DbSchedule.getMonthTaskList(calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1);

        // The day is still 1, so resetting year and month and adding one month gives the following
        // month; for month 12 that is (year + 1, 1).
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.add(java.util.Calendar.MONTH, 1);
        List<Long> nextMonthTaskList = DbSchedule.getMonthTaskList(calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1);
        monthTaskList.addAll(prevMonthTaskList);
        monthTaskList.addAll(nextMonthTaskList);
        // Keyed by TimeUtils.formatDate of each day, so holiday, workday and task markers with
        // equal keys end up on one Calendar.
        Map<String, Calendar> holidayMap = new HashMap<>();

        for (int i = 0; i < holidays.length; i++) {
            // Each listed string is parsed back into a Date by TimeUtils.getDate before its fields
            // are read.
            calendar.setTime(TimeUtils.getDate(holidays[i]));
            Calendar.Scheme schemeHoliday = new Calendar.Scheme(0, 0xFF03CE90, "休");
            holidayMap = getSchemeMap(holidayMap, calendar, schemeHoliday);
        }
        for (int i = 0; i < workdays.length; i++) {
            calendar.setTime(TimeUtils.getDate(workdays[i]));
            Calendar.Scheme schemeWorkday = new Calendar.Scheme(0, 0xFFFF3180, "班");
            holidayMap = getSchemeMap(holidayMap, calendar, schemeWorkday);
        }
        for (long dayTime : monthTaskList) {
            calendar.setTimeInMillis(dayTime);
            // Type 1 separates schedule markers from the type 0 holiday and workday markers.
            Calendar.Scheme schemePlan = new Calendar.Scheme(1, 0xFFDB5860, "");
            holidayMap = getSchemeMap(holidayMap, calendar, schemePlan);
        }

        // Re-keys every Calendar by its own toString(); if two entries give the same string, the
        // one put last replaces the other.
        for (Map.Entry<String, Calendar> stringCalendarEntry : holidayMap.entrySet()) {
            Calendar calendar2 = stringCalendarEntry.getValue();
            map.put(calendar2.toString(), calendar2);
        }
        return map;
    }

    private static Map<String, Calendar> getSchemeMap(Map<String, Calendar> map, java.util.Calendar calendar,
                                                      Calendar.Scheme mScheme) {
        // Reads year, 1-based month and day from the java.util.Calendar for a new library
        // Calendar. The key is TimeUtils.formatDate of the same moment. The map passed in is
        // filled and returned as the same instance, so the caller's reassignment keeps its
        // reference.
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

        Calendar newCalendar = new Calendar();
        newCalendar.setYear(year);
        newCalendar.setMonth(month);
        newCalendar.setDay(day);

        String time = TimeUtils.formatDate(calendar.getTime());
        if (map.containsKey(time)) {
            // The stored Calendar replaces the new one, so a repeated day accumulates schemes
            // instead of losing earlier ones.
            newCalendar = map.get(time);
        }
        newCalendar.addScheme(mScheme);
        map.put(time, newCalendar);
        return map;
    }

    public static Date getCurrentDate(int cYear, int cMonth, int cDay) {
        // Applies the given date only when all three values are positive; otherwise today is kept.
        // Either way the time is cleared to local midnight. For example, (0, 0, 0) gives today at
        // 00:00, and (Y, 3, 15) gives 15 March of Y at 00:00, since cMonth is 1-based.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (cYear > 0 && cMonth > 0 && cDay > 0) {
            calendar.set(java.util.Calendar.YEAR, cYear);
            calendar.set(java.util.Calendar.MONTH, cMonth - 1);
            calendar.set(java.util.Calendar.DAY_OF_MONTH, cDay);
        }
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static long getCurrentLongDate(int cYear, int cMonth, int cDay) {
        // Same computation as getCurrentDate, returned as epoch milliseconds instead of a Date.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (cYear > 0 && cMonth > 0 && cDay > 0) {
            calendar.set(java.util.Calendar.YEAR, cYear);
            calendar.set(java.util.Calendar.MONTH, cMonth - 1);
            calendar.set(java.util.Calendar.DAY_OF_MONTH, cDay);
        }
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
