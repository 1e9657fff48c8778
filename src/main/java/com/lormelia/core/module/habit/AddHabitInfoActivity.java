/*
 * Shows the chosen habit template's icon and name under the title 新建目标. The template arrives as
 * the "info" extra sent by AddHabitAdapter, and the 保存 button only shows a toast.
 */
package com.lormelia.core.module.habit;

import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.views.CircleImageView;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * desc   :  新建习惯详情
 */
public class AddHabitInfoActivity extends BaseActivity {
    private CircleImageView iv_type;
    private TextView tv_type_name;
    private HabitInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.habit_aty_add_info;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("新建目标");
        showRightButton("保存", view -> {
            MToast.showShort(mContext, "成功");
        });
        iv_type = (CircleImageView) getViewById(R.id.iv_type);
        tv_type_name = (TextView) getViewById(R.id.tv_type_name);

        // initData dereferences mInfo, so it only runs when the extra is present. Without the
        // extra, the icon and name keep their layout defaults.
        if (getIntent().hasExtra("info")) {
            mInfo = (HabitInfo) getIntent().getSerializableExtra("info");
            initData();
        }
    }

    /**
     * Expects mInfo to be non-null and to carry a valid drawable id in getIconResId().
     */
    protected void initData() {
        iv_type.setImageResource(mInfo.getIconResId());
        tv_type_name.setText(mInfo.getName());
    }
}
