/*
 * Holds one HTML string with no setter or constructor, so the value arrives only by reflection.
 */
package com.lormelia.core.model;

/**
 * 笑话，text为html
 */
public class JokeInfo {
    private String text;

    public String getText() {
        return text;
    }
}
