/*
 * Loads a bold OpenType font from the app assets into the public mTypeface when the fragment is
 * created; if loading fails, the field stays null.
 */
package com.lormelia.core.ui;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravovo.mdroid.ui.MBaseFragment;

public abstract class BaseFragment extends MBaseFragment {

    public Typeface mTypeface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Sui-Cardniu-Bold.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
