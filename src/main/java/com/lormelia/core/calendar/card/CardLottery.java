/*
 * Shows the latest draw results for two lotteries as two rows of one card. getData, when a network
 * is available, fires two independent requests. Each success calls initData with a row selector of
 * 1 or 2, which fills that row's name, period, draw time and a strip of coloured number circles
 * built by getTv. Errors are ignored, so either row may fill first or not at all. Whichever
 * success arrives makes the card root visible and sets the card's tap to open a results web page.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiLottery;
import com.lormelia.core.model.LotteryInfo;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.utils.PageUtils;

public class CardLottery extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private AstroInfo mConstellationInfo;
    private AstroTypeInfo mConstellationTypeInfo;

    private ImageView iv_name;
    private ImageView iv_constellation;

    private StarLevelView slv_love;
    private StarLevelView slv_money;

    private TextView tv_lucky_number;
    private TextView tv_match;
    private TextView tv_constellation;

    public CardLottery(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardLottery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();

    }

    /**
     * Runs initView again, which inflates a fresh layout, adds it as another child and points
     * mRootView at the new copy.
     */
    public void init() {
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_lottery, null);
        this.addView(mRootView);
    }

    public void getData() {
        // When offline, no request is made and both rows keep whatever the layout shows.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }
        ApiLottery.getLotterInfo("双色球", new ApiDataCallback<LotteryInfo>() {
            @Override
            public void onSuccess(LotteryInfo lotteryInfo) {
                initData(lotteryInfo, 1);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
        ApiLottery.getLotterInfo("大乐透", new ApiDataCallback<LotteryInfo>() {
            @Override
            public void onSuccess(LotteryInfo lotteryInfo) {
                initData(lotteryInfo, 2);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    private void initData(LotteryInfo info, int type) {
        // Selector 1 fills the first row's views (tv_name, tv_period, tv_awardDate,
        // layout_numbers); any other value fills the views with the "2" suffix.
        if (type == 1) {
            ((TextView) Tools.getViewById(mRootView, R.id.tv_name)).setText(info.getName());
            ((TextView) Tools.getViewById(mRootView, R.id.tv_period)).setText("第" + info.getPeriod() + "期");
            // Drops the first five characters of the draw time; a 16-character value keeps indices
            // 5 to 15, its last 11 characters. A value shorter than five characters throws.
            String awardDate = info.getAwardDateTime().substring(5, info.getAwardDateTime().length());
            ((TextView) Tools.getViewById(mRootView, R.id.tv_awardDate)).setText("开奖：" + awardDate);
            LinearLayout layout_numbers = ((LinearLayout) Tools.getViewById(mRootView, R.id.layout_numbers));
            layout_numbers.removeAllViews();
            for (int i = 0; i < info.getLotteryNumber().size(); i++) {
                // The first six numbers (indices 0 to 5) get the #cb4141 fill and any from index 6
                // on get #279fde; with seven numbers only the last one differs.
                boolean isEnd = i > 5;
                layout_numbers.addView(getTv(info.getLotteryNumber().get(i), isEnd));
            }
        } else {
            ((TextView) Tools.getViewById(mRootView, R.id.tv_name2)).setText(info.getName());
            ((TextView) Tools.getViewById(mRootView, R.id.tv_period2)).setText("第" + info.getPeriod() + "期");
            String awardDate = info.getAwardDateTime().substring(5, info.getAwardDateTime().length());
            ((TextView) Tools.getViewById(mRootView, R.id.tv_awardDate2)).setText("开奖：" + awardDate);
            LinearLayout layout_numbers = ((LinearLayout) Tools.getViewById(mRootView, R.id.layout_numbers2));
            layout_numbers.removeAllViews();
            for (int i = 0; i < info.getLotteryNumber().size(); i++) {
                // The second row switches colour after five numbers: indices 0 to 4 get #cb4141
                // and 5 onward #279fde, so with seven numbers the last two differ.
                boolean isEnd = i > 4;
                layout_numbers.addView(getTv(info.getLotteryNumber().get(i), isEnd));
            }
        }
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
        // Set again on each success; both rows install the same action, so the repeat is harmless.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.openWeb(mContext, "彩票开奖", "http://m.46644.com/caipiao/?tpltype=meizu");
            }
        });
    }

    private TextView getTv(String text, boolean isBlue) {
        LinearLayout.LayoutParams params;
        TextView tv = null;
        // Splits the screen width minus 150dp into seven equal slots. For example, a 1080px screen
        // at density 3 gives (1080 − 450) / 7 = 90px per number.
        int width = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 150)) / 7;
        tv = new TextView(mContext);
        tv.setText(text);
        tv.setWidth(width);
        // Equal width and height give each number a square box for the circle background.
        tv.setHeight(width);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#ffffff"));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15 right margin is in raw pixels, not dp.
        params.setMargins(0, 0, 15, 0);
        tv.setLayoutParams(params);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle));
        // mutate() gives this view its own drawable state, so setting the colour does not recolour
        // other views that use the same resource.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
        if (isBlue) {
            myGrad.setColor(Color.parseColor("#279fde"));
        } else {
            myGrad.setColor(Color.parseColor("#cb4141"));
        }
        return tv;
    }
}
