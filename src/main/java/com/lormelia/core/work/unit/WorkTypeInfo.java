/*
 * Entity for the WorkTypeInfo table, describing one work type by its name, money value, colour and
 * channel. xUtils maps each field to a column through the annotations. The id can be read but has
 * no setter in this class.
 */
package com.lormelia.core.work.unit;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 计件品种 (名称 + 单价)
 */
@Table(name = "WorkTypeInfo")
public class WorkTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "channelId")
    private int channelId;

    @Column(name = "name")
    private String name;

    /**
     * Per the class comment, this is the unit price, stored as a double.
     */
    @Column(name = "money")
    private double money;

    @Column(name = "color")
    private int color;

    /**
     * A public no-argument constructor is kept so the ORM can create instances by reflection when
     * reading rows.
     */
    public WorkTypeInfo() {
    }

    public int getId() {
        return id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
