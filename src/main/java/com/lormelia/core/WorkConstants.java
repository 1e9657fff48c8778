/*
 * Static catalogues for the work module: fixed menu entries for leave, shift, subsidy and
 * deduction items, picker value arrays for hours, minutes and pay cycles, theme backgrounds looked
 * up by resource name, and an overtime menu built from stored wage data. Each getter builds a new
 * collection on every call, so callers can modify the result freely; getAttendanceType relies on
 * this when it prepends to getHolidayType's list. getHolidayInfo and getShiftInfo search a freshly
 * built list and return null when nothing matches.
 */
package com.lormelia.core;

import android.content.Context;
import android.graphics.Color;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.module.work.attendance.AttendanceTypeInfo;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkConstants {

    /**
     * 获取考勤类型(加班+请假类型)
     */
    public static List<AttendanceTypeInfo> getAttendanceType() {
        // getHolidayType returns a new list, so inserting into it here does not leak into other
        // callers.
        List<MenuParamInfo> typeList = getHolidayType();
        // Overtime goes to index 0, ahead of the eight leave types, giving nine entries in all.
        typeList.add(0, new MenuParamInfo("加班", Color.parseColor("#3569d8")));
        List<AttendanceTypeInfo> workTypes = new ArrayList<>();
        for (MenuParamInfo info : typeList) {
            // The two-argument MenuParamInfo stores the parsed colour int as its value, so this
            // cast unboxes that colour.
            workTypes.add(new AttendanceTypeInfo(info.getName(), (Integer) info.getValue()));
        }
        return workTypes;
    }

    /**
     * 获取主页背景图片列表
     */
    public static List<MenuParamInfo> getThemeImage(Context mContext) {
        List<MenuParamInfo> themes = new ArrayList<>();
        // Names "0" to "9" pair with drawables work_img_top_bg1 to work_img_top_bg10, so the name
        // plus one gives the drawable suffix. Ids are resolved by name at runtime, so renaming a
        // drawable breaks only this lookup, not compilation.
        themes.add(new MenuParamInfo("0", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg1")));
        themes.add(new MenuParamInfo("1", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg2")));
        themes.add(new MenuParamInfo("2", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg3")));
        themes.add(new MenuParamInfo("3", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg4")));
        themes.add(new MenuParamInfo("4", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg5")));
        themes.add(new MenuParamInfo("5", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg6")));
        themes.add(new MenuParamInfo("6", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg7")));
        themes.add(new MenuParamInfo("7", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg8")));
        themes.add(new MenuParamInfo("8", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg9")));
        themes.add(new MenuParamInfo("9", ResourceUtils.getIdByName(mContext, "drawable", "work_img_top_bg10")));
        return themes;
    }

    /**
     * 获取考勤周期数组
     */
    public static String[] getCycleArr() {
        // Entry i-1 describes a cycle that starts on day i. For i = 1 it runs to the end of the
        // same month. For i = 5 it reads "5号-下月4号", ending on day 4 of the next month.
        String[] cycleArr = new String[29];
        for (int i = 1; i <= 29; i++) {
            String item = "";
            if (i == 1) {
                item = i + "号-本月月底";
            } else {
                item = i + "号-下月" + (i - 1) + "号";
            }
            cycleArr[i - 1] = item;
        }
        return cycleArr;
    }

    /**
     * 时
     */
    public static String[] getHourArr() {
        // Holds 25 entries, "0" through "24" inclusive, so the index equals the hour.
        String[] hourArr = new String[25];
        for (int i = 0; i <= 24; i++) {
            hourArr[i] = String.valueOf(i);
        }
        return hourArr;
    }

    /**
     * 时(picker控件使用)
     */
    public static List<String> getHourList() {
        // Holds 48 values that are not in numeric order. Blocks of six whole hours alternate with
        // the six matching half hours (0–5, then 0.5–5.5, then 6–11, and so on). A picker index
        // therefore cannot be turned into hours arithmetically, so read the string itself.
        List<String> hourArr = new ArrayList<>();
        hourArr.add("0");
        hourArr.add("1");
        hourArr.add("2");
        hourArr.add("3");
        hourArr.add("4");
        hourArr.add("5");
        hourArr.add("0.5");
        hourArr.add("1.5");
        hourArr.add("2.5");
        hourArr.add("3.5");
        hourArr.add("4.5");
        hourArr.add("5.5");
        hourArr.add("6");
        hourArr.add("7");
        hourArr.add("8");
        hourArr.add("9");
        hourArr.add("10");
        hourArr.add("11");
        hourArr.add("6.5");
        hourArr.add("7.5");
        hourArr.add("8.5");
        hourArr.add("9.5");
        hourArr.add("10.5");
        hourArr.add("11.5");
        hourArr.add("12");
        hourArr.add("13");
        hourArr.add("14");
        hourArr.add("15");
        hourArr.add("16");
        hourArr.add("17");
        hourArr.add("12.5");
        hourArr.add("13.5");
        hourArr.add("14.5");
        hourArr.add("15.5");
        hourArr.add("16.5");
        hourArr.add("17.5");
        hourArr.add("18");
        hourArr.add("19");
        hourArr.add("20");
        hourArr.add("21");
        hourArr.add("22");
        hourArr.add("23");
        hourArr.add("18.5");
        hourArr.add("19.5");
        hourArr.add("20.5");
        hourArr.add("21.5");
        hourArr.add("22.5");
        hourArr.add("23.5");
        return hourArr;
    }

    /**
     * 分
     */
    public static String[] getMinutesArr() {
        // The index equals the minute, 0 through 59.
        String[] minutesArr = new String[60];
        for (int i = 0; i <= 59; i++) {
            minutesArr[i] = String.valueOf(i);
        }
        return minutesArr;
    }

    /**
     * 获取加班倍数菜单列表
     */
    public static List<MenuParamInfo> getMutilMenuList() {
        List<MenuParamInfo> wageList = new ArrayList<>();
        // Builds one menu entry per multiple stored in the wage settings, in the same order.
        List<WageMultipleInfo> wageMoneyInfos = WageUtils.getWageMoneyInfo().getMultiple();
        for (WageMultipleInfo wageMultipleInfo : wageMoneyInfos) {
            String key = "";
            // Keys 1, 2 and 3 select the workday, rest-day and holiday prefixes; any other key
            // leaves the prefix empty.
            switch (wageMultipleInfo.key) {
                case 1:
                    key = "工作日";
                    break;
                case 2:
                    key = "休息日";
                    break;
                case 3:
                    key = "节假日";
                    break;
            }
            // The label joins prefix, multiple and hourly money. The whole WageMultipleInfo is
            // kept as the value, so a selection hands it back directly.
            wageList.add(new MenuParamInfo(key + wageMultipleInfo.multiple + "倍(" + wageMultipleInfo.money + "/小时)", wageMultipleInfo));
        }
        return wageList;
    }

    /**
     * 获取请假类型列表
     */
    public static List<MenuParamInfo> getHolidayType() {
        // Returns eight leave types whose value is the display colour int; getHolidayInfo matches
        // on these names.
        List<MenuParamInfo> typeList = new ArrayList<>();
        typeList.add(new MenuParamInfo("迟到", Color.parseColor("#bd84d5")));
        typeList.add(new MenuParamInfo("早退", Color.parseColor("#44de88")));
        typeList.add(new MenuParamInfo("调休", Color.parseColor("#f95fbd")));
        typeList.add(new MenuParamInfo("年假", Color.parseColor("#ac5172")));
        typeList.add(new MenuParamInfo("婚假", Color.parseColor("#f05840")));
        typeList.add(new MenuParamInfo("事假", Color.parseColor("#0175b2")));
        typeList.add(new MenuParamInfo("病假", Color.parseColor("#b5df73")));
        typeList.add(new MenuParamInfo("其它", Color.parseColor("#e40177")));
        return typeList;
    }

    public static MenuParamInfo getHolidayInfo(String name) {
        List<MenuParamInfo> typeList = getHolidayType();
        for (MenuParamInfo info : typeList) {
            // An exact, case-sensitive match; a null or unknown name falls through to null.
            if (info.getName().equals(name))
                return info;
        }
        return null;
    }

    /**
     * 获取排班班次列表
     */
    public static List<MenuParamInfo> getShiftList() {
        List<MenuParamInfo> typeList = new ArrayList<>();
        // The three-argument form carries the shift id 1 to 5 as the value, which getShiftInfo
        // compares against.
        typeList.add(new MenuParamInfo("早班", 1, Color.parseColor("#0ec1c1")));
        typeList.add(new MenuParamInfo("白班", 2, Color.parseColor("#f95355")));
        typeList.add(new MenuParamInfo("中班", 3, Color.parseColor("#f5a623")));
        typeList.add(new MenuParamInfo("晚班", 4, Color.parseColor("#3974d5")));
        typeList.add(new MenuParamInfo("夜班", 5, Color.parseColor("#d14dcc")));
        return typeList;
    }

    public static MenuParamInfo getShiftInfo(int shift) {
        List<MenuParamInfo> shiftList = getShiftList();
        for (MenuParamInfo info : shiftList) {
            // Unboxes the stored id; any shift outside 1 to 5 returns null.
            if ((int) info.getValue() == shift)
                return info;
        }
        return null;
    }

    /**
     * 获取补贴信息
     */
    public static List<SubsidyItemInfo> getSubsidies() {
        List<SubsidyItemInfo> list = new ArrayList<>();
        // Type code 0 marks subsidies, against 1 for deductions and 2 for the other items. The
        // five shift subsidies here are the names isAutoSubsidy recognises.
        list.add(new SubsidyItemInfo("白班补贴", 0));
        list.add(new SubsidyItemInfo("早班补贴", 0));
        list.add(new SubsidyItemInfo("中班补贴", 0));
        list.add(new SubsidyItemInfo("晚班补贴", 0));
        list.add(new SubsidyItemInfo("夜班补贴", 0));
        list.add(new SubsidyItemInfo("全勤奖金", 0));
        list.add(new SubsidyItemInfo("绩效补贴", 0));
        list.add(new SubsidyItemInfo("岗位补贴", 0));
        list.add(new SubsidyItemInfo("伙食补贴", 0));
        list.add(new SubsidyItemInfo("生活补贴", 0));
        list.add(new SubsidyItemInfo("住宿补贴", 0));
        list.add(new SubsidyItemInfo("交通补贴", 0));
        list.add(new SubsidyItemInfo("环境补贴", 0));
        list.add(new SubsidyItemInfo("高温补贴", 0));
        list.add(new SubsidyItemInfo("星级补贴", 0));
        list.add(new SubsidyItemInfo("其它补贴", 0));
        return list;
    }

    /**
     * 获取扣款信息
     */
    public static List<SubsidyItemInfo> getDeductions() {
        List<SubsidyItemInfo> list = new ArrayList<>();
        // Type code 1 marks every deduction item.
        list.add(new SubsidyItemInfo("住宿费", 1));
        list.add(new SubsidyItemInfo("水电费", 1));
        list.add(new SubsidyItemInfo("食堂消费代扣", 1));
        list.add(new SubsidyItemInfo("其它费用", 1));
        return list;
    }

    /**
     * 获取其它项(社保、公积金、个税)
     */
    public static List<SubsidyItemInfo> getOthers() {
        List<SubsidyItemInfo> list = new ArrayList<>();
        // Type code 2 groups social insurance, housing fund and income tax.
        list.add(new SubsidyItemInfo("社保", 2));
        list.add(new SubsidyItemInfo("公积金", 2));
        list.add(new SubsidyItemInfo("个人所得税", 2));
        return list;
    }

    /**
     * 判断是不是自动计算的补贴项
     */
    public static boolean isAutoSubsidy(SubsidyItemInfo item) {
        // Matches by exact name against the five shift subsidies in getSubsidies, so renaming one
        // there needs the same change here. A null name throws.
        return item.name.equals("早班补贴") || item.name.equals("中班补贴") || item.name.equals("晚班补贴") || item.name.equals("白班补贴") || item.name.equals("夜班补贴");
    }


}
