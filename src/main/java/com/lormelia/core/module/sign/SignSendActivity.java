/*
 * Compose screen where the user picks a background for a post. initView adds a send button that
 * calls send, then fills a grid from CoreConstants.getShapeBackList through TimeAdapter. Tapping a
 * cell leaves at most that cell checked, redraws the grid and applies its drawable to layout_main,
 * recording the id in selectedBgResId.
 */
package com.lormelia.core.module.sign;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

/**
 * 发布趣贴
 */
public class SignSendActivity extends BaseActivity {
    private GridView mGridView;
    private TimeAdapter adapter;
    private FrameLayout layout_main;
    /**
     * Drawable resource id of the chosen background; it stays 0 until a cell is tapped.
     */
    private int selectedBgResId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.sign_send_activity;
    }

    @Override
    protected void initView() {
        setActionBarTitle("匿名");
        showLeftIcon();
        showRightButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setStatusBar(Color.parseColor("#3b3d7a"));

        layout_main = (FrameLayout) getViewById(R.id.layout_main);

        List<MenuParamInfo> list = CoreConstants.getShapeBackList();
        mGridView = getViewById(R.id.mGridView);
        adapter = new TimeAdapter(mContext);
        adapter.setList(list);
        mGridView.setAdapter(adapter);
    }

    private void initData() {
    }

    private void send() {
    }

    class TimeAdapter extends CommonListAdapter<MenuParamInfo> {

        public TimeAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        /**
         * 获取ItemView
         */
        @Override
        public void getCommonView(final ViewHolder holder, final MenuParamInfo item, final int position) {
            // Each item's value must be an Integer drawable id; any other type fails this cast.
            final int bgResId = (Integer) item.getValue();
            final CheckBox ck = (CheckBox) holder.getView(R.id.ck_name);
            ck.setText(item.getName());
            ck.setChecked(item.isChecked());
            ck.setBackgroundResource(bgResId);
            // The checked cell shows a marker and the others show nothing, replacing the name set
            // above.
            if (item.isChecked()) {
                ck.setText("⊙");
            } else {
                ck.setText("");
            }
            ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs, so this is the state after
                    // the tap.
                    boolean isChecked = ck.isChecked();
                    // Clearing every entry before setting the tapped one keeps at most one cell
                    // checked. Example: with cell 2 checked, tapping cell 5 leaves only 5 checked;
                    // tapping 5 again leaves none checked, yet layout_main keeps 5's background.
                    for (MenuParamInfo entity : mList) {
                        entity.setChecked(false);
                    }
                    mList.get(position).setChecked(isChecked);
                    notifyDataSetChanged();
                    layout_main.setBackgroundResource(bgResId);
                    // selectedBgResId keeps the last tapped background, even when that tap
                    // unchecked the cell.
                    selectedBgResId = bgResId;
                }
            });
        }


    }
}
