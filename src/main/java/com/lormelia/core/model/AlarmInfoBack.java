/*
 * Alarm entity mapped by xUtils to the same AlarmInfo table name as AlarmInfo, but with its own
 * column set covering ring, volume, memo, colour, date parts, snooze timing and a picture. It is a
 * plain Serializable holder with no scheduling or JSON logic: the constructor fills time defaults
 * and the rest are accessors, while memo, ringName, year, month, day and second have no accessors
 * in this class.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 闹钟列表实体类
 *
 */
@Table(name = "AlarmInfo")
public class AlarmInfoBack implements Serializable{
	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	private int id;	
	
	@Column(name = "uuid")
	private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());
	
	@Column(name = "channel")
	private int channel;
	
	@Column(name = "title")
	private String title = "";
	
	@Column(name = "vibrate")
	private boolean vibrate = true;
	
	@Column(name = "ringUri")
	private String ringUri = "";
	
	@Column(name = "ringName")
	private String ringName = "";	
	
	@Column(name = "ringVolume")
	private float ringVolume = 1;// 声音音量
	
	@Column(name = "memo")
	private String memo = "";
	
	@Column(name = "backcolor")
	private int backcolor;
	

	
	@Column(name = "year")
	private int year;
	
	@Column(name = "month")
	private int month;
	
	@Column(name = "day")
	private int day;
	
	@Column(name = "hour")
	private int hour;
	
	@Column(name = "minutes")
	private int minutes;
	
	@Column(name = "second")
	private int second;
	
	@Column(name = "time")
	private long time;

	@Column(name = "isEnabled")
	private boolean isEnabled = true;

	@Column(name = "holidayAble")
	private boolean holidayAble = false;

	private boolean snoozed;
	/**
	 * The snooze time and duration columns are plain ints; no relation between them is enforced
	 * here.
	 */
	@Column(name = "snoozeHour")
	private int snoozeHour;
	@Column(name = "snoozeMinute")
	private int snoozeMinute;
	@Column(name = "snoozeSeconds")
	private int snoozeSeconds;
	@Column(name = "snoozeDurationMinute")
	private int snoozeDurationMinute;
	@Column(name = "snoozeDurationCount")
	private int snoozeDurationCount;

	@Column(name = "repeatJsonDays")
	private String repeatJsonDays = "";

	/**
	 * Not persisted, and nothing in this class keeps it in step with repeatJsonDays.
	 */
	private boolean[] repeatingDays;
	
	/**
	 * Defaults to 0 unless set.
	 */
	@Column(name = "type")
	private int type = 0; 
	
	@Column(name = "pic")
	private String pic = "";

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
	public boolean isVibrate() {
		return vibrate;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	public String getRingUri() {
		return ringUri;
	}
	public void setRingUri(String ringUri) {
		this.ringUri = ringUri;
	}
	public int getBackcolor() {
		return backcolor;
	}
	public void setBackcolor(int backcolor) {
		this.backcolor = backcolor;
	}

	public boolean isEnabled() {
		return isEnabled;
	}
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getRepeatJsonDays() {
		return repeatJsonDays;
	}
	public void setRepeatJsonDays(String repeatJsonDays) {
		this.repeatJsonDays = repeatJsonDays;
	}
	public boolean[] getRepeatingDays() {
		return repeatingDays;
	}
	public void setRepeatingDays(boolean[] repeatingDays) {
		this.repeatingDays = repeatingDays;
	}
	/**
	 * Defaults to the next full hour and records that moment's date parts as well.
	 */
	public AlarmInfoBack() {
		super();
		this.isEnabled = true;
		this.snoozed = false;
		this.title = "闹钟";
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.HOUR_OF_DAY, 1);
		rightNow.set(Calendar.MINUTE, 0);
		this.year = rightNow.get(Calendar.YEAR);
		// Calendar months are zero-based, so adding 1 stores 1 to 12; at 23:20 on a month's last
		// day the added hour also moves year, month and day forward.
		this.month = rightNow.get(Calendar.MONTH) + 1;
		this.day = rightNow.get(Calendar.DAY_OF_MONTH);
	    this.hour = rightNow.get(Calendar.HOUR_OF_DAY);
	    this.minutes = rightNow.get(Calendar.MINUTE);
     	this.repeatingDays = new boolean[] { false, false, false, false,false, false, false };
	}


	public boolean isSnoozed() {
		return snoozed;
	}
	public void setSnoozed(boolean snoozed) {
		this.snoozed = snoozed;
	}
	public int getSnoozeHour() {
		return snoozeHour;
	}
	public void setSnoozeHour(int snoozeHour) {
		this.snoozeHour = snoozeHour;
	}
	public int getSnoozeMinute() {
		return snoozeMinute;
	}
	public void setSnoozeMinute(int snoozeMinute) {
		this.snoozeMinute = snoozeMinute;
	}
	public int getSnoozeSeconds() {
		return snoozeSeconds;
	}
	public void setSnoozeSeconds(int snoozeSeconds) {
		this.snoozeSeconds = snoozeSeconds;
	}
	public int getSnoozeDurationMinute() {
		return snoozeDurationMinute;
	}
	public void setSnoozeDurationMinute(int snoozeDurationMinute) {
		this.snoozeDurationMinute = snoozeDurationMinute;
	}
	public int getSnoozeDurationCount() {
		return snoozeDurationCount;
	}
	public void setSnoozeDurationCount(int snoozeDurationCount) {
		this.snoozeDurationCount = snoozeDurationCount;
	}
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public float getRingVolume() {
		return ringVolume;
	}
	public void setRingVolume(float ringVolume) {
		this.ringVolume = ringVolume;
	}
	public boolean isHolidayAble() {
		return holidayAble;
	}
	public void setHolidayAble(boolean holidayAble) {
		this.holidayAble = holidayAble;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
