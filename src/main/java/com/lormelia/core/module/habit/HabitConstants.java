/*
 * Defines every habit template as a MenuParamInfo row holding a name, a category number and an
 * icon. getHabitList turns the rows for one category into HabitInfo objects for a tab. The
 * category numbers 1 to 4 line up with the four tab titles in AddHabitActivity, because each tab
 * asks for its index plus one.
 */
package com.lormelia.core.module.habit;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class HabitConstants {
    /**
     * 创建习惯的所有项目
     */
    public static List<MenuParamInfo> HabitList() {
        // The list holds 36 entries, nine per category: 1 运动, 2 学习, 3 健康, 4 生活, in the same order
        // as AddHabitActivity's titles. The third argument is an icon drawable, and getHabitList
        // reads it back with getColor().
        final List<MenuParamInfo> listData = new ArrayList<>();
        listData.add(new MenuParamInfo("跑步", 1, R.drawable.icon_hibit_paobu));
        listData.add(new MenuParamInfo("篮球", 1, R.drawable.icon_hibit_lanqiu));
        listData.add(new MenuParamInfo("足球", 1, R.drawable.icon_hibit_zuqiu));
        listData.add(new MenuParamInfo("羽毛球", 1, R.drawable.icon_hibit_yumaoqiu));
        listData.add(new MenuParamInfo("跳舞", 1, R.drawable.icon_hibit_tiaowu));
        listData.add(new MenuParamInfo("瑜伽", 1, R.drawable.icon_hibit_yujia));
        listData.add(new MenuParamInfo("健身操", 1, R.drawable.icon_hibit_jianfei));
        listData.add(new MenuParamInfo("滑板", 1, R.drawable.icon_hibit_huaban));
        listData.add(new MenuParamInfo("深蹲", 1, R.drawable.icon_hibit_shendun));

        listData.add(new MenuParamInfo("阅读", 2, R.drawable.icon_hibit_dushu));
        listData.add(new MenuParamInfo("学英语", 2, R.drawable.icon_hibit_english));
        listData.add(new MenuParamInfo("绘画", 2, R.drawable.icon_hibit_huihua));
        listData.add(new MenuParamInfo("写作", 2, R.drawable.icon_hibit_xiezuo));
        listData.add(new MenuParamInfo("复习", 2, R.drawable.icon_hibit_fuxi));
        listData.add(new MenuParamInfo("练字", 2, R.drawable.icon_hibit_xiezi));
        listData.add(new MenuParamInfo("学吉他", 2, R.drawable.icon_hibit_jita));
        listData.add(new MenuParamInfo("摄影", 2, R.drawable.icon_hibit_xiangji));
        listData.add(new MenuParamInfo("线上课程", 2, R.drawable.icon_hibit_online));

        listData.add(new MenuParamInfo("早睡", 3, R.drawable.icon_hibit_shuijiao));
        listData.add(new MenuParamInfo("早起", 3, R.drawable.icon_hibit_naozhong));
        listData.add(new MenuParamInfo("喝水", 3, R.drawable.icon_hibit_heshui));
        listData.add(new MenuParamInfo("吃早餐", 3, R.drawable.icon_hibit_mifan));
        listData.add(new MenuParamInfo("刷牙", 3, R.drawable.icon_hibit_shuaya));
        listData.add(new MenuParamInfo("减肥", 3, R.drawable.icon_hibit_jianfei));
        listData.add(new MenuParamInfo("无糖", 3, R.drawable.icon_hibit_wutang));
        listData.add(new MenuParamInfo("护眼", 3, R.drawable.icon_hibit_huyan));
        listData.add(new MenuParamInfo("冥想", 3, R.drawable.icon_hibit_mingxiang));

        listData.add(new MenuParamInfo("记账", 4, R.drawable.icon_hibit_jizhang));
        listData.add(new MenuParamInfo("日记", 4, R.drawable.icon_hibit_riji));
        listData.add(new MenuParamInfo("攒钱", 4, R.drawable.icon_hibit_zanqian));
        listData.add(new MenuParamInfo("护肤", 4, R.drawable.icon_hibit_hufu));
        listData.add(new MenuParamInfo("每日收纳", 4, R.drawable.icon_hibit_shoula));
        listData.add(new MenuParamInfo("一日三餐", 4, R.drawable.icon_hibit_mifan));
        listData.add(new MenuParamInfo("情绪管理", 4, R.drawable.icon_hibit_qingxu));
        listData.add(new MenuParamInfo("电影", 4, R.drawable.icon_hibit_dianying));
        listData.add(new MenuParamInfo("树洞", 4, R.drawable.icon_hibit_shudong));


        return listData;
    }

    /**
     * 根据习惯类型获取习惯项目
     */
    public static List<HabitInfo> getHabitList(int type) {
        // The full list is rebuilt on every call, and filtering keeps its order. Example: type 2
        // yields nine templates, from 阅读 to 线上课程. A type outside 1 to 4 matches nothing and
        // returns an empty list, which the fragment shows with its empty view.
        final List<MenuParamInfo> listData = HabitList();
        final List<HabitInfo> infoLists = new ArrayList<>();
        for (MenuParamInfo i : listData) {
            // getValue() is cast to int and compared with the requested category number.
            if ((int) i.getValue() == type) {
                // Only the icon id and the name are copied into HabitInfo; its other fields keep
                // their defaults.
                HabitInfo habitInfo = new HabitInfo();
                habitInfo.setIconResId(i.getColor());
                habitInfo.setName(i.getName());
                infoLists.add(habitInfo);
            }
        }
        return infoLists;
    }
}
