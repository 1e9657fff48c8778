/*
 * Records this app-data instance as the shared global context when onCreate runs and hands it out
 * through getInstance.
 */
package com.lormelia.core.account;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;

public class AccountAppData extends MBaseAppData {

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public static Context getInstance(){
        return globalContext;
    }
}
