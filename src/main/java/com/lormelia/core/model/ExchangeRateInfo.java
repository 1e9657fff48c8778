/*
 * Holds a currency or a rate. The constructor copies code into both code and currencyCode; sellPic
 * is the only field with a setter, and date is never set here.
 */
package com.lormelia.core.model;

/**
 * 币种或汇率。本地币种的code为币种代码，接口返回的code为币种对，如USDCNY
 */
public class ExchangeRateInfo {
    private int resId;
    private String code;
    private String currencyCode;
    private String currencyName;
    /**
     * isBase is stored but has no getter in this class.
     */
    private boolean isBase;
    private String sellPic;
    private String date;

    public ExchangeRateInfo(int resId, String code, String currencyName, boolean isBase) {
        this.resId = resId;
        this.code = code;
        // A locally built currency starts with code and currencyCode equal, for example both
        // "USD".
        this.currencyCode = code;
        this.currencyName = currencyName;
        this.isBase = isBase;
    }

    public int getResId() {
        return resId;
    }

    public String getCode() {
        return code;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getSellPic() {
        return sellPic;
    }

    public void setSellPic(String sellPic) {
        this.sellPic = sellPic;
    }

    public String getDate() {
        return date;
    }
}
