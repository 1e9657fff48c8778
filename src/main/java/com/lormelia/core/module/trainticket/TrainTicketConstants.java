/*
 * Static values read by TrainTicketActivity: the first marked date, the offset in days, and the
 * count of marked days.
 */
package com.lormelia.core.module.trainticket;

public class TrainTicketConstants {

    public static String startDate = "2022-01-03";//开始时间

    public static String endDate = "2022-02-25";

    //开始抢票的时间，以天为单位
    public static int periodDay = 25;

    //天数
    public static int endDay = 40;

}
