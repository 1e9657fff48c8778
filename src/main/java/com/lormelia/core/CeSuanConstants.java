/*
 * Builds static menu tables of ToolsInfo entries, each with an integer kind, a label, a drawable
 * and a target string. Kind 1 entries carry an activity class name from Class.getName(); kind 0
 * entries carry a web address or, in ZodiacLuckDay, a short text term. The web addresses are
 * joined once during class initialisation from a shared base, a per-tool path and a channel query.
 * The arrays that reuse them must stay declared after those strings, since Java rejects a forward
 * reference by simple name in a static initialiser.
 */
package com.lormelia.core;

import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacDreamActivity;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianActivity;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;

public class CeSuanConstants {
    /**
     * Six conversion tools, all kind 0. Each address passes its inner page as the api_url query
     * parameter, and api_width and api_backgroundcolor are the same in all six, so only api_url
     * differs.
     */
    public static ToolsInfo[] UnitTools = {
            new ToolsInfo(0, "\u957f\u5ea6", R.drawable.unit_length, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://changdu.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF"),
            new ToolsInfo(0, "\u91cd\u91cf", R.drawable.unit_weight, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://zhongliang.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF"),
            new ToolsInfo(0, "\u6e29\u5ea6", R.drawable.unit_temp, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://wendu.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF"),
            new ToolsInfo(0, "\u9762\u79ef", R.drawable.unit_square, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://mianji.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF"),
            new ToolsInfo(0, "\u4f53\u79ef", R.drawable.unit_vol, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://danweihuansuan.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF"),
            new ToolsInfo(0, "\u70ed\u91cf", R.drawable.unit_energy, "https://www.51240.com/apiiframe/?api_from=51240&api_url=https://reliang.51240.com/&api_width=98%&api_backgroundcolor=FFFFFF")


    };
    /**
     * All eight entries are kind 0 yet pass a short text term in the fourth slot instead of an
     * address, so kind alone does not tell a term from a link in this table.
     */
    public static ToolsInfo[] ZodiacLuckDay = {
            new ToolsInfo(0, "\u5168\u90e8", R.drawable.zjr_all, ""),
            new ToolsInfo(0, "\u7ed3\u5a5a\u5ac1\u5a36", R.drawable.zjr_jiehun, "\u5ac1\u5a36"),
            new ToolsInfo(0, "\u4e54\u8fc1", R.drawable.zjr_ruzai, "\u79fb\u5f99"),
            new ToolsInfo(0, "\u5f00\u4e1a\u5927\u5409", R.drawable.zjr_kaishi, "\u5f00\u5e02"),
            new ToolsInfo(0, "\u6c42\u533b\u95ee\u836f", R.drawable.zjr_qiuyi, "\u6c42\u533b"),
            new ToolsInfo(0, "\u76d6\u623f\u5b50", R.drawable.zjr_gaiwu, "\u76d6\u5c4b"),
            new ToolsInfo(0, "\u796d\u7940\u7948\u798f", R.drawable.zjr_jisi, "\u796d\u7940"),
            new ToolsInfo(0, "\u4f1a\u4eb2\u53cb", R.drawable.zjr_huiyou, "\u4f1a\u4eb2\u53cb")
    };

    /**
     * Shared base for most cs_ addresses below; it ends in a slash, so the paths appended to it
     * start without one.
     */
    public static String ce_url ="https://zx.tengzhibb.com/";

    /**
     * Appended last to every address as its query string; assigning a new value at runtime does
     * not reach strings already built from it.
     */
    public static String ce_channel="?channel=YOUR_CHANNEL_ID";

    /**
     * Each address is base + path + channel, e.g. ce_url, then bazijingpi/index, then
     * ?channel=YOUR_CHANNEL_ID. These are plain statics, so the concatenation runs once at class
     * initialisation.
     */
    public static String cs_app_Bzjp = ce_url +"bazijingpi/index"+ce_channel;                   //八字精批
    public static String cs_app_Bzhh = ce_url +"bazihehun/index"+ce_channel;                    //八字合婚
    public static String cs_app_Bzsy = ce_url +"shiyexiangpi/index"+ce_channel;                 //八字事业详批
    public static String cs_app_Bzcy = ce_url +"yishengcaiyun/index"+ce_channel;                //八字一生财运
    public static String cs_app_Xmcs = ce_url +"xingmingpiming/index"+ce_channel;               //姓名详批
    public static String cs_app_bzyy = ce_url +"baziyinyuan/index"+ce_channel;               //姻缘测算
    /**
     * Uses its own host instead of ce_url and shares only the channel suffix, so changing ce_url
     * leaves this address as it is.
     */
    public static String cs_app_bbqm = "https://zx.caijiexinxi.cn/baobaoqiming/index"+ce_channel;                      //宝宝起名
    public static String cs_app_sndy = ce_url +"jingpinshiniandayun/index"+ce_channel;           //精批十年大运
    public static String cs_app_lath = ce_url +"lianaitaohuayun/index"+ce_channel;              //恋爱桃花运
    public static String cs_app_yunshi=ce_url+"baziliunianyunshi/index"+ce_channel;             //流年运势
    public static String cs_app_myys = ce_url +"meiyueyunshi/index"+ce_channel;                 //每月运势
    public static String cs_app_szjx=ce_url+"haomafenxi/index"+ce_channel;                      //号码分析
    public static String cs_app_lapd = ce_url +"lianaipeidui/index"+ce_channel;                 //恋爱配对
    public static String cs_astro_grzx = ce_url +"gerenzhanxing/index"+ce_channel;              //个人占星测算
    /**
     * Its path ends in taluobemarried instead of index.
     */
    public static String cs_astro_hsjh = ce_url +"taluojuzhen/taluobemarried" + ce_channel;     //塔罗婚事
    public static String cs_astro_xzcs = ce_url +"xinxingzuozhanbu/index"+ce_channel;           //星座测算
    public static String cesuan_astro_xzpd = ce_url +"xingzuopeidui/index"+ce_channel;          //星座配对
    public static String cs_astro_xzny = ce_url +"jingpinxingzuonianyun/index"+ce_channel;      //星座年运
    public static String cs_app_yshy = ce_url +"yishenghunyin/index"+ce_channel;                //一生婚姻
    public static String cs_app_zwds=ce_url+"ziweidoushu/index"+ce_channel;                     //紫微斗数
    public static String cs_app_zwmg = ce_url +"ziweiminggexiangpi/index"+ce_channel;           //紫微命格详批
    public static String cs_astro_aqzn = ce_url +"aiqingxingzuo/index"+ce_channel;              //爱情星座
    public static String cs_app_sxys = ce_url +"ssgshengxiaoyunshi/index"+ce_channel;           //生肖运势

    /**
     * Mixes kinds: the first, second and last entries are kind 1 and name activity classes through
     * getName(), which always yields the current class name; the other five are kind 0 addresses.
     */
    public static ToolsInfo[] ZodiacTools = {
            new ToolsInfo(1, "\u5409\u65e5\u67e5\u8be2", R.drawable.ic_cesuan_01, ZodiacLuckDayActivity.class.getName()),
            new ToolsInfo(1, "\u5468\u516c\u89e3\u68a6", R.drawable.ic_cesuan_02, ZodiacDreamActivity.class.getName()),
            new ToolsInfo(0, "\u516b\u5b57\u7cbe\u6279", R.drawable.ic_cesuan_08, cs_app_Bzjp),
            new ToolsInfo(0, "\u516b\u5b57\u5408\u5a5a", R.drawable.ic_cesuan_05, cs_app_Bzhh),
            new ToolsInfo(0, "\u59d3\u540d\u8be6\u6279", R.drawable.ic_cesuan_06, cs_app_Xmcs),
            new ToolsInfo(0, "\u604b\u7231\u914d\u5bf9", R.drawable.ic_cesuan_04, cs_app_lapd),
            new ToolsInfo(0, "\u516b\u5b57\u8d22\u8fd0", R.drawable.ic_cesuan_07, cs_app_Bzcy),
            new ToolsInfo(1, "\u6bcf\u65e5\u4e00\u7b7e", R.drawable.ic_cesuan_03, ZodiacHuangDaXianActivity.class.getName()),
    };

    /**
     * Eight kind 0 entries reusing the strings above; reassigning a cs_ field later does not
     * change the arguments these constructors already received. The first and fourth entries share
     * the drawable ic_cesuan_32.
     */
    public static ToolsInfo[] ZodiacTools2 = {
            new ToolsInfo(0, "\u516b\u5b57\u7cbe\u6279", R.drawable.ic_cesuan_32, cs_app_Bzjp),
            new ToolsInfo(0, "2022\u8fd0\u52bf", R.drawable.ic_cesuan_38, cs_app_yunshi),
            new ToolsInfo(0, "\u4f55\u65f6\u8d22\u8fd0", R.drawable.ic_cesuan_33, cs_app_Bzcy),
            new ToolsInfo(0, "\u7d2b\u5fae\u6597\u6570", R.drawable.ic_cesuan_32, cs_app_zwds),
            new ToolsInfo(0, "\u547d\u4e2d\u59fb\u7f18", R.drawable.ic_cesuan_37, cs_app_lath),
            new ToolsInfo(0, "\u5b9d\u5b9d\u8d77\u540d", R.drawable.ic_cesuan_34, cs_app_bbqm),
            new ToolsInfo(0, "\u59d3\u540d\u89e3\u5bc6", R.drawable.ic_cesuan_36, cs_app_Xmcs),
            new ToolsInfo(0, "\u516b\u5b57\u5408\u5a5a", R.drawable.ic_cesuan_35, cs_app_Bzhh)
    };

    /**
     * Eight kind 0 entries with drawables ic_cesuan_40 to ic_cesuan_47 in order; the only table
     * that uses cs_app_bzyy.
     */
    public static ToolsInfo[] ZodiacTools_Yunshi1 = {
            new ToolsInfo(0, "2022\u8fd0\u52bf", R.drawable.ic_cesuan_40, cs_app_yunshi),
            new ToolsInfo(0, "\u516b\u5b57\u5408\u5a5a", R.drawable.ic_cesuan_41, cs_app_Bzhh),
            new ToolsInfo(0, "\u5b9d\u5b9d\u8d77\u540d", R.drawable.ic_cesuan_42, cs_app_bbqm),
            new ToolsInfo(0, "\u4f55\u65f6\u53d1\u8d22", R.drawable.ic_cesuan_43, cs_app_Bzcy),
            new ToolsInfo(0, "\u7d2b\u5fae\u6597\u6570", R.drawable.ic_cesuan_44, cs_app_zwds),
            new ToolsInfo(0, "\u547d\u4e2d\u59fb\u7f18", R.drawable.ic_cesuan_45, cs_app_bzyy),
            new ToolsInfo(0, "\u516b\u5b57\u7cbe\u6279", R.drawable.ic_cesuan_46, cs_app_Bzjp),
            new ToolsInfo(0, "\u59d3\u540d\u89e3\u5bc6", R.drawable.ic_cesuan_47, cs_app_Xmcs)
    };

    /**
     * Four entries: two kind 1 activity names first, then two kind 0 addresses.
     */
    public static ToolsInfo[] ZodiacTools11 = {
            new ToolsInfo(1, "\u5409\u65e5\u67e5\u8be2", R.drawable.ic_cesuan_luckday, ZodiacLuckDayActivity.class.getName()),
            new ToolsInfo(1, "\u5468\u516c\u89e3\u68a6", R.drawable.ic_cesuan_dream, ZodiacDreamActivity.class.getName()),
            new ToolsInfo(0, "\u516b\u5b57\u7cbe\u6279", R.drawable.ic_cesuan_38, cs_app_Bzjp),
            new ToolsInfo(0, "\u516b\u5b57\u5408\u5a5a", R.drawable.ic_cesuan_35, cs_app_Bzhh)
    };
    /**
     * Five kind 0 entries; the second and fifth both point to cs_app_Bzcy, under different labels
     * and drawables.
     */
    public static ToolsInfo[] ZodiacTools12 = {
            new ToolsInfo(0, "2022\u8fd0\u52bf", R.drawable.ic_cesuan_38, cs_app_yunshi),
            new ToolsInfo(0, "\u516b\u5b57\u8d22\u8fd0", R.drawable.ic_cesuan_33, cs_app_Bzcy),
            new ToolsInfo(0, "\u516b\u5b57\u4e8b\u4e1a", R.drawable.ic_cesuan_chen, cs_app_Bzsy),
            new ToolsInfo(0, "\u6bcf\u6708\u8fd0\u52bf", R.drawable.ic_cesuan_32, cs_app_myys),
            new ToolsInfo(0, "\u4e00\u751f\u8d22\u8fd0", R.drawable.ic_cesuan_facai, cs_app_Bzcy)
    };

    /**
     * Five kind 0 entries, the last three taken from cs_astro_xzny, cs_astro_grzx and
     * cesuan_astro_xzpd.
     */
    public static ToolsInfo[] ZodiacTools13 = {
            new ToolsInfo(0, "\u5a5a\u59fb\u8d70\u52bf", R.drawable.ic_cesuan_aiqing, cs_app_yshy),
            new ToolsInfo(0, "\u6843\u82b1\u8fd0", R.drawable.ic_cesuan_37, cs_app_lath),
            new ToolsInfo(0, "\u661f\u5ea7\u5e74\u8fd0", R.drawable.ic_cesuan_atsro_touyuan, cs_astro_xzny),
            new ToolsInfo(0, "\u661f\u5ea7\u5360\u535c", R.drawable.ic_cesuan_atsro_taluo, cs_astro_grzx),
            new ToolsInfo(0, "\u661f\u5ea7\u914d\u5bf9", R.drawable.ic_cesuan_atsro_peidui, cesuan_astro_xzpd)
    };
    /**
     * Three kind 0 entries; only this table uses cs_app_szjx.
     */
    public static ToolsInfo[] ZodiacTools14 = {
            new ToolsInfo(0, "\u5b9d\u5b9d\u8d77\u540d", R.drawable.ic_cesuan_34, cs_app_bbqm),
            new ToolsInfo(0, "\u59d3\u540d\u8be6\u6279", R.drawable.ic_cesuan_36, cs_app_Xmcs),
            new ToolsInfo(0, "\u53f7\u7801\u89e3\u6790", R.drawable.ic_cesuan_mobile, cs_app_szjx)
    };


    /**
     * This array and the four Jh arrays below have length zero, so code iterating them produces no
     * items.
     */
    public static ToolsInfo[] ZodiacTools15 = {
    };
    public static ToolsInfo[] ZodiacToolsJh1 = {
    };
    public static ToolsInfo[] ZodiacToolsJh2 = {
    };
    public static ToolsInfo[] ZodiacToolsJh3 = {
    };
    public static ToolsInfo[] ZodiacToolsJh4 = {
    };

}
