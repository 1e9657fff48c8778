/*
 * Shows one saved LQ_HDXInfo record passed in by the caller. initView binds every text view and
 * wires the draw-again link. Only when the intent carries an "info" extra does it deserialize the
 * record into mInfo and fill the views through initData; without that extra the views keep their
 * layout text. The draw-again link opens ZodiacHuangDaXianActivity and closes this screen.
 */
package com.lormelia.core.module.zodiac;

import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;

public class ZodiacHuangDaXianDetailActivity extends BaseActivity {

    /**
     * Stays null unless the intent holds "info"; initData dereferences it, so initData runs only
     * after that check.
     */
    private LQ_HDXInfo mInfo = null;
    private TextView tv_date;
    private TextView tv_qianci;
    private TextView tv_jie;
    private TextView tv_liunian;
    private TextView tv_shiye;
    private TextView tv_caifu;
    private TextView tv_zishen;
    private TextView tv_jiating;
    private TextView tv_yinyuan;
    private TextView tv_yiju;
    private TextView tv_mingyun;
    private TextView tv_jiankang;
    private TextView tv_youyi;
    private TextView tv_xiongji;
    private TextView tv_title;
    private TextView tv_num;
    private TextView tv_chouqian;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_huangdaxian_detail_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("解签");

        tv_title = getViewById(R.id.tv_title);
        tv_num = getViewById(R.id.tv_num);
        tv_xiongji = getViewById(R.id.tv_xiongji);
        tv_date = getViewById(R.id.tv_date);
        tv_qianci = getViewById(R.id.tv_qianci);
        tv_jie = getViewById(R.id.tv_jie);
        tv_liunian = getViewById(R.id.tv_liunian);
        tv_shiye = getViewById(R.id.tv_shiye);
        tv_caifu = getViewById(R.id.tv_caifu);
        tv_zishen = getViewById(R.id.tv_zishen);
        tv_jiating = getViewById(R.id.tv_jiating);
        tv_yinyuan = getViewById(R.id.tv_yinyuan);
        tv_yiju = getViewById(R.id.tv_yiju);
        tv_mingyun = getViewById(R.id.tv_mingyun);
        tv_jiankang = getViewById(R.id.tv_jiankang);
        tv_youyi = getViewById(R.id.tv_youyi);
        tv_chouqian = getViewById(R.id.tv_chouqian);

        initEvent();

        if (getIntent().hasExtra("info")) {
            mInfo = (LQ_HDXInfo) getIntent().getSerializableExtra("info");
            initData();
        }
    }

    private void initEvent() {
        // finish() drops this screen from the back stack, so returning from the new draw does not
        // land on the old reading.
        tv_chouqian.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacHuangDaXianActivity.class);
            finish();
        });
    }

    private void initData() {
        Calendar cal = Calendar.getInstance();
        // date holds epoch milliseconds; the same value feeds the Gregorian text below and this
        // lunar conversion.
        cal.setTimeInMillis(mInfo.date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so +1 gives the 1–12 month that LunarUtils takes: a
        // January timestamp yields 0, which is passed as 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        String lunarDate = new LunarUtils().getLunarMonthDayString(year, month, day);

        tv_xiongji.setText(mInfo.xiongji + "签");
        // The lot number is wrapped in 「 第… 」, while xiongji above gets 签 appended.
        tv_num.setText("「 第" + mInfo.qianNum + " 」");
        tv_title.setText(mInfo.title);
        // One line holds both calendars: the local time as yyyy-MM-dd HH:mm, then 农历 and the lunar
        // month-day string.
        tv_date.setText(TimeUtils.formatDate(mInfo.date, "yyyy-MM-dd HH:mm") + " 农历" + lunarDate);
        tv_qianci.setText(mInfo.qianci);
        // tv_jie shows the beijing field.
        tv_jie.setText(mInfo.beijing);
        tv_liunian.setText(mInfo.liunian);
        tv_shiye.setText(mInfo.shiye);
        tv_caifu.setText(mInfo.caifu);
        tv_zishen.setText(mInfo.zishen);
        tv_jiating.setText(mInfo.jiating);
        tv_yinyuan.setText(mInfo.yinyuan);
        tv_yiju.setText(mInfo.yiju);
        tv_mingyun.setText(mInfo.mingyu);
        tv_jiankang.setText(mInfo.jiankan);
        tv_youyi.setText(mInfo.youyi);
    }
}
