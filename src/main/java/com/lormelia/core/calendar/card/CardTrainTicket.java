/*
 * Shows a train ticket sale card. For a chosen day, it states that tickets go on sale for the day
 * TrainTicketConstants.periodDay days later, and gives that later day's lunar date. Every day
 * check compares midnight timestamps from getLongTime, and days before
 * TrainTicketConstants.startDate hide the card. Tapping the card opens TrainTicketActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.module.trainticket.TrainTicketActivity;
import com.lormelia.core.module.trainticket.TrainTicketConstants;

import java.util.Calendar;
import java.util.Date;

public class CardTrainTicket extends FrameLayout {

    private TextView tv_title;

    private View mRootView;
    private Context mContext;

    public CardTrainTicket(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardTrainTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_train_ticket, null);
        addView(mRootView);

        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        initEvent();
    }

    private void initEvent() {
        mRootView.setOnClickListener(view -> Tools.openActivity(mContext, TrainTicketActivity.class));
    }

    public void setDate(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar.add rolls over month and year ends on the way to the ticket day.
        calendar.add(Calendar.DAY_OF_MONTH, TrainTicketConstants.periodDay);

        long ticketDayTime = getLongTime(calendar.getTime());
        long dayTime = getLongTime(d);
        long todayTime = getLongTime(Calendar.getInstance().getTime());

        long startTime = getLongTime(TimeUtils.getDate(TrainTicketConstants.startDate));

        // Both sides are midnight values, so any time on the start day itself passes.
        if (dayTime >= startTime) {
            String startDate = TimeUtils.formatDate(d, "MM月dd日");
            // Only whole days are compared, so (今天) is added for any time on the current day.
            if (dayTime == todayTime) {
                startDate += "(今天)";
            }
            // Calendar.MONTH counts from 0, so one is added to pass a month from 1 to 12.
            String endDate = TimeUtils.formatDate(ticketDayTime, "MM月dd日") + "(农历:" + new LunarUtils().getLunarMonthDayString(
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
            ) + ")";
            tv_title.setText(startDate + " 抢购\n" + endDate + " 的火车票");

            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the time of day in the default time zone, so 15:30 and 08:00 on the same day both
     * give that day's 00:00:00.000 in milliseconds.
     */
    private long getLongTime(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
