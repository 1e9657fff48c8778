/*
 * Shared constants: a local privacy page path, ad slot ids left as empty strings, a per-run flag,
 * and three enums mapping names to package names, sync states and channel values. The fields are
 * public and non-final, so any code can reassign them at runtime.
 */
package com.dravovo.mdroid;

/**
 * 基础常量
 */
public class MBaseConstants {

    /**
     * 隐私政策地址（本地页面，不联网）
     */
    public static String PrivacyUrl = "file:///android_asset/mdroid_privacy.html";

    // 广告位（广告服务为离线替身，不会加载任何广告）
    public static String AD_APPID_Adview = "";
    public static String Ad_Insert_Adview = "";
    public static String Ad_Splash = "";
    public static String Ad_Insert_Mobius = "";
    public static String Ad_Video_Mobius = "";
    public static String tuia_hongbao = "";

    /**
     * 本次运行是否已显示过解梦插屏广告
     */
    public static boolean showedDream = false;

    /**
     * 共用模块的各个应用（包名）
     */
    public enum AppSource {
        /**
         * Each constant carries the package name returned by getType.
         */
        xlock("com.lormelia.xlock"),
        shift("com.lormelia.shift"),
        rili("com.lormelia.rili"),
        xcalendar("com.lormelia.xcalendar"),
        weather("com.lormelia.weaher");

        private final String type;

        AppSource(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 本地数据的同步状态
     */
    public enum SyncOpType {
        /**
         * These ints are what BmobInfo stores in its synType column; Normal, 0, matches that
         * column's default.
         */
        Normal(0), Add(1), Update(2), Delete(3);

        private final int type;

        SyncOpType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 渠道
     */
    public enum UMENG_CHANNEL {
        /**
         * getValue gives the mixed-case form, while MBaseAppData.APPCHANNEL holds the lowercased
         * manifest value, so comparing them needs a case-insensitive match, e.g. HuaWei against
         * huawei.
         */
        huawei("HuaWei"), baidu("BaiDu"), s360("360"), meizu("MeiZu"), oppo("Oppo");

        private final String value;

        UMENG_CHANNEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
