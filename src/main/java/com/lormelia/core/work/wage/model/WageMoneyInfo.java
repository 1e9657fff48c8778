/*
 * Holds wage settings: monthly and hourly pay, the month's start and end day, and overtime
 * multipliers.
 */
package com.lormelia.core.work.wage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WageMoneyInfo implements Serializable{
    public double monthWage;//月工资
    public double hourWage;//时薪
    public int startDay=1; //月份开始
    public int endDay; //月份结束
    public String effectiveDate;
    private List<WageMultipleInfo> multiple = null;

    /**
     * A null list is lazily replaced with three defaults, key 1 at 1.5, key 2 at 2 and key 3 at 3,
     * so setMultiple(null) restores them on the next call.
     */
    public List<WageMultipleInfo> getMultiple() {
        if(multiple==null){
            WageMultipleInfo multipleInfo1 = new WageMultipleInfo(1,1.5);
            WageMultipleInfo multipleInfo2 = new WageMultipleInfo(2,2);
            WageMultipleInfo multipleInfo3 = new WageMultipleInfo(3,3);
            multiple  = new ArrayList<>();
            multiple.add(multipleInfo1);
            multiple.add(multipleInfo2);
            multiple.add(multipleInfo3);
        }
        return multiple;
    }

    public void setMultiple(List<WageMultipleInfo> multiple) {
        this.multiple = multiple;
    }
}
