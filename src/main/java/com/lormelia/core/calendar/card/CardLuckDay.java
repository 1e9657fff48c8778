/*
 * Shows a fixed grid of entries from CeSuanConstants.ZodiacLuckDay with no network request.
 * initView sets the title, fills the grid through CardToolsAdapter and points the "more" button at
 * ZodiacLuckDayActivity. The adapter binds each item's name and icon and routes taps by grid
 * position.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.utils.PageUtils;

public class CardLuckDay extends FrameLayout {
	private Context mContext;
	private View mRootView;
	public CardLuckDay(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public CardLuckDay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

	}

	private MyGridView gview;
	private CardToolsAdapter adapter;
	
	private void initView(){
		mRootView = View.inflate(mContext, R.layout.common_card_cesuan, null);
		this.addView(mRootView);
		((TextView)Tools.getViewById(mRootView, R.id.tv_title)).setText("吉日查询");
		gview = (MyGridView) Tools.getViewById(mRootView, R.id.gview);
		adapter = new CardToolsAdapter(mContext);
		adapter.setList(CeSuanConstants.ZodiacLuckDay);
		gview.setAdapter(adapter);
		Tools.getViewById(mRootView, R.id.tv_more).setOnClickListener( v-> {
			Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
		});
	}
	
	/**
	 * Binds ToolsInfo items into the common_card_list_item_tools layout for the grid.
	 */
	class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {
		public CardToolsAdapter(Context mContext) {
			super(mContext);
			this.mContext = mContext;
			mLayoutId = R.layout.common_card_list_item_tools;
		}
		
		@Override
		public void getCommonView(ViewHolder holder, ToolsInfo item, int position) {
			holder.setText(R.id.tv_name, item.getName());
			holder.setImageResource(R.id.iv_icon, item.getIcon());
			int finalPosition = position;
			// The listener is set on every bind because convert views are reused. Position 0 opens
			// ZodiacLuckDayActivity, and every other position opens the item's URL through
			// PageUtils.openLuckDayActy with 0.
			holder.getConvertView().setOnClickListener( view ->{
				if (finalPosition == 0) {
					Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
				} else {
					PageUtils.openLuckDayActy(mContext, item.getUrl(), 0);
				}
			});
		}
	}
	
}
