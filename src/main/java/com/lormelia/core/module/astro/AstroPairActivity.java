/*
 * Screen for choosing two names and two signs and requesting their pairing result. Each number
 * picker shows CoreConstants.astroArr. When a picker changes, its displayed text is looked up by
 * name in CoreConstants.astroList(), and the match becomes that side's selected sign and head
 * icon. The pair button sends both trimmed names and both sign names to ApiAstro, and a successful
 * response opens AstroPairResultActivity with the result under "info".
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

public class AstroPairActivity extends BaseActivity {

    private EditText ed_name_a;
    private EditText ed_name_b;
    private NumberPickerView mNumberPickerView1;
    private NumberPickerView mNumberPickerView2;
    private ImageView btnPair;
    private ImageView iv_head_a;
    private ImageView iv_head_b;
    private String[] astro;
    private List<AstroTypeInfo> astroTypeList;
    private AstroTypeInfo aAstroTypeInfo;
    private AstroTypeInfo bAstroTypeInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_pair;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        iv_head_a = getViewById(R.id.iv_head_a);
        iv_head_b = getViewById(R.id.iv_head_b);
        ed_name_a = getViewById(R.id.ed_name_a);
        ed_name_b = getViewById(R.id.ed_name_b);
        mNumberPickerView1 = getViewById(R.id.mNumberPickerView1);
        mNumberPickerView2 = getViewById(R.id.mNumberPickerView2);
        btnPair = getViewById(R.id.btn_pair);
        astro = CoreConstants.astroArr;
        astroTypeList = CoreConstants.astroList();
        // Both sides start on the list's first entry while both pickers start at index 0. These
        // agree only as long as astroArr[0] names the same sign as astroList().get(0).
        aAstroTypeInfo = astroTypeList.get(0);
        bAstroTypeInfo = astroTypeList.get(0);
        iv_head_a.setImageResource(aAstroTypeInfo.getIcon());
        iv_head_b.setImageResource(bAstroTypeInfo.getIcon());

        mNumberPickerView1.setDisplayedValuesAndPickedIndex(astro, 0, false);
        mNumberPickerView2.setDisplayedValuesAndPickedIndex(astro, 0, false);
        mNumberPickerView1.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // A null lookup result is still stored here. The null check only skips the icon
                // update, so the icon keeps the previous sign's image.
                aAstroTypeInfo = getAstroTypeInfo(newVal);
                if (aAstroTypeInfo != null) {
                    iv_head_a.setImageResource(aAstroTypeInfo.getIcon());
                }
            }
        });

        mNumberPickerView2.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                bAstroTypeInfo = getAstroTypeInfo(newVal);
                if (bAstroTypeInfo != null) {
                    iv_head_b.setImageResource(bAstroTypeInfo.getIcon());
                }
            }
        });


        btnPair.setOnClickListener(v -> {
            pair();
        });


    }

    /**
     * Maps a picker index to a sign by its displayed text rather than by list position, so the two
     * arrays may be in different orders. The first name match wins, and null comes back when no
     * entry matches. An index outside astro throws ArrayIndexOutOfBoundsException.
     */
    private AstroTypeInfo getAstroTypeInfo(int index) {
        AstroTypeInfo newAstroTypeInfo = null;
        String curAstroText = astro[index];
        for (int i = 0; i < astroTypeList.size(); i++) {
            AstroTypeInfo astroTypeInfo = astroTypeList.get(i);
            if (astroTypeInfo.getName().equals(curAstroText)) {
                newAstroTypeInfo = astroTypeList.get(i);
                break;
            }
        }
        return newAstroTypeInfo;
    }

    private void pair() {
        // Names are trimmed and passed on as they are, so empty text is sent as an empty string.
        String name_a = ed_name_a.getText().toString().trim();
        String name_b = ed_name_b.getText().toString().trim();

        ApiAstro.getAstroPair(name_a, aAstroTypeInfo.getName(), name_b, bAstroTypeInfo.getName(), new ApiDataCallback<AstroPairInfo>() {
            @Override
            public void onSuccess(AstroPairInfo astroPairInfo) {
                Bundle extras = new Bundle();
                extras.putSerializable("info", astroPairInfo);
                Tools.openActivity(mContext, AstroPairResultActivity.class, extras);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }
}
