/*
 * Serializable holder for one day's almanac fields. ZodiacHuangLiView gets it from DbZodiac and
 * passes it in a Bundle under "info" to the hour and section activities, so every field has to
 * stay serializable.
 */
package com.lormelia.core.module.zodiac;

import java.io.Serializable;

/**
 * 黄历信息
 */
public class ZodiacInfo implements Serializable {
    private int id;
    private int shichen;
    /**
     * The strings start as "", so the getters return non-null until a setter stores null, as
     * ZodiacHuangLiView does for yi and ji when the day has no yi/ji row.
     */
    private String yi = "", ji = "", wuXing = "", chongSha = "", baiJi = "",
            jishen = "", xiongShen = "", fuShen = "", caiShen = "", taiShen = "", xiShen = "",
            jiShi = "";
    /**
     * No default, so dayGz stays null until it is set.
     */
    private String dayGz;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShichen() {
        return shichen;
    }

    public void setShichen(int shichen) {
        this.shichen = shichen;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getWuXing() {
        return wuXing;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public String getChongSha() {
        return chongSha;
    }

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public String getBaiJi() {
        return baiJi;
    }

    public void setBaiJi(String baiJi) {
        this.baiJi = baiJi;
    }

    public String getJishen() {
        return jishen;
    }

    public void setJishen(String jishen) {
        this.jishen = jishen;
    }

    public String getXiongShen() {
        return xiongShen;
    }

    public void setXiongShen(String xiongShen) {
        this.xiongShen = xiongShen;
    }

    public String getFuShen() {
        return fuShen;
    }

    public void setFuShen(String fuShen) {
        this.fuShen = fuShen;
    }

    public String getCaiShen() {
        return caiShen;
    }

    public void setCaiShen(String caiShen) {
        this.caiShen = caiShen;
    }

    public String getTaiShen() {
        return taiShen;
    }

    public void setTaiShen(String taiShen) {
        this.taiShen = taiShen;
    }

    public String getXiShen() {
        return xiShen;
    }

    public void setXiShen(String xiShen) {
        this.xiShen = xiShen;
    }

    /**
     * Comma-separated. ZodiacHuangLiView fills the hour slots from it only when it splits into
     * exactly twelve entries, and it shows the first character of each.
     */
    public String getJiShi() {
        return jiShi;
    }

    public void setJiShi(String jiShi) {
        this.jiShi = jiShi;
    }

    public String getDayGz() {
        return dayGz;
    }

    public void setDayGz(String dayGz) {
        this.dayGz = dayGz;
    }
}
