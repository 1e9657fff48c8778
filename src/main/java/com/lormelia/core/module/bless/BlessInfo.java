/*
 * Holds one blessing record: either a festival category with its icon for the grid, or a word
 * entry loaded by BlessListActivity. It extends BmobObject and is passed between activities as a
 * serializable extra.
 */
package com.lormelia.core.module.bless;

import cn.bmob.v3.BmobObject;

public class BlessInfo extends BmobObject {
    public int id;
    public String words;
    public String festival;
    public int resId;

    /**
     * Only festival and resId are set here. For category entries, words stays null and id stays 0.
     */
    public BlessInfo(String festival, int resId) {
        this.festival = festival;
        this.resId = resId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
