/*
 * News list entry whose public fields are read and written directly. images holds nested Image
 * entries, and each entry carries only a URL.
 */
package com.lormelia.core.model;

import java.util.List;

/**
 * 新闻列表项
 */
public class NewsInfo {
    public String title;
    public String source;
    public String update_time;
    public String clk_url;
    public List<Image> images;

    public static class Image {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
