/*
 * Shows a horizontal strip of current movies. During construction initView looks up the located
 * city, and only when one is found does it call initData(). That requests movies with a count
 * argument of 3 and passes the result to initData(List), which shows the card and binds a new
 * HorizontalAdapter. With no located city, an error or an empty list, the card keeps its initial
 * visibility from the layout. setTitleClick and setAddClick let callers replace the title and
 * empty-text tap actions after construction.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.module.movie.MovieDetailActivity;
import com.lormelia.core.module.movie.MovieInfo;
import com.lormelia.core.module.movie.MovieListActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

public class CardMovie extends FrameLayout {
	private Context mContext;
	private String cityName = "北京";
	private CityInfo mCityInfo = null;
	private List<GasolineInfo> listData = null;
	private View mRootView;
	private LinearLayout emptyView;
	private RecyclerView recycler_view;
	private RelativeLayout layout_title;
	private TextView tv_more;

	public CardMovie(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CardMovie(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

	}

	/**
	 * Inflates and binds views, and starts the movie request immediately when a located city
	 * exists, so loading begins inside the constructor.
	 */
	private void initView(){
		mRootView = View.inflate(mContext, R.layout.common_card_movie, null);
		this.addView(mRootView);

		tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
		layout_title = (RelativeLayout) Tools.getViewById(mRootView, R.id.layout_title);
		emptyText = (TextView) Tools.getViewById(mRootView, R.id.emptyText);
		recycler_view = (RecyclerView) Tools.getViewById(mRootView, R.id.recycler_view);
		
		mCityInfo = WeatherUtils.getLbsCity();
		if (mCityInfo != null) {
			// Removes every occurrence of the character 市 from the located city name before
			// storing it.
			cityName = mCityInfo.city.replace("市", "");
			initData();
		} 
		layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.openActivity(mContext, MovieListActivity.class);
			}
		});
	}
	
	public void initData() {
		// Errors are swallowed, so a failed request leaves the card as laid out.
		ApiMovie.getMoveing(mContext, 3, new ApiDataCallback<List<MovieInfo>>() {
			@Override
			public void onSuccess(List<MovieInfo> listData) {
				initData(listData);
			}

			@Override
			public void onError(int errCode, String msg) {

			}
		});
	}
	
	private void initData(List<MovieInfo> list) {
		if (list != null && list.size() > 0) {
			Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
			recycler_view = (RecyclerView) Tools.getViewById(mRootView, R.id.recycler_view);
			// Each successful load builds a new adapter and layout manager, replacing any previous
			// ones on the same RecyclerView.
			HorizontalAdapter adapter = new HorizontalAdapter();
			LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
			recycler_view.setLayoutManager(manager);
			recycler_view.setAdapter(adapter);
			adapter.setNewData(list);
		}
	}
	
	/**
	 * Replaces the default listener from initView that opens MovieListActivity; passing null
	 * leaves the default in place.
	 */
	public void setTitleClick(View.OnClickListener click_call_back){
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		if(click_call_back != null){
			titleLayout.setOnClickListener(click_call_back);
		}
	}
	
	private TextView emptyText;
	
	/**
	 * Relies on emptyText, which initView assigns during construction; a null listener is ignored.
	 */
	public void setAddClick( View.OnClickListener click_call_back){
		if(click_call_back != null){
			emptyText.setOnClickListener(click_call_back);
		}
	}
	
	

	class HorizontalAdapter extends BaseQuickAdapter<MovieInfo, BaseViewHolder> {

		public HorizontalAdapter() {
			super(R.layout.common_card_list_item_movie);
		}

		@Override
		protected void convert(BaseViewHolder helper, final MovieInfo item) {
			helper.setText(R.id.title, item.gettCn());

			ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
			// On Wi-Fi the image loads at its natural size; otherwise Glide decodes it at 250 by
			// 400 pixels.
			if (NetUtils.isWifiAvailable(mContext)) {
				Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.background_img).into(iv_img);
			} else {
				Glide.with(mContext).load(item.getImg()).override(250, 400).placeholder(R.drawable.background_img)
						.into(iv_img);
			}
			
			StarLevelView slv_score = (StarLevelView) helper.getView(R.id.slv_score);
			double score = item.getR();
			// Negative ratings are clamped to 0. The star level is half the score truncated, so
			// 7.6 gives 3 stars while "7.6" is shown as text.
			if (score < 0) {
				score = 0;
			}
			slv_score.setLevel((int) (score / 2));
			helper.setText(R.id.tv_score, score + "");

			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Passes the whole MovieInfo as a Serializable under the key "info" for
					// MovieDetailActivity.
					bundle.putSerializable("info", item);
					Tools.openActivity(mContext, MovieDetailActivity.class, bundle);
				}
			});
		}
	}
}
