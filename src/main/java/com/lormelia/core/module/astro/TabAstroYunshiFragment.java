/*
 * Fragment for the fortune page (星运) of one sign, whose AstroTypeInfo comes in through
 * newInstance's arguments and is read back in onCreate. initData sets the status-bar colour, then
 * runs initGrid, initTab, initViewPage and initYunShi in that order. initYunShi finds the
 * AstroView and requests the AstroInfo for mType and the sign, keeping the reply in mAstroInfo.
 * initBanner fills a BannerLayout with three drawables and maps a tap on each to a web page.
 */
package com.lormelia.core.module.astro;

import android.graphics.Color;
import android.os.Bundle;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class TabAstroYunshiFragment extends BaseFragment {

    private AstroView mAstroView;
    private AstroArchivesView mAstroArchivesView;

    private CommonTabLayout mSegmentTabLayout;

    private BannerLayout banner;
    private MyGridView gview;


    private String[] titles = new String[]{"今天", "明天", "本周", "本月", "本年"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private AstroTypeInfo mAstroTypeInfo;

    /**
     * The sign travels in the arguments Bundle under the same key that onCreate reads, so it
     * survives the system recreating the fragment.
     */
    public static TabAstroYunshiFragment newInstance(AstroTypeInfo astroTypeInfo) {
        TabAstroYunshiFragment fragment = new TabAstroYunshiFragment();
        Bundle args = new Bundle();
        args.putSerializable("mAstroTypeInfo", astroTypeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mAstroTypeInfo stays null, and getData, which reads its name, would
        // throw.
        if (bundle != null) {
            mAstroTypeInfo = (AstroTypeInfo) bundle.getSerializable("mAstroTypeInfo");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_fragment_yunshi;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("星运");
    }

    @Override
    protected void initData() {
        setStatusBar(Color.parseColor("#280c67"));
        initGrid();
        initTab();
        initViewPage();
        initYunShi();
    }

    private int mainColor;

    private void initTab() {
        mainColor = Color.parseColor("#c60e6e");
        mSegmentTabLayout = (CommonTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setIndicatorColor(mainColor);
        // One tab per title in order, so a tab's position equals its index into titles, the same
        // period numbering AstroView uses.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        mSegmentTabLayout.setTabData(mTabEntities);
        mSegmentTabLayout.setIndicatorAnimEnable(false);
        mSegmentTabLayout.setTextUnselectColor(mainColor);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void initBanner() {
        banner = (BannerLayout) getViewById(R.id.banner);
        List<Integer> mBannerUrl = new ArrayList<>();
        // Drawables are resolved by name at runtime; the add order below fixes which image sits at
        // banner positions 0, 1 and 2 in the click switch.
        int banner1 = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia1");
        int banner2 = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia2");
        int banner3 = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia3");

        mBannerUrl.add(banner1);
        mBannerUrl.add(banner2);
        mBannerUrl.add(banner3);
        banner.setViewRes(mBannerUrl);
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each position opens a web page with its own title and CeSuanConstants entry; a
                // position other than 0, 1 or 2 matches no case and does nothing.
                switch (position) {
                    case 0:
                        PageUtils.openWebZodiac(mContext, "何时结婚", CeSuanConstants.cs_astro_hsjh);
                        break;
                    case 1:
                        PageUtils.openWebZodiac(mContext, "八字详批", CeSuanConstants.cs_app_Bzjp);
                        break;
                    case 2:
                        PageUtils.openWebZodiac(mContext, "十年大运", CeSuanConstants.cs_app_sndy);
                        break;
                }
            }
        });
    }


    private void initYunShi() {
        mAstroView = (AstroView) getViewById(R.id.mAstroView);
        getData();
    }

    private AstroInfo mAstroInfo = null;

    private int mType = 0;

    private void getData() {
        // mType is 0 here, so this requests today's reading; a successful reply replaces
        // mAstroInfo, and an error leaves it unchanged.
        ApiAstro.getAstroInfo(mType, mAstroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                mAstroInfo = info;
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    private void initViewPage() {
    }

    private void initGrid() {


    }


}
