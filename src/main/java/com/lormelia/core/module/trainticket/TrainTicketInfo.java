/*
 * Dated reminder with a year, month (1-12), day, hour, minutes and text, mapped by xUtils to the
 * TrainTicketInfo table. Each new instance gets a random uuid at construction. The date and time
 * fields are public columns that also have accessors. delete calls
 * SchedulerTrainTicket.cancelAlarm and then DbTrainTicket.delete by id.
 */
package com.lormelia.core.module.trainticket;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.remind.SchedulerTrainTicket;

import java.io.Serializable;
import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 抢票提醒
 */
@Table(name = "TrainTicketInfo")
public class TrainTicketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;

    /**
     * A random value is drawn at construction; the (int) cast keeps the low 32 bits of the
     * absolute long. A loaded row replaces it with the stored column.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    @Column(name = "year")
    public int year;
    @Column(name = "month")
    public int month;   //1-12
    @Column(name = "day")
    public int day;
    @Column(name = "hour")
    public int hour;
    @Column(name = "minutes")
    public int minutes;
    @Column(name = "txt")
    public String txt;

    public int getId() {
        return id;
    }

    public int getUuid() {
        return uuid;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * 删除记录并取消闹钟
     */
    public void delete() {
        // The alarm is cancelled from this object's own fields before the row is removed by id. An
        // object that was never saved still has id 0.
        SchedulerTrainTicket.cancelAlarm(CoreAppData.globalContext, this);
        DbTrainTicket.delete(id);
    }
}
