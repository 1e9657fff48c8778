/*
 * Bottom dialog that pages through the entries of AccountUtil.financialTypeList_zc, ten per page,
 * in a ViewPager with a dot indicator. The title is fixed. Cancel and OK both only dismiss, and
 * nothing is reported to a listener here.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.CirclePageIndicator;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.FinancialViewTags;

import java.util.Arrays;

public class PopupMenuTodoType extends BaseBottomAnimDialog {
    private TextView tv_title, tv_cancel, tv_ok;
    private Context mContext;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private String mTitle = "事件类型";

    public PopupMenuTodoType(View contentView) {
        super(contentView, false);
        this.mContext = contentView.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_todotype;
    }

    @Override
    public void initView(View v) {
        tv_title = Tools.getViewById(v, R.id.spinner_title);
        tv_title.setText(mTitle);

        tv_cancel = Tools.getViewById(v, R.id.tv_cancel);
        tv_ok = Tools.getViewById(v, R.id.tv_ok);
        mViewPager = Tools.getViewById(v, R.id.mViewPager);
        mCirclePageIndicator = Tools.getViewById(v, R.id.mCirclePageIndicator);

        initEvent();

        int itemCout = AccountUtil.financialTypeList_zc.length;
        // Ceiling division by ten: 23 items give 2 full pages plus 1, so 3 pages, while 20 items
        // give exactly 2. An empty array gives 0 pages.
        int pageCout = itemCout % 10 == 0 ? itemCout / 10 : (itemCout / 10) + 1;
        // With a single page the indicator is hidden because there is nothing to switch to.
        if (pageCout == 1) {
            mCirclePageIndicator.setVisibility(View.GONE);
        }

        FinancialViewTags[] pages = new FinancialViewTags[pageCout];
        // Each page shows its ten types; the last page takes what is left.
        for (int i = 0; i < pageCout; i++) {
            pages[i] = new FinancialViewTags(mContext);
            // For i = 2 with 23 items this copies indices 20 up to 23, the last three entries.
            pages[i].setData(Arrays.copyOfRange(AccountUtil.financialTypeList_zc, i * 10, Math.min(itemCout, i * 10 + 10)));
        }
        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(pages);
        mViewPager.setAdapter(mPagerAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // OK only dismisses, exactly like Cancel.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

}
