// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the stand-in platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows only four platform names, unlike ShareSDK's many, and any other name gives null.
 */
public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = sPlatforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name))
                p = new QQ();
            else if (SinaWeibo.NAME.equals(name))
                p = new SinaWeibo();
            else if (Wechat.NAME.equals(name))
                p = new Wechat();
            else if (WechatMoments.NAME.equals(name))
                p = new WechatMoments();
            else
                return null;
            sPlatforms.put(name, p);
        }
        return p;
    }
}
