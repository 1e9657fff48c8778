/*
 * Gives fragments a shared Context, asset access and default paging values (first page 1, 20 items
 * per page), all set when the fragment is created.
 */
package com.lormelia.work.ui.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected boolean isVisible;
    protected int page = 1;
    protected int count = 20;

    private AssetManager assetManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses can use mContext only from onCreate on.
        mContext = getActivity();
        assetManager = mContext.getAssets();
    }

}
