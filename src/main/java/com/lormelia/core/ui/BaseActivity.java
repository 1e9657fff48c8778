/*
 * Closes this activity when a FinishEvent names its class, compared against getClass().toString(),
 * which has the form "class " plus the fully qualified name.
 */
package com.lormelia.core.ui;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.ui.MBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends MBaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
        if (evt.getClsName().equals(this.getClass().toString())) {
            this.finish();
        }
    }
}
