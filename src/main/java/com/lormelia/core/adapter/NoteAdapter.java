/*
 * Binds NoteInfo items to note rows showing the text, the formatted add time and, if set, the
 * formatted alarm time. A tap opens the reminder editor for the notes type. A long press opens a
 * bottom popup with share, delete and cancel entries. Delete calls item.delete(), removes the row,
 * shows a toast and posts a RefreshCalendarEvent. Share starts ShareActivity with the note text
 * under the key "txt". The menu list and popup are built once and then reused, and the click
 * listener is swapped on each long press so it acts on the note that was pressed.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.ShareActivity;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoteAdapter extends CommonListAdapter<NoteInfo> {

    /**
     * Built on the first long press and kept for the adapter's lifetime.
     */
    private List<MenuParamInfo> menuList;
    /**
     * Created once, anchored to the view of the first long press and reused for later ones.
     */
    private PopupMenuList mPopupMenuList;

    public NoteAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_remind_list_item_notes;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final NoteInfo item, final int position) {
        holder.setText(R.id.item_txt, item.getTxt());
        holder.setText(R.id.item_date, TimeUtils.convertTimeToFormat(item.getAddTime()));

        // A null alarm string and an empty one both mean no alarm, and the timing view is hidden
        // in both cases.
        boolean hasAlarmTime = item.getAlarmTime() != null && !item.getAlarmTime().equals("");
        if (hasAlarmTime) {
            String alarmTime = item.getAlarmTime();
            // In lunar mode the alarm value is converted to a Gregorian date-time before it is
            // formatted.
            if (item.isLunar_mode()) {
                alarmTime = LunarUtils.getGregorianDateTime(item.getAlarmTime());
            }
            // If formatting fails, the error is printed and the timing text is left unchanged.
            // Visibility is still set on the next statement.
            try {
                holder.setText(R.id.item_timing, TimeUtils.convertTimeToFormat(alarmTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.setVisible(R.id.item_timing, hasAlarmTime);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), item);
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showPopupMenuDelete(v, item);
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
    }

    private void showPopupMenuDelete(View v, final NoteInfo item) {
        // Menu values: 2 is share, 1 is delete, 0 is cancel.
        if (menuList == null) {
            menuList = new ArrayList<MenuParamInfo>();
            menuList.add(new MenuParamInfo("分享", 2, Color.parseColor("#237ed7")));
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        // The listener is replaced on every call so the shared popup acts on this item, not the
        // first one that was long-pressed.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object o) {
                MenuParamInfo info = (MenuParamInfo) o;
                // Value 1 deletes and value 2 shares. Cancel (0) matches neither branch, so it
                // does nothing.
                if ((Integer) info.getValue() == 1) {
                    item.delete();
                    NoteAdapter.this.remove(item);
                    MToast.showShort(mContext, "成功删除");

                    // Subscribers receive the notes type, the code 2 and the item that was just
                    // deleted.
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 2, item));
                } else if ((Integer) info.getValue() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("txt", item.getTxt());
                    Tools.openActivity(mContext, ShareActivity.class, bundle);
                }
            }
        });
        mPopupMenuList.show();
    }
}
