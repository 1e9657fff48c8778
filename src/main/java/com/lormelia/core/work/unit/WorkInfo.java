/*
 * Database entity for one work record, mapped by the xUtils ORM to the WorkInfo table through its
 * @Table and @Column annotations. Each field is one column with a plain accessor and no checks.
 * The date is stored as separate year, month and day columns, with a separate hour and minute
 * pair. The record also carries its type's id, name and colour as its own columns. Implementing
 * Serializable lets an instance be passed in serialized form.
 */
package com.lormelia.core.work.unit;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 计件/计时记录 (channelId 1 = 计时, 2 = 计件)
 */
@Table(name = "WorkInfo")
public class WorkInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the primary key column, marked by isId.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "year")
    private int year;

    @Column(name = "month")
    private int month;

    @Column(name = "day")
    private int day;

    /**
     * Per the class comment, 1 marks an hourly record and 2 a piece-work record. The value is
     * stored as given, with no range check here.
     */
    @Column(name = "channelId")
    private int channelId;

    @Column(name = "typeId")
    private int typeId;

    /**
     * The type name and colour are stored on the record itself, next to typeId, so a record can
     * show its type without reading the type table.
     */
    @Column(name = "typeName")
    private String typeName;

    @Column(name = "typeColor")
    private int typeColor;

    /**
     * This is the quantity that, per the price field's comment, is multiplied by the unit price to
     * give the stored total.
     */
    @Column(name = "count")
    private int count;

    /** 该记录的总金额 (数量 × 单价) */
    @Column(name = "price")
    private double price;

    @Column(name = "memo")
    private String memo;

    /**
     * Hour and minute are kept as two separate int columns and are not combined or range-checked
     * here.
     */
    @Column(name = "hour")
    private int hour;

    @Column(name = "minute")
    private int minute;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
