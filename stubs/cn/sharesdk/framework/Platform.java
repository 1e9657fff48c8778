// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a share/sign-in target such as QQ or WeChat:
// nothing leaves the device. share() completes, showUser() (authorisation) succeeds with the local user's
// PlatformDb; the listener is called on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Every action finishes on the device. share() ignores its params and always reports completion,
 * and showUser() returns only a nickname, where ShareSDK contacts the chosen platform.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return new PlatformDb(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The body is empty here, while ShareSDK clears the platform's stored authorisation.
     */
    public void removeAccount(boolean removeCookie) {
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<>());
    }

    public void showUser(String account) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", getDb().getUserName());
        complete(ACTION_USER_INFOR, res);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l != null)
            MAIN.post(() -> l.onComplete(this, action, res));
    }

    public static class ShareParams {
        private int shareType;
        private String text, title, titleUrl, url, imageUrl, imagePath;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
