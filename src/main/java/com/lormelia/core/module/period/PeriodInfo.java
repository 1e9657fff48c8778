/*
 * Works out which days around a period start date are period, fertile, ovulation or safe days, and
 * fills a tip for today when today falls among them. The three-argument constructor calls initData
 * for the given start and for three cycles before and three after, and every call appends to the
 * same lists. ovipositDay and the counters are recomputed on each call, but the tip fields keep
 * the first match. The no-argument constructor only sets defaults (start today, 28-day cycle, 5
 * days).
 */
package com.lormelia.core.module.period;

import com.dravovo.mdroid.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 经期数据
 */
public class PeriodInfo {

    public Date beginTime;//经期开始日期
    public int cycle = 28;//周期
    public int durationDay = 5;//持续天数
    //期
    public List<PeriodTimeInfo> pList = new ArrayList<>();//经期列表 --显示
    public List<PeriodTimeInfo> sList = new ArrayList<>();//安全期列表
    public List<PeriodTimeInfo> oList = new ArrayList<>();//排卵期列表
    //提示
    public String tipsTypeMsg = "";//当前类型
    public String tipsTypeDay = "";//类型中第几天
    public int diffNextDay;//变化日
    public Date ovipositDay;//排卵日

    /**
     * Used only by the no-argument constructor, to take today's date.
     */
    private Calendar cal;
    public long endTime;

    public PeriodInfo() {
        cal = Calendar.getInstance();
        beginTime = cal.getTime();
    }

    public PeriodInfo(Date begDate, int _cycle, int durationDay) {
        this.durationDay = durationDay;
        cycle = _cycle;
        beginTime = begDate;//开始时间

        Calendar cycleCal = Calendar.getInstance();
        cycleCal.setTime(begDate);
        // The central cycle is processed first, then earlier and later cycles. Order matters only
        // for the tip fields, which keep whichever cycle matches today first.
        initData(begDate);

        cycleCal.setTime(begDate);
        for (int i = 0; i < 3; i++) {
            cycleCal.add(Calendar.DATE, -cycle);
            initData(cycleCal.getTime());
        }

        cycleCal.setTime(begDate);
        for (int i = 0; i < 3; i++) {
            cycleCal.add(Calendar.DATE, cycle);
            initData(cycleCal.getTime());
        }
    }

    /**
     * Classifies days 1 to cycle counted from begDateInfo. The first durationDay days are period
     * days. Other days count as fertile when their interval to ovulation is between -4 and 5, with
     * the ovulation day itself flagged, and the rest are safe.
     */
    private void initData(Date begDateInfo) {
        int periodDays = 1;//已计入经期的天数
        int pIndex = 1;//期 -经期
        int sIndex = 1;//期 -安期
        int oIndex = 1;//期 -排卵期

        int pTotal = 0;
        int sTotal = 0;
        int oTotal = 0;

        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(begDateInfo);
        // Ovulation falls 14 days before the next start. For a 28-day cycle that is start+14,
        // which is day 15 of the cycle.
        dayCal.add(Calendar.DATE, cycle - 14);
        ovipositDay = dayCal.getTime();//设置排卵日

        dayCal.setTime(begDateInfo);
        for (int i = 1; i <= cycle; i++) {
            if (i > 1) {
                dayCal.add(Calendar.DATE, 1);
            }
            boolean bToday = TimeUtils.isToday(dayCal.getTime());
            PeriodTimeInfo periodTimeInfo = new PeriodTimeInfo();
            periodTimeInfo.year = dayCal.get(java.util.Calendar.YEAR);//获取年份
            periodTimeInfo.month = dayCal.get(java.util.Calendar.MONTH) + 1;//获取月份
            periodTimeInfo.day = dayCal.get(java.util.Calendar.DATE);//获取日

            boolean isSafe = true;
            if (periodDays <= durationDay) {
                pList.add(periodTimeInfo);//经期
                periodDays++;

                if (bToday) {
                    if (tipsTypeMsg.equals("")) {
                        tipsTypeMsg = "当前处在月经期";
                        tipsTypeDay = "第" + pIndex + "天";
                        // The totals count only earlier days, so the result is the number of days
                        // left until the next start, counting today. For example, with a 28-day
                        // cycle and today on day 10, it gives 28-9=19.
                        diffNextDay = cycle - pTotal - oTotal - sTotal;
                    }
                }
                pIndex++;
                pTotal++;

                // The indexes count consecutive days within the current phase, so moving into a
                // phase restarts the other phases at day 1.
                sIndex = 1;
                oIndex = 1;
                isSafe = false;
            }

            // pList also holds days from cycles processed earlier, so a day already marked as a
            // period day is never also listed as fertile or safe.
            boolean check = false;
            for (PeriodTimeInfo p : pList) {
                if (p.year == periodTimeInfo.year
                        && p.month == periodTimeInfo.month
                        && p.day == periodTimeInfo.day) {
                    check = true;
                    break;
                }
            }

            if (!check) {
                int res = getODay(dayCal.getTimeInMillis());
                if (res > 0) {
                    if (res == 2) {
                        periodTimeInfo.isOvipositDay = true;//排卵日
                    }
                    oList.add(periodTimeInfo);//排卵期
                    if (bToday) {
                        if (tipsTypeMsg.equals("")) {
                            tipsTypeMsg = "当前处在易孕期";
                            tipsTypeDay = "第" + oIndex + "天";
                            diffNextDay = cycle - pTotal - oTotal - sTotal;
                        }
                    }
                    oIndex++;
                    oTotal++;
                    pIndex = 1;
                    sIndex = 1;
                    isSafe = false;
                }
                // Still true only for days that are neither period nor fertile.
                if (isSafe) {
                    sList.add(periodTimeInfo);//安全期
                    if (bToday) {
                        if (tipsTypeMsg.equals("")) {
                            tipsTypeMsg = "当前处在安全期";
                            tipsTypeDay = "第" + sIndex + "天";
                            diffNextDay = cycle - pTotal - oTotal - sTotal;
                        }
                    }
                    sIndex++;
                    sTotal++;

                    pIndex = 1;
                    oIndex = 1;
                }
            }
        }
    }

    /**
     * 检测排卵期
     * @return 2排卵日，1排卵期，0其他
     */
    private int getODay(long date) {
        int result = 0;
        Calendar somCal = Calendar.getInstance();
        // Reads the ovipositDay set by the current initData call, so the result depends on which
        // cycle is being processed.
        somCal.setTime(ovipositDay);
        long oTime = somCal.getTimeInMillis();//排卵日，时间戳

        int value = TimeUtils.getDaysInterval(date, oTime);
        if (value < 0 && Math.abs(value) <= 4) {
            result = 1;
        } else if (value > 0 && value <= 5) {
            result = 1;
        } else if (value == 0) {
            result = 2;//排卵当天
        }
        return result;
    }


    /**
     * One calendar day, with a 1-based month taken from Calendar.MONTH+1.
     */
    public class PeriodTimeInfo {

        public int year;//日期信息
        public int month;
        public int day;
        public boolean isOvipositDay = false;//排卵日
    }
}
