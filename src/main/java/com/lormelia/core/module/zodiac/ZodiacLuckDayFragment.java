/*
 * Shows one page of activity categories. Each of five list rows has a titled header with an icon
 * and a grid of activity names taken from one row of typeArray. mType comes from the "type"
 * argument set by newInstance. It picks the chip colours and is passed on, together with the
 * tapped name, to open the matching date list. If there are no arguments, mType stays 0.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

public class ZodiacLuckDayFragment extends BaseFragment {
    private ListView mExpandableListView;
    private LuckDayExpandAdapter adapter;
    private int mType;
    private int txtColor1 = Color.parseColor("#d5443f");
    private int bgColor1 = Color.parseColor("#fff8f0");
    private int txtColor2 = Color.parseColor("#747f85");
    private int bgColor2 = Color.parseColor("#f3f7fa");

    /**
     * Row index i pairs with case i in LuckDayExpandAdapter's switch. The two empty strings in the
     * last two rows bring them to 12 cells; these cells are hidden and ignore taps.
     */
    private String[][] typeArray = {
            {"嫁娶", "会亲友", "理发", "求医", "交易", "动土", "祭祀", "安葬"},
            {"嫁娶", "纳采", "纳婿", "安床", "会亲友", "出行", "扫舍", "入学", "理发", "习艺", "伐木", "栽种", "求医", "探病", "针灸", "移徙"},
            {"开市", "出货财", "赴任", "订盟", "纳财", "立券", "交易", "置产"},
            {"入宅", "盖屋", "开渠", "动土", "作灶", "造仓", "作梁", "上梁", "补垣", "掘井", "", ""},
            {"祭祀", "求嗣", "开光", "祈福", "入殓", "安葬", "安香", "除服", "修坟", "行丧", "", ""},
    };

    /**
     * Stores the type in the arguments bundle so that onCreate can read it back, including when
     * the fragment is recreated.
     */
    public static ZodiacLuckDayFragment newInstance(int type) {
        ZodiacLuckDayFragment f = new ZodiacLuckDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_fragment_luckday;
    }

    @Override
    protected void initView() {
        // The field is a plain ListView despite its name; initData fills it.
        mExpandableListView = getViewById(R.id.mExpandableListView);
    }

    /**
     * Binds the whole category array; each row then builds its own grid adapter from its String[].
     */
    @Override
    protected void initData() {
        adapter = new LuckDayExpandAdapter(mContext);
        adapter.setList(typeArray);
        mExpandableListView.setAdapter(adapter);
    }


    class LuckDayExpandAdapter extends CommonListAdapter<String[]> {

        public LuckDayExpandAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_list_luckday_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, String[] item, int position) {
            TextView view = (TextView) holder.getView(R.id.tv_title);
            String type = "";
            int drawable = 0;
            // Only positions 0 to 4 are handled. Any other row would get an empty title and a
            // drawable id of 0.
            switch (position) {
                case 0:
                    type = "热门";
                    drawable = R.drawable.luckyday_icon_hot;
                    break;
                case 1:
                    type = "生活";
                    drawable = R.drawable.luckyday_icon_life;
                    break;
                case 2:
                    type = "工商";
                    drawable = R.drawable.luckyday_icon_business;
                    break;
                case 3:
                    type = "建筑";
                    drawable = R.drawable.luckyday_icon_building;
                    break;
                case 4:
                    type = "祭祀";
                    drawable = R.drawable.luckyday_icon_sacrifice;
                    break;
            }
            view.setText(type);
            TextUtils.setDrawable(mContext, view, drawable, 0, 10);
            GridView gridView = (GridView) holder.getView(R.id.gv_day);
            // A new grid adapter is made on every bind, so a recycled row always shows the names
            // for its current position.
            LuckItemExpandAdapter gridViewAdapter = new LuckItemExpandAdapter(mContext);
            gridViewAdapter.setList(item);
            gridView.setAdapter(gridViewAdapter);
            gridView.setFocusable(false);//禁止自动获取焦点
            gridView.setFocusableInTouchMode(false);//禁止点击时自动获取焦点
        }
    }

    /**
     * Binds one activity name as a coloured chip, which opens the date list for that name when
     * tapped.
     */
    class LuckItemExpandAdapter extends CommonListAdapter<String> {

        public LuckItemExpandAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_zodiac_luckday_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final String item, int position) {
            holder.setText(R.id.tv_name, item);

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            tv_name.setText(item);
            // Empty cells are hidden, which leaves the trailing grid slots blank.
            if (item.equals("")) {
                tv_name.setVisibility(View.GONE);
            } else {
                tv_name.setVisibility(View.VISIBLE);
            }

            // mutate gives this chip its own drawable state, so setting its colour does not change
            // other views that share the same background resource.
            GradientDrawable gd = (GradientDrawable) tv_name.getBackground().mutate();
            // Type 0 uses the first text and background colours; any other type uses the second
            // pair.
            if (mType == 0) {
                gd.setColor(bgColor1);
                tv_name.setTextColor(txtColor1);
            } else {
                gd.setColor(bgColor2);
                tv_name.setTextColor(txtColor2);
            }

            holder.getConvertView().setOnClickListener(v -> {
                // Empty cells do nothing when tapped; the other cells open the detail screen with
                // this name and the page type.
                if (!item.equals("")) {
                    PageUtils.openLuckDayActy(mContext, item, mType);
                }
            });
        }
    }
}
