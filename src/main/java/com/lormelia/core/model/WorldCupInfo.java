/*
 * Holds two teams' icons and names plus a date and time, all as strings, for one fixture.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 世界杯赛程
 */

public class WorldCupInfo implements Serializable {

    private String teamIcon1;
    private String teamIcon2;
    private String teamName1;
    private String teamName2;
    private String date;
    private String time;
}
