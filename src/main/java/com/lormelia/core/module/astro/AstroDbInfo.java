/*
 * One sign's stored archive record; label and keyword hold JSON arrays of name/value pairs.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

public class AstroDbInfo implements Serializable {
    public String info;
    public String label;
    public String keyword;
    public String meet;
}
