package com.lormelia.core.utils;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.WebActivity;
import com.lormelia.core.R;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayDetailActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.remind.ui.NoteAddActivity;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.remind.ui.RemindInfoActivity;
import com.lormelia.core.remind.ui.RemindListActivity;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.ui.WebAty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class PageUtils {

    /**
     * Notes go to NoteAddActivity and every other reminder type goes to RemindAddEditActivity; the
     * date seeds the new entry.
     */
    public static void goToAddRemind(Context mContext, int remindType, Date mDate) {
        Bundle bundle = new Bundle();
        // Unlike the Serializable overload, this one always writes the "info" key, with a null
        // value, next to the date.
        bundle.putSerializable("info", null);
        bundle.putSerializable("date", mDate);
        bundle.putInt("ARGRemindType", remindType);
        if (remindType == RemindConstants.RemindType.Notes.getType()) {
            Tools.openActivity(mContext, NoteAddActivity.class, bundle);
        } else {
            Tools.openActivity(mContext, RemindAddEditActivity.class, bundle);
        }
    }

    /**
     * A bare null argument resolves to the Date overload, because Date implements Serializable and
     * is the more specific type; only calls whose argument is statically typed as some other
     * Serializable land here.
     */
    public static void goToAddRemind(Context mContext, int remindType, Serializable info) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", remindType);
        // When info is null the "info" key is left out of the bundle entirely, and no date is
        // sent.
        if (info != null) {
            bundle.putSerializable("info", info);
        }

        if (remindType == RemindConstants.RemindType.Notes.getType()) {
            Tools.openActivity(mContext, NoteAddActivity.class, bundle);
        } else {
            Tools.openActivity(mContext, RemindAddEditActivity.class, bundle);
        }
    }

    /**
     * The detail screen is the same for every type; remindType only travels along as an argument.
     */
    public static void goToRemindInfo(Context context, int remindType, Serializable info) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", remindType);
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        Tools.openActivity(context, RemindInfoActivity.class, bundle);
    }

    /**
     * A note is viewed in the same screen used to add notes, with the note under "info" and no
     * ARGRemindType key.
     */
    public static void goToNoteInfo(Context context, NoteInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Tools.openActivity(context, NoteAddActivity.class, bundle);
    }

    /**
     * The new entry is dated with the current time at the moment of the call.
     */
    public static void goToAddWallet(Context mContext) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", new Date());
        Tools.openActivity(mContext, AccountAddActivity.class, bundle);
    }

    public static void goToRemindLList(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", type);
        Tools.openActivity(context, RemindListActivity.class, bundle);
    }

    public static void openWeb(Context context, String title, String url) {
        // An empty type string is sent, so the "type" key is always present.
        openWeb(context, title, url, "");
    }

    public static void openWeb(Context context, String title, String url, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("type", type);
        Tools.openActivity(context, WebActivity.class, bundle);
    }

    /**
     * Uses WebAty rather than WebActivity and sends no "type" key.
     */
    public static void openWebZodiac(Context mContext, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        Tools.openActivity(mContext, WebAty.class, bundle);
    }

    public static void openAstro(Context mContext, Date d) {
        Bundle bundle = new Bundle();
        // With a null date the screen receives no "date" key at all.
        if (d != null) {
            bundle.putSerializable("date", d);
        }
        Tools.openActivity(mContext, AstroActivity.class, bundle);
    }

    /**
     * Intent equality ignores extras, so with a fixed request code a later call while a matching
     * PendingIntent still exists gets that one back, with its extras replaced by the new ones.
     */
    public static PendingIntent getPendingIntentAddRemind(Context context, int remindType, Serializable info) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", remindType);
        if (info != null) {
            bundle.putSerializable("info", info);
        }

        Intent intent = new Intent(context, RemindAddEditActivity.class);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * In the current calendar year, an interval of -1, 0, 1 or 2 picks a relative word and any
     * other interval picks the month and day; the hour and minute are then appended with no
     * separator, so an interval of 1 at 08:05 gives 明天08:05. A time in another year takes the year
     * branch and shows no time, even if it is only one day away across the year boundary.
     */
    public static String convertDayToFormat(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar curCal = Calendar.getInstance();
        Calendar dayCal = Calendar.getInstance();
        curCal.setTimeInMillis(currentTimeMillis);
        dayCal.setTimeInMillis(time);

        int curYear = curCal.get(Calendar.YEAR);
        int dayYear = dayCal.get(Calendar.YEAR);
        String convert = "";

        if (curYear == dayYear) {
            int days = TimeUtils.getDaysInterval(currentTimeMillis, time);
            String dayStr = "";
            if (days == -1) {
                dayStr = "昨天";
            } else if (days == 0) {
                dayStr = "今天";
            } else if (days == 1) {
                dayStr = "明天";
            } else if (days == 2) {
                dayStr = "后天";
            } else {
                dayStr = TimeUtils.formatDate(time, "MM月dd日");
            }

            convert = dayStr + TimeUtils.formatDate(time, "HH:mm");
        } else {
            // The year is concatenated as a plain int in front of the month and day.
            convert = dayYear + "年" + TimeUtils.formatDate(time, "MM月dd日");
        }

        return convert;
    }

    public static void setTodoState(Context mContext, ScheduleInfo item) {
        // The database is updated before the event is posted, so subscribers that reload on the
        // refresh see the new state.
        DbSchedule.update(item);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(),
                3, item));
    }

    /**
     * A date listed in holidays is never a working day, even on a weekday. The workdays list is
     * only consulted for Saturday and Sunday.
     */
    public static boolean dayIsWork(Context mContext, Date date) {
        boolean work = false;
        // Index 0 loads the holiday list and index 1 the make-up workday list; because holidays
        // are checked first, a date found in both lists is not a working day.
        String[] holidays = CommonUtils.getHoliday(mContext, 0);
        String[] workdays = CommonUtils.getHoliday(mContext, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Matching is exact string equality, so list entries must use the same zero-padded
        // year-month-day form.
        String dateStr = TimeUtils.formatDate(date, "yyyy-MM-dd");
        for (int i = 0; i < holidays.length; i++) {
            if (holidays[i].equals(dateStr)) {
                return false;
            }
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // a weekend day is a working day only when listed as a make-up workday
            for (int i = 0; i < workdays.length; i++) {
                if (workdays[i].equals(dateStr)) {
                    return true;
                }
            }
        } else {
            // Monday to Friday not listed as holidays are working days; a weekend day not found in
            // workdays keeps the initial false.
            work = true;
        }
        return work;
    }

    /**
     * Returns the resolved color value from getColor, not the resource id; any type outside 0 to 3
     * keeps the initial color of type 0.
     */
    public static int getTodoColorResId(Context context, int type) {
        int resId = R.color.todo_type_gongzuo;
        switch (type) {
            case 0:
                resId = R.color.todo_type_gongzuo;
                break;
            case 1:
                resId = R.color.todo_type_shenhuo;
                break;
            case 2:
                resId = R.color.todo_type_xuexi;
                break;
            case 3:
                resId = R.color.todo_type_yule;
                break;
        }
        return context.getResources().getColor(resId);
    }

    public static void openZodiacActy(Context mContext, ZodiacInfo zodiac, Date date) {
        // The date is passed as formatted text under "day" rather than as a Date.
        String day = TimeUtils.formatDate(date);
        Bundle bundle = new Bundle();
        bundle.putString("day", day);
        if (zodiac != null) {
            bundle.putSerializable("info", zodiac);
        }
        Tools.openActivity(mContext, ZodiacActivity.class, bundle);
    }

    public static void openZodiacYunshi(Context mContext) {
        Bundle page = new Bundle();
        // Opens the same screen as openZodiacActy, but sends only a "page" value of 1 and no day
        // or info.
        page.putSerializable("page", 1);
        Tools.openActivity(mContext, ZodiacActivity.class, page);
    }

    public static void openLuckDayActy(Context mContext, String yiji, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("yj", yiji);
        bundle.putInt("type", type);
        Tools.openActivity(mContext, ZodiacLuckDayDetailActivity.class, bundle);
    }

    public static void openFestival(Context mContext, String festival) {
        Bundle bundle = new Bundle();
        bundle.putString("name", festival);
        Tools.openActivity(mContext, FestivalActivity.class, bundle);
    }

    public static void OpenService(Context mContext, Intent mIntent) {
        // From Android O on, a service started this way must call startForeground shortly after
        // starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mIntent);
        } else {
            mContext.startService(mIntent);
        }
    }

    public static void showAlarmTipsDialog(Context mContext) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.common_dialog_alarm_tips, null);
        dialog.setView(view);
        dialog.show();
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView btn_no = (TextView) view.findViewById(R.id.btn_no);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);

        // The string resource is a format template, and the app name fills its placeholder.
        tv_content.setText(String.format(mContext.getResources().getString(R.string.txt_alarm_tips_content), AppUtils.getAppName(mContext)));
        btn_no.setOnClickListener(v -> dialog.dismiss());

        btn_ok.setOnClickListener(v -> {
            Intent localIntent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI selects this app's own page among the system application details
            // settings.
            localIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(localIntent);
            dialog.dismiss();
        });
    }

}
