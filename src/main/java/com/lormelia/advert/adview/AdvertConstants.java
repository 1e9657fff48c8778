/*
 * Holds mutable static ad ids, all empty until assigned at runtime; AdNativeImage skips loading
 * while Ad_Native_BigImg stays empty.
 */
package com.lormelia.advert.adview;

public class AdvertConstants {

    static public String AD_APPID_Adview="";

    public static String Ad_ImgTextLeft = "", Ad_ImgTextRight = "", Ad_Splash ="", Ad_Banner = "", Ad_Insert_Mobius = "",
            Ad_Video_Mobius = "", Ad_ThreeImage = "", Ad_Native_BigImg="",Ad_Native_Video="", Ad_Insert_Adview = "",Ad_Video="";

    public static boolean showedDream = false;

}
