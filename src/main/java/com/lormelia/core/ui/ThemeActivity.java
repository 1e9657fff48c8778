/*
 * Lets the user pick a theme color, either a preset from CoreConstants.themes or a custom one from
 * a color picker, previews it on the status bar, and saves it on confirm. selected_color holds the
 * pending choice, and ThemeAdapter.selectColor marks the list entry whose color equals it. The
 * confirm button stores the color with CoreAppData.setThemeColor, posts a ThemeEvent for
 * subscribers and goes back. The grid is filled by initData, 100 ms after initView, through
 * mHandler.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.colorpicker.ColorPickerDialog;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName ThemeActivity
 * @Description 主题色设置
 */
public class ThemeActivity extends BaseActivity {

    /**
     * 颜色控件
     */
    private GridView gview;
    /**
     * Created in initData, so it stays null until the delayed runnable has run.
     */
    private ThemeAdapter adapter;
    /**
     * Filled from CoreConstants.themes in initData; selectColor changes the selected flag on these
     * ThemeInfo objects.
     */
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();
    /**
     * The pending color. It is set from the saved theme in initData, and later by grid clicks, the
     * custom picker and the binding of the selected row.
     */
    private int selected_color = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_theme;
    }

    @Override
    protected void initView() {
        setActionBarTitle("主题");
        showLeftIcon();
        // Confirm stores the pending color, posts ThemeEvent so other screens can recolor, and
        // then leaves the screen.
        showRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreAppData.setThemeColor(selected_color);
                //发送主题色改变消息
                EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
                onBackPressed();
            }
        });

        gview = getViewById(R.id.gview);
        // The grid data is loaded 100 ms later on this handler, not inside initView itself.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 100);
    }

    private void initData() {
        selected_color = CoreAppData.getThemeColor();
        // Every preset is appended each time initData runs; initData is called once, from the
        // runnable posted in initView.
        for (int i = 0; i < CoreConstants.themes.length; i++) {
            themeList.add(CoreConstants.themes[i]);
        }
        adapter = new ThemeAdapter(mContext, themeList);
        gview.setAdapter(adapter);
        // Marks the entry equal to the saved color. If the saved color is a custom one that
        // matches no preset, no entry is marked.
        adapter.selectColor(selected_color);

        // The custom entry opens the picker and does not become the selection itself; any other
        // entry becomes the pending color and is marked in the grid.
        gview.setOnItemClickListener((parent, view, position, id) -> {
            ThemeInfo info = adapter.getItem(position);
            if (info.isDiy()) {
                showDiyTheme();
            } else {
                selected_color = info.getColor();
                adapter.selectColor(selected_color);
            }
        });
    }

    private void showDiyTheme() {
        // The picker opens at the current pending color.
        ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(mContext, selected_color);
        mColorPickerDialog.show();
        mColorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                selected_color = color;
                adapter.selectColor(selected_color);
                // The custom color is previewed on the status bar at once; it is saved only when
                // confirm is pressed.
                setStatusBar(selected_color);
                colorPickerComplate();
            }
        });
    }

    /**
     * Dismisses mAlertDialog when one is set.
     */
    private void colorPickerComplate() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Binds each ThemeInfo to a grid cell: a color swatch with a check mark for the selected
     * entry, or an icon for the custom entry.
     */
    class ThemeAdapter extends CommonListAdapter<ThemeInfo> {
        public ThemeAdapter(Context mContext, ArrayList<ThemeInfo> mList) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_theme_list_item_color;
            this.mList = mList;
        }

        @Override
        public void getCommonView(ViewHolder holder, ThemeInfo item, final int position) {
            TextView tv_theme = holder.getView(R.id.theme_name);
            TextView tv_theme_color = holder.getView(R.id.theme_color_name);

            tv_theme_color.setText(item.getThemeName());
            tv_theme_color.setTextColor(item.getColor());
            if (!item.isDiy()) {
                GradientDrawable gradientDrawable = (GradientDrawable) tv_theme.getBackground().mutate();
                gradientDrawable.setColor(item.getColor());
                // Binding the selected row also pushes its color to the status bar and to
                // selected_color, so the preview follows the marked entry.
                if (item.isSelected()) {//是否选中
                    tv_theme.setText("√");
                    setStatusBar(item.getColor());
                    selected_color = item.getColor();
                    setStatusBar(selected_color);
                } else {
                    tv_theme.setText("");
                }
            } else {
                // The custom entry swaps its background for the icon and gets no check mark.
                tv_theme.setBackgroundResource(R.drawable.ic_color_diy);
            }
        }

        /**
         * Colors are compared as exact ints, so every entry with an equal color is marked.
         * notifyDataSetChanged then rebinds the cells so the check marks update.
         */
        public void selectColor(int selected_color) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getColor() == selected_color) {
                    mList.get(i).setSelected(true);
                } else {
                    mList.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }
}
