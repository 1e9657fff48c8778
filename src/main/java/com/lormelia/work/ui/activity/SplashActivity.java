/*
 * Full-screen portrait splash that gates startup on the user agreement. If the stored agreement
 * flag is set, initData records first-boot and version info and opens MainActivity after a short
 * delay. Otherwise the agreement dialog is shown and onAgreementEvent continues: agreeing stores
 * the flag, initializes AppData and runs initData, and declining ends the process. canJump,
 * together with onResume, onPause and next(), makes returning to the screen after an ad click open
 * the main page.
 */
package com.lormelia.work.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.content.pm.ActivityInfo;

import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.SpreadManager;
import com.kuaiyou.open.interfaces.AdViewSpreadListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.ui.MBaseFullActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class SplashActivity extends MBaseFullActivity {

    protected Context mContext;

    private int curVerCode = 0;
    private boolean isAgree = false;
    //是否首次安装启动
    boolean isFirstBoot = false;
    /**
     * Cleared in onPause and set in onResume or by an ad click. next() opens the main page only
     * when it is already true; otherwise it just sets it, so the first trigger arms it and the
     * second navigates.
     */
    private boolean canJump = false;

    //广告
    private SpreadManager spreadManager = null;

    @Override
    protected void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        // Defaults to false, so a fresh install shows the agreement dialog.
        isAgree = PrefsUtil.getBoolean("sp_key_user_agree", false);

        if (isAgree) {
            initData();
        } else {
            PageUtils.showAgreementDialog(mContext, true, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed, so the splash cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume finds canJump false and only sets it. A resume after an ad click, which
        // sets canJump while the screen is paused, calls next() and opens the main page.
        if (isAgree) {
            if (canJump) {
                next();
            }
            canJump = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // spreadManager stays null unless the splash ad was created.
        if (null != spreadManager) {
            spreadManager.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * 跳转到主页面
     */
    private void next() {
        if (canJump) {
            showMainActivity();
        } else {
            canJump = true;
        }
    }

    private void initData() {
        isFirstBoot = PrefsUtil.getBoolean("sp_key_firstboot", true);
        //更新版本信息
        int oldVerCode = PrefsUtil.getInt("sp_key_vercode", 0);
        curVerCode = AppUtils.getVersionCode(this);
        // Writes the version when it grows or on first boot. With a stored 0 and a current code of
        // 12, 12 is saved and the first-boot flag cleared. isFirstBoot was read earlier, so this
        // launch still counts as first boot.
        if (curVerCode > oldVerCode || isFirstBoot) {
            PrefsUtil.setInt("sp_key_vercode", curVerCode);
            PrefsUtil.setBoolean("sp_key_firstboot", false);
        }
        AppData.isFirstIntallBoot = isFirstBoot;
        //进入主页面
        showMainActivity();
    }

    private void showMainActivity() {
        // Opening MainActivity and finishing the splash in one step keeps the splash out of the
        // back stack.
        Runnable runnable = () -> {
            Tools.openActivity(mContext, MainActivity.class);
            finish();
        };
        // The handler posts on the looper of the calling thread, here the main thread, and runs
        // after 100 ms.
        new Handler().postDelayed(runnable, 100);
    }


    /**
     * 开屏广告
     */
    private void initAd() {
        spreadManager = AdManager.createSpreadAd();
        spreadManager.loadSpreadAd(this,
                MBaseConstants.AD_APPID_Adview, MBaseConstants.Ad_Splash);

        spreadManager.setBackgroundColor(Color.WHITE);
        spreadManager.setSpreadNotifyType(1);
        spreadManager.setSpreadListener(new AdViewSpreadListener() {
            @Override
            public void onRenderSuccess() {
                Log.i("SpreadAd", "onRenderSuccess");
                spreadManager.showAd(((ViewGroup) getViewById(R.id.splash_container)));
            }

            @Override
            public void onAdClicked() {
                canJump = true;
            }

            @Override
            public void onAdReceived() {
                Log.i("SpreadAd", "onAdReceived");
            }

            @Override
            public void onAdDisplayed() {
                Log.i("SpreadAd", "onAdDisplayed");
            }

            @Override
            public void onAdSpreadPrepareClosed() {
                next();
            }

            @Override
            public void onAdFailedReceived(String message) {
                showMainActivity();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(MDroidEvent.AgreementEvent evt) {
        // Setting isAgree here also turns on the resume handling in onResume for the rest of this
        // screen's life.
        if (evt.isAgree()) {
            //添加同意标签
            isAgree = true;
            PrefsUtil.setBoolean("sp_key_user_agree", true);
            //核心模块初始化
            AppData.getInstance().init();
            initData();
        } else {
            // Declining finishes the splash and exits the process, so the app cannot be used
            // without agreeing.
            finish();
            System.exit(0);
        }
    }

    //黄历数据库不存在时从assets解压
    private void initHuangliDB() {
        hasDb = FileUtil.isFileExist(getApplicationInfo().dataDir + "/databases/huangli.db");
        if (!hasDb) {
            new unZipTask().execute();
        } else {
            showMainActivity();
        }
    }

    public boolean hasDb = false;

    /**
     * 异步任务
     */
    private class unZipTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            unZipDb();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hasDb = true;
            showMainActivity();
        }
    }

    private void unZipDb() {
        String dbDir = getApplicationInfo().dataDir + "/databases";
        FileUtil.makeDir(dbDir);
        String zipFilePath = dbDir + "/huangli.zip";
        SDCardUtils.copyFromAssetsToSdcard(this,
                true, "db/huangli.zip", zipFilePath);
        try {
            ZipUtils.UnZipFolder(zipFilePath, dbDir);
        } catch (Exception e) {
            // A partly extracted database is removed, so the next start unpacks it again.
            e.printStackTrace();
            new File(dbDir + "/huangli.db").delete();
        }
    }
}
