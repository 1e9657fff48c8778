/*
 * Application class for the wage app. Cloud SDK initialization waits until the user has agreed to
 * the privacy terms: onCreate runs init only when the stored agreement flag is set. Static helpers
 * read the current user id, clear local state on logout, and choose a cloud sync path by type.
 * They all work through the process-wide globalContext and db inherited from CoreAppData.
 */
package com.lormelia.work;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.SyncSubsidyService;
import com.lormelia.core.work.wage.api.SyncWageDataService;

import org.greenrobot.eventbus.EventBus;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;

/**
 * 工资应用的 Application：同意隐私协议后初始化云端等模块，登录状态、退出与同步
 */
public class AppData extends CoreAppData {

    private static final String BMOB_APP_KEY = "YOUR_BMOB_APP_KEY";

    //是否首次安装启动
    public static boolean isFirstIntallBoot = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // 首次启动在用户同意协议后由 SplashActivity 调用 init()
        if (PrefsUtil.getBoolean("sp_key_user_agree", false)) {
            // Users who agreed on an earlier launch skip the consent step, and the SDK is
            // initialized on every start.
            init();
        }
    }

    public static AppData getInstance() {
        // This cast throws ClassCastException if globalContext is not an AppData instance.
        return (AppData) globalContext;
    }

    /**
     * 核心模块初始化（用户同意隐私协议后）
     */
    public void init() {
        // Initializes the Bmob cloud SDK with this app's key. From onCreate, this only happens
        // after agreement.
        Bmob.initialize(this, BMOB_APP_KEY);
    }

    /**
     * 清空本地数据表
     */
    public void clearDb() {
        try {
            // Failures are printed and swallowed, so callers such as logout carry on even if the
            // database could not be dropped.
            db.dropDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getMyUserId() {
        UserInfo userInfo = getMyUserInfo();
        // A result of 0 stands for no logged-in user.
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    /**
     * 注销账号后退出登录并清空本地数据
     */
    public static void logout() {
        // Logout runs in a fixed order: local user and wage-user info are cleared first, then the
        // database, then a UserEvent with code 2 is posted, and the Bmob session is ended last.
        setMyUserInfo(null);
        WageUtils.setWageUserInfo(null);
        getInstance().clearDb();
        EventBus.getDefault().post(new MDroidEvent.UserEvent(null, 2));
        BmobUser.logOut();
    }

    /**
     * 云端同步：type 0同步单条，1同步全部，2登录后同步
     */
    public static void syncData(int type) {
        // Type 2 runs the full login sync, then downloads wage data and subsidy data. Any other
        // value, including 0 and 1, goes to synDataAll, so 0 and 1 are not told apart here.
        if (type == 2) {
            SynUtil.synDataAllLogin(globalContext);
            SynUtil.synWageData(globalContext, SyncWageDataService.OP_DOWN, null, null);
            SynUtil.synWageSubsidy(globalContext, SyncSubsidyService.OP_DOWN, null);
        } else {
            SynUtil.synDataAll(globalContext);
        }
    }
}
