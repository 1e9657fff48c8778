/*
 * Exposes only the sort letter that app lists are ordered and grouped by.
 */
package com.lormelia.core.model;

/**
 * 应用信息，按拼音首字母排序
 */
public class AppInfo {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
