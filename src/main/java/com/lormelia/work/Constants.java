/*
 * Static tables of tool-grid entries and theme colours for the wage app, plus a global home-page
 * type flag. Each entry is a ToolsInfo built from a label and a drawable. Per the class comment,
 * clicks are dispatched by index, so reordering any array changes which action a cell triggers.
 */
package com.lormelia.work;

import com.dravovo.mdroid.model.ThemeInfo;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.model.ToolsInfo;

/**
 * 工资应用的工具格子与主题色。点击按位置分发，顺序不可改
 */
public class Constants {

    /**
     * 首页类型：0按月工资（TabHomeFragment），1按小时（TabTimeFragment），2计件（TabUnitFragment）
     */
    public static int WageType = 0;

    /**
     * Six entries. Click handlers dispatch on indices 0 to 5 in exactly this order.
     */
    public static ToolsInfo[] TabTools = {
            new ToolsInfo(0, "工资日历", R.drawable.work_tools_calendar, ""),
            new ToolsInfo(0, "明细", R.drawable.work_tools_detail, ""),
            new ToolsInfo(0, "统计", R.drawable.work_tools_summary, ""),
            new ToolsInfo(0, "工资条", R.drawable.work_tools_paystub, ""),
            new ToolsInfo(0, "记账", R.drawable.work_tools_account, ""),
            new ToolsInfo(0, "设置", R.drawable.work_tools_setting, "")
    };

    /**
     * This is the same array object as TabTools, not a copy, so a change to an element through
     * either name is seen through both.
     */
    public static ToolsInfo[] TabUnitTools = TabTools;

    public static ToolsInfo[] ToolsMy_HUAWEI = {
            new ToolsInfo(0, "记账", R.drawable.work_tools_account, ""),
            new ToolsInfo(0, "记事", R.drawable.work_my_note, ""),
            new ToolsInfo(0, "节日", R.drawable.work_my_holiday, ""),
            new ToolsInfo(0, "每日一句", R.drawable.work_my_daily, ""),
            new ToolsInfo(0, "祝福", R.drawable.work_my_bless, "")
    };

    /**
     * Reuses the five ToolsMy_HUAWEI entries by reference and appends element 2 of
     * CeSuanConstants.ZodiacTools. ZodiacTools needs at least three elements, or class
     * initialization fails. This field must stay below ToolsMy_HUAWEI, because static initializers
     * run in textual order.
     */
    public static ToolsInfo[] ToolsMy = {
            ToolsMy_HUAWEI[0], ToolsMy_HUAWEI[1], ToolsMy_HUAWEI[2], ToolsMy_HUAWEI[3], ToolsMy_HUAWEI[4],
            CeSuanConstants.ZodiacTools[2]
    };

    public static ToolsInfo[] ToolsAbout = {
            new ToolsInfo(0, "主题", R.drawable.work_my_theme, ""),
            new ToolsInfo(0, "评分", R.drawable.work_my_score, ""),
            new ToolsInfo(0, "关于", R.drawable.work_my_about, "")
    };

    /**
     * Shares CoreConstants' theme array by reference.
     */
    public static ThemeInfo[] themes = CoreConstants.themes;
}
