/*
 * Compound view for editing one wage entry in one of two modes: mType 0 shows the multiple row and
 * computes money, while mType 1 shows the leave-type row instead. Both constructors run initView,
 * which inflates the layout, loads the menu lists and the stored money info, and wires the
 * listeners. initData must then be called with the entry, since getWageInfo reads the object it
 * sets. The pickers and the quick-pick grid all report through showTimeTips, whose map on
 * tv_time's tag is what getWageInfo reads back. The multiple, leave and shift menus write straight
 * into the held entry.
 */
package com.lormelia.core.work.wage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuSelect;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuTxt;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工资
 */

public class WageView extends LinearLayout {
    private Context mContext;
    private Window mWindow;
    /**
     * Set to wageItemInfo.clone() in initData; the menus and getWageInfo write into this object,
     * and getWageInfo returns it.
     */
    private WageItemInfo mWageItemInfo;
    private MItemView item_shift;
    private MItemView item_date;
    private MItemView item_qj;
    private MItemView item_jb;
    private GridView mGridView;
    /**
     * Both pickers take the stored hour and minute directly as picked indexes. Changes are read
     * back by parsing hourValue and minutesValue at the picked index.
     */
    private NumberPickerView hourPickerView;//时间
    private NumberPickerView minutesPickerView;//时间
    private ImageView iv_time_switch;
    private LinearLayout layout_hour;
    private LinearLayout layout_mini;

    private TextView tv_time_tips;
    private TextView tv_time;
    private TextView et_txt; //备注

    //data
    private List<MenuParamInfo> mutilMenuList;
    private List<MenuParamInfo> holidayMenuList;
    private List<MenuParamInfo> shiftMenuList;
    private String hourValue[];
    private String minutesValue[];

    //工资
    private WageMoneyInfo mWageMoneyInfo;
    /**
     * Rate used for money in getWageInfo: the first stored multiple after initView, then the
     * entry's multiple from initData, then any menu choice.
     */
    private WageMultipleInfo mWageMultipleInfo = null;


    //popup menu
    private PopupMenuDate mPopupMenuDate;
    /**
     * Only this menu is created once and reused, keeping its first anchor view; the other menus
     * are built anew on each click.
     */
    private PopupMenuSelect mPopupMenuWorkWage;
    private PopupMenuSelect mPopupMenuHoliday;
    private PopupMenuSelect mPopupMenuShift;
    private PopupMenuTxt mPopupMenuTxt;

    private View rootView;

    private Date mDate;
    private int mType = 0; //type 0 是加班 type 1是请假
    private ItemAdapter adapter;

    public WageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(mContext, R.layout.common_module_work_wage_view, null);
        addView(rootView);
        item_jb = (MItemView) rootView.findViewById(R.id.item_jb);
        item_qj = (MItemView) rootView.findViewById(R.id.item_qj);
        item_shift = (MItemView) rootView.findViewById(R.id.item_shift);
        mGridView = (GridView) rootView.findViewById(R.id.mGridView);
        item_date = (MItemView) rootView.findViewById(R.id.item_date);
        hourPickerView = (NumberPickerView) rootView.findViewById(R.id.hourPickerView);
        minutesPickerView = (NumberPickerView) rootView.findViewById(R.id.minutesPickerView);
        iv_time_switch = (ImageView) rootView.findViewById(R.id.iv_time_switch);
        layout_hour = (LinearLayout) rootView.findViewById(R.id.layout_hour);
        layout_mini = (LinearLayout) rootView.findViewById(R.id.layout_mini);

