/*
 * Binds each FinancialInfo row of a report list to its icon, a colored progress bar, its name, a
 * transaction count and an amount, and opens TypeDetailActivity when a row is tapped. Callers set
 * type and countMoney before the list renders. type picks the color of the amount text. countMoney
 * is the bar's maximum, so each bar shows the row's money as a share of that total. Each row
 * builds its own bar drawable from its type's color, falling back to the theme color.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.ui.TypeDetailActivity;
import com.lormelia.core.account.util.AccountUtil;

public class ReportAdapter extends CommonListAdapter<FinancialInfo> {

    /**
     * 0 selects the account_money_zc color for amounts; any other value selects account_money_sr.
     */
    public int type = 0;
    /**
     * Total used as every bar's maximum; the click handler reads this field again when a row is
     * tapped, so the value set most recently is the one passed on.
     */
    public double countMoney = 0;

    GradientDrawable themeDrawable = new GradientDrawable();
    GradientDrawable background = new GradientDrawable();
    ClipDrawable progress;
    LayerDrawable progressDrawable;

    public ReportAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_listitem_report;
        //初始化progressbar
        themeDrawable.setCornerRadius(ScreenUtils.dp2px(mContext,5));
        themeDrawable.setColor(AccountAppData.getThemeColor());
        // Clips the rounded theme-colored shape from the left, so the visible width follows the
        // drawable's level.
        progress = new ClipDrawable(themeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dp2px(mContext,5));
        progressDrawable = new LayerDrawable(new Drawable[]{background,progress});

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCountMoney(double money) {
        this.countMoney = money;
    }

    @Override
    public void getCommonView(ViewHolder holder, final FinancialInfo item, int position) {

        ImageView ivtype = holder.getView(R.id.iv_type);

        ProgressBar mProgressBar = holder.getView(R.id.mProgressBar);

        // May return null for an unknown name/type pair; then the icon is not set here and the bar
        // uses the theme color.
        FinancialTypeInfo typeInfo = AccountUtil.getTypeInfo(item.getName(), item.getType());
        if (typeInfo != null) {
            ivtype.setImageResource(typeInfo.getResId());
        }

        GradientDrawable ltDrawable = new GradientDrawable();  //进度条前景，使用类型颜色
        ltDrawable.setCornerRadius(ScreenUtils.dp2px(mContext,5));
        ltDrawable.setColor(typeInfo != null ? typeInfo.getColor() : AccountAppData.getThemeColor());
        // A new drawable is built for each row because a ProgressBar drives the clip through the
        // drawable's level; sharing one instance across rows would give every row the same fill
        // and color.
        ClipDrawable ltprogress = new ClipDrawable(ltDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable lt2Drawable = new GradientDrawable();  //进度条背景
        lt2Drawable.setColor(Color.WHITE);
        lt2Drawable.setCornerRadius(ScreenUtils.dp2px(mContext,5));
        LayerDrawable ltprogressDrawable = new LayerDrawable(new Drawable[]{lt2Drawable,ltprogress});

        mProgressBar.setProgressDrawable(ltprogressDrawable);
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        // Both values are truncated to int: with countMoney 500.0 and a row of 125.9, max is 500
        // and progress is 125, about a quarter of the bar.
        int maxProgress = (int) countMoney;//控制进度条宽度
        int progress = (int) item.getMoney();//进度
        mProgressBar.setMax(maxProgress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress,true);  //添加平滑滚动的功能
        } else {
            mProgressBar.setProgress(progress);
        }
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_count, "( 交易" + item.getCount() + "笔 )");

        TextView tvMoney = holder.getView(R.id.tv_money);
        String strMoney = AccountUtil.formatPrice(item
                .getMoney());
        if (type == 0) {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
        }
        tvMoney.setText(strMoney);

        // The extras carry the row, the report total and the row's amount under the keys info,
        // countMoney and typeMoney.
        holder.getConvertView().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            bundle.putDouble("countMoney", countMoney);
            bundle.putDouble("typeMoney", item.getMoney());
            Tools.openActivity(mContext, TypeDetailActivity.class, bundle);
        });
    }
}
