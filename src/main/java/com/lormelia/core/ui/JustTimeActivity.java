/*
 * Edits the hourly chime settings stored as JSON under the preference "sp_justhour". initView
 * rebuilds a JustHourInfo from that JSON and mirrors it into three checkboxes, a list of five
 * sounds and a selection of hours. Every change goes through save(), which writes the object back
 * and reschedules the alarm through SchedulerJustHour. Picking a sound also plays it with a
 * MediaPlayer, and only one player is kept at a time.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.ui.popupmenu.PopupMenuJustHourTime;

import java.util.ArrayList;
import java.util.List;

public class JustTimeActivity extends BaseActivity {
    private CheckBox ck_menu_switch, ck_menu_mute, ck_menu_work;
    private TextView tv_times;
    private MyListView mListView;
    private SoundAdapter adapter;
    private List<String> sounds;
    private PopupMenuJustHourTime mPopupMenuTimes;
    private List<MenuParamInfo> timeList, selectTimeList;
    private JustHourInfo mJustHourInfo;

    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_justhour;
    }

    @Override
    protected void initView() {
        setActionBarTitle("整点报时");
        showLeftIcon();

        tv_times = getViewById(R.id.tv_times);

        ck_menu_switch = getViewById(R.id.ck_menu_switch);
        ck_menu_mute = getViewById(R.id.ck_menu_mute);
        ck_menu_work = getViewById(R.id.ck_menu_work);

        String sp_justhour = PrefsUtil.getString("sp_justhour");
        // A missing or unparsable stored value leaves mJustHourInfo null, and a fresh default
        // object is used in its place.
        try {
            mJustHourInfo = CoreAppData.getGson().fromJson(sp_justhour, JustHourInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mJustHourInfo == null) {
            mJustHourInfo = new JustHourInfo();
        }

        ck_menu_switch.setChecked(mJustHourInfo.isOpen());
        ck_menu_mute.setChecked(mJustHourInfo.isMute());
        ck_menu_work.setChecked(mJustHourInfo.isWork());

        int position = mJustHourInfo.getPosition();

        sounds = new ArrayList<>();
        sounds.add("① 电子表");
        sounds.add("② 布谷鸟");
        sounds.add("③ 清脆悦耳");
        sounds.add("④ 钟声");
        sounds.add("⑤ 门铃声");

        mListView = getViewById(R.id.mListView);
        adapter = new SoundAdapter(mContext, position);
        adapter.setList(sounds);
        mListView.setAdapter(adapter);

        timeList = new ArrayList<>();
        selectTimeList = new ArrayList<>();
        String times = mJustHourInfo.getTimes();
        // An empty stored hour list falls back to the default hours.
        if (times.equals("")) {
            times = mJustHourInfo.getDefaultTimes();
        }
        // Each comma-separated hour becomes a selected entry with a zero-padded label. For
        // example, "7,13" yields "07:00" with value "7" and "13:00" with value "13".
        String[] arr = times.split(",");
        for (int i = 0; i < arr.length; i++) {
            int hour = Integer.parseInt(arr[i]);
            String hourStr = hour + "";
            if (hour < 10) {
                hourStr = "0" + hourStr;
            }
            MenuParamInfo ti = new MenuParamInfo(hourStr + ":00", arr[i]);
            selectTimeList.add(ti);
        }
        // Builds all 24 choices, 00:00 to 23:00, with int values. Each one is pre-checked when a
        // selected entry has the same value. The values are compared through toString because the
        // selected entries hold strings and these hold ints.
        for (int i = 0; i <= 23; i++) {
            String hourStr = i + "";
            if (i < 10) {
                hourStr = "0" + i;
            }
            MenuParamInfo tinfo = new MenuParamInfo(hourStr + ":00", i);
            for (MenuParamInfo ti : selectTimeList) {
                if (ti.getValue().toString().equals(tinfo.getValue().toString())) {
                    tinfo.setChecked(true);
                }
            }
            timeList.add(tinfo);
        }
        // initTimes writes the normalised hours back and saves, so just opening the screen
        // persists the settings and reschedules the alarm.
        initTimes();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // The last preview player is stopped and released so it does not outlive the screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    public class SoundAdapter extends CommonListAdapter<String> {
        /**
         * The index of the highlighted sound. It uses the same order as the sounds list and the
         * cases in play().
         */
        private int selectIndex = 0;

        public SoundAdapter(Context mContext, int selectIndex) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_list_item_justhour;
            this.selectIndex = selectIndex;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final String t, final int position) {
            TextView tv_sound = (TextView) holder.getView(R.id.tv_sound);
            tv_sound.setText(sounds.get(position));
            if (position == selectIndex) {
                TextUtils.setDrawable(mContext, tv_sound, R.drawable.ic_justtime_strike_selected, 2);
                tv_sound.setTextColor(Color.parseColor("#e87379"));
            } else {
                TextUtils.setDrawable(mContext, tv_sound, 0, 2);
                tv_sound.setTextColor(Color.parseColor("#7e7e7e"));
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new selection is set before notifyDataSetChanged so the redraw moves the
                    // highlight to the tapped row.
                    selectIndex = position;
                    play(position);
                    notifyDataSetChanged();
                }
            });

        }
    }

    private void initEvent() {
        getViewById(R.id.menu_switch).setOnClickListener(view -> {
            // performClick toggles the checkbox first, so isChecked already returns the new state
            // when it is copied into the model and saved.
            ck_menu_switch.performClick();
            mJustHourInfo.setOpen(ck_menu_switch.isChecked());
            save();
        });

        getViewById(R.id.menu_mute).setOnClickListener(view -> {
            ck_menu_mute.performClick();
            mJustHourInfo.setMute(ck_menu_mute.isChecked());
            save();
        });

        getViewById(R.id.menu_work).setOnClickListener(view -> {
            ck_menu_work.performClick();
            mJustHourInfo.setWork(ck_menu_work.isChecked());
            save();
        });

        getViewById(R.id.menu_period).setOnClickListener(view -> {
            showPopupMenuTimes(view);
        });
    }


    private void save() {
        // The alarm is rescheduled on every save, so the scheduler always works from the settings
        // just written.
        PrefsUtil.setString("sp_justhour", CoreAppData.getGson().toJson(mJustHourInfo));
        SchedulerJustHour.setAlarm(JustTimeActivity.this);
    }

    /*
    设置选择到的时间，分割开
     */
    private void initTimes() {
        String times = "", timesStr = "";
        for (MenuParamInfo ti : selectTimeList) {
            times += ti.getValue() + ",";
            timesStr += ti.getName() + " , ";
        }
        if (!times.equals("")) {
            // The trailing separators are cut off: one character from "7,13," and three from
            // "07:00 , 13:00 , ". An empty selection leaves both strings empty.
            times = times.substring(0, times.length() - 1);
            timesStr = timesStr.substring(0, timesStr.length() - 3);
        }
        tv_times.setText(timesStr);
        mJustHourInfo.setTimes(times);
        save();
    }

    private void showPopupMenuTimes(View v) {
        if (mPopupMenuTimes == null) {
            // The popup is built once around timeList, so its checked states carry over between
            // openings.
            mPopupMenuTimes = new PopupMenuJustHourTime(v, "选择时间段", timeList, true);
            mPopupMenuTimes.setOnPopupWindowClickListener(obj -> {
                if (obj == null) {
                    MToast.showShort(mContext, "时间段不能为空");
                } else {
                    List<MenuParamInfo> picked = (List<MenuParamInfo>) obj;
                    // An empty pick is ignored, so the current selection is kept and the saved
                    // hours never become empty from this menu.
                    if (picked.size() > 0) {
                        selectTimeList = (List<MenuParamInfo>) obj;
                        initTimes();
                    }
                }
            });
        }
        mPopupMenuTimes.show();
    }

    private void play(int position) {
        mJustHourInfo.setPosition(position);
        // Positions outside 0–4 keep this first sound as the default.
        int sound = R.raw.zd_alarm;// 电子闹铃
        switch (position) {
            case 0:
                sound = R.raw.zd_alarm;
                break;
            case 1:
                sound = R.raw.zd_alarm_bgn;//布谷鸟
                break;
            case 2:
                sound = R.raw.zd_alarm_qcls;//清脆悦耳
                break;
            case 3:
                sound = R.raw.zd_alarm_zhongshen;//钟声
                break;
            case 4:
                sound = R.raw.zd_alarm_menling;//门铃声
                break;
        }

        // release the previous player before starting a new one
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(mContext, sound);
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.start();

        // Sound type 1 and the resource id are saved along with the position so the scheduled
        // chime can play the same sound.
        mJustHourInfo.setSoundType(1);//铃声
        mJustHourInfo.setSoundResId(sound);//铃声
        save();
    }
}
