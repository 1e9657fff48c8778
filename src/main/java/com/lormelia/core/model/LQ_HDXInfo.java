/*
 * Row type for the local HDXInfo table, mapped field by field through xUtils Column annotations.
 * It also extends BmobObject, so the same class can be handed to Bmob. The integer id is the local
 * primary key. date is stored as a long and type as an int; every other mapped field is a plain
 * string.
 */
package com.lormelia.core.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HDXInfo")
public class LQ_HDXInfo extends BmobObject implements Serializable{
	/**
	 * Boxed Integer, so it stays null until a value is assigned, unlike the primitive columns
	 * below.
	 */
	@Column(name = "id", isId = true)
	public Integer id;

	@Column(name = "num")
	public Integer num;

	@Column(name = "qianNum")
	public String qianNum;

	@Column(name = "jiating")
	public String jiating;

	@Column(name = "shiye")
	public String shiye;

	@Column(name = "zishen")
	public String zishen;

	@Column(name = "qianci")
	public String qianci;

	@Column(name = "date")
	public long date;

	@Column(name = "title")
	public String title;

	@Column(name = "youyi")
	public String youyi;

	@Column(name = "xiongji")
	public String xiongji;

	@Column(name = "type")
	public int type;

	@Column(name = "liunian")
	public String liunian;

	@Column(name = "beijing")
	public String beijing;

	@Column(name = "yiju")
	public String yiju;

	@Column(name = "yinyuan")
	public String yinyuan;

	@Column(name = "jiankan")
	public String jiankan;

	@Column(name = "mingyu")
	public String mingyu;

	@Column(name = "caifu")
	public String caifu;

}
