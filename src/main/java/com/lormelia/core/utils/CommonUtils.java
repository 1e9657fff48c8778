/*
 * Static Android helpers that do not depend on each other: they launch another app's component,
 * turn drawables into bitmaps, check the keyguard, briefly wake the screen, load an emoji font
 * asset and scale dp values by a density table. Others pick time-of-day and relative-date labels,
 * read alarm and holiday string arrays, and build or remove marked dates as calendar-view Calendar
 * objects. The class has no fields, so nothing is shared between calls. Each method works only
 * from the Context or the arguments it receives.
 */
package com.lormelia.core.utils;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    public static void unLock(Context mContext, PendingIntent mPendingIntent) {
    }

    /**
     * A null component does nothing. The package lookup only warns with a short toast when the
     * package is missing, and the launch is still attempted. FLAG_ACTIVITY_NEW_TASK is needed
     * because the Context may not be an Activity, and Android refuses to start an activity from a
     * non-Activity context without it. Any failure to start is caught and reported with a toast
     * instead of being thrown.
     */
    public static void startApp(Context context, ComponentName componetName) {
        if (componetName != null) {
            try {
                context.getPackageManager().getPackageInfo(componetName.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                MToast.showShort(context, "没有安装");
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componetName);
                context.startActivity(intent);
            } catch (Exception e) {
                MToast.showShort(context, "启动异常");
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing bitmap, so the caller shares that object
        // rather than getting a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size. Bitmap.createBitmap throws for a
        // width or height of zero or less, which is what drawables without an intrinsic size
        // report (-1).
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager.isKeyguardLocked();
    }

    public static void WakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on. The lock is released
        // right away, so the screen is woken but not held on by this call.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "SimpleTimer");
        wakeLock.acquire(SystemClock.uptimeMillis());
        wakeLock.release();
    }

    public static void ScreenOff(Context context) {
    }

    public static Typeface getEmojiTypeface(Context context) {
        try {
            // Returns null when the asset is missing or cannot be read, so callers must handle a
            // null typeface.
            return Typeface.createFromAsset(context.getAssets(), "font/emoji.ttf");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将dp转换为px（像素）
     */
    public static double getPxByDp(Context mContext, double dp) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        double density = 0;
        // Only the listed densityDpi buckets scale the value. For example, DENSITY_560 with dp 10
        // gives 15.0, DENSITY_XXHIGH returns dp unchanged, and any unlisted density exits through
        // default with dp unchanged.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                density = 0.75;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = 1.0;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = 1.2;
                break;
            case DisplayMetrics.DENSITY_560:
                density = 1.5;
                break;
            default:
                return dp;
        }
        return dp * density;
    }

    public static String[] getAlarmTypes(Context mContext) {
        return mContext.getResources().getStringArray(R.array.alarm_type_values);
    }

    public static String getTimeName(int hour) {
        // The ranges are half-open: for example, hour 13 falls in [12,14) and gets the midday
        // label. Any value outside 0–17, including negative hours or hours above 23, gets the
        // evening label.
        if (hour >= 0 && hour < 6) {
            return "凌晨";
        } else if (hour >= 6 && hour < 12) {
            return "上午";
        } else if (hour >= 12 && hour < 14) {
            return "中午";
        } else if (hour >= 14 && hour < 18) {
            return "下午";
        }
        return "晚上";
    }

    public static String[] getHoliday(Context mContext, int holidayOrWork) {
        // Only 0 selects the holiday array. Every other value selects the work-day array.
        if (holidayOrWork == 0) {
            return mContext.getResources().getStringArray(R.array.holiday_values);
        }
        return mContext.getResources().getStringArray(R.array.holiday_work_values);
    }

    public static String[] getHolidayYear(Context mContext, int holidayOrWork, int yearDate) {
        String array[];
        if (holidayOrWork == 0) {
            array = mContext.getResources().getStringArray(R.array.holiday_values);
        } else {
            array = mContext.getResources().getStringArray(R.array.holiday_work_values);
        }
        // Copies the resource array entry by entry into a new array of the same length and order.
        // A null array yields an empty array.
        List<String> dubList = new ArrayList<String>();
        if(array!=null){
            for (int i = 0; i < array.length; i++) {
                    dubList.add(array[i]);
            }
        }
        String[] arrs = new String[dubList.size()];
        dubList.toArray(arrs);
        return arrs;
    }

    /**
     * 获取今天占星星座的名称
     *
     * @return 星座名称
     */
    public static String getConstellationbyToday() {
        // The pattern "M.d" has no zero padding, so 21 March becomes "3.21". An astro entry
        // matches only if its day string is written exactly that way. An empty string is returned
        // when no entry matches today.
        String time = TimeUtils.formatDate(new Date(), "M.d");
        for (AstroTypeInfo info : CoreConstants.astroList()) {
            if (info.getDay().equals(time)) {
                return info.getName();
            }
        }
        return "";
    }

    /**
     * 转换时间显示格式
     *
     * @param timeStamp long 需要转换的时间
     * @return String 完成转换时间
     */
    public static String convertTimeToFormat(long timeStamp) {
        long ONE_DAY = 86400000L;

        // Integer division counts whole elapsed 24-hour periods, not calendar days. For example,
        // 30 hours ago gives 1 and the yesterday label, and 4 days ago gives the this-week label.
        // Less than one day ago, a future timestamp (negative interval) or 8 days or more all fall
        // through to the full formatted date.
        long intervalTime = System.currentTimeMillis() - timeStamp;
        if (intervalTime / ONE_DAY >= 1 && intervalTime / ONE_DAY < 2) {
            return "昨天";
        }
        if (intervalTime / ONE_DAY >= 2 && intervalTime / ONE_DAY < 3) {
            return "前天";
        }
        if (intervalTime / ONE_DAY >= 3 && intervalTime / ONE_DAY < 1 + 7) {
            return "本周";
        }
        return TimeUtils.formatDate(timeStamp);
    }
    //通过scheme获取
    public static Calendar getSchemeCalendar(int type,int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        // Unlike the five-argument overload, this also attaches a typed Scheme carrying the same
        // color and text.
        Calendar.Scheme scheme = new Calendar.Scheme(type,color,text);
        calendar.addScheme(scheme);
        return calendar;
    }
    public static Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    public static boolean removeScheme(int year,int month,int day,Map<String, Calendar> mSchemeDatesMap ){
        // The keys are never consulted: every entry's Calendar date is compared instead. Removal
        // goes through the iterator so the map is not modified under a live loop, which would
        // throw ConcurrentModificationException. Every matching entry is removed, duplicates
        // included, and the method returns true if at least one was removed.
        Iterator<Map.Entry<String, Calendar>> it = mSchemeDatesMap.entrySet().iterator();
        boolean isHasKey = false;
        while(it.hasNext()){
            Map.Entry<String, Calendar> entity = it.next();
            Calendar calendar = entity.getValue();
            if(calendar.getYear()==year && calendar.getMonth()==month && calendar.getDay()==day){
                it.remove();
                isHasKey = true;
            }
        }
        return isHasKey;
    }
}
