/*
 * Bottom dialog for picking a city from CoreConstants.getCarLimitCity() on a NumberPickerView.
 * initView sets the title, fills the picker with the city names and preselects the city whose key
 * was passed in. OK looks the picked index up in the city list and passes that CarLimitInfo to the
 * inherited listener before closing.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.CarLimitInfo;

import java.util.List;

public class PopupMenuCarLimit extends BaseBottomAnimDialog {

    private TextView tv_title, tv_cancel, tv_ok;
    private Context mContext;
    private NumberPickerView mNumberPickerView;
    private String[] mArray;
    private String city_key = "";
    /**
     * 构造函数
     * @param contentView
     * @param key
     */
    public PopupMenuCarLimit(View contentView, String key) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.city_key = key;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_carlimit;
    }

    @Override
    public void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.spinner_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        mNumberPickerView = view.findViewById(R.id.mNumberPickerView);
        tv_title.setText("限行城市");
        initWheelView(view);
        initEvent();
    }

    private void initWheelView(View view) {
        List<CarLimitInfo> carLimitList = CoreConstants.getCarLimitCity();
        mArray = new String[carLimitList.size()];

        // Stays 0 when no key matches, so the first city is preselected. A null key matches
        // nothing, and when several cities share the key the last one wins.
        int index = 0;
        int i = 0;
        for (CarLimitInfo info : carLimitList) {
            mArray[i] = info.city_name;
            if (info.city_key.equals(city_key)) {
                index = i;
            }
            ++i;
        }
        mNumberPickerView.setDisplayedValuesAndPickedIndex(mArray, index, false);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(e -> dismiss());
        tv_ok.setOnClickListener(e -> {
            if (listener != null) {
                // The list is fetched again and indexed by the picker value. This assumes it has
                // the same order and length as the list used to fill the picker.
                List<CarLimitInfo> list = CoreConstants.getCarLimitCity();
                CarLimitInfo info = list.get(mNumberPickerView.getValue());
                listener.onPopupWindowItemClick(info);
            }
            dismiss();
        });
    }
}