        tv_time_tips = (TextView) rootView.findViewById(R.id.tv_time_tips);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);

        et_txt = (TextView) rootView.findViewById(R.id.et_txt);

        int theme = CoreAppData.getThemeColor();
        hourPickerView.setSelectedTextColor(theme);
        hourPickerView.setDividerColor(theme);
        hourPickerView.setHintTextColor(theme);
        minutesPickerView.setSelectedTextColor(theme);
        minutesPickerView.setDividerColor(theme);
        minutesPickerView.setHintTextColor(theme);

        mutilMenuList = WorkConstants.getMutilMenuList();
        holidayMenuList = WorkConstants.getHolidayType();
        shiftMenuList = WorkConstants.getShiftList();
        hourValue = WorkConstants.getHourArr();
        minutesValue = WorkConstants.getMinutesArr();


        // Money info is read once here, so an existing view does not see later changes to the
        // stored settings. An empty multiple list makes get(0) throw.
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        List<WageMultipleInfo> list = mWageMoneyInfo.getMultiple();
        mWageMultipleInfo = list.get(0);


        adapter = new ItemAdapter(mContext);
        // The grid offers the quick-pick hour strings; ItemAdapter turns a tapped string such as
        // "1.5" into 1 hour 30 minutes.
        adapter.setList(WorkConstants.getHourList());
        mGridView.setAdapter(adapter);


        initEvent();
    }

    /**
     * Must run before getWageInfo. It syncs every row to the entry and seeds the time tag, so an
     * untouched form returns the entry's own hour and minute.
     */
    public void initData(Window mWindow, WageItemInfo wageItemInfo, Date mDate, int type) {
        this.mWageItemInfo = wageItemInfo.clone();
        this.mWindow = mWindow;
        this.mDate = mDate;
        this.mType = type;
        if (mWageItemInfo.getTxt() != null) {
            et_txt.setText(mWageItemInfo.getTxt());
        }
        if (mType == 0) {
            tv_time_tips.setText("加班时长");
            MenuParamInfo menuParamInfo = mutilMenuList.get(0);
            // A multikey above zero is read as a 1-based position in mutilMenuList, so 2 picks the
            // second entry; zero or less keeps the first. The chosen entry's name, multiple and
            // key then become current, and that multiple's key replaces the stored position.
            if (mWageItemInfo.getMultikey() > 0) {
                menuParamInfo = mutilMenuList.get(mWageItemInfo.getMultikey() - 1);
                item_jb.setSubTitleText(menuParamInfo.getName());
                mWageItemInfo.setMultikey(((WageMultipleInfo) menuParamInfo.getValue()).key);
            }

            item_jb.setSubTitleText(menuParamInfo.getName());
            mWageMultipleInfo = (WageMultipleInfo) menuParamInfo.getValue();
            mWageItemInfo.setMultikey(((WageMultipleInfo) menuParamInfo.getValue()).key);
        } else {
            tv_time_tips.setText("请假时长");
            // An empty or null holiday is replaced with the first leave type's name, so the entry
            // carries a type even if the menu is never opened.
            if (mWageItemInfo.holiday != null && !mWageItemInfo.holiday.equals("")) {
                item_qj.setSubTitleText(mWageItemInfo.holiday);
            } else {
                MenuParamInfo menuParamInfo = holidayMenuList.get(0);
                item_qj.setSubTitleText(menuParamInfo.getName());
                mWageItemInfo.holiday = menuParamInfo.getName();
            }
            // Leave mode hides the multiple row, and getWageInfo leaves the money untouched for
            // it.
            item_jb.setVisibility(GONE);
            item_qj.setVisibility(VISIBLE);
        }
        // A shift above zero is likewise a 1-based position in shiftMenuList and is swapped for
        // that entry's Integer value; zero or less leaves the row as laid out.
        if (mWageItemInfo.getShift() > 0) {
            MenuParamInfo shiftMenuInfo = shiftMenuList.get(mWageItemInfo.getShift() - 1);
            mWageItemInfo.setShift((Integer) shiftMenuInfo.getValue());
            item_shift.setSubTitleText(shiftMenuInfo.getName());
        }


        item_date.setSubTitleText(TimeUtils.formatDate(mDate));

        int sHour = mWageItemInfo.getHour();
        int sMinutes = mWageItemInfo.getMinute();
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, sHour, false);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, sMinutes, false);

        // Builds the grid key from the stored time: 2 h gives "2" and 2 h 30 min gives "2.5". Any
        // other non-zero minute gives "0", which skips grid selection just as 0 h 0 min does.
        String tmpTime = "";
        tmpTime = tmpTime + mWageItemInfo.getHour();
        if (mWageItemInfo.getMinute() > 0) {
            if (mWageItemInfo.getMinute() == 30) {
                tmpTime += ".5";
            } else {
                tmpTime = "0";
            }
        }
        if (!tmpTime.equals("0")) {
            adapter.setSelect(tmpTime);
            // indexOf returns -1 for a key missing from the hour list; Math.max clamps it to the
            // first row.
            adapter.curIndex = Math.max(0, WorkConstants.getHourList().indexOf(tmpTime));
            mGridView.smoothScrollToPosition(adapter.curIndex);
        }
        // Seeds tv_time's tag, so getWageInfo works even if no picker or grid cell is touched.
        showTimeTips(mWageItemInfo.getHour(), mWageItemInfo.getMinute());

    }

    private void initEvent() {
        item_jb.setOnClickListener(view -> showPopupMenuWorkWage(view));
        item_qj.setOnClickListener(view -> showPopupMenuHoliday(view));
        item_shift.setOnClickListener(view -> showPopupMenuShift(view));
        item_date.setOnClickListener(view -> showPopupMenuDate(view));
        et_txt.setOnClickListener(view -> showPopupMenuTxt(view));
        // The layout must give iv_time_switch a tag, since it is dereferenced here. Tag "0" pairs
        // with the minute layout: a tap shows the hour layout and sets "1", and a tap on "1"
        // reverses it.
        iv_time_switch.setOnClickListener(view -> {
            if (iv_time_switch.getTag().toString().equals("0")) {
                iv_time_switch.setImageResource(R.drawable.work_time_tab_hour);
                iv_time_switch.setTag("1");
                layout_hour.setVisibility(VISIBLE);
                layout_mini.setVisibility(GONE);
            } else {
                iv_time_switch.setImageResource(R.drawable.work_time_tab_mini);
                iv_time_switch.setTag("0");
                layout_hour.setVisibility(GONE);
                layout_mini.setVisibility(VISIBLE);
            }
        });

        // Each picker listener reads the other picker's current index, so the tag holds a full
        // hour and minute pair.
        hourPickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int mVal = minutesPickerView.getValue();
            showTimeTips(Integer.parseInt(hourValue[newVal]), Integer.parseInt(minutesValue[mVal]));
        });
        minutesPickerView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int val = hourPickerView.getValue();
            showTimeTips(Integer.parseInt(hourValue[val]), Integer.parseInt(minutesValue[newVal]));
        });
    }

    /**
     * Records a chosen time as the label text plus a map under keys "h" and "m" on tv_time's tag.
     * Picker and grid changes do not update each other, so the latest call decides what
     * getWageInfo returns.
     */
    private void showTimeTips(int hour, int minute) {
        tv_time.setText(hour + "小时" + minute + "分钟");
        Map map = new HashMap();
        map.put("h", hour);
        map.put("m", minute);
        tv_time.setTag(map);
    }

    /**
     * 显示 加班规则菜单
     *
     * @param view 显示位置
     */
    private void showPopupMenuWorkWage(View view) {
        if (mPopupMenuWorkWage == null) {
            mPopupMenuWorkWage = new PopupMenuSelect(view, "加班倍数", mutilMenuList, false);
        }
        // The listener is set again on every show. Entries whose value is null leave the current
        // multiple and key unchanged.
        mPopupMenuWorkWage.setOnPopupWindowClickListener(o -> {
            MenuParamInfo info = (MenuParamInfo) o;
            if (info.getValue() != null) {
                mWageMultipleInfo = (WageMultipleInfo) info.getValue();
                item_jb.setSubTitleText(info.getName());
                mWageItemInfo.setMultikey(mWageMultipleInfo.key);
            }
        });
        mPopupMenuWorkWage.show();
    }

    /**
     * 显示 请假类型菜单
     *
     * @param view 显示位置
     */
    private void showPopupMenuHoliday(View view) {
        mPopupMenuHoliday = new PopupMenuSelect(view, "请假类型", holidayMenuList, false);
        mPopupMenuHoliday.setOnPopupWindowClickListener(o -> {
            MenuParamInfo info = (MenuParamInfo) o;
            item_qj.setSubTitleText(info.getName());
            // Stores the leave type's display name, not its value.
            mWageItemInfo.holiday = info.getName();
        });
        mPopupMenuHoliday.show();
    }

    /**
     * 显示 班次菜单
     *
     * @param view 显示位置
     */
    private void showPopupMenuShift(View view) {
        mPopupMenuShift = new PopupMenuSelect(view, "班次", shiftMenuList, false);
        mPopupMenuShift.setOnPopupWindowClickListener(o -> {
            MenuParamInfo info = (MenuParamInfo) o;
            item_shift.setSubTitleText(info.getName());
            // The cast assumes the shift menu values are Integers, as initData also does.
            mWageItemInfo.setShift((Integer) info.getValue());
        });
        mPopupMenuShift.show();
    }

    /**
     * 显示日期对话框
     *
     * @param view 显示位置
     */
    private void showPopupMenuDate(View view) {
        mPopupMenuDate = new PopupMenuDate(view, "选择日期", false, item_date.getSubTitleText());
        // Expects a map holding "date". Only the row's text changes here; the entry and mDate stay
        // as they were.
        mPopupMenuDate.setOnPopupWindowClickListener(o -> {
            HashMap map = (HashMap) o;
            String date = map.get("date").toString();
            item_date.setSubTitleText(date);
        });
        mPopupMenuDate.show();
    }


    private void showPopupMenuTxt(View view) {
        mPopupMenuTxt = new PopupMenuTxt(view, "备注", et_txt.getText().toString(), "备注内容");
        mPopupMenuTxt.setOnPopupWindowClickListener(o -> {
            et_txt.setText(o.toString());
            // Runs only when initData supplied a window, and clears FLAG_ALT_FOCUSABLE_IM on it
            // after the note is confirmed.
            if (mWindow != null) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        // Notes are capped at 20 characters, and cancel-on-outside-touch is set after show.
        mPopupMenuTxt.setMaxLenth(20);
        mPopupMenuTxt.show();
        mPopupMenuTxt.setCanceledOnTouchOutside(true);
    }

    /**
     * Reads the time from tv_time's tag, treating a missing tag as 0 h 0 min. In mode 0 the money
     * is hours times the current multiple, formatted to two decimals and parsed back: 2 h 30 min
     * at 30 gives 2.5 × 30 = 75.0. Returns the held object itself, so repeated calls update the
     * same instance.
     */
    public WageItemInfo getWageInfo() {
        int hour = 0;
        int minute = 0;
        Object obj = tv_time.getTag();
        if (obj != null) {
            Map map = (Map) tv_time.getTag();
            hour = (Integer) map.get("h");
            minute = (Integer) map.get("m");
        }

        mWageItemInfo.setHour(hour);
        mWageItemInfo.setMinute(minute);
        if (mType == 0) {
            double h = WageUtils.formatHour(hour, minute);
            String m = StringUtils.decimalFormat(h * mWageMultipleInfo.money); //转数字 保留两位小数
            double money = Double.parseDouble(m);
            mWageItemInfo.setMoney(money);
        }
        mWageItemInfo.setTxt(et_txt.getText().toString().trim());
        return mWageItemInfo;
    }

    /**
     * Grid adapter for the quick-pick hour strings. curTime holds the selected string, and
     * curIndex is updated to the selected row when that row is bound.
     */
    class ItemAdapter extends CommonListAdapter<String> {
        String curTime = "";
        public int curIndex = 0;
        private int unselectedColor;
        private int selectedColor;

        public ItemAdapter(Context mContext) {
            super(mContext);
            unselectedColor = Color.parseColor("#FFFFFF");
            selectedColor = CoreAppData.getThemeColor();
            this.mContext = mContext;
            mLayoutId = R.layout.work_wage_list_item_time;
        }

        public void setSelect(String time) {
            curTime = time;
            notifyDataSetChanged();
        }

        @Override
        public void getCommonView(final ViewHolder helper, String item, final int position) {
            CheckBox view = (CheckBox) helper.getView(R.id.rb_time);
            view.setText(String.valueOf(item));

            // mutate() gives this row its own drawable state, so recoloring one cell's background
            // leaves the other cells sharing that resource unchanged.
            GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
            drawable.setStroke(2, ContextCompat.getColor(mContext, R.color.divider_color)); //设置边框
            // 当前item
            boolean selected = curTime.equals(item);

            view.setChecked(selected);

            if (selected) {
                curIndex = position;
                drawable.setColor(selectedColor);
            } else {
                drawable.setColor(unselectedColor);
            }
            // A tap selects the cell and converts its value to minutes: "1.5" times 60 is 90,
            // giving 1 h 30 min, and the int cast drops any fraction of a minute. The pickers are
            // not moved.
            view.setOnClickListener(v -> {
                curTime = item;
                notifyDataSetChanged();
                Float f = Float.valueOf(item);
                int m = (int) (f.floatValue() * 60);
                int hour = m / 60;
                int min = m % 60;
                showTimeTips(hour, min);
            });
        }
    }
}
