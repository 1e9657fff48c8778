/*
 * Alarm model stored in the local AlarmInfo table through xUtils annotations and extending
 * BmobInfo. Besides plain fields it drives its own lifecycle: schedule, cancel, snooze, delete,
 * setAlarmEnabled and onDismiss change the enabled flag, call SchedulerAlarm with the global
 * context from CoreAppData, and persist through DbAlarm. Weekday repetition lives as a JSON array
 * of booleans in repeatJsonDays, while ring settings and the shift list are stored as Gson JSON
 * strings and decoded on demand.
 */
package com.lormelia.core.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AlarmInfo")
public class AlarmInfo extends BmobInfo{
	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	private int id;	
	
	@Column(name = "title")
	private String title = "";
	
	@Column(name = "date")
	private String date;
	
	@Column(name = "hour")
	private int hour;
	
	@Column(name = "minutes")
	private int minutes;	
	
	@Column(name = "snoozeMinute")
	private int snoozeMinute;
	
	@Column(name = "ring")
	private String ring;  // 声音提醒数据
	
	@Column(name = "shiftAlarm")
	private String shiftAlarm; // 班次数据
	
	@Column(name = "shiftAlarmDate")
	public String shiftAlarmDate;
	
	@Column(name = "shiftIndex")
	public int shiftIndex;
	
	@Column(name = "time")
	private long time;

	@Column(name = "isEnabled")
	private boolean isEnabled = true;

	@Column(name = "holidayAble")
	private boolean holidayAble = false;

	@Column(name = "repeatJsonDays")
	private String repeatJsonDays = "";

	private boolean[] repeatingDays;
	
	@Column(name = "repeatType")
	private int repeatType = 0; 
	
	@Column(name = "type")
	private int type;
	
	@Column(name = "shiftName")
	private String shiftName = "";
	
	@Column(name = "weekendAble")
	private boolean weekendAble;
	
