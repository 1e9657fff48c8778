/*
 * Holds shared service keys, and ApiTodayEvent reads MobAPPKEY by inheritance.
 */
package com.lormelia.core.api;

public class BaseApi {

    //聚合接口
    public static String JuheAPPKEY = "YOUR_JUHE_APP_KEY";

    //MOB接口
    public static String MobAPPKEY = "YOUR_MOB_APP_KEY";
}
