/*
 * Binds RememberInfo entries to list rows for a reminder type fixed at construction; that type
 * decides which views show and which unit follows the year count. getCommonView shows the name, an
 * initial badge for birthdays, the lunar or solar date, and the day and year distances. A tap
 * opens the detail page, and a long press opens showPopupMenuDelete. The delete popup is built
 * once and shared. Confirming it deletes the item, removes the row, posts a calendar refresh event
 * on EventBus and passes the chosen menu entry to CallBackClickListener if one is set.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrithdayAdapter extends CommonListAdapter<RememberInfo> {
    /**
     * Created with the first long-pressed row as anchor and reused; only its click listener is
     * replaced per call.
     */
    private PopupMenuList mPopupMenuList;
    /**
     * Value 1 marks delete and 0 cancel; only 1 triggers removal.
     */
    private List<MenuParamInfo> menuList;
    /**
     * Holds a RemindConstants.RemindType value, compared against Brithday, Anniversary and LastDay
     * throughout binding.
     */
    private int mType = 0;
    /**
     * Unit placed after the year count: "岁" by default, and "周年" when the adapter was built for
     * Anniversary.
     */
    private String ageUnit = "岁";
    private Calendar cal;
    /**
     * One instance serves every row that shows a lunar date.
     */
    private LunarUtils mLunarUtils;

    public BrithdayAdapter(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        mType = type;
        mLayoutId = R.layout.common_remind_list_item_brithday;
        if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            ageUnit = "周年";
        }
        cal = Calendar.getInstance();
        mLunarUtils = new LunarUtils();
    }

    @Override
    public void getCommonView(ViewHolder holder, final RememberInfo item, int position) {
        // These hide calls depend only on mType, which never changes after construction, so a
        // hidden view stays hidden on every recycled row.
        if (mType != RemindConstants.RemindType.Brithday.getType()) {
            holder.setVisible(R.id.item_icon, false);
        }
        if (mType == RemindConstants.RemindType.LastDay.getType()) {
            holder.setVisible(R.id.item_age, false);
        }
        holder.setText(R.id.item_name, item.getName());
        if (mType == RemindConstants.RemindType.Brithday.getType()) {
            TextView view = (TextView) holder.getView(R.id.item_icon);
            // mutate() gives this view its own drawable, so setting the color does not change
            // other rows whose backgrounds share the same drawable state.
            GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
            // The initial is the first character of the name. It is cleared for an empty name.
            if (item.getName() != null && item.getName().length() >= 1) {
                view.setText(item.getName().substring(0, 1));
            } else {
                view.setText("");
            }
            // Head holds a color string for Color.parseColor; a null or empty value falls back to
            // the actionbar color.
            if (item.getHead() != null && !item.getHead().equals("")) {
                background.setColor(Color.parseColor(item.getHead()));
            } else {
                background.setColor(mContext.getResources().getColor(R.color.actionbar));
            }
        }
        TextView view = (TextView) holder.getView(R.id.item_brithday);
        // The parsed date is used only for the lunar text; the solar branch formats the raw
        // birthday value.
        Date date = TimeUtils.getDate(item.getBrithday());
        view.setCompoundDrawablePadding(10);
        item.getBrithday();
        if (item.isLunar_mode()) {
            //显示阴历出生日期
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_canlendar_luarn, 0, 0, 0);
            view.setText(mLunarUtils.getLunarString(date));
        } else {
            //显示阳历出生日期
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_canlendar_solar, 0, 0, 0);
            view.setText(TimeUtils.formatDate(item.getBrithday(), "yyyy年MM月dd日"));
        }
        //设置距离日期天数
        if (item.getDayDistance() == 0) {
            holder.setText(R.id.item_day_distance, "今天");
        } else if (item.getDayDistance() > 0) {
            holder.setText(R.id.item_day_distance, item.getDayDistance() + "天后");
        } else if (item.getDayDistance() < 0) {
            holder.setText(R.id.item_day_distance, Math.abs(item.getDayDistance()) + "天前");
        }
        int year_distance = item.getYearDistance();
        // A year distance of 0 reads "出生" only in the birthday list; elsewhere the number and unit
        // are shown, so 0 in Anniversary reads "0周年" and 5 in Brithday reads "5岁".
        if (year_distance == 0 && mType == RemindConstants.RemindType.Brithday.getType()) {
            holder.setText(R.id.item_age, "出生");
        } else {
            holder.setText(R.id.item_age, year_distance + ageUnit);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The detail page receives the adapter's type together with the item.
                PageUtils.goToRemindInfo(mContext, mType, item);
            }
        });
        //长按删除条目
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenuDelete(view, item);
                // Returning true consumes the long press, so the click that opens the detail page
                // does not follow it.
                return true;
            }
        });
    }

    /**
     * 显示列表菜单
     */
    private void showPopupMenuDelete(View v, final RememberInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        // Replaced on every call so that confirming deletes the item currently pressed.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                MenuParamInfo item1 = (MenuParamInfo) obj;
                int type = (Integer) item1.getValue();
                if (type == 1) {
                    // The item is deleted and removed from the list before the toast, the calendar
                    // event and the callback run.
                    item.delete();
                    remove(item);
                    MToast.showShort(mContext, "成功删除");
                    //刷新日历条目
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(mType, 2, item));
                    //回传点击的菜单项
                    if (CallBackClickListener != null) {
                        // The callback always receives position 0 rather than the row position,
                        // along with the chosen menu entry.
                        CallBackClickListener.onItemClick(0, item1);
                    }
                }
            }
        });
        mPopupMenuList.show();
    }
}
