/*
 * Holds one calendar event as an xUtils table row. Its column names are the same as the
 * CalendarContract.Events fields, so values read from the system calendar can be stored under
 * matching names.
 */
package com.lormelia.core.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 日历事件（本地或系统日历）
 */
@Table(name = "CalendarEventInfo")
public class CalendarEventInfo {

    /**
     * calendar_id is the primary key; setCalendar_id sets it, so rows are keyed by the caller's
     * value.
     */
    @Column(name = "calendar_id", isId = true)
    private int calendar_id;

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    /**
     * dtstart and dtend are longs, the width CalendarContract uses for event times.
     */
    @Column(name = "dtstart")
    private long dtstart;

    @Column(name = "dtend")
    private long dtend;

    @Column(name = "eventLocation")
    private String eventLocation;

    /**
     * duration, rrule and rdate are kept as raw strings, with no parsing here.
     */
    @Column(name = "duration")
    private String duration;

    @Column(name = "rrule")
    private String rrule;

    @Column(name = "rdate")
    private String rdate;

    @Column(name = "eventTimezone")
    private String eventTimezone;

    /**
     * allDay is an int rather than a boolean, as the column is in CalendarContract.
     */
    @Column(name = "allDay")
    private int allDay;

    public int getCalendar_id() {
        return calendar_id;
    }

    public void setCalendar_id(int calendar_id) {
        this.calendar_id = calendar_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public void setDtend(long dtend) {
        this.dtend = dtend;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }
}
