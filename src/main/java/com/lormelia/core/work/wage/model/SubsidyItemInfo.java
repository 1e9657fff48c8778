/*
 * Holds one named list entry with money, days and type; the constructor sets only name and type,
 * and auto starts true.
 */
package com.lormelia.core.work.wage.model;

import java.io.Serializable;

public class SubsidyItemInfo implements Serializable{
    public String name;
    public double money;
    public int days;
    public int type;
    public boolean auto = true; //自动计算
    public SubsidyItemInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
