/*
 * Serializable record for a city's driving-restriction data that can nest itself: limits and
 * limit_city_list hold further CarLimitInfo entries, so one instance can act as a container for
 * others.
 */
package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 限行实体类
 *
 */
public class CarLimitInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String city_key;
	public String city_name;
	public String limit;
	public String date;
	public String date_desc;
	public String limit_city_key;
	public String click_url;
	public String appSign;
	public int is_limit ;
	public List<CarLimitInfo> limits;
	public List<CarLimitInfo> limit_city_list;

	/**
	 * Sets only the four identifying strings; every other field stays null or 0 until assigned
	 * directly.
	 */
	public CarLimitInfo(String city_name, String city_key, String limit_city_key,
			String appSign) {
		super();
		this.city_name = city_name;
		this.city_key = city_key;
		this.limit_city_key = limit_city_key;
		this.appSign = appSign;
	}

}
