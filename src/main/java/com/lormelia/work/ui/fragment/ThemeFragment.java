/*
 * Lets the user pick an app theme colour from a grid of presets plus one custom entry that opens a
 * colour picker. At start the grid marks the colour saved in AppData. A preset click or a picker
 * result updates selected_color, re-marks the grid and calls ok. ok recolours the status bar,
 * saves the colour and posts ThemeEvent so that other screens, such as the wage tab, re-tint.
 */
package com.lormelia.work.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.colorpicker.ColorPickerDialog;
import com.lormelia.work.AppData;
import com.lormelia.work.Constants;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.ThemeActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @Function: 主题切换Fragment
 */
public class ThemeFragment extends com.lormelia.core.account.ui.BaseFragment {
    private GridView gview;
    private ThemeAdapter adapter;
    //可选主题颜色列表
    private ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
    /**
     * Replaced in initData by the saved colour; it is also the colour the picker starts from.
     */
    private int selected_color = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_theme;
    }

    @Override
    protected void initView() {
        gview = (GridView) getViewById(R.id.gview);
    }

    @Override
    protected void initData() {
        //显示已经设置颜色
        selected_color = AppData.getThemeColor();
        // The presets are copied into themeList, which the adapter then uses directly as its list.
        for (int i = 0; i < Constants.themes.length; i++) {
            themeList.add(Constants.themes[i]);
        }

        adapter = new ThemeAdapter(mContext, themeList);
        gview.setAdapter(adapter);
        // 默认选中主题
        adapter.selectColor(selected_color);

        gview.setOnItemClickListener((parent, view, position, id) -> {
            ThemeInfo item = adapter.getItem(position);
            // 自定义 选择一个自定义颜色
            if (item.isDiy()) {
                showDiyTheme();
            } else {
                // 预设颜色
                selected_color = item.getColor();
                // 重置默认选中状态
                adapter.selectColor(selected_color);
                // 更新主题模式
                ok();
            }
        });
    }

    /**
     * 显示自定义对话框
     */
    private void showDiyTheme() {
        // 弹出动态调整面板
        ColorPickerDialog mdialog = new ColorPickerDialog(mContext, selected_color);
        // The listener is attached after show; whenever the picker reports a colour, it is marked,
        // the dialog is dismissed and the theme is applied and saved.
        mdialog.show();
        mdialog.setOnColorChangedListener(color -> {
            //使用新颜色
            selected_color = color;
            adapter.selectColor(selected_color);
            colorPickerComplate();
            // 更新颜色主题
            ok();
        });
    }

    private void colorPickerComplate() {
        // mAlertDialog belongs to the base fragment; when it is null, nothing is dismissed.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }


    private void ok() {
        ((ThemeActivity) getActivity()).setStatusBar(selected_color);
        setStatusBar(selected_color);

        AppData.setThemeColor(selected_color);
        // Subscribers such as TabUnitFragment.onThemeEvent rebind their views to pick up the saved
        // colour.
        EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
    }

    class ThemeAdapter extends CommonListAdapter<ThemeInfo> {

        public ThemeAdapter(Context mContext, ArrayList<ThemeInfo> list) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_theme_list_item_color;
            this.mList = list;
        }

        @Override
        public void getCommonView(final ViewHolder holder, ThemeInfo item, final int position) {
            TextView text = (TextView) holder.getView(R.id.theme_name);
            // 设置主题色
            TextView mThemeColorName = (TextView) holder.getView(R.id.theme_color_name);
            mThemeColorName.setText(item.getThemeName());
            mThemeColorName.setTextColor(item.getColor());

            if (!item.isDiy()) {
                // The layout's background must be a GradientDrawable, or this cast throws. A view
                // recycled from the custom entry gets its own swatch back from the tag.
                if (text.getTag() != null) {
                    text.setBackground((Drawable) text.getTag());
                }
                // mutate keeps the colour change on this view's drawable rather than on state
                // shared with other swatches from the same resource.
                GradientDrawable drawable = (GradientDrawable) text.getBackground().mutate();
                drawable.setColor(item.getColor());
                // The check mark follows the selected flag that selectColor sets.
                if (item.isSelected()) {
                    text.setText("√");
                } else {
                    text.setText("");
                }
            } else {
                // Saved only the first time, so a later bind of this entry does not store
                // ic_color_diy as the swatch.
                if (text.getTag() == null) {
                    text.setTag(text.getBackground());
                }
                text.setBackgroundResource(R.drawable.ic_color_diy);
            }
        }

        /**
         * Marks every entry whose colour equals c and clears the rest. Several presets with the
         * same colour would all be marked, and a custom colour that matches none leaves nothing
         * marked.
         */
        public void selectColor(int c) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getColor() == c) {
                    mList.get(i).setSelected(true);
                } else {
                    mList.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }
}
