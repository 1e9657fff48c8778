/*
 * Builds a paged grid of income or expense categories for a new or edited entry. newInstance packs
 * the entry type and an optional FinancialInfo into the arguments, and initView reads them back,
 * picks the category list and splits it into pages of up to ten FinancialViewTags. Those pages are
 * shown in a ViewPager with a dot indicator, and the first category starts out selected. Tapping a
 * category plays a sound, stores it in mFinancialTypeInfo and forwards it to the registered
 * FinancialTypeSelectListener, so a host can read the choice from either that field or the
 * callback.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.CirclePageIndicator;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.FinancialViewTags;

/**
 * 新建收入/支出
 */
public class AccountAddFragment extends MBaseFragment {

    /**
     * Optional; when it is null, a tap only updates mFinancialTypeInfo.
     */
    protected FinancialTypeSelectListener mFinancialTypeSelectListener = null;//选择类别监听

    /**
     * Holds the first category of the chosen list until a tap replaces it.
     */
    public FinancialTypeInfo mFinancialTypeInfo = null;//当前选择的类别

    /**
     * Stays null when the fragment is created without an entry to edit.
     */
    private FinancialInfo mFinancialInfo = null;//编辑的对象

    /**
     * One tag view per page, handed to the ViewPagerAdapter in page order.
     */
    private FinancialViewTags[] vList;//显示财务类别对象
    private FinancialTypeInfo[] financialArray;//财务类别数据

    private int type = 0;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;//点

    public void setOnFinancialTypeSelectListener(
            FinancialTypeSelectListener mClickListener) {
        this.mFinancialTypeSelectListener = mClickListener;
    }

    /**
     * initView calls getArguments() without a null check, so the fragment has to be created here
     * rather than through the bare constructor.
     */
    public static AccountAddFragment newInstance(int type, FinancialInfo info) {
        AccountAddFragment mFragment = new AccountAddFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putInt("type", type);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_add;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) getViewById(R.id.viewPager);
        mCirclePageIndicator = (CirclePageIndicator) getViewById(R.id.circlepageIndicator);

        Bundle b = getArguments();
        int type = b.getInt("type");
        if (b.getSerializable("info") != null)
            mFinancialInfo = (FinancialInfo) b.getSerializable("info");
        this.type = type;

        // 0为支出，其余为收入
        if (type == 0)
            financialArray = AccountUtil.financialTypeList_zc;
        else
            financialArray = AccountUtil.financialTypeList_sr;

        // Gives a default selection, so a caller that reads mFinancialTypeInfo before any tap
        // still gets a category.
        mFinancialTypeInfo = financialArray[0];

        // 每页10个类别
        int mod = financialArray.length % 10;
        // Rounds the page count up, so 10 categories give one page and 11 give two.
        int pageCount;
        if (mod == 0) {
            pageCount = financialArray.length / 10;
        } else {
            pageCount = financialArray.length / 10 + 1;
        }
        // A single page needs no dot indicator, so the indicator is removed from the layout.
        if (pageCount == 1) {
            mCirclePageIndicator.setVisibility(View.GONE);
        }
        vList = new FinancialViewTags[pageCount];
        for (int i = 0; i < pageCount; i++) {
            FinancialViewTags financialViewTag = new FinancialViewTags(mContext);
            FinancialTypeInfo[] pageTypes;

            // When there is more than one page, the last page takes only the remaining items,
            // e.g. 23 categories split as 10, 10 and 3.
            if ((i == pageCount - 1) && i > 0) {
                pageTypes = new FinancialTypeInfo[financialArray.length - i * 10];
                for (int j = i * 10, k = 0; j < financialArray.length; j++, k++) {
                    pageTypes[k] = financialArray[j];
                }
            } else {
                // On a lone or non-last page Math.min keeps the copy inside the array; for
                // example, 7 categories give one page of 7.
                pageTypes = new FinancialTypeInfo[Math.min(10, financialArray.length - i * 10)];
                for (int j = i * 10, k = 0; j < i * 10 + pageTypes.length; j++, k++) {
                    pageTypes[k] = financialArray[j];
                }
            }
            financialViewTag.setData(pageTypes);
            // Every page's listener writes the same field, so the selection is whichever category
            // was tapped last on any page.
            financialViewTag.setOnItemClickListener(info -> {
                AudioPlayUtils.getInstance().paly(mContext, R.raw.account_tap);
                mFinancialTypeInfo = (FinancialTypeInfo) info;
                if (mFinancialTypeSelectListener != null) {
                    mFinancialTypeSelectListener.onItemClick(info);
                }
            });
            vList[i] = financialViewTag;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(vList);
        mViewPager.setAdapter(adapter);
        mCirclePageIndicator.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {

    }

    public interface FinancialTypeSelectListener {
        /**
         * item被点击
         *
         * @param info
         */
        void onItemClick(Object info);
    }
}
