/*
 * Serializable data holder for a zodiac fortune result: Rp is a list of entries each holding a
 * current value, type, text and value list; info holds daily description, proverb, advice split by
 * area, lucky colour, food and numbers; user holds the person's details and per-area scores. The
 * nested types are inner classes, so each instance keeps a reference to its enclosing
 * ZodiacFortuneInfo. No type carries logic; all fields are public and filled by whoever builds the
 * object.
 */
package com.lormelia.core.module.zodiac;

import java.io.Serializable;
import java.util.List;

/**
 * 星座测算
 */
public class ZodiacFortuneInfo implements Serializable{

    public List<RpInfo> Rp;
    public FortuneInfo info;
    public FortuneUserInfo user;

    public class RpInfo implements Serializable{
        public int current;
        public int type;
        public String text;
        public List<Integer> value;
    }
    public class FortuneInfo implements Serializable{
        public String description;
        public String solar;
        public String proverbs;
        public LuckyAdvicesInfo luckyAdvices;
        public String luckyAdvice;
        public String wealthPosition;
        public String luckyColor;
        public String luckyColorUrl;
        public String luckyFood;
        public List<String> luckyNumber;
    }
    public class LuckyAdvicesInfo implements Serializable{
        public String all;
        public String love;
        public String cause;
        public String money;
    }
    //用户运势
    public class FortuneUserInfo implements Serializable {
        public String username;
        public String sex;
        public String born;//出生日期和时间
        public int score;
        public FortuneUserValueInfo fortune;
    }
    public class FortuneUserValueInfo implements Serializable{
        public FortuneValueInfo all;
        public FortuneValueInfo love;
        public FortuneValueInfo cause;
        public FortuneValueInfo money;
    }
    /**
     * A score and a coordinate pair, used once for each of the four areas in FortuneUserValueInfo.
     */
    public class FortuneValueInfo implements Serializable{
        public int score;
        public int coordinate;
    }

}
