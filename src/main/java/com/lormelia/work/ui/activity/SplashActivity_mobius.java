/*
 * Runs the startup gate: the user must accept the agreement, read and write storage must be
 * granted, and a bundled database must be unpacked before MainActivity opens. initView either asks
 * for permissions at once when agreement was saved earlier, or shows the agreement dialog, whose
 * answer arrives through EventBus in onAgreementEvent. Every permission callback goes to initData
 * once both storage permissions hold; otherwise it shows a permission dialog whose choice comes
 * back as onPermissionEvent. initData stores version and first-boot flags, then reaches
 * showMainActivity, which first checks for huangli.db and unzips it on a background task if it is
 * absent.
 */
package com.lormelia.work.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PermissionUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.ui.MBaseFullActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class SplashActivity_mobius extends MBaseFullActivity {

    /**
     * Set from the installed app in initData and saved to preferences when it is higher than the
     * stored code.
     */
    private int curVerCode = 0;

    private TextView tvSkip;
    private FrameLayout adContainer;
    protected Context mContext;

    /**
     * Order matters: hasFilePermissions reads index 0 as read storage and index 1 as write
     * storage.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Checked in onRequestPermissionsResult so that only this class's own request is handled
     * there.
     */
    private final int REQUEST_CODE_PERMISSIONS = 1;
    private boolean isAgree = false;
    /**
     * Becomes true only inside initData, so onResume keeps asking for permissions until the
     * storage check has passed once.
     */
    private boolean isHasPermisstion = false;
    boolean isFirstBoot = false;
    /**
     * Cleared in onPause and set in onResume; next() and onResume read it to decide whether to
     * open the main page.
     */
    private boolean canJump = false;
    /**
     * Set by initHuangliDB's file check or by the unzip task; showMainActivity will not open
     * MainActivity while it is false.
     */
    public boolean hasDb = false;

    @Override
    protected void initView() {
        setEnableSwipe(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        isAgree = PrefsUtil.getBoolean("sp_key_user_agree", false);
        if (isAgree) {
            requestMorePermissions();
        } else {
            PageUtils.showAgreementDialog(mContext, true, true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAgree) {
            // After agreement and before initData, each resume checks permissions again, which
            // also covers the user coming back from the settings page.
            if (!isHasPermisstion) {
                requestMorePermissions();
            } else {
                // next() runs only if canJump is still true from an earlier resume with no pause
                // since; otherwise the flag is only set here.
                if (canJump) {
                    next();
                }
                canJump = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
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
        // A first call only sets the flag, so a later call opens the main page.
        if (canJump) {
            showMainActivity(1);
        } else {
            canJump = true;
        }
    }

    private void initData() {
        isHasPermisstion = true;

        // A missing key counts as first boot, and the value goes both to AppData and to this
        // field.
        AppData.isFirstIntallBoot = isFirstBoot = PrefsUtil.getBoolean("sp_key_firstboot", true);
        int savedVerCode = PrefsUtil.getInt("sp_key_vercode", 0);

        curVerCode = AppUtils.getVersionCode(this);
        // For example, saved 0 and current 12 stores 12 and clears the first-boot flag; a lower
        // current code on a later boot writes nothing.
        if (curVerCode > savedVerCode || isFirstBoot) {
            PrefsUtil.setInt("sp_key_vercode", curVerCode);
            PrefsUtil.setBoolean("sp_key_firstboot", false);
        }

        // The ad layout is shown only with a network connection and a true result from AppData;
        // any other case goes straight to the main page.
        if (NetUtils.isNetworkAvailable(this) && AppData.getHuaWeiParams()
        ) {
            findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
            initAd();
        } else {
            showMainActivity(1);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void initAd() {
    }

    private void showMainActivity(int from) {
        // Re-entered after the database step: initHuangliDB either calls back here at once or
        // leaves that to the unzip task.
        if (!hasDb) {
            initHuangliDB();
            return;
        }
        Tools.openActivity(mContext, MainActivity.class);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(MDroidEvent.AgreementEvent event) {
        if (event.isAgree()) {
            isAgree = true;
            PrefsUtil.setBoolean("sp_key_user_agree", true);
            requestMorePermissions();
        } else {
            // Declining the agreement ends the whole process.
            finish();
            System.exit(0);
        }
    }


    /**
     * 请求多个权限
     * 这里同时请求读取手机状态、写入储存文件、读取储存文件三个权限
     */
    private void requestMorePermissions() {
        PermissionUtils.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                initData();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                // The check ignores which permissions were denied and reads the live grant state,
                // so a refused READ_PHONE_STATE alone does not stop startup.
                boolean fileGranted = hasFilePermissions(permission);
                if (fileGranted) {
                    initData();
                } else {
                    showPermissionDialog(0);
                }
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                boolean fileGranted = hasFilePermissions(permission);
                if (fileGranted) {
                    initData();
                } else {
                    // With "don't ask again" set, it goes to the system request; the result comes
                    // back in onRequestPermissionsResult.
                    PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    initData();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    boolean fileGranted = hasFilePermissions(permission);
                    if (fileGranted) {
                        initData();
                    } else {
                        // Type 1 is used after a system request, and type 0 after the first check.
                        showPermissionDialog(1);
                    }
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // "Don't ask again" leads to dialog type 1 unless the storage permissions are granted.
                    boolean fileGranted = hasFilePermissions(permission);
                    if (fileGranted) {
                        initData();
                    } else {
                        showPermissionDialog(1);
                    }
                }
            });
        }
    }

    private void showPermissionDialog(int type) {
        PageUtils.showPermissionDialog(mContext, type, false, true);
    }


    private boolean hasFilePermissions(String... permission) {
        // Needs both of the first two PERMISSIONS entries granted; the phone-state entry is never
        // checked here.
        boolean isRead = ContextCompat.checkSelfPermission(mContext, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
        boolean isWrite = ContextCompat.checkSelfPermission(mContext, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        return isRead && isWrite;
    }

    /**
     * 处理权限对话框的选择：重新请求权限、打开应用设置页面或退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(MDroidEvent.PermissionEvent event) {
        // Option 0 asks again, 1 opens the app's settings page, where onResume will check again on
        // return, and 2 exits the process.
        if (event.getOption() == 0) {
            PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        if (event.getOption() == 1) {
            com.dravovo.mdroid.tools.permissions.PermissionUtils.openAppDetailSettingIntent(mContext, getPackageName());
        } else if (event.getOption() == 2) {
            finish();
            System.exit(0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back and home presses are consumed, so the user cannot leave the splash screen with
            // them.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initHuangliDB() {
        // The database is looked for in the app's private databases directory, the same path
        // unZipDb extracts into.
        hasDb = FileUtil.isFileExist(getApplicationInfo().dataDir + "/databases/huangli.db");
        if (!hasDb) {
            new unZipTask().execute();
        } else {
            showMainActivity(1);
        }
    }

    private void unZipDb() {

        // 拷贝到数据库目录
        String dbPath = getApplicationInfo().dataDir + "/databases";

        // The directory must exist before the asset copy writes the zip into it.
        FileUtil.makeDir(dbPath);
        String zipFilePath = dbPath + "/huangli.zip";

        // The bundled zip is copied next to its target, then extracted in place into the databases
        // directory.
        SDCardUtils.copyFromAssetsToSdcard(SplashActivity_mobius.this, true, "db/huangli.zip", zipFilePath);

        try {
            ZipUtils.UnZipFolder(zipFilePath, dbPath);
        } catch (Exception e1) {
            // An unzip error is printed, and a partly extracted database is removed.
            e1.printStackTrace();
            new File(dbPath + "/huangli.db").delete();
        }
    }


    /**
     * doInBackground runs unZipDb off the main thread, and onPostExecute runs on the main thread,
     * sets hasDb and opens the main page without checking the file again.
     */
    private class unZipTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hasDb = true;
            showMainActivity(1);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            unZipDb();
            return null;
        }
    }
}
