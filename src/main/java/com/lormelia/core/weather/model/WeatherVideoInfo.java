/*
 * A weather video's metadata: title, description, source, url, cover image and a local cover
 * resource id.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherVideoInfo implements Serializable {

    public String synchronizedAt;
    public String title;
    public String description;
    public String url;
    public String coverImage;
    public String source;
    public int coverResId;
}
