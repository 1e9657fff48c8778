/*
 * Shows one lot (LQ_HDXInfo) for today. initData reuses the entry DbLingQian returns for the
 * current date, or, when there is none, draws a random lot from DbHdxSql and saves it through
 * DbLingQian. The lot's fortune, title and four verse lines fill the card. A tap opens the detail
 * activity with the lot as a Serializable extra, and tv_more opens the list activity. Data loads
 * once, inside the constructor.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianActivity;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianDetailActivity;
import com.lormelia.core.remind.db.DbHdxSql;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.widget.CircularProgressView;

import java.util.Calendar;
import java.util.List;

/**
 * 日历黄大仙
 */
public class CardZodiacHuangDaXian extends FrameLayout {
    private Calendar mCalendar;
    private View mRootView;
    private Context mContext;
    private TextView tv_more;
    private TextView tv_qianci;
    private LinearLayout layout_content;
    private LinearLayout layout_nothing;
    private CircularProgressView mCircularProgressView;
    private LQ_HDXInfo info = null;
    private TextView tv_lq_title;

    public CardZodiacHuangDaXian(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiacHuangDaXian(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        addView(mRootView = inflate(mContext, R.layout.common_card_zodiac_huangdaxian, null));
        tv_more = mRootView.findViewById(R.id.tv_more);
        tv_qianci = mRootView.findViewById(R.id.tv_qianci);
        mCalendar = Calendar.getInstance();
        initEvent();
        initData();
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // info is null when both lookups found nothing, and it is passed along as is.
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
        });

        tv_more.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacHuangDaXianActivity.class);
        });
    }

    private void initData() {
        List<LQ_HDXInfo> list = DbLingQian.getList(Calendar.getInstance().getTime());
        // When several entries exist for today, only the first is used.
        if (list != null && list.size() > 0) {
            info = list.get(0);
        } else {
            info = DbHdxSql.getRandomLQInfo(mContext);
            // Saving the drawn lot puts it where the DbLingQian.getList lookup above reads.
            DbLingQian.save(info);
        }
        if (info != null) {
            //凶吉
            ((TextView) mRootView.findViewById(R.id.tv_xiongji)).setText(info.xiongji + "签");
            ((TextView) mRootView.findViewById(R.id.tv_qian_title)).setText(info.title);
            String qianci = info.qianci;
            TextView tv_qianci1 = mRootView.findViewById(R.id.tv_qianci1);
            TextView tv_qianci2 = mRootView.findViewById(R.id.tv_qianci2);
            TextView tv_qianci3 = mRootView.findViewById(R.id.tv_qianci3);
            TextView tv_qianci4 = mRootView.findViewById(R.id.tv_qianci4);
            // Removes every "。" and then splits on "、". For example, "A、B、C、D。" becomes the four
            // lines A, B, C and D; any other part count leaves the four lines untouched.
            String replace = qianci.replaceAll("。", "");
            String[] split = replace.split("、");
            if (split.length == 4) {
                tv_qianci1.setText(split[0]);
                tv_qianci2.setText(split[1]);
                tv_qianci3.setText(split[2]);
                tv_qianci4.setText(split[3]);
            }
        }
    }
}
