/*
 * Shares content to WeChat, WeChat Moments, QQ or Sina Weibo, and runs a third-party login through
 * ShareSDK. The constructor first writes the app icon to a JPEG in the cache directory, so a share
 * without an image URL can attach the icon as bitmap data or as a file path. share and
 * loginAuthorize both register this object as the platform listener. Each SDK callback is wrapped
 * in a Message whose arg1 holds the result code and arg2 the action, and is sent through UIHandler
 * back to handleMessage. That method routes the user-info action to login handling and every other
 * action to share handling.
 */
package com.lormelia.core.utils.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.lormelia.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class ShareLoginUtil implements PlatformActionListener, Handler.Callback {

    // 回调结果类型
    private final int CANCEL = 1;
    /**
     * These codes travel in Message.arg1 and are matched in both loginHandle and shareHandle.
     */
    private final int ERROR = 2;
    private final int SUCCESS = 3;
    // ShareSDK注册信息列表
    public static List<ThirdKeyInfo> keyInfos;

    private Context context;
    /**
     * Set by loginAuthorize and read only in loginHandle; a second login call replaces the earlier
     * callback.
     */
    private LoginAuthorizeCallBack authorizeCallBack;

    /**
     * The decoded icon, used as image data whenever a share has no image URL.
     */
    Bitmap bmp;
    private String path = "guoyu_icon.jpg";
    /**
     * Assigned before the stream is opened, so it can be non-null even when writing the icon
     * failed partway.
     */
    private File file;

    public static boolean isSuccess = false;

    public interface ShareSDKLister {
        void ShareSDKInitSuccess();
    }

    public ShareLoginUtil(Context context) {
        this.context = context;

        // 设置图片
        setBitmap();
    }

    private void setBitmap() {
        try {
            int iconResId = ResourceUtils.getIdRes(context, "app_icon");
            bmp = BitmapFactory.decodeResource(context.getResources(), iconResId);
            file = new File(context.getCacheDir(), path);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG at quality 100; the stream is closed in finally even if compress throws,
                // and any failure is only printed.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param shareTitle 分享名称
     * @param shareText 分享文本
     * @param shareUrl 分享链接
     * @param shareType 分享平台
     * @param imgUrl 分享图片
     */
    public void share(final String shareTitle, final String shareText, final String shareUrl, final String shareType, String imgUrl) {
        executeShare(shareTitle, shareText, shareUrl, shareType, imgUrl);
    }

    private void executeShare(String shareTitle, String shareText, String shareUrl, String shareType, String imgUrl) {
        // shareType must be non-null and equal one of the four platform NAME constants; any other
        // value falls through with no share and no callback.
        if (shareType.equals(Wechat.NAME)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setUrl(shareUrl);
            // With no image URL the bundled icon bitmap is sent in place of a remote image.
            if (StringUtils.isEmpty(imgUrl)) {
                sp.setImageData(bmp);
            } else {
                sp.setImageUrl(imgUrl);
            }
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        } else if (shareType.equals(WechatMoments.NAME)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setUrl(shareUrl);

            if (StringUtils.isEmpty(imgUrl)) {
                sp.setImageData(bmp);
            } else {
                sp.setImageUrl(imgUrl);
            }
            Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        } else if (shareType.equals(QQ.NAME)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(shareTitle);
            sp.setTitleUrl(shareUrl);
            sp.setText(shareText);
            // Without an image URL the icon bitmap is attached, together with the cached file path
            // when that file is known.
            if (StringUtils.isEmpty(imgUrl)) {
                sp.setImageData(bmp);
                if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                    sp.setImagePath(file.getAbsolutePath());
                } else {
                    sp.setImageData(bmp);
                }
            } else {
                // The given image string is set both as a local path and as a URL.
                sp.setImagePath(imgUrl);
                sp.setImageUrl(imgUrl);
            }

            Platform platform = ShareSDK.getPlatform(QQ.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        } else if (shareType.equals(SinaWeibo.NAME)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Weibo gets a single text with the title in brackets and the link on the next line,
            // e.g. title A and link u give 【A】, a newline, then u.
            sp.setText("【" + shareTitle + "】\n" + shareUrl);
            if (StringUtils.isEmpty(imgUrl)) {
                // The cached icon file is attached by path when no image URL is given.
                sp.setImagePath(file.getAbsolutePath());
            } else {
                sp.setImageUrl(imgUrl);
            }

            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        }
    }

    /**
     * 第三方登陆
     *
     * @param platformName 登陆授权名称
     * @param authorizeCallBack 成功失败回调
     */
    public void loginAuthorize(final String platformName, LoginAuthorizeCallBack authorizeCallBack) {
        // Stored before the login starts so that the result, which arrives later through
        // handleMessage, can reach it.
        this.authorizeCallBack = authorizeCallBack;
        executeLoginAuthorize(platformName);
    }

    private void executeLoginAuthorize(String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        // Any stored account for the platform is dropped before user info is requested.
        plat.removeAccount(true);
        plat.setPlatformActionListener(this);
        // The result of this request carries action ACTION_USER_INFOR, which handleMessage routes
        // to loginHandle.
        plat.showUser(null);
    }

    /** 操作成功回调 */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = SUCCESS;
        msg.arg2 = action;
        // Only the platform name is sent and the res map is not passed on; loginHandle looks the
        // platform up again by this name to read its PlatformDb.
        msg.obj = platform.getName();
        UIHandler.sendMessage(msg, this);
    }

    /** 操作出错 */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = ERROR;
        msg.arg2 = action;
        // The Throwable is sent so that shareHandle can tell failures apart by exception class
        // name.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    /** 操作取消 */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = CANCEL;
        msg.arg2 = action;
        // Here obj is the Platform itself, but neither handler reads obj for CANCEL.
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The user-info action started by showUser is routed to login handling. Every other action
        // is treated as a share.
        if (msg.arg2 == Platform.ACTION_USER_INFOR) {
            loginHandle(msg); // 授权登陆
        } else {
            shareHandle(msg); // 分享
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /** 第三方授权处理 */
    private void loginHandle(Message msg) {
        switch (msg.arg1) {
            case CANCEL:
                MToast.showShort(context, "取消授权");
                if (authorizeCallBack != null) {
                    // Cancel and error both end in LoginAuthorizeError, so a caller cannot tell
                    // them apart.
                    authorizeCallBack.LoginAuthorizeError();
                }
                break;
            case ERROR:
                MToast.showShort(context, "授权失败");
                if (authorizeCallBack != null) {
                    authorizeCallBack.LoginAuthorizeError();
                }
                break;
            case SUCCESS:
                // For SUCCESS, obj is the platform name String set in onComplete.
                Platform oldplat = ShareSDK.getPlatform((String) msg.obj);
                PlatformDb platDb = oldplat.getDb();
                if (authorizeCallBack != null) {
                    authorizeCallBack.loginAuthorizeSuccess(platDb);
                }
                break;
            default:
                break;
        }
    }

    /** 分享处理 */
    private void shareHandle(Message msg) {
        switch (msg.arg1) {
            case CANCEL:
                MToast.showShort(context, "取消成功");
                break;
            case ERROR:
                String class_name = msg.obj.getClass().getSimpleName();
                // Exceptions are matched by simple class name: the three WeChat exceptions ask for
                // the WeChat client, the QQ one asks for the QQ client, the Kakao and WhatsApp
                // ones show nothing, and any other error shows a generic failure message.
                if ("WechatClientNotExistException".equals(class_name) || "WechatTimelineNotSupportedException".equals(class_name) || "WechatFavoriteNotSupportedException".equals(class_name)) {
                    MToast.showShort(context, "请安装微信客户端");
                } else if ("QQClientNotExistException".equals(class_name)) {
                    MToast.showShort(context, "请安装QQ客户端");
                } else if ("KakaoStoryClientNotExistException".equals(class_name) || "WhatsAppClientNotExistException".equals(class_name)) {
                } else {
                    MToast.showShort(context, "分享失败");
                }
                break;
            case SUCCESS:
                if (R.string.ssdk_oks_share_completed > 0) {
                    MToast.showShort(context, "分享成功");
                }
                break;
            default:
                break;
        }
    }

    /** 第三方登录授权回调 */
    public interface LoginAuthorizeCallBack {
        // 成功回调,返回第三方账号信息
        void loginAuthorizeSuccess(PlatformDb result);

        /**
         * Called on both cancel and error during login, with no detail about the cause.
         */
        void LoginAuthorizeError();
    }
}
