/*
 * Screen for creating or editing a schedule entry: it receives a ScheduleInfo through its
 * arguments, fills a title field and default start and end times, and opens bottom popup pickers
 * for dates, times, category, alert and repeat settings. The host creates it through newInstance,
 * which stores the entry under the "info" key that onCreate reads back; initView binds the views
 * and listeners before initData fills them. Picked times are kept in the hour and minute fields so
 * each time picker reopens at the last choice, while picked dates only go to their labels. The
 * all-day checkbox, or a tap on its row, hides the time labels and their separators.
 */
package com.lormelia.core.remind.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuSelect;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.LocationActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuGrid;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备忘添加
 */
public class ScheduleAddFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ScheduleAddFragment";

    private CheckBox ck_allDay;
    private TextView btn_delete, tv_line1, tv_line2;
    private EditText et_title;
    private TextView tv_start_date, tv_start_time;
    private TextView tv_end_date, tv_end_time;
    private RelativeLayout layout_type, layout_location;
    private RelativeLayout layout_alarm, layout_repeat, layout_switch;

    /**
     * Entry being edited; null after onCreate means a new entry, which initData then replaces with
     * a fresh ScheduleInfo so later code can use it without a null check.
     */
    private ScheduleInfo mScheduleInfo;

    /**
     * Passed to every date picker as its fourth argument; it is set only when a new entry is
     * created.
     */
    private String nowDate = "";
    /**
     * Start time last chosen or defaulted, used to seed the time picker for type 1 and updated by
     * that picker's callback.
     */
    private int start_hour = 0;
    private int start_minutes = 0;

    /**
     * End time counterpart of the start fields, seeding the type 2 time picker.
     */
    private int end_hour = 0;
    private int end_minutes = 0;

    /**
     * Each show method builds a new popup and overwrites its field, so these hold only the most
     * recently opened instance.
     */
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTime mPopupMenuTime;
    private PopupMenuGrid mPopupMenuRepeate;
    private PopupMenuGrid mPopupMenuRepeateTime;
    private PopupMenuSelect mPopupMenuSelect;

    private Calendar cal = Calendar.getInstance();

    /**
     * Wraps the entry in the argument bundle under "info"; passing null requests a new entry,
     * since initData treats a missing entry as new.
     */
    public static ScheduleAddFragment newInstance(ScheduleInfo scheduleInfo) {
        ScheduleAddFragment fragment = new ScheduleAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", scheduleInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        mScheduleInfo = (ScheduleInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_schedule_add;
    }

    @Override
    protected void initView() {
        et_title = (EditText) getViewById(R.id.et_title);
        tv_start_date = (TextView) getViewById(R.id.tv_start_date);
        tv_start_time = (TextView) getViewById(R.id.tv_start_time);
        tv_end_date = (TextView) getViewById(R.id.tv_end_date);
        tv_end_time = (TextView) getViewById(R.id.tv_end_time);
        ck_allDay = (CheckBox) getViewById(R.id.ck_allDay);
        layout_type = (RelativeLayout) getViewById(R.id.layout_type);
        layout_location = (RelativeLayout) getViewById(R.id.layout_location);
        layout_alarm = (RelativeLayout) getViewById(R.id.layout_alarm);
        layout_repeat = (RelativeLayout) getViewById(R.id.layout_repeat);
        layout_switch = (RelativeLayout) getViewById(R.id.layout_switch);
        tv_line1 = (TextView) getViewById(R.id.tv_line1);
        tv_line2 = (TextView) getViewById(R.id.tv_line2);
        btn_delete = (TextView) getViewById(R.id.btn_delete);

        // Listeners are attached only after every view is looked up, because initEvent
        // dereferences all of them.
        initEvent();
    }

    @Override
    protected void initData() {
        // Default start is now plus 30 minutes and default end one hour after that; Date
        // normalises overflow, so 14:50 gives start 15:20 and end 16:20, and 23:40 gives 00:10 and
        // 01:10 of the next day.
        Date date = new Date();
        date.setMinutes(date.getMinutes() + 30);
        start_hour = date.getHours();
        start_minutes = date.getMinutes();


        date.setHours(date.getHours() + 1);
        end_hour = date.getHours();
        end_minutes = date.getMinutes();

        // An existing entry shows the delete button and leaves the time labels unset here; only a
        // new entry gets the computed times written into the labels.
        if (mScheduleInfo != null) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            mScheduleInfo = new ScheduleInfo();
            nowDate = TimeUtils.getDate();
            tv_start_time.setText(TimeUtils.formatTime(start_hour, start_minutes));
            tv_end_time.setText(TimeUtils.formatTime(end_hour, end_minutes));
        }

        // Runs after the branch so both new and existing entries fill the title field from
        // mScheduleInfo.
        et_title.setText(mScheduleInfo.getTitle());
    }

    private void initEvent() {
        tv_start_date.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_location.setOnClickListener(this);
        layout_alarm.setOnClickListener(this);
        layout_repeat.setOnClickListener(this);
        layout_switch.setOnClickListener(this);
        // Only visibility changes; the stored start and end times stay as they were while all-day
        // is switched on.
        ck_allDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_start_time.setVisibility(View.GONE);
                    tv_end_time.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                    tv_line2.setVisibility(View.GONE);
                } else {
                    tv_start_time.setVisibility(View.VISIBLE);
                    tv_end_time.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Type 1 means the start field and type 2 the end field, for both the date and the time
        // pickers.
        int id = v.getId();
        if (id == R.id.tv_start_date) {
            showPopupMenuDate(v, 1);
        } else if (id == R.id.tv_start_time) {
            showPopupMenuTime(v, 1);
        } else if (id == R.id.tv_end_date) {
            showPopupMenuDate(v, 2);
        } else if (id == R.id.tv_end_time) {
            showPopupMenuTime(v, 2);
        } else if (id == R.id.layout_switch) {
            // performClick toggles the checkbox, which fires the listener set in initEvent just as
            // a direct tap would.
            ck_allDay.performClick();
        } else if (id == R.id.layout_type) {
            showPopupMenuType(v);
        } else if (id == R.id.layout_location) {
            Tools.openActivity(mContext, LocationActivity.class);
        } else if (id == R.id.layout_alarm) {
            showPopupMenuRepeateTime(v);
        } else if (id == R.id.layout_repeat) {
            showPopupMenuRepeate(v);
        }
    }

    public void save() {
        // The title is trimmed before the empty check, so whitespace-only input counts as empty
        // and shows the prompt without touching mScheduleInfo.
        if (et_title.getText().toString().trim().equals("")) {
            MToast.showShort(mContext, "请输入备忘信息");
            return;
        }

        mScheduleInfo.setTitle(et_title.getText().toString().trim());

    }

    private void formatDate() {
    }

    private boolean validAlarm() {
        return true;
    }

    private void showPopupMenuDate(View view, final int type) {
        String title = "";
        if (type == 1) {
            title = "开始日期";
        } else if (type == 2) {
            title = "结束日期";
        }
        mPopupMenuDate = new PopupMenuDate(view, title, false, nowDate);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object bean) {
                // The picker returns a HashMap whose "date" entry is shown as text via toString;
                // the date goes only into the label, not into any field.
                String getStr = ((HashMap) bean).get("date").toString();
                if (type == 1) {
                    tv_start_date.setText(getStr);
                } else if (type == 2) {
                    tv_end_date.setText(getStr);
                }
            }
        });
        mPopupMenuDate.show();
    }

    private void showPopupMenuTime(View view, final int type) {
        // The picker opens at the end time for type 2 and at the start time for any other type.
        mPopupMenuTime = new PopupMenuTime(view, type == 2 ? end_hour : start_hour, type == 2 ? end_minutes : start_minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map bean = (HashMap<String, Object>) object;
                // Values arrive as boxed Integers in the result map and are unboxed here; storing
                // them back makes the next picker for the same field open at this choice.
                int hour = (Integer) bean.get("hour");
                int minutes = (Integer) bean.get("minutes");
                String time = TimeUtils.formatTime(hour, minutes);
                if (type == 1) {
                    start_hour = hour;
                    start_minutes = minutes;
                    tv_start_time.setText(time);
                } else if (type == 2) {
                    end_hour = hour;
                    end_minutes = minutes;
                    tv_end_time.setText(time);
                }
            }
        });
        mPopupMenuTime.show();
    }

    private void showPopupMenuType(View view) {
        List<MenuParamInfo> timePramList = CoreConstants.scheduleType();
        mPopupMenuSelect = new PopupMenuSelect(view, "日程类别", timePramList, false);
        mPopupMenuSelect.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object bean) {
            }
        });
        mPopupMenuSelect.show();
    }

    private void showPopupMenuRepeateTime(View view) {
        List<MenuParamInfo> timePramList = CoreConstants.timeAlarm();
        // The alert popup receives true as its fourth argument while the repeat popup receives
        // false.
        mPopupMenuRepeateTime = new PopupMenuGrid(view, "提醒设置", timePramList, true);
        mPopupMenuRepeateTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object bean) {
                // The callback hands back a list of MenuParamInfo, and only its size is shown in a
                // toast.
                List<MenuParamInfo> listData = (List<MenuParamInfo>) bean;
                MToast.showShort(mContext, "" + listData.size());
            }
        });
        mPopupMenuRepeateTime.show();
    }

    private void showPopupMenuRepeate(View view) {
        List<MenuParamInfo> timePramList = CoreConstants.repeatAlarm();
        mPopupMenuRepeate = new PopupMenuGrid(view, "重复设置", timePramList, false);
        mPopupMenuRepeate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object bean) {
                List<MenuParamInfo> listData = (List<MenuParamInfo>) bean;
                MToast.showShort(mContext, "" + listData.size());
            }
        });
        mPopupMenuRepeate.show();
    }

    private void delete() {
    }


}
