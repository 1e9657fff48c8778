/*
 * Ring settings that AlarmInfo stores as Gson JSON, public field names serving as keys.
 */
package com.lormelia.core.model;

import java.io.Serializable;

public class AlarmRingInfo implements Serializable{
	public boolean vibrate;// 震动
	public String ringUri = "";// 闹铃Uri
	public String ringName = "";// 闹铃名称
	public float ringVolume = 1;// 声音音量
}
