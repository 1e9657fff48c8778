/*
 * Describes one overtime or leave entry, stored as JSON inside WageJbInfo and WageQjInfo rows. Its
 * display helpers resolve the shift and holiday codes through WorkConstants lookups.
 * getWageMultipleInfo resolves multikey against the multiplier list from WageUtils.
 */
package com.lormelia.core.work.wage.model;

import android.graphics.Color;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;

import java.io.Serializable;

public class WageItemInfo implements Serializable, Cloneable {
    public int hour;
    public int minute;
    public int type;
    public int shift; //班制
    public String txt;
    public double money; //总的加班费
    public int multikey; //加班费倍数
    public int day;//针对请假的天数
    public String holiday;//节假日类型

    public WageItemInfo() {
    }

    /**
     * super.clone gives a shallow field copy; the result is null if cloning throws.
     */
    @Override
    public WageItemInfo clone() {
        WageItemInfo wageItemInfo = null;
        try {
            wageItemInfo = (WageItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return wageItemInfo;
    }

    /**
     * Scans the configured multipliers for a key equal to multikey and returns the first match.
     * With the default list, multikey 2 gives multiple 2.0, while an unmatched key such as 0
     * yields a new WageMultipleInfo with key 1 and multiple 0.0.
     */
    public WageMultipleInfo getWageMultipleInfo() {
        WageMultipleInfo mulInfo = new WageMultipleInfo();
        for (WageMultipleInfo wageMulInfo : WageUtils.getWageMoneyInfo().getMultiple()) {
            if (wageMulInfo.key == multikey) {
                mulInfo = wageMulInfo;
                break;
            }
        }
        return mulInfo;
    }

    /**
     * 获取班制名称
     */
    public String getShiftName() {
        // The name falls back to an empty string when the shift code has no entry.
        MenuParamInfo shiftInfo = WorkConstants.getShiftInfo(shift);
        String name = "";
        if(shiftInfo!=null){
            name = shiftInfo.getName();
        }
        return name;
    }

    /**
     * 获取班制颜色
     */
    public int getShiftColor() {
        // Used when the shift code has no entry, otherwise replaced by the entry's color.
        int color = Color.parseColor("#3569d8");
        MenuParamInfo shiftInfo = WorkConstants.getShiftInfo(shift);
        if(shiftInfo!=null){
            color = shiftInfo.getColor();
        }
        return color;
    }

    public int getHolidayColor(){
        // The holiday entry's numeric value is cast to an int color.
        MenuParamInfo menuParamInfo = WorkConstants.getHolidayInfo(holiday);
        return (int)menuParamInfo.getValue();
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getMultikey() {
        return multikey;
    }

    public void setMultikey(int multikey) {
        this.multikey = multikey;
    }
}