	@Column(name = "uuid")
	private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUuid() {
		return uuid;
	}
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRing() {
		return ring;
	}
	public void setRing(String ring) {
		this.ring = ring;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}	
	public boolean isEnabled() {
		return isEnabled;
	}
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	public boolean isHolidayAble() {
		return holidayAble;
	}
	public void setHolidayAble(boolean holidayAble) {
		this.holidayAble = holidayAble;
	}
	public String getRepeatJsonDays() {
		return repeatJsonDays;
	}
	public void setRepeatJsonDays(String repeatJsonDays) {
		this.repeatJsonDays = repeatJsonDays;
	}
	public int getSnoozeMinute() {
		return snoozeMinute;
	}
	public void setSnoozeMinute(int snoozeMinute) {
		this.snoozeMinute = snoozeMinute;
	}
	public String getShiftAlarm() {
		return shiftAlarm;
	}
	public void setShiftAlarm(String shiftAlarm) {
		this.shiftAlarm = shiftAlarm;
	}	
	/**
	 * Defaults to the next full hour: at 14:37 one hour is added and the minutes zeroed, giving
	 * hour 15 and minutes 0; at 23:37 the hour rolls over to 0.
	 */
	public AlarmInfo() {
		super();
		this.isEnabled = true;
		this.title = "闹钟";
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.HOUR_OF_DAY, 1);
		rightNow.set(Calendar.MINUTE, 0);
		this.hour = rightNow.get(Calendar.HOUR_OF_DAY);
	    this.minutes = rightNow.get(Calendar.MINUTE);
     	this.repeatingDays = new boolean[] { false, false, false, false,false, false, false };
	}
	public boolean[] getRepeatingDays() {
		return repeatingDays;
	}
	public void setRepeatingDays(boolean[] repeatingDays) {
		this.repeatingDays = repeatingDays;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public int getRepeatType() {
		return repeatType;
	}
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getShiftName() {
		// A null name is replaced in the field itself, so later reads also see the empty string.
		if(shiftName==null){
			this.shiftName = "";
		}
		return shiftName;
	}
	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}
	public boolean isWeekendAble() {
		return weekendAble;
	}
	public void setWeekendAble(boolean weekendAble) {
		this.weekendAble = weekendAble;
	}
	
    public void snooze() {
        Context context = CoreAppData.globalContext;
        SchedulerAlarm.snoozeAlarm(context, this);
    }	
	
    /**
     * The pending alarm is cancelled only if the alarm is enabled, but the row is removed by id in
     * every case.
     */
    public void delete() {
        Context context = CoreAppData.globalContext;
        boolean wasActive = isEnabled();
        if (wasActive) {
            SchedulerAlarm.cancelAlarm(context, this);
        }
    	DbAlarm.delete(this.id);
    }
    
    /**
     * Cancels first, then marks enabled and saves before scheduling, so the stored row is already
     * enabled when the new schedule is made; returns whatever SchedulerAlarm.scheduleAlarm
     * returns.
     */
    public long schedule() {
        Context context = CoreAppData.globalContext;
        SchedulerAlarm.cancelAlarm(context, this);
        setEnabled(true);
        DbAlarm.update(this);
        return SchedulerAlarm.scheduleAlarm(context, this);
    }

    /**
     * The flag is cleared before cancelling, and the row is saved last.
     */
    public void cancel() {
        Context context = CoreAppData.globalContext;
        setEnabled(false);
        SchedulerAlarm.cancelAlarm(context, this);
        DbAlarm.update(this);
    }	
    
    /**
     * Unlike schedule, enabling here schedules without cancelling first.
     */
    public void setAlarmEnabled(boolean enabled) {
        Context context = CoreAppData.globalContext;
        setEnabled(enabled);
        if (enabled) {
            SchedulerAlarm.scheduleAlarm(context, this);
        } else {
            SchedulerAlarm.cancelAlarm(context, this);
        }
        DbAlarm.update(this);
    }   
    
    public void onDismiss() {
        Context context = CoreAppData.globalContext;

        // Type 0 depends on repetition: a one-shot alarm is disabled and saved, a repeating one is
        // scheduled again without saving; every other type is rescheduled and not saved.
        if (type == 0) {
            boolean oneShot = isOneShot();
            boolean needsUpdating = false;

            if (oneShot) {
                setEnabled(false);
                needsUpdating = true;
            } else {
                SchedulerAlarm.scheduleAlarm(context, this);
            }

            if (needsUpdating) {
                DbAlarm.update(this);
            }
        } else{
            SchedulerAlarm.scheduleAlarm(context, this);
        }
    }
    
    /**
     * True unless repeatJsonDays marks at least one of indexes 0 to 6 true; an empty or unparsable
     * string counts as no repeats, so such an alarm is one-shot.
     */
    public boolean isOneShot() {
        boolean oneShot = true;

        for (int dayIndex = 1; dayIndex <= 7; dayIndex++) {
            if (getRepeatingDay(dayIndex - 1)) {
                oneShot = false;
                break;
            }
        }

        return oneShot;
    }    
    
    /**
     * dayOfWeek must be 0 to 6. The JSON is rebuilt from getRepeatDays, so it becomes the
     * previously stored seven days with only this one changed.
     */
    public void setRepeatingDay(int dayOfWeek, boolean value) {
    	this.repeatingDays[dayOfWeek] = value;
    	boolean[] days = getRepeatDays();
    	days[dayOfWeek] = value;
    	
        JSONArray array = new JSONArray();
        for (boolean b : days)
            array.put(b);

        this.repeatJsonDays = array.toString();
    }
    
    /**
     * Replaces only the JSON, storing as many entries as the array holds; repeatingDays is left
     * untouched.
     */
    public void setRepeatingDay(boolean[] days) {
        JSONArray array = new JSONArray();
        for (boolean b : days)
            array.put(b);

        this.repeatJsonDays = array.toString();
    }
    
    /**
     * Any failure, such as an empty string, malformed JSON or an index past the end, yields false
     * silently.
     */
    public boolean getRepeatingDay(int day) {
    	boolean ret = false;
        try {
            JSONArray repeatJsonDays = new JSONArray(getRepeatJsonDays());
            ret = repeatJsonDays.getBoolean(day);

        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Always returns seven entries; missing trailing values stay false, and on a parse error the
     * exception is printed and the entries read so far are kept.
     */
    public boolean[] getRepeatDays() {
    	boolean[] ret = { false, false, false, false, false, false, false };
    	
    	try {
    		if(this.repeatJsonDays==null || this.repeatJsonDays.equals("")){
    			return ret;
    		}
			JSONArray repeatDaysAry = new JSONArray(this.repeatJsonDays);
	    	for (int i = 0; i < repeatDaysAry.length(); i++) {
	    		ret[i] = repeatDaysAry.getBoolean(i);
	    	} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
    }

    /**
     * Gson writes the ring info into the ring column; a null argument is stored as the JSON text
     * null.
     */
    public void setRingInfo(AlarmRingInfo ringInfo) {
    	Gson gson = new Gson();
    	setRing(gson.toJson(ringInfo));
    }
    
    /**
     * Returns null when ring is null or empty; a parse failure is not caught here.
     */
    public AlarmRingInfo getRingInfo() {
    	Gson gson = new Gson();
    	return gson.fromJson(this.ring, AlarmRingInfo.class);
    } 
    
    public void setShiftAlarm(List<AlarmShiftInfo> list) {
    	Gson gson = new Gson();
    	setShiftAlarm(gson.toJson(list));
    }
    
    /**
     * Uses the shared Gson from CoreAppData; returns null when shiftAlarm is null, empty or
     * unparsable, so callers must check.
     */
    public List<AlarmShiftInfo> getShiftAlarmList(){
    	List<AlarmShiftInfo> list = null;
    	try {
    		Gson gson = CoreAppData.getGson();
    		list = gson.fromJson(this.shiftAlarm, new TypeToken<List<AlarmShiftInfo>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
    } 

}
