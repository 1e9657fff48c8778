/*
 * Provides a base activity on AppCompatActivity whose two swipe switches both end in an empty
 * method, so neither changes any behaviour.
 */
package com.dravovo.mdroid.widget.swipeback.imid;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础页面的父类。本版本不带侧滑返回手势（用返回键或标题栏返回），
 * 所以关闭侧滑的开关无事可做。
 */
public class SwipeBackActivity extends AppCompatActivity {

    public void setSwipeBackEnable(boolean enable) {
    }

    public void setEnableSwipe(boolean enable) {
        setSwipeBackEnable(enable);
    }
}
