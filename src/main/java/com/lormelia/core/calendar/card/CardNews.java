/*
 * Shows the first few news items as a card. Construction runs initView, which binds views, makes
 * the title open NewsActivity and then calls initData right away. initData requests a news list
 * with the arguments "", 1 and 3 and hands a successful result to setData. setData shows the card
 * and binds a fresh NewsAdapter only for a non-empty list, so errors and empty results leave the
 * card as laid out.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.module.news.NewsActivity;
import com.lormelia.core.module.news.NewsAdapter;

import java.util.List;

public class CardNews extends FrameLayout {
	private Context mContext;
	private View mRootView;
	private MyListView mListView;
	private LinearLayout emptyView;
	private RelativeLayout layout_title;
	private TextView tv_more;

	public CardNews(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CardNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

	}

	private void initView(){
		mRootView = View.inflate(mContext, R.layout.common_card_news, null);
		this.addView(mRootView);

		tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
		layout_title = (RelativeLayout) Tools.getViewById(mRootView, R.id.layout_title);

		mListView = (MyListView) Tools.getViewById(mRootView, R.id.mListView);
		emptyText = (TextView) Tools.getViewById(mRootView, R.id.emptyText);
		
		layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.openActivity(mContext, NewsActivity.class);
			}
		});

		// Runs last so that mListView and emptyText are bound before any result can reach setData.
		initData();
	}

	private void initData(){
		ApiNews.getNewsList("", 1, 3, new ApiDataCallback<List<NewsInfo>>() {
			@Override
			public void onSuccess(List<NewsInfo> listData) {
				setData(listData);
			}
			@Override
			public void onError(int errCode, String msg) {

			}
		});
	}
	
	/**
	 * Public so callers can also push a list directly. Each call creates a new adapter, and a null
	 * or empty list changes nothing.
	 */
	public void setData(List<NewsInfo> list) {
		if (list != null && list.size() > 0) {
			Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
			NewsAdapter adapter = new NewsAdapter(mContext);
			if (list != null && list.size() > 0) {
				adapter.setList(list);
				mListView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Overrides the title's default action of opening NewsActivity; a null listener keeps the
	 * default.
	 */
	public void setTitleClick(View.OnClickListener click_call_back){
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		if(click_call_back != null){
			titleLayout.setOnClickListener(click_call_back);
		}
	}
	
	private TextView emptyText;
	
	/**
	 * Depends on emptyText having been bound in initView during construction; a null listener is
	 * ignored.
	 */
	public void setAddClick( View.OnClickListener click_call_back){
		if(click_call_back != null){
			emptyText.setOnClickListener(click_call_back);
		}
	}
	
}
