/*
 * Orders AppInfo items by their sort letter: equal letters compare equal, "@" sorts before
 * everything, "#" sorts after everything, and any other pair falls back to String.compareTo,
 * giving @, A–Z, #.
 */
package com.lormelia.core.utils;

import com.lormelia.core.model.AppInfo;

import java.util.Comparator;

/***
 *  PinyinComparator:按首字母排序的规则
 *
 *
 */
public class PinyinComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        /**
         * 排序顺序
         * @
         * A-Z
         * #
         */
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
