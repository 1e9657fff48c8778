/*
 * Item for the letter-sorted list; SortUtil fills letter and isLetter.
 */
package com.dravovo.mdroid.sort;

/**
 * 按拼音首字母排序的条目
 */
public class SortBean {
    public String name;
    /**
     * 附带的数据
     */
    public Object obj;
    /**
     * 首字母（A-Z，其它为 #）
     */
    public String letter;
    /**
     * 是否为本字母分组的第一条
     */
    public boolean isLetter;

    public SortBean(String name) {
        // Null names become empty, so bucketing and sorting never see null.
        this.name = name == null ? "" : name;
    }
}
