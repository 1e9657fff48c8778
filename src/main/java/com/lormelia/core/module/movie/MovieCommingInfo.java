/*
 * Read-only summary of an upcoming film: numeric id, image, title and release date text. It has no
 * setters, so its values arrive only by reflection.
 */
package com.lormelia.core.module.movie;

/**
 * 即将上映的电影
 */
public class MovieCommingInfo {
    private int id;
    private String image;
    private String title;
    private String releaseDate;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }
}
