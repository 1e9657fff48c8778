/*
 * Builds a countdown-setting screen made of three cyclic wheels for hours, minutes and seconds,
 * plus a grid of preset activities, each paired with a duration in minutes. initView binds the
 * grid and the wheels from the root view, and initData fills the grid with the presets. Tapping a
 * preset makes it the only checked entry, redraws the grid and scrolls the minutes wheel to the
 * preset's value. The grid adapter reaches into the fragment's wl_minutes, so initWheelView must
 * already have run before any preset is tapped.
 */
package com.lormelia.core.remind.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.wheelview.WheelView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CountdownFragment extends BaseFragment {
	private static final String TAG = "CountdownFragment";
	private WheelView wl_hour;
	private WheelView wl_minutes;
	private WheelView wl_seconds;
	private CheckBox ck_vibrate;
	private AlarmInfo mRemindInfo;
	private TextView tv_back;
	private TextView tv_repeate;
	private TextView tv_ring;
	private TextView tv_snoozed;
	private TextView tv_title;
	private RingInfo curRingInfo; // 当前铃声

	private String[] alarmTypes;

	private GradientDrawable tv_back_grad;
	private TextView btn_delete;
	private GridView mGridView;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		Bundle bundle = getArguments();
		super.onCreate( savedInstanceState );
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_remind_fragment_countdown_add;
	}


	@Override
	protected void initView() {
		setActionBarTitle( "倒计时" );
		mGridView = Tools.getViewById( mRootView, R.id.mGridView );
		initWheelView( mRootView );
	}

	@Override
	protected void initData() {
		initEvent();
		// The presets appear in the grid in this order, and each value is an int that is autoboxed
		// to Integer, which the cast in the click handler relies on.
		List<MenuParamInfo> list = new ArrayList<MenuParamInfo>();
		list.add( new MenuParamInfo( "睡午觉", 30 ) );
		list.add( new MenuParamInfo( "泡面", 5 ) );
		list.add( new MenuParamInfo( "敷面膜", 15 ) );
		list.add( new MenuParamInfo( "运动", 40 ) );
		list.add( new MenuParamInfo( "煮蛋", 10 ) );
		list.add( new MenuParamInfo( "泡脚", 20 ) );
		ItemAdapter adapter = new ItemAdapter( mContext );
		adapter.setList( list );
		mGridView.setAdapter( adapter );
	}

	/**
	 * It is an inner (non-static) class so that the click handler can reach the enclosing
	 * fragment's wl_minutes wheel.
	 */
	class ItemAdapter extends CommonListAdapter<MenuParamInfo> {


		public ItemAdapter( Context mContext ) {
			super( mContext );
			this.mContext = mContext;
			// Each cell is inflated from the grid item layout, which has to contain the CheckBox
			// ck_name read in getCommonView.
			this.mLayoutId = R.layout.common_popup_menu_grid_item;
		}

		@Override
		public void getCommonView( ViewHolder holder, final MenuParamInfo item, final int position ) {
			CheckBox button = holder.getView( R.id.ck_name );
			// The label is the name, a line break and then the duration, e.g. "泡面\n5分钟".
			button.setText( item.getName() + "\n" + item.getValue().toString() + "分钟" );
			// Colors are chosen from the checked flag on every bind, so flipping the flags and
			// calling notifyDataSetChanged is enough to move the highlight.
			if ( item.isChecked() ) {
				button.setBackgroundColor( Color.parseColor( "#ea5513" ) );
				button.setTextColor( Color.parseColor( "#ffffff" ) );
			} else {
				button.setBackgroundColor( Color.parseColor( "#f2f2f2" ) );
				button.setTextColor( Color.parseColor( "#2e2e2e" ) );
			}
			button.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View arg0 ) {
					// 单选:只保留当前点击项为选中状态
					for ( MenuParamInfo info : mList ) {
						info.setChecked( false );
					}
					mList.get( position ).setChecked( true );
					// This rebinds the visible cells so that the previously highlighted cell goes
					// back to the unchecked colors.
					notifyDataSetChanged();
					// The wheel index is set equal to the preset minutes, so 泡面 (5) selects index
					// 5, with animation.
					wl_minutes.setCurrentItem( ( (Integer) item.getValue() ).intValue(), true );
				}
			} );
		}
	}


	private void initWheelView( View view ) {
		wl_hour = (WheelView) view.findViewById( R.id.wl_hour );
		wl_minutes = (WheelView) view.findViewById( R.id.wl_minutes );
		wl_seconds = (WheelView) view.findViewById( R.id.wl_seconds );

		// The hour wheel gets its own adapter, and the variable is then reassigned to a new
		// adapter for the minutes wheel.
		ArrayWheelAdapter<String> wheel_adapter = new ArrayWheelAdapter<String>(
				getActivity(), CoreConstants.hourArray );
		wl_hour.setViewAdapter( wheel_adapter );
		wheel_adapter.setTextSize( 38 );
		wl_hour.setCyclic( true );

		wheel_adapter = new ArrayWheelAdapter<String>(
				getActivity(), CoreConstants.minutesArray );
		wl_minutes.setViewAdapter( wheel_adapter );
		wheel_adapter.setTextSize( 38 );
		wl_minutes.setCyclic( true );

		wl_seconds.setViewAdapter( wheel_adapter );
		wl_seconds.setCyclic( true );
		// The minutes wheel starts at index 30 until a preset or the user moves it.
		wl_minutes.setCurrentItem( 30 );
	}

	public void click_vibrate( View v ) {
		ck_vibrate.performClick();
	}

	private void initEvent() {
	}

	public void save() {

	}

}
