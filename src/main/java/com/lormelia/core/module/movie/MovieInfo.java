/*
 * A serializable movie record holds the poster URL, id, rating, titles and location id;
 * MovieFragment binds it to a card, and MovieDetailActivity can receive it whole as the "info"
 * extra.
 */
package com.lormelia.core.module.movie;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields changes that id for serialized copies.
 */
public class MovieInfo implements Serializable {
    /**
     * Loaded as the card poster by MovieFragment.
     */
    private String img;
    /**
     * Sent as the "id" extra, or read from the "info" extra, to choose which movie detail to
     * fetch.
     */
    private int id;
    private String date;
    private String aN1;
    private String aN2;
    private int cC;
    private int d;
    private String dN;
    /**
     * The rating shown on cards; MovieFragment clamps a negative value to 0 and halves it for the
     * star level.
     */
    private double r;
    private String rd;
    private String t;
    /**
     * Shown as the card title.
     */
    private String tCn;
    private String tEn;
    /**
     * Read by MovieDetailActivity as the city id when this object arrives as the "info" extra; a
     * value of 0 or less skips the detail request.
     */
    private int locationId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getaN1() {
        return aN1;
    }

    public void setaN1(String aN1) {
        this.aN1 = aN1;
    }

    public String getaN2() {
        return aN2;
    }

    public void setaN2(String aN2) {
        this.aN2 = aN2;
    }

    public int getcC() {
        return cC;
    }

    public void setcC(int cC) {
        this.cC = cC;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public String getdN() {
        return dN;
    }

    public void setdN(String dN) {
        this.dN = dN;
    }

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String gettCn() {
        return tCn;
    }

    public void settCn(String tCn) {
        this.tCn = tCn;
    }

    public String gettEn() {
        return tEn;
    }

    public void settEn(String tEn) {
        this.tEn = tEn;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }
}
