// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the authorised account of a platform. Here it
// is always the local user of this device: a fixed id per platform, no real token.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return "local-" + platformName;
    }

    public String getUserName() {
        return "本机用户";
    }

    public String getUserIcon() {
        return "";
    }
}
