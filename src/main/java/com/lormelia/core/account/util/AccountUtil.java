/*
 * Holds the fixed category tables and the helpers the account screens use: name lookups into the
 * two category arrays, grouping and totalling of FinancialInfo entries, money formatting, and
 * starting the add and detail activities. The arrays are static and shared, so lookups hand back
 * the same FinancialTypeInfo objects each time, while getMoneyTypeList builds new ones on every
 * call. Grouping and totalling read only getType, getMoney and getAddTime. Type 0 is handled one
 * way and every other type value the other way.
 */
package com.lormelia.core.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.model.MoneyInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.account.ui.InfoActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AccountUtil {

    /**
     * Public and non-final, so any caller can replace or change these sixteen key labels;
     * whichever keypad reads them shows them in this order.
     */
    public static String[] BUTTONS = {"1", "2", "3", "zc", "4", "5", "6", "sr", "7", "8", "9", "c", "p", "0", "b", "o"};
    /**
     * Searched when the type argument is 0. Each entry pairs a name with an icon drawable and a
     * colour parsed once, when the class loads. Names must stay unique within the array, because
     * lookups stop at the first match.
     */
    public static FinancialTypeInfo[] financialTypeList_zc = {new FinancialTypeInfo("日常", 0, R.drawable.account_ic_cost_type_0, Color.parseColor("#98f8cc")),
            new FinancialTypeInfo("购物", 0, R.drawable.account_ic_cost_type_3, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("数码", 0, R.drawable.account_ic_cost_type_12, Color.parseColor("#d6d6fe")),
            new FinancialTypeInfo("运动", 0, R.drawable.account_ic_cost_type_9, Color.parseColor("#e4f4ac")),
            new FinancialTypeInfo("餐饮", 0, R.drawable.account_ic_type_add_27, Color.parseColor("#fce888")),
            new FinancialTypeInfo("服装", 0, R.drawable.account_ic_type_add_80, Color.parseColor("#d6d6fd")),
            new FinancialTypeInfo("鞋帽", 0, R.drawable.account_ic_type_add_63, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("美容", 0, R.drawable.account_ic_cost_type_10, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("零食", 0, R.drawable.account_ic_type_add_0, Color.parseColor("#c9d5f9")),
            new FinancialTypeInfo("宝宝", 0, R.drawable.account_ic_type_add_70, Color.parseColor("#fec4e1")),
            new FinancialTypeInfo("约会", 0, R.drawable.account_ic_type_add_89, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("交通", 0, R.drawable.account_ic_type_add_93, Color.parseColor("#d6d6fd")),
            new FinancialTypeInfo("话费", 0, R.drawable.account_ic_type_add_3, Color.parseColor("#badcfb")),
            new FinancialTypeInfo("宠物", 0, R.drawable.account_ic_type_add_6, Color.parseColor("#f2d2fc")),
            new FinancialTypeInfo("旅游", 0, R.drawable.account_ic_type_add_4, Color.parseColor("#98f7ef")),
            new FinancialTypeInfo("学习", 0, R.drawable.account_ic_cost_type_4, Color.parseColor("#98f8f0")),
            new FinancialTypeInfo("娱乐", 0, R.drawable.account_ic_cost_type_13, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("房屋", 0, R.drawable.account_ic_cost_type_7, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("医药", 0, R.drawable.account_ic_cost_type_5, Color.parseColor("#fcbcbc")),
            new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("还款", 0, R.drawable.account_ic_type_add_52, Color.parseColor("#b9f6a8"))
    };

    /**
     * Searched for any type other than 0. The name 礼金 also appears in financialTypeList_zc, which
     * does not clash because each lookup searches one array only.
     */
    public static FinancialTypeInfo[] financialTypeList_sr = {new FinancialTypeInfo("一般", 0, R.drawable.account_ic_income_type_0, Color.parseColor("#98f8cc")),
            new FinancialTypeInfo("工资", 0, R.drawable.account_ic_income_type_1, Color.parseColor("#fcbcbc")),
            new FinancialTypeInfo("加班", 0, R.drawable.account_ic_type_add_72, Color.parseColor("#c9d5f9")),
            new FinancialTypeInfo("奖金", 0, R.drawable.account_ic_income_type_3, Color.parseColor("#badcfc")),
            new FinancialTypeInfo("兼职", 0, R.drawable.account_ic_type_add_44, Color.parseColor("#b2ddfc")),
            new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54, Color.parseColor("#fbbcbc")),
            new FinancialTypeInfo("股票", 0, R.drawable.account_ic_type_add_90, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("投资", 0, R.drawable.account_ic_income_type_2, Color.parseColor("#fce888")),
            new FinancialTypeInfo("利息", 0, R.drawable.account_ic_type_add_22, Color.parseColor("#fcd6ba")),
            new FinancialTypeInfo("中奖", 0, R.drawable.account_ic_type_add_57, Color.parseColor("#fbbcbc"))
    };

    /**
     * Builds a new list holding the same 21 names, icons and colours as financialTypeList_zc, in
     * the same order, as new objects. Callers may change or reorder it without touching the shared
     * array.
     */
    public static List<FinancialTypeInfo> getMoneyTypeList() {
        List<FinancialTypeInfo> list = new ArrayList<>();
        list.add(new FinancialTypeInfo("日常", 0, R.drawable.account_ic_cost_type_0, Color.parseColor("#98f8cc")));
        list.add(new FinancialTypeInfo("购物", 0, R.drawable.account_ic_cost_type_3, Color.parseColor("#f2d2fc")));
        list.add(new FinancialTypeInfo("数码", 0, R.drawable.account_ic_cost_type_12, Color.parseColor("#d6d6fe")));
        list.add(new FinancialTypeInfo("运动", 0, R.drawable.account_ic_cost_type_9, Color.parseColor("#e4f4ac")));
        list.add(new FinancialTypeInfo("餐饮", 0, R.drawable.account_ic_type_add_27, Color.parseColor("#fce888")));
        list.add(new FinancialTypeInfo("服装", 0, R.drawable.account_ic_type_add_80, Color.parseColor("#d6d6fd")));
        list.add(new FinancialTypeInfo("鞋帽", 0, R.drawable.account_ic_type_add_63, Color.parseColor("#fcd6ba")));
        list.add(new FinancialTypeInfo("美容", 0, R.drawable.account_ic_cost_type_10, Color.parseColor("#f2d2fc")));
        list.add(new FinancialTypeInfo("零食", 0, R.drawable.account_ic_type_add_0, Color.parseColor("#c9d5f9")));
        list.add(new FinancialTypeInfo("宝宝", 0, R.drawable.account_ic_type_add_70, Color.parseColor("#fec4e1")));
        list.add(new FinancialTypeInfo("约会", 0, R.drawable.account_ic_type_add_89, Color.parseColor("#fbbcbc")));
        list.add(new FinancialTypeInfo("交通", 0, R.drawable.account_ic_type_add_93, Color.parseColor("#d6d6fd")));
        list.add(new FinancialTypeInfo("话费", 0, R.drawable.account_ic_type_add_3, Color.parseColor("#badcfb")));
        list.add(new FinancialTypeInfo("宠物", 0, R.drawable.account_ic_type_add_6, Color.parseColor("#f2d2fc")));
        list.add(new FinancialTypeInfo("旅游", 0, R.drawable.account_ic_type_add_4, Color.parseColor("#98f7ef")));
        list.add(new FinancialTypeInfo("学习", 0, R.drawable.account_ic_cost_type_4, Color.parseColor("#98f8f0")));
        list.add(new FinancialTypeInfo("娱乐", 0, R.drawable.account_ic_cost_type_13, Color.parseColor("#fcd6ba")));
        list.add(new FinancialTypeInfo("房屋", 0, R.drawable.account_ic_cost_type_7, Color.parseColor("#fcd6ba")));
        list.add(new FinancialTypeInfo("医药", 0, R.drawable.account_ic_cost_type_5, Color.parseColor("#fcbcbc")));
        list.add(new FinancialTypeInfo("礼金", 0, R.drawable.account_ic_type_add_54, Color.parseColor("#fbbcbc")));
        list.add(new FinancialTypeInfo("还款", 0, R.drawable.account_ic_type_add_52, Color.parseColor("#b9f6a8")));
        return list;
    }

    /**
     * Linear search by exact name that returns the first match's drawable id, or 0 when nothing
     * matches, including for a null name. For example, getTypeResId("工资", 0) returns 0, because 工资
     * is only in the array used for other types.
     */
    public static int getTypeResId(String name, int type) {
        int resId = 0;
        FinancialTypeInfo[] typeList = (type == 0) ? financialTypeList_zc : financialTypeList_sr;
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i].getName().equals(name)) {
                resId = typeList[i].getResId();
                break;
            }
        }
        return resId;
    }

    /**
     * Same search as getTypeResId, but it returns the shared entry itself, or null when no name
     * matches. Callers must check for null, and changing the returned object changes it for every
     * later lookup.
     */
    public static FinancialTypeInfo getTypeInfo(String name, int type) {
        FinancialTypeInfo typeInfo = null;
        FinancialTypeInfo[] typeList = (type == 0) ? financialTypeList_zc : financialTypeList_sr;
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i].getName().equals(name)) {
                typeInfo = typeList[i];
                break;
            }
        }
        return typeInfo;
    }

    /**
     * 把数据分组按时间降序排序
     */
    public static List<FinancialGroupInfo> getFinancialGroup(List<FinancialInfo> list) {
        // Sorts the caller's own list in place, newest first, so the caller also sees the new
        // order after this returns.
        Collections.sort(list, new Comparator<FinancialInfo>() {
            @Override
            public int compare(FinancialInfo o1, FinancialInfo o2) {
                return o2.getAddTime().compareTo(o1.getAddTime());
            }
        });

        String time;
        List<FinancialGroupInfo> groupList = new ArrayList<>();
        for (FinancialInfo info : list) {
            // The key is the calendar day alone, so entries from different hours of one day land
            // in the same group.
            time = TimeUtils.formatDate(info.getAddTime(), "yyyy-MM-dd");
            boolean is_add = true;
            // Linear scan for a group with this day. Because the list was sorted first, groups are
            // created newest day first and entries inside each group stay newest first.
            for (FinancialGroupInfo groupInfo : groupList) {
                if (!time.equals(groupInfo.getTime())) {
                    continue;
                }

                is_add = false;

                groupInfo.getList().add(info);
                // Type 0 adds to the day's spending and every other type adds to its income. For
                // example, type-0 entries of 5 and 3 on one day give spending 8.
                if (info.getType() == 0) {
                    groupInfo.setSpending(groupInfo.getSpending() + info.getMoney());
                } else {
                    groupInfo.setIncome(groupInfo.getIncome() + info.getMoney());
                }
                break;
            }

            // The first entry for a day opens a new group, seeded with that entry's amount on the
            // matching side. The other side keeps whatever a new FinancialGroupInfo starts with.
            if (is_add) {
                FinancialGroupInfo groupInfo = new FinancialGroupInfo();
                groupInfo.setTime(time);
                if (info.getType() == 0) {
                    groupInfo.setSpending(info.getMoney());
                } else {
                    groupInfo.setIncome(info.getMoney());
                }
                List<FinancialInfo> infoList = new ArrayList<>();
                infoList.add(info);
                groupInfo.setList(infoList);
                groupList.add(groupInfo);
            }
        }
        return groupList;
    }

    /**
     * 格式化金额
     */
    public static String formatPrice(double price) {
        // Always two decimals, with grouping, using the default locale's symbols: 1234.5 becomes
        // "1,234.50" and 0 becomes "0.00". DecimalFormat rounds half-even, so 0.125 gives "0.12".
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return format.format(price);
    }

    /**
     * 获取收支情况
     */
    public static MoneyInfo getMoneyAmount(List<FinancialInfo> list) {
        // Starts from a new MoneyInfo and adds each entry into zc or sr, keeping money as the
        // running difference. One type-0 entry of 30 and one type-1 entry of 100 give zc 30, sr
        // 100 and money 70. An empty list returns the new object as created.
        MoneyInfo moneyInfo = new MoneyInfo();
        for (FinancialInfo info : list) {
            if (info.getType() == 0) {
                moneyInfo.zc += info.getMoney();
                moneyInfo.money -= info.getMoney();
            } else {
                moneyInfo.sr += info.getMoney();
                moneyInfo.money += info.getMoney();
            }
        }
        return moneyInfo;
    }

    /**
     * Opens the add screen without a date extra.
     */
    public static void openAdd(Activity mActivity) {
        openAdd(mActivity, null);
    }

    public static void openAdd(Activity mActivity, Date date) {
        Intent intent = new Intent();
        // Targets the screen by class name in the caller's package. A non-null date travels as the
        // Serializable "date" extra; a null date leaves the extra out.
        intent.setClassName(mActivity, AccountAddActivity.class.getName());
        if (date != null) {
            Bundle bundle = new Bundle();
            intent.putExtra("date", date);
        }
        mActivity.startActivity(intent);
        // Plays the bottom-to-top enter animation with no exit animation. It has to come right
        // after startActivity to apply to this transition.
        mActivity.overridePendingTransition(R.anim.aty_bootom_to_top, 0);

    }

    /**
     * The whole entry goes into the bundle under the key "info", which InfoActivity reads after
     * Tools.openActivity starts it.
     */
    public static void openInfo(Context mContext, FinancialInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Tools.openActivity(mContext, InfoActivity.class, bundle);
    }

}
