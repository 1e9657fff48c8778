/*
 * Serializable holder of a title, price, symbol, name, two icon URLs and a time, all kept as
 * strings.
 */
package com.lormelia.core.model;

import java.io.Serializable;

public class ExchangeInfo implements Serializable {
    private String title;
    private String price;
    private String symbol;
    private String name;
    private String big_icon_url;
    private String icon_url;

    private String time;
}
