/*
 * Fragment that reads a day type and a sign name from its arguments and requests the matching
 * reading from ApiAstro in initData, passing a successful result to setData. newInstance builds it
 * with those arguments already in place.
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseFragment;

public class AstroFragment extends BaseFragment {

    private AstroInfo mConstellationInfo;
    private TextView tv_summary;
    private TextView tv_lucky_direction;
    private TextView tv_color;
    private TextView tv_number;
    private TextView tv_txt_love;
    private TextView tv_txt_work;
    private TextView tv_txt_money;
    private StarLevelView slv_all;
    private StarLevelView slv_work;
    private StarLevelView slv_money;
    private StarLevelView slv_love;
    private TextView tv_fangwei;
    private TextView tv_month_lieshi;
    private TextView tv_month_youshi;
    private TextView tv_friend;

    public static AstroFragment newInstance(int day, String astroName) {
        AstroFragment fragment = new AstroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", day);
        bundle.putString("name", astroName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, mType stays 0 and mAstroName keeps its "" initializer, which runs
            // at construction before onCreate. Bundle.getString returns null when the key is
            // missing.
            mType = bundle.getInt("type");
            mAstroName = bundle.getString("name");
        }
    }

    private String mAstroName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_astro;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        ApiAstro.getAstroInfo(mType, mAstroName, new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo astroInfo) {
                setData(astroInfo);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    public void setData(AstroInfo astroInfo) {
    }

    /**
     * Strips the "分" suffix and turns the score into whole stars by integer division by 20, so
     * "85分" gives 85 and then 4, and "100分" gives 5. Text that is not an integer after stripping
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int getYearStar(String starStr) {
        String score = starStr.replace("分", "");
        int fen = Integer.valueOf(score);
        return fen / 20;
    }
}
