/*
 * Reads and writes WordInfo records on the Bmob backend, keyed by a dateline string. Single
 * lookups match dateline exactly, save asks IsExist first and writes only when no record for that
 * dateline is found, and getList pages backwards through records at or before a given day. Query
 * results arrive asynchronously through ApiDataCallback.
 */
package com.lormelia.core.db.server;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerWordDb {

	public static void getInfo(String date, final ApiDataCallback<WordInfo> back) {
		
		BmobQuery<WordInfo> query = new BmobQuery<WordInfo>();
		query.addWhereEqualTo("dateline", date);
		query.findObjects(new FindListener<WordInfo>() {
		    @Override
		    public void done(List<WordInfo> object, BmobException e) {
		       // Only the first match is delivered; an empty result and a query error both reach
		       // onError with code -1 and an empty message, so callers cannot tell them apart.
		       if(e==null && object.size()>0){
		            back.onSuccess(object.get(0));
		       }else{
		           back.onError(-1, "");
		       }
		    }
		});
	}

	public static void save(WordInfo info, final ApiDataCallback<Boolean> back){

		IsExist(info.getDateline(), new ApiDataCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				// Writing only when no record with this dateline exists keeps saves made here to
				// one record per dateline; a failed existence check saves nothing.
				if(!result)
					info.save(new SaveListener<String>() {
						@Override
						public void done(String s, BmobException e) {
						}
					});
			}
			@Override
			public void onError(int code, String errorMsg) {
				
			}
		});
		
	}
	
	/**
	 * 
	 * @param date 日期
	 */
	public static void IsExist(String date, final ApiDataCallback<Boolean> back) {
		

		BmobQuery<WordInfo> query = new BmobQuery<WordInfo>();
		query.addWhereEqualTo("dateline", date);
		query.findObjects(new FindListener<WordInfo>() {
		    @Override
		    public void done(List<WordInfo> object, BmobException e) {
		       if(e==null){
		    	   // A null or empty result counts as not existing; only a query error goes to
		    	   // onError.
		    	   boolean isExist = object!=null && object.size()>0;
		    	   back.onSuccess(isExist);
		       }else{
		           back.onError(-1, "");
		       }
		    }
		});
	}


	
	public static void getList(String day, int skip, int pageSize,
			final ApiDataCallback<List<WordInfo>> back) {
		List<WordInfo> list = new ArrayList<WordInfo>();
		BmobQuery<WordInfo> bq = new BmobQuery<WordInfo>();
		// skip only chooses the comparison and is not used as an offset: the first page (skip 0)
		// includes day itself, later pages use a strict bound so day is not returned again.
		if(skip == 0){
			bq.addWhereLessThanOrEqualTo("dateline", day);
		}else{
			bq.addWhereLessThan("dateline", day);
		}
		// 按照id属性降序排列数据
		bq.setLimit(pageSize);
		// The leading minus sorts by id descending, so with setLimit each call returns at most
		// pageSize of the highest-id matches.
		bq.order("-id");
		bq.findObjects(new FindListener<WordInfo>() {
			@Override
			public void done(List<WordInfo> object,  BmobException e) {
				if (e == null) {
					back.onSuccess(object);
				} else {
					back.onError(-1, e.getMessage());
				}
			}
		});
	}
	


}
