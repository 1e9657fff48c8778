/*
 * Holds one detail card of a festival: a title and an HTML body, both read-only.
 */
package com.lormelia.core.model;

/**
 * 节日详情卡片，detail为html
 */
public class FestivalDetailInfo {
    private String title;
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
