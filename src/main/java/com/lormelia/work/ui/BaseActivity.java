/*
 * Abstract base for this module's activities; creation is passed straight to the core base
 * activity.
 */
package com.lormelia.work.ui;

import android.os.Bundle;

public abstract class BaseActivity extends com.lormelia.core.ui.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
