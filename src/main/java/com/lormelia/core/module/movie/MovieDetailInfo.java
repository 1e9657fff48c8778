/*
 * Read-only film detail with scalar fields, an overallRating double, a nested director and lists
 * of type, actor and stageImg entries. Every field is private and has no setter, so only
 * reflection can fill it. The list getters return the stored lists themselves, not copies.
 */
package com.lormelia.core.module.movie;

import java.util.List;

/**
 * 电影详情
 */
public class MovieDetailInfo {
    private String name;
    private String mins;
    private String releaseArea;
    private String releaseDate;     //yyyyMMdd
    private String story;
    private DirectorInfo director;
    private List<String> type;
    private double overallRating;
    private List<ActorsInfo> actors;
    private String img;
    private List<String> stageImg;

    public String getName() {
        return name;
    }

    public String getMins() {
        return mins;
    }

    public String getReleaseArea() {
        return releaseArea;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getStory() {
        return story;
    }

    public DirectorInfo getDirector() {
        return director;
    }

    public List<String> getType() {
        return type;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public List<ActorsInfo> getActors() {
        return actors;
    }

    public String getImg() {
        return img;
    }

    public List<String> getStageImg() {
        return stageImg;
    }

    /**
     * Declared static so it can be created on its own during deserialization, without an enclosing
     * MovieDetailInfo. ActorsInfo is declared the same way.
     */
    public static class DirectorInfo {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ActorsInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
