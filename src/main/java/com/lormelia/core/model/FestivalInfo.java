/*
 * Holds a festival read from festival.json. Its name, month and day, a lunar marker and display
 * cards are exposed through getters only, so values come from deserialization.
 */
package com.lormelia.core.model;

import java.util.List;

/**
 * 节日（assets festival.json），lunar大于0为农历日期
 */
public class FestivalInfo {
    private String name;
    private int month;
    /**
     * date is the day within month.
     */
    private int date;
    /**
     * A value greater than 0 means month and date are lunar; 0 means a solar date.
     */
    private int lunar;
    private int festivalId;
    private String showDate;
    /**
     * May be null when the JSON has no displayCard.
     */
    private List<FestivalDetailInfo> displayCard;

    public String getName() {
        return name;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public int getLunar() {
        return lunar;
    }

    public int getFestivalId() {
        return festivalId;
    }

    public String getShowDate() {
        return showDate;
    }

    public List<FestivalDetailInfo> getDisplayCard() {
        return displayCard;
    }
}
