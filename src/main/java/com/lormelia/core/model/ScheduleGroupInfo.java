/*
 * Groups to-do entries into two lists, not completed and completed. Both lists are null until set,
 * and nothing here stops one entry from appearing in both.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 待办事件，分为已完成/未完成
 */

public class ScheduleGroupInfo implements Serializable {

    List<ScheduleInfo> unComplateList;
    List<ScheduleInfo> complateList;

    public List<ScheduleInfo> getUnComplateList() {
        return unComplateList;
    }

    public void setUnComplateList(List<ScheduleInfo> unComplateList) {
        this.unComplateList = unComplateList;
    }

    public List<ScheduleInfo> getComplateList() {
        return complateList;
    }

    public void setComplateList(List<ScheduleInfo> complateList) {
        this.complateList = complateList;
    }
}
