/*
 * Bottom dialog with a cyclic wheel of fixed day counts for an advance reminder. The constructor
 * turns the incoming value into a wheel position. initView builds the wheel from that array and
 * positions it, and OK passes the selected entry to the inherited listener as a String before
 * closing.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.wheelview.WheelView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lormelia.core.R;

import org.xutils.x;

public class PopupMenuDateFront extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private WheelView wl_time;
    private Context mContext;
    /**
     * Each entry must parse as an int, because the constructor compares the entries numerically.
     */
    String[] timeArray = {"0", "1", "2", "3", "7", "15", "30"};
    int num = 0;
    int snooed_count = 3;

    public PopupMenuDateFront(View contentView, int value) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        //根据值定位位置
        for (int i = 0; i < timeArray.length; i++) {
            if (Integer.parseInt(timeArray[i]) == value) {
                num = i;
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_datefront;
    }

    @Override
    public void initView(View view) {
        // Runs xUtils view injection on this object against the inflated view before the explicit
        // lookups below.
        x.view().inject(this, view);

        tv_title = (TextView) view.findViewById(R.id.spinner_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wl_time = (WheelView) view.findViewById(R.id.wl_time);
        tv_title.setText("提前提醒");
        initWheelView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {

    }

    private void initWheelView(View view) {
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(mContext, timeArray);
        wl_time.setViewAdapter(adapter);
        adapter.setTextSize(30);
        // Cyclic scrolling wraps from the last entry back to the first.
        wl_time.setCyclic(true);
        wl_time.setCurrentItem(num);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Hands over the string entry itself, e.g. "15", not a number, so the receiver
                    // must parse it.
                    listener.onPopupWindowItemClick(timeArray[wl_time.getCurrentItem()]);
                }
                dismiss();
            }
        });
    }
}
