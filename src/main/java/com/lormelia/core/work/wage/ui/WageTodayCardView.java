/*
 * Card showing today's day of month and weekday above an overtime row and a leave row. The date is
 * read once when the view is built. setData then fills each row from the item info of the given
 * records and hides a row when that info is null; the divider line is shown and hidden together
 * with the leave row.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;

public class WageTodayCardView extends LinearLayout {
	private View rootView;
	private Context mContext;
	private TextView tv_date, tv_week;
	private LinearLayout layout_today_jb, layout_today_qj;
	private TextView tv_today_jb_time, tv_today_qj_time;
	private TextView tv_today_jb_money, tv_today_qj_money;
	private View line;
	/**
	 * Item infos from the last setData call, overtime first, leave second.
	 */
	private WageItemInfo mWageInfo1 = null;
	private WageItemInfo mWageInfo2 = null;

	public WageTodayCardView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public WageTodayCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent and added as the only child, so the findViewById calls below
		// search that inflated tree.
		rootView = View.inflate(mContext, R.layout.common_module_work_wage_today_card_view, null);
		addView(rootView);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_week = (TextView) findViewById(R.id.tv_week);
		layout_today_jb = (LinearLayout) findViewById(R.id.layout_today_jb);
		layout_today_qj = (LinearLayout) findViewById(R.id.layout_today_qj);

		tv_today_jb_time = (TextView) findViewById(R.id.tv_today_jb_time);
		tv_today_qj_time = (TextView) findViewById(R.id.tv_today_qj_time);

		tv_today_jb_money = (TextView) findViewById(R.id.tv_today_jb_money);
		tv_today_qj_money = (TextView) findViewById(R.id.tv_today_qj_money);
		line = (View) findViewById(R.id.line);

		Calendar mCalendar = Calendar.getInstance();
		tv_date.setText(mCalendar.get(Calendar.DATE) + "日");
		tv_week.setText(TimeUtils.getWeekOfDate(mCalendar.getTime()));
	}

	public void setData(WageJbInfo jbInfo, WageQjInfo qjInfo) {
		// Both arguments must be non-null; only their item info may be missing.
		mWageInfo1 = jbInfo.getItemInfo();
		mWageInfo2 = qjInfo.getItemInfo();
		if (mWageInfo1 != null) {
			WageMultipleInfo multipleInfo = mWageInfo1.getWageMultipleInfo();
			// The overtime text is the multiple followed by 倍, then the formatted hours followed
			// by 小时. The money gets a ¥ prefix and passes through decimalFormat.
			String jb_time = multipleInfo.multiple + "倍 " + WageUtils.formatHour(mWageInfo1.getHour(), mWageInfo1.getMinute()) + "小时";
			tv_today_jb_time.setText(jb_time);
			tv_today_jb_money.setText("¥" + StringUtils.decimalFormat(mWageInfo1.getMoney()));
			layout_today_jb.setVisibility(VISIBLE);
		} else {
			layout_today_jb.setVisibility(GONE);
		}

		if (mWageInfo2 != null) {
			// The leave row's time view shows the holiday text, and its money view shows the
			// formatted hours.
			String qj_time = mWageInfo2.holiday;
			String qj_money = WageUtils.formatHour(mWageInfo2.getHour(), mWageInfo2.getMinute()) + "小时";
			tv_today_qj_time.setText(qj_time);
			tv_today_qj_money.setText(qj_money);
			layout_today_qj.setVisibility(VISIBLE);
			line.setVisibility(VISIBLE);
		} else {
			layout_today_qj.setVisibility(GONE);
			line.setVisibility(GONE);
		}
	}
}
