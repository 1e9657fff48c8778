package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScheduleAdapter extends CommonListAdapter<ScheduleInfo> {

    /**
     * Built on the first long press and then reused.
     */
    private List<MenuParamInfo> menuList;
    private PopupMenuList mPopupMenuList;

    public ScheduleAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_remind_list_item_schedule;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final ScheduleInfo item, final int position) {
        // Any nonzero state counts as done.
        boolean done = false;
        if (item.getState() != 0) {
            done = true;
        }
        int colorResId = PageUtils.getTodoColorResId(mContext, item.getType());
        holder.setBackgroundColor(R.id.tv_type, colorResId);

        holder.setChecked(R.id.ck, done);
        // The state is captured at bind time for the click listener. notifyDataSetChanged rebinds
        // the row, so a later click reads the new value.
        final boolean isComplate = done;
        TextView tv_content = (TextView) holder.getView(R.id.item_txt);
        tv_content.setText(item.getTitle());

        TextView tv_date = (TextView) holder.getView(R.id.item_date);
        // The date comes from PageUtils.convertDayToFormat rather than the fixed clock patterns
        // used by CardScheduleAdapter.
        tv_date.setText(PageUtils.convertDayToFormat(item.getStartTime()));

        TextUtils.setMiddleLine(tv_content, isComplate);

        // The sound plays only when an item is completed. The state is saved through
        // PageUtils.setTodoState, not by writing to DbSchedule directly.
        holder.getView(R.id.ck_layout).setOnClickListener(v -> {
            if (isComplate) {
                item.setState(0);
            } else {
                item.setState(1);
                Tools.playMedia(mContext, R.raw.todo_complate);
            }
            ScheduleAdapter.this.notifyDataSetChanged();
            PageUtils.setTodoState(mContext, item);
        });
        holder.getConvertView().setOnClickListener(v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), item));

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showPopupMenuDelete(v, item);
                // Returning true stops the long press from also firing the row's click.
                return true;
            }
        });
    }

    private void showPopupMenuDelete(View v, final ScheduleInfo item) {
        // This menu has only delete (value 1) and cancel (value 0), with no share entry.
        if (menuList == null) {
            menuList = new ArrayList<MenuParamInfo>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        // The listener is swapped on each call so the reused popup deletes the item that was just
        // long-pressed.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object o) {
                MenuParamInfo info = (MenuParamInfo) o;
                // Only value 1 acts. Cancel (0) closes the popup with no effect.
                if ((Integer) info.getValue() == 1) {
                    item.delete();
                    ScheduleAdapter.this.remove(item);
                    MToast.showShort(mContext, "成功删除");

                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 2, item));
                }
            }
        });
        mPopupMenuList.show();
    }
}
