/*
 * One shift's alarm entry, kept in a list that AlarmInfo stores as JSON. Equality and hashing use
 * only the title, so entries with the same title but different times count as equal in sets and
 * maps.
 */
package com.lormelia.core.model;

import java.io.Serializable;

public class AlarmShiftInfo implements Serializable,Cloneable{
	public String title;
	public int hour;
	public int minute;
	public boolean enabled = true;

    @Override
    public AlarmShiftInfo clone() {
    	AlarmShiftInfo o = null;
        try {
            o = (AlarmShiftInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }    
    
    @Override
    public boolean equals(Object o) {
    	AlarmShiftInfo another = (AlarmShiftInfo) o;
        return title.equals(another.title);
    }
    
    @Override
    public int hashCode() {
    	return title.hashCode();
    }
    
    public AlarmShiftInfo() {
		
	}
    public AlarmShiftInfo(String title, int h, int m, boolean alarm) {
		this.title = title;
		hour = h;
		minute = m;
		enabled  = alarm;
	}

    /**
     * Neither constructor sets it, so it stays 0 unless assigned directly.
     */
    public int day;
}
