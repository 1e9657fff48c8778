package com.lormelia.core.bizhi.ui;

/**
 * The wallpaper screens' fragment base: the same as the core one.
 */
public abstract class BaseFragment extends com.lormelia.core.ui.BaseFragment {
}
