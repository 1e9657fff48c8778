/*
 * Holds a person's details for a fortune reading: an address, head text, name, sex, a date-time
 * string in age, a JSON data string and an added date.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 智能算命
 */

public class UserFortuneInfo implements Serializable {

    public String address;
    public String head = "";
    public String realName;
    public int sex;
    public String age;
    public String dataJson;

    public Date addDate;

    public boolean isSample = false;

    /**
     * Fills the name, sex and a fixed date-time, and sets isSample so this placeholder can be told
     * apart from real input.
     */
    public void setSampleData() {
        this.realName = "张三";
        this.sex = 1;
        this.age = "1990-01-01 00:00:00";
        this.isSample = true;
    }
}
