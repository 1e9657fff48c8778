/*
 * A Serializable name/value pair, parsed from JSON by Gson and passed in a Bundle to the detail
 * screen.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

public class AstroArchivesInfo implements Serializable {
    public String name;
    public String value;

    public AstroArchivesInfo() {
    }

    public AstroArchivesInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
