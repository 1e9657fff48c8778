/*
 * Serializable theme entry with a url, a resource id and selection flag.
 */
package com.lormelia.work.model;

import java.io.Serializable;

public class HomeThemeInfo implements Serializable {

    public String url;
    public int resId;
    private boolean selected = false;
}
