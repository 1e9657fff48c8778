/*
 * Serializable, read-only record of one event: a title, a yyyyMMdd date string and the event body
 * as HTML markup. It has no setters, so its fields are filled only by reflection.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 历史上的今天，date为yyyyMMdd，event为html
 */
public class HistoryEventInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String date;
    private String event;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }
}
