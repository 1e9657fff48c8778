/*
 * One day's cycle log, mapped by xUtils to the PeriodRecordInfo table and extending BmobInfo for
 * the object id. year and month are separate columns next to the yyyy-MM-dd date string. setDate
 * does not update them, so callers must set all three to keep them consistent. getPeriodRecord
 * copies the content columns into a PeriodRecord object.
 */
package com.lormelia.core.module.period;

import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.bmob.service.PeriodRecord;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经期记录（某一天）
 */
@Table(name = "PeriodRecordInfo")
public class PeriodRecordInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Local primary key, which stays at 0 until xUtils assigns it on save.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "year")
    private int year;
    @Column(name = "month")
    private int month;
    @Column(name = "date")
    private String date;        //yyyy-MM-dd
    @Column(name = "amount")
    private int amount;         //流量
    @Column(name = "pain")
    private int pain;           //痛经
    @Column(name = "love")
    private String love;
    @Column(name = "temperature")
    private double temperature; //0 未记录
    @Column(name = "weight")
    private double weight;
    @Column(name = "emoji")
    private String emoji;
    @Column(name = "habit")
    private String habit;       //JSON 字符串列表

    public int getId() {
        return id;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPain() {
        return pain;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public String getHabit() {
        return habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public PeriodRecord getPeriodRecord() {
        // Copies the object id and every content column. The local primary key id is not carried
        // over.
        PeriodRecord r = new PeriodRecord();
        r.setObjectId(getObjId());
        r.setYear(year);
        r.setMonth(month);
        r.setDate(date);
        r.setAmount(amount);
        r.setPain(pain);
        r.setLove(love);
        r.setTemperature(temperature);
        r.setWeight(weight);
        r.setEmoji(emoji);
        r.setHabit(habit);
        return r;
    }
}
