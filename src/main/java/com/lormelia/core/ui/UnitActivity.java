/*
 * Shows a grid of unit conversion tools: initView sets the title and back icon, attaches a
 * ToolsAdapter to the grid, and then gives it the CeSuanConstants.UnitTools list.
 */
package com.lormelia.core.ui;

import android.widget.GridView;

import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;

/**
 * @ClassName UnitActivity
 * @Description 单位换算
 */
public class UnitActivity extends BaseActivity {

    private GridView mGridView;
    private ToolsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_unit;
    }

    @Override
    protected void initView() {
        setActionBarTitle("单位换算");
        showLeftIcon();

        mGridView = getViewById(R.id.mGridView);

        adapter = new ToolsAdapter(mContext);
        mGridView.setAdapter(adapter);

        adapter.setList(CeSuanConstants.UnitTools);
    }
}
