/*
 * Hosts the app's main fragment in a single content frame and, at startup, decides whether to show
 * an interstitial ad. A remote parameter, cached through AppData, gates the ad; the first time it
 * is fetched and approved, the code also posts events over EventBus. The ad path tries one
 * provider first and falls back to a second provider from the first one's failure callbacks. Two
 * boolean flags record whether either ad is loaded or showing, so showInsertAd starts no new load
 * while one is active. Back presses need a second tap within two seconds to exit, and a static
 * field exposes the live activity.
 */
package com.lormelia.work.ui.activity;

import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinInterstitialAd;
import com.welvovio.adklein.ad.AdKleinInterstitialAdListener;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.InstlManager;
import com.kuaiyou.open.interfaces.AdViewInstlListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.api.ApiParams;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.model.ParamsInfo;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.fragment.MainFragment;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends MBaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so
     * destroying an older activity never clears a newer one.
     */
    public static MainActivity instance = null;
    private static Boolean isExit = false;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime = 0;

    private InstlManager instlManager;
    /**
     * hasAdview turns true when the second provider's ad is displayed, and false on its close or
     * failure.
     */
    private boolean hasAdview = false;
    /**
     * hasMobius turns true when the first provider's ad loads or renders, and false on its close,
     * render failure or error.
     */
    private boolean hasMobius = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 and 11500 ms are 1500 apart, so the second one exits;
            // presses at 10000 and 13000 ms are more than 2000 apart, so the hint shows again and
            // the timer resets.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                MToast.showShort(MainActivity.this, "再点击一次退出应用");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
            // Consuming the event stops the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        setEnableSwipe(false);
        instance = this;
        FragmentManager fm = getSupportFragmentManager();
        MainFragment mMainFragment = new MainFragment();
        fm.beginTransaction().replace(R.id.content_frame, mMainFragment).commit();
        // Account data is synced only for a logged-in user.
        if (AppData.isLogin()) {
            SynUtil.synAccountData(this, 1, null);
        }
        showAd();
    }

    public void showAd() {
        // A cached true skips the network lookup and goes straight to the ad. Otherwise the
        // parameter is fetched, and the cache is rewritten from the result, with any error stored
        // as false.
        if (AppData.getHuaWeiParams()) {
            showInsertAd();
        } else {
            ApiParams.getParamsInfo("gCdoVVVe", new ApiDataCallback<ParamsInfo>() {
                @Override
                public void onSuccess(ParamsInfo bean) {
                    if (bean.isShow(mContext)) {
                        AppData.setHuaWeiParams(true);
                        showInsertAd();
                        // These events are posted only on the fetch that turns the flag on; later
                        // launches read the cached true and skip them.
                        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(true));
                        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(null));
                    } else {
                        AppData.setHuaWeiParams(false);
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                    AppData.setHuaWeiParams(false);
                }
            });
        }
    }

    private void showInsertAd() {
        // Both flags must be false, so an ad that is loaded or showing from either provider blocks
        // a second load.
        if (!hasMobius && !hasAdview) {
            loadInsertAd_Mobius();
        }
    }

    /**
     * Reached only from the first provider's render-failure and error callbacks. The manager is
     * created once and reused, and the ad is shown as soon as onAdReady fires.
     */
    private void loadInsertAd_Adview() {
        if (instlManager == null) {
            instlManager = AdManager.createInstlAd();
        }
        instlManager.loadInstlAd(this, MBaseConstants.AD_APPID_Adview, MBaseConstants.Ad_Insert_Adview, true);
        instlManager.setInstlListener(new AdViewInstlListener() {
            @Override
            public void onAdReady() {
                Log.i("instlManager", "onAdReady");
                instlManager.showInstl(MainActivity.this);
            }

            @Override
            public void onAdFailedReceived(String error) {
                Log.i("instlManager", "onAdRecieveFailed：" + error);
                hasAdview = false;
            }

            @Override
            public void onAdClosed() {
                Log.i("instlManager", "onAdClosedAd");
                hasAdview = false;
            }

            @Override
            public void onAdDisplayed() {
                Log.i("instlManager", "onDisplayed");
                hasAdview = true;
            }

            @Override
            public void onAdClicked() {
                Log.i("instlManager", "onAdClicked");
            }

            @Override
            public void onAdReceived() {
                Log.i("instlManager", "onAdRecieved");
            }
        });
    }

    /**
     * Held as a field so the load callback can call show on the same ad object.
     */
    AdKleinInterstitialAd kleinInterstitial;

    /**
     * Builds a new interstitial sized to the full screen on every call and shows it as soon as it
     * loads.
     */
    private void loadInsertAd_Mobius() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        kleinInterstitial = new AdKleinInterstitialAd(this, MBaseConstants.Ad_Insert_Mobius, new AdKleinInterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                Log.v("kleinInterstitial", "onAdLoaded");
                kleinInterstitial.show();
                hasMobius = true;
            }

            @Override
            public void onAdShow() {
                Log.v("kleinInterstitial", "onAdShow");
            }

            @Override
            public void onRenderFail(AdKleinError error) {
                // A render failure or error switches to the second provider and frees the flag for
                // a later attempt.
                loadInsertAd_Adview();
                hasMobius = false;
            }

            @Override
            public void onAdClicked() {
                Log.v("kleinInterstitial", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.v("kleinInterstitial", "onAdClosed");
                hasMobius = false;
            }

            @Override
            public void onError(AdKleinError error) {
                loadInsertAd_Adview();
                hasMobius = false;
            }

            @Override
            public void onRenderSuccess() {
                Log.v("kleinInterstitial", "onRenderSuccess");
                hasMobius = true;
            }
        }, screenWidth, screenHeight);

        kleinInterstitial.load();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
