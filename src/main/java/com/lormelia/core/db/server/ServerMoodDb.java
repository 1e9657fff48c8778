/*
 * Fetches from the Bmob backend every MoodInfo record created in the one-day window starting at a
 * given Date, and passes the list to an asynchronous callback. Two single-condition queries on
 * createdAt are ANDed into one query, and the FindListener result is forwarded to the
 * ApiDataCallback.
 */
package com.lormelia.core.db.server;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.module.status.MoodInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServerMoodDb {


	public static void getListByDate(Context mContext, Date date,
			final ApiDataCallback<List<MoodInfo>> back) {

	
        
        // 获得Calendar对象
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // day增加1
        instance.add(Calendar.DATE, 1);
        // 返回Date对象
        final Date nextdate = instance.getTime();
	     

	  	BmobQuery<MoodInfo> query = new BmobQuery<MoodInfo>();
		List<BmobQuery<MoodInfo>> andQueries = new ArrayList<BmobQuery<MoodInfo>>();
		BmobQuery<MoodInfo> q0 = new BmobQuery<MoodInfo>();
		q0.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(date));
		andQueries.add(q0);
		BmobQuery<MoodInfo> q1 = new BmobQuery<MoodInfo>();
		q1.addWhereLessThan("createdAt", new BmobDate(nextdate));
		andQueries.add(q1);
		
		// Both bounds must hold, giving the half-open range date <= createdAt < nextdate, so a
		// record stamped exactly at nextdate belongs to the following window.
		query.and(andQueries);			
		
		query.findObjects(new FindListener<MoodInfo>() {
				@Override
			public void done(List<MoodInfo> object,  BmobException e) {
				if(e==null){
					back.onSuccess(object);

				}else{
					// Failures report code -1 with the Bmob message; success may deliver an empty
					// list.
					back.onError(-1, e.getMessage());
				}
			}
		});
	}

}
