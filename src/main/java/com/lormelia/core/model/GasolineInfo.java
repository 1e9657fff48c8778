/*
 * Serializable, read-only holder for one province's fuel prices: the province name and four price
 * strings. It has private fields, no setters and no constructor, so its values can only be filled
 * by reflection.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 省份油价
 */
public class GasolineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;
    private String gasoline90;
    private String gasoline93;
    private String gasoline97;
    private String dieselOil0;

    public String getProvince() {
        return province;
    }

    public String getGasoline90() {
        return gasoline90;
    }

    public String getGasoline93() {
        return gasoline93;
    }

    public String getGasoline97() {
        return gasoline97;
    }

    public String getDieselOil0() {
        return dieselOil0;
    }
}
