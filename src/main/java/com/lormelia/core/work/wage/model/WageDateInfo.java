/*
 * Groups one calendar day with its overtime and leave records.
 */
package com.lormelia.core.work.wage.model;

/**
 * 单天所有数据的信息
 */
public class WageDateInfo {
    public int year;
    public int month;
    public int day;
    public WageJbInfo jbInfo;
    public WageQjInfo qjInfo;
}
