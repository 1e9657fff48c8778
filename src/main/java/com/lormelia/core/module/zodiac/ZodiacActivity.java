/*
 * Hosts one fragment in the shared content frame and picks it from the intent: without an isTools
 * extra it shows ZodiacFragment marked as activity-hosted, otherwise ZodiacToolsFragment.
 */
package com.lormelia.core.module.zodiac;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 宝箱主页面加载
 */
public class ZodiacActivity extends BaseActivity {

	public static final String isTools = "isTools";

	@Override
	protected int getLayoutId() {
		
		return R.layout.mdroid_common_content_frame;
	}

	@Override
	protected void initView() {

		// Only the presence of the extra matters; its value is never read.
		if (!getIntent().hasExtra(isTools)){
			ZodiacFragment fragment = new ZodiacFragment();
			fragment.hasAty = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).commit();
		}else {
			ZodiacToolsFragment fragment = new ZodiacToolsFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).commit();
		}
	}
}
