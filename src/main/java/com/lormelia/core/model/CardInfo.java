/*
 * Describes one item in a home-screen list that is shown through a multi-type adapter. Each
 * integer constant names one card kind. viewType holds one of them, and getItemType hands it to
 * the adapter to pick the item's layout. A caller creates an empty instance, sets viewType, and
 * may attach a date, separate year, month and day values, and two untyped payloads whose real
 * types depend on the card kind. Nothing here checks that viewType is one of the constants or that
 * the payloads fit it.
 */
package com.lormelia.core.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * 首页Item项目
 */

public class CardInfo implements MultiItemEntity, Serializable {
    /**
     * Card kinds used as item view types. The values are not contiguous and are not declared in
     * numeric order, so each kind is identified only by its named constant. Two kinds sharing a
     * number would get the same layout.
     */
    public static final int CARD_BOTTOM = -1;
    public static final int CARD_TOOLS = 0;
    public static final int CARD_SCHEDULE = 1;
    public static final int CARD_ZODIAC = 2;
    public static final int CARD_CONSTELLATION = 3;
    public static final int CARD_WEATHER = 4;
    public static final int CARD_BRITHDAY = 5;
    public static final int CARD_REMEMBER = 6;
    public static final int CARD_NOTE = 7;
    public static final int CARD_DAILYENGLISH = 8;//每日英语
    public static final int CARD_ACCOUNT = 9;
    public static final int CARD_GASOLINE = 10;
    public static final int CARD_HISTORYEVENT = 11;//历史上的今天
    public static final int CARD_MOVIE = 12;//电影票房
    public static final int CARD_NEWS = 13;//头条新闻
    public static final int CARD_IMAGE = 14;//图片
    public static final int CARD_Lottery = 15;//彩票
    public static final int CARD_Peroid = 16;//生理期
    public static final int CARD_TrainTicket = 20;//公交、机票、火车票
    public static final int CARD_Joke = 30;//段子
    public static final int CARD_Xinshi = 31;//心事
    public static final int CARD_Status = 33;
    public static final int CARD_CESUAN = 34;
    public static final int CARD_HotTools = 37;//热门内容
    public static final int CARD_Luckday = 38;//吉日
    public static final int CARD_ShiChenYiJi = 39;//时辰宜忌
    public static final int CARD_ZODIAC_YunShi = 40;//运势
    public static final int CARD_ZODIAC_HDX = 41;//Hdx
    public static final int CARD_Holiday = 42;
    public static final int CARD_CarLimit = 43;//限行

    public static final int CARD_MingLi_CeShi = 55;

    public static final int CARD_SHIFT_TYPE = 50;//班次类型
    public static final int CARD_SHIFT_TOOLS = 51;//编辑班次类型
    public static final int CARD_SHIFT_STATIS = 52;//班次统计
    public static final int CARD_SHIFT_DUTY = 53;//排班
    public static final int CARD_erge_video = 54;//儿歌视频

    /**
     * Declared apart from the rest, but its value fills the gap between CARD_Xinshi (31) and
     * CARD_Status (33). Any new kind must avoid every value already used in this class.
     */
    public static final int CARD_Exchange = 32;


    /**
     * The highest value here. Nothing in this class treats it differently from the other kinds.
     */
    public static final int CARD_ADVERT = 100;

    /**
     * Stored alongside year, month and day, which are set separately and never derived from this
     * Date. A caller that changes one must keep the others consistent.
     */
    private Date date;


    private int year, month, day;

    /**
     * Defaults to 0, which equals CARD_TOOLS, so an item whose type is never set is shown as a
     * tools card.
     */
    private int viewType = 0;

    /**
     * Payload whose concrete type depends on viewType. Readers have to cast it, so a wrong type
     * for a card kind only fails at that cast.
     */
    private Object obj;
    /**
     * Second untyped payload, for cards that need more data than obj carries.
     */
    private Object other;

    public CardInfo() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    /**
     * Called by the adapter through MultiItemEntity to choose the item layout. It returns the same
     * value as getViewType.
     */
    @Override
    public int getItemType() {
        return viewType;
    }
}
